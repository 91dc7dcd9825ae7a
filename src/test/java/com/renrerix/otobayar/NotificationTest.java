/*
 * Exercises the notification list and its detail screen against the test server. A paid top-up
 * adds a notice, and opening that notice marks it read at the server. The detail screen's KUNJUNGI
 * button then starts the screen named by the notice's action. Deleting asks for confirmation first
 * and then clears the list both on screen and at the server. The visit helper starts the detail
 * screen with a made-up notice and returns the intent the app asks for, so each action can be
 * checked without the server.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrerix.otobayar.actvity.DetailNotificationActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.MutasiActivity;
import com.renrerix.otobayar.actvity.NotificationActivity;
import com.renrerix.otobayar.actvity.PoinActivity;
import com.renrerix.otobayar.actvity.TopupActivity;

import com.renrerix.otobayar.fragment.HistoryFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J23: the member's notifications, one opened and followed, all deleted. */
public class NotificationTest extends AppTest {

    @Test
    public void paidTopUpNoticeOpensAndLeadsToTopUp() throws Exception {
        String token = signIn(registerMember(PIN), PIN);
        Members.paid(Members.topup(token, "20000"));

        NotificationActivity list = AppDriver.start(NotificationActivity.class, new Intent());
        // A new member with one paid top-up has three notices, among them the paid top-up and the
        // welcome notice.
        assertEquals(3, list.recycler_view.getAdapter().getItemCount());
        String shown = Members.joined(list);
        assertTrue(shown, shown.contains("Top up berhasil") && shown.contains("Selamat datang"));

        // Row 0 is the newest notice, and tapping it asks for the detail screen with the action
        // saldo.
        click(list.recycler_view.getChildAt(0));
        Intent open = nextScreen();
        assertEquals(DetailNotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("saldo", open.getStringExtra("action"));
        // The detail screen is started from that same intent so that what it shows can be read.
        Activity detail = AppDriver.start(DetailNotificationActivity.class, open);
        shown = Members.joined(detail);
        assertTrue(shown, shown.contains("Top up berhasil")
                && shown.contains("Saldo Rp 20.000 telah masuk. Saldo Anda sekarang Rp 20.000."));
        // Reading the list again at the server shows the opened notice as read (is_read 1), under
        // the id the row passed.
        JSONObject newest = notifications(token).getJSONObject(0);
        assertEquals(open.getStringExtra("id"), newest.getString("id"));
        assertEquals("1", newest.getString("is_read"));

        click(detail.findViewById(R.id.kunjungi));
        assertEquals(TopupActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void deleteAsksFirstThenClearsTheListAtTheServer() throws Exception {
        String token = signIn(registerMember(PIN), PIN);
        NotificationActivity list = AppDriver.start(NotificationActivity.class, new Intent());
        // A newly registered member starts with a single notice.
        assertEquals(1, list.recycler_view.getAdapter().getItemCount());

        shadowOf(list).clickMenuItem(R.id.delete);
        AppDriver.settle(500);
        assertTrue(Members.joined(list).contains("Anda yakin akan hapus semua informasi (termasuk belum terbaca) ?"));
        // Answering no must leave the list at the server untouched.
        Members.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, notifications(token).length());

        shadowOf(list).clickMenuItem(R.id.delete);
        AppDriver.settle(500);
        Members.yes();
        // After yes, a success dialog reports the deletion; confirm closes it before the list is
        // checked.
        TextView title = dialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertTrue(title.getText().toString().contains("Semua notifikasi telah dihapus !"));
        confirm();
        assertEquals(0, list.recycler_view.getAdapter().getItemCount());
        // The emptied list shows its error panel in place of rows.
        assertEquals(View.VISIBLE, list.showError.getVisibility());
        assertEquals(0, notifications(token).length());
    }

    @Test
    public void withoutASessionTheListShowsItsErrorPanel() {
        // Without a sign-in the list has no session, so it must show its error panel and must not
        // be left refreshing.
        NotificationActivity list = AppDriver.start(NotificationActivity.class, new Intent());
        assertEquals(View.VISIBLE, list.showError.getVisibility());
        assertTrue(!list.refresh.isRefreshing());
    }

    @Test
    public void visitGoesWhereTheNoticesActionPoints() {
        assertEquals(MutasiActivity.class.getName(), visit("mutasi").getComponent().getClassName());
        assertEquals(PoinActivity.class.getName(), visit("poin").getComponent().getClassName());
        // Every tab action opens MainActivity with a boolean extra named after the tab.
        for (String tab : new String[] {"undang", "akun", "home"}) {
            Intent main = visit(tab);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(tab, main.getBooleanExtra(tab, false));
        }
        assertTrue(visit("bantuan").getData().toString().startsWith("https://wa.me/"));
        // Starting MainActivity from the riwayat intent must put the history fragment in its
        // container.
        MainActivity main = (MainActivity) AppDriver.start(MainActivity.class, visit("riwayat"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HistoryFragment);
        // A null action starts no screen, so nextScreen returns null.
        assertNull("a notice without an action goes nowhere", visit(null));
    }

    /** Opens a notice as its list row does and taps KUNJUNGI; returns the screen the app asks for. */
    private static Intent visit(String action) {
        // The intent carries the extras a list row passes, with the action under test.
        Intent notice = new Intent().putExtra("id", "0").putExtra("title", "Judul").putExtra("content", "Isi")
                .putExtra("action", action);
        Activity detail = AppDriver.start(DetailNotificationActivity.class, notice);
        click(detail.findViewById(R.id.kunjungi));
        return nextScreen();
    }

    private static JSONArray notifications(String token) throws Exception {
        return new JSONObject(call("GET", "api/v1/listNotification", token)).getJSONArray("data");
    }
}
