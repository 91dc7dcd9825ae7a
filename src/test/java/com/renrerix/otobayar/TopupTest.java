/*
 * Covers creating, paying and cancelling balance top-ups through TopupActivity and
 * DetailTopupActivity, checking each step against the server's api/v1/detailTopup and the member's
 * profile. A top-up is made either through the screen, by picking a method, typing an amount and
 * confirming, or directly with Members.topup. Members.paid then settles it at the server. Dialogs
 * are answered with Members.yes and Members.answer, and their texts are searched through
 * Members.joined. Rupiah texts are turned into numbers with rupiah before amounts are compared.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renrerix.otobayar.actvity.DetailTopupActivity;
import com.renrerix.otobayar.actvity.TopupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J15 top up the balance, J16 follow and cancel a top-up. */
public class TopupTest extends AppTest {

    @Test
    public void topUpShowsItsPayCodeThenJoinsTheHistory() throws Exception {
        String token = signIn(PHONE, PIN);
        TopupActivity screen = AppDriver.start(TopupActivity.class, new Intent());
        // The screen shows the balance string exactly as the profile returns it.
        assertEquals(profile(token).getString("balance"), screen.saldo.getText().toString());

        pick(screen.pembayaran, "BCA Virtual Account");
        screen.jumlah.setText("75000");
        // The amount field shows the typed digits with thousands dots: 75000 reads back as 75.000.
        assertEquals("75.000", screen.jumlah.getText().toString());
        click(screen.topup);
        assertTrue(Members.joined(screen).contains("Anda yakin akan Top Up sebesar 75.000"));
        Members.yes();

        // The pay code is 10908 followed by PHONE without its first character; the success alert
        // shows it after BCA.
        String payCode = "10908" + PHONE.substring(1);
        assertEquals("BCA " + payCode, title());
        confirm();
        Intent next = nextScreen();
        assertEquals(DetailTopupActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra("external_id");
        // The external_id from the detail intent is looked up at the server, which holds the new
        // top-up as Rp 75.000 and pending.
        JSONObject made = new JSONObject(call("GET", "api/v1/detailTopup", token, "external_id", id)).getJSONObject("data");
        assertEquals("Rp 75.000", made.getString("amount"));
        assertEquals("pending", made.getString("status"));

        TopupActivity again = AppDriver.start(TopupActivity.class, new Intent());
        String history = Members.joined(again);
        assertTrue(history, history.contains("Rp 75.000") && history.contains("pending"));
        // The first history row is expected to be this top-up, since tapping it opens the detail
        // for the same id.
        click(again.historyTopup.getChildAt(0));
        assertEquals(id, nextScreen().getStringExtra("external_id"));
    }

    @Test
    public void topUpNeedsAMethodAndAnAmountTheServerTakes() throws Exception {
        String token = signIn(PHONE, PIN);
        String before = profile(token).getString("balance");
        TopupActivity screen = AppDriver.start(TopupActivity.class, new Intent());

        screen.jumlah.setText("50000");
        click(screen.topup);
        // Without a method, the tap opens no confirmation dialog.
        assertNull("no method picked, no top-up", dialog());

        pick(screen.pembayaran, "Alfamart");
        // An empty amount and 0 are both refused in the app with the same toast, before any dialog
        // opens.
        for (String amount : new String[] {"", "0"}) {
            screen.jumlah.setText(amount);
            click(screen.topup);
            assertEquals("Jumlah tidak boleh kosong !", ShadowToast.getTextOfLatestToast());
            assertNull(dialog());
        }

        // 5000 passes the app's own check, but the server refuses it with its minimum of Rp
        // 10.000, and the balance stays as before.
        screen.jumlah.setText("5000");
        click(screen.topup);
        Members.yes();
        assertEquals("Oops...", title());
        assertTrue(Members.joined(screen).contains("Minimal top up Rp 10.000 !"));
        assertNull(nextScreen());
        assertEquals(before, profile(token).getString("balance"));
    }

    @Test
    public void paidTopUpCreditsTheBalanceAndCanNoLongerBeCancelled() throws Exception {
        String token = signIn(PHONE, PIN);
        String id = Members.topup(token, "60000");
        DetailTopupActivity detail = AppDriver.start(DetailTopupActivity.class, new Intent().putExtra("external_id", id));
        assertEquals("10908" + PHONE.substring(1), detail.kodebayar.getText().toString());
        assertEquals("BCA", detail.pembayaran.getText().toString());
        assertEquals("Rp 60.000", detail.jumlah.getText().toString());
        // Besides the Rp 60.000 amount, the detail shows an admin fee of Rp 4.000.
        assertEquals("Rp 4.000", detail.admin.getText().toString());
        assertEquals("pending", detail.status.getText().toString());

        long before = rupiah(profile(token).getString("balance"));
        Members.paid(id);
        long after = rupiah(profile(token).getString("balance"));
        // Paying credits exactly the amount, 60.000, with the admin fee neither added nor taken
        // off.
        assertEquals(60000, after - before);

        detail = AppDriver.start(DetailTopupActivity.class, new Intent().putExtra("external_id", id));
        assertEquals("sukses", detail.status.getText().toString());
        // clickMenuItem runs the screen's options-menu handler for batal, as a tap would.
        shadowOf(detail).clickMenuItem(R.id.batal);
        AppDriver.settle(500);
        Members.yes();
        assertEquals("Oops...", title());
        assertTrue(Members.joined(detail).contains("tidak dapat dibatalkan"));
        // A paid top-up cannot be cancelled, and the refusal leaves the balance unchanged.
        assertEquals(after, rupiah(profile(token).getString("balance")));

        TopupActivity topup = AppDriver.start(TopupActivity.class, new Intent());
        assertEquals(profile(token).getString("balance"), topup.saldo.getText().toString());
    }

    @Test
    public void pendingTopUpIsCancelledAfterConfirming() throws Exception {
        String token = signIn(PHONE, PIN);
        String id = Members.topup(token, "55000");
        DetailTopupActivity detail = AppDriver.start(DetailTopupActivity.class, new Intent().putExtra("external_id", id));

        shadowOf(detail).clickMenuItem(R.id.batal);
        AppDriver.settle(500);
        assertTrue(Members.joined(detail).contains("Anda yakin akan batalkan Top Up ?"));
        // Answering no to the confirmation keeps the top-up pending at the server.
        Members.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("pending", status(token, id));

        shadowOf(detail).clickMenuItem(R.id.batal);
        AppDriver.settle(500);
        Members.yes();
        assertTrue(title().contains("berhasil dibatalkan"));
        confirm();
        // A confirmed cancel returns to TopupActivity, and the server then holds the top-up as
        // batal.
        assertEquals(TopupActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("batal", status(token, id));
    }

    @Test
    public void anUnknownTopUpShowsTheServersError() throws Exception {
        signIn(PHONE, PIN);
        // TOP000 is an id the server does not know, so the detail screen shows the server's error
        // as it opens.
        DetailTopupActivity detail = AppDriver.start(DetailTopupActivity.class, new Intent().putExtra("external_id", "TOP000"));
        assertEquals("Oops...", title());
        assertTrue(Members.joined(detail).contains("Top up tidak ditemukan !"));
    }

    /** Picks a payment method from the dropdown as a user does. */
    private static void pick(AutoCompleteTextView field, String name) {
        ListAdapter methods = field.getAdapter();
        for (int i = 0; i < methods.getCount(); i++) {
            if (name.equals(methods.getItem(i))) {
                // Opens the list, selects row i and completes it, as a tap on the dropdown fills
                // the field, with a settle after each step.
                field.showDropDown();
                AppDriver.settle(100);
                field.setListSelection(i);
                AppDriver.settle(100);
                field.performCompletion();
                AppDriver.settle(500);
                assertEquals(name, field.getText().toString());
                return;
            }
        }
        // Reached only when no adapter item equals the name.
        throw new AssertionError("no method " + name);
    }

    private static String title() {
        return ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    private static String status(String token, String id) throws Exception {
        // Reads data.status of one top-up straight from the server, without going through any
        // screen.
        return new JSONObject(call("GET", "api/v1/detailTopup", token, "external_id", id)).getJSONObject("data").getString("status");
    }

    static long rupiah(String text) {
        // Keeps only the digits: Rp 60.000 gives 60000, while text with no digits leaves an empty
        // string, which parseLong refuses.
        return Long.parseLong(text.replaceAll("[^0-9]", ""));
    }
}
