/*
 * Checks the list screens of a member's account against the test server. These are the history
 * tab, the cash mutations, the sales report with its date presets, points, point history and the
 * invite code. Purchases are made straight at the server through buy, which returns the trxid that
 * the lists and the receipt are then expected to show. Date pickers are driven by spinner and
 * pick, which turn one number spinner, fire its change listener and tap OK. Paging is tested by
 * cutting the API client off during one scroll and then checking that the same page is asked for
 * again.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renrerix.otobayar.actvity.HistoryPoinActivity;
import com.renrerix.otobayar.actvity.LaporanActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.MutasiActivity;
import com.renrerix.otobayar.actvity.PoinActivity;
import com.renrerix.otobayar.actvity.PreviewPrintActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.fragment.HistoryFragment;
import com.renrerix.otobayar.fragment.InviteFragment;
import com.renrerix.otobayar.utils.SharedPref;
import com.tsongkha.spinnerdatepicker.DatePicker;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;

/** J17 history tab, J19 mutations, J20 report, J21 points, J22 point history, J32 invite; paging. */
public class ListsTest extends AppTest {

    /**
     * Indonesian month names, indexed by month value less one, used to build the titles the report
     * shows for a date.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    @Test
    public void historyTabListsThePurchaseFiltersAndOpensItsReceipt() throws Exception {
        MainActivity main = Members.home(PHONE, PIN);
        String number = "081277001701";
        // The purchase is sent with a sell price of 13000, but the history shows the member's own
        // cost of Rp 10.850.
        String trxid = buy("TSEL10", number, "13000");

        click(main.findViewById(R.id.nav_history));
        // The wait gives the tab time to load its list before its texts are read.
        AppDriver.settle(2000);
        HistoryFragment tab = (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        String shown = Members.joined(main);
        assertTrue(shown, shown.contains("Telkomsel 10.000") && shown.contains("Rp 10.850"));

        tab.search.setText(number);
        // The search is fired through the keyboard's search action after the field is filled,
        // since typing alone is not the trigger being tested.
        tab.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle(2000);
        // Filtering by the destination number must leave exactly one row, the purchase just made.
        assertEquals(1, tab.history.getChildCount());
        click(tab.history.getChildAt(0).findViewById(R.id.root));
        Intent receipt = nextScreen();
        assertEquals(PreviewPrintActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt screen must get the same trxid that buy returned.
        assertEquals(trxid, receipt.getStringExtra("trxid"));
    }

    @Test
    public void mutationsListTheCashLogFromTheMembersFirstDay() throws Exception {
        Members.home(PHONE, PIN);
        String trxid = buy("TSEL10", "081277001702", "13000");
        // The balance after the purchase is read at the server so that the row's running balance
        // can be compared with it.
        String balance = profile(token()).getString("balance");

        MutasiActivity screen = AppDriver.start(MutasiActivity.class, new Intent());
        AppDriver.settle(1000);
        // The start title opens at the member's first day, which the home screen keeps, and not at
        // today.
        assertEquals("15 Januari 2023", screen.titleStart.getText().toString());
        String shown = Members.joined(screen);
        assertTrue(shown, shown.contains("Pembelian Telkomsel 10.000 081277001702 (" + trxid + ")"));
        // Each mutation row shows its debit with a minus sign and the balance left after it.
        assertTrue(shown, shown.contains("- Rp 10.850") && shown.contains("Saldo " + balance));
    }

    @Test
    public void aListLoadsItsNextPageAtItsEnd() throws Exception {
        String token = signIn(registerMember(PIN), PIN);
        // Twelve paid top-ups of 10000 give twelve mutation rows, more than the first page holds,
        // and a balance of 120000.
        for (int i = 0; i < 12; i++) Members.paid(Members.topup(token, "10000"));
        AppDriver.start(MainActivity.class, new Intent());

        MutasiActivity screen = AppDriver.start(MutasiActivity.class, new Intent());
        AppDriver.settle(1000);
        // The first page holds ten rows plus one loading row at its end, hence 11 items.
        assertEquals("ten rows and the loading row", 11, screen.adapter.getItemCount());
        assertTrue(Members.joined(screen).contains("Saldo Rp 120.000"));

        // Swapping in an offline Retrofit makes the next page request fail. The finally block sets
        // it back to null so the rest of the test does not keep the offline client.
        ApiClient.retrofit = offline();
        try {
            screen.mutasi.scrollBy(0, 10000);
            AppDriver.settle(2000);
        } finally {
            ApiClient.retrofit = null;
        }
        // After the failure the count stays at 11, ten rows plus the loading row, so the second
        // page is still pending.
        assertEquals("the failed page is asked for again", 11, screen.adapter.getItemCount());
        // Scrolling up and then to the end again triggers the end-of-list load anew; three rounds
        // give the retry its chance to load.
        for (int i = 0; i < 3; i++) {
            screen.mutasi.scrollBy(0, -100);
            screen.mutasi.scrollBy(0, 10000);
            AppDriver.settle(2000);
        }
        // Twelve items means the twelve mutations with no loading row left once the last page has
        // arrived.
        assertEquals(12, screen.adapter.getItemCount());
        String shown = Members.joined(screen);
        // The oldest row shows the balance after the first top-up, Rp 10.000.
        assertTrue(shown, shown.contains("Saldo Rp 10.000"));
        // The list must record that it has reached its last page.
        assertTrue(screen.isLastPage);
    }

    @Test
    public void reportTotalsTheSalesAndYesterdayAndLastMonthLeaveTodayOut() throws Exception {
        String token = signIn(registerMember(PIN), PIN);
        // A paid top-up of 100000 funds this new member's purchase.
        Members.paid(Members.topup(token, "100000"));
        String trxid = buy("TSEL10", "081277001803", "13000");
        call("POST", "api/v1/pulsa/status", token, "trxid", trxid);
        AppDriver.start(MainActivity.class, new Intent());

        LaporanActivity report = AppDriver.start(LaporanActivity.class, new Intent());
        AppDriver.settle(1000);
        // Today's totals are one transaction, a cost of Rp 10.850 and sales of Rp 13.000, so the
        // profit is 13000 - 10850 = 2150.
        assertEquals("1", report.totalTransaksi.getText().toString());
        assertEquals("Rp 10.850", report.pemakaianSaldo.getText().toString());
        assertEquals("Rp 13.000", report.totalPenjualan.getText().toString());
        assertEquals("Rp 2.150", report.totalKeuntungan.getText().toString());
        String shown = Members.joined(report);
        assertTrue(shown, shown.contains("Telkomsel 10.000 081277001803") && shown.contains("Keuntungan Rp 2.150"));

        // The yesterday preset sets both bounds to yesterday in ISO form and reloads; the purchase
        // was made today, so nothing is listed.
        shadowOf(report).clickMenuItem(R.id.yesterday);
        AppDriver.settle(3000);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(yesterday.toString(), report.mStart);
        assertEquals(yesterday.toString(), report.mEnd);
        // Day titles are built from the two-digit day, the Indonesian month name from MONTHS and
        // the year.
        String day = String.format("%02d %s %d", yesterday.getDayOfMonth(),
                MONTHS[yesterday.getMonthValue() - 1], yesterday.getYear());
        assertEquals(day, report.titleStart.getText().toString());
        assertEquals(day, report.titleEnd.getText().toString());
        assertEquals("0", report.totalTransaksi.getText().toString());
        assertEquals(0, report.adapter.getItemCount());

        shadowOf(report).clickMenuItem(R.id.lastmonth);
        AppDriver.settle(3000);
        // Last month runs from its first day to its last. lengthOfMonth gives 28 to 31, so the end
        // title uses that unpadded day while the start title is fixed as 01.
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
        assertEquals(first.toString(), report.mStart);
        assertEquals(last.toString(), report.mEnd);
        String month = MONTHS[first.getMonthValue() - 1] + " " + first.getYear();
        assertEquals("01 " + month, report.titleStart.getText().toString());
        assertEquals(last.getDayOfMonth() + " " + month, report.titleEnd.getText().toString());
        assertEquals("0", report.totalTransaksi.getText().toString());
        assertEquals(0, report.adapter.getItemCount());
    }

    @Test
    public void theTodayAndThisMonthPresetsEndTodayAfterAnEarlierPickedEnd() throws Exception {
        Members.home(PHONE, PIN);
        LaporanActivity report = AppDriver.start(LaporanActivity.class, new Intent());
        click(report.end);
        // Turns spinner 2, the year, to 2023, which moves the picked end into an earlier year.
        pick(2, 2023);
        assertTrue(report.mEnd, report.mEnd.startsWith("2023-"));

        String today = LocalDate.now().toString();
        // The today preset must set the end back to today, even though an earlier end was picked.
        shadowOf(report).clickMenuItem(R.id.today);
        AppDriver.settle(3000);
        assertEquals(today + " " + today, report.mStart + " " + report.mEnd);
        shadowOf(report).clickMenuItem(R.id.thismonth);
        AppDriver.settle(3000);
        // substring(0, 8) of an ISO date keeps the year, the month and the trailing dash, so
        // appending 01 gives the first day of this month.
        assertEquals(today.substring(0, 8) + "01 " + today, report.mStart + " " + report.mEnd);
    }

    @Test
    public void pointsShowTheTotalTheGiftsAndTheReferralNote() throws Exception {
        String token = signIn(PHONE, PIN);
        JSONObject member = profile(token);
        PoinActivity screen = AppDriver.start(PoinActivity.class, new Intent());
        AppDriver.settle(1000);
        // The points total must match the profile's point value at the server, followed by Poin.
        assertEquals(member.getString("point") + " Poin", screen.poin.getText().toString());
        // The gift list is expected to hold four gifts.
        assertEquals(4, screen.hadiah.getAdapter().getItemCount());
        String shown = Members.joined(screen);
        assertTrue(shown, shown.contains("Voucher Pulsa 10.000") && shown.contains("100 Poin"));

        // The info button opens a dialog carrying the profile's referral note; yes closes it so
        // that the history button can be tapped next.
        click(screen.info);
        shown = Members.joined(screen);
        assertTrue(shown, shown.contains("Informasi") && shown.contains(member.getString("note_referral")));
        Members.yes();
        click(screen.riwayatPoin);
        assertEquals(HistoryPoinActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void pointHistoryListsThePointsOfAPurchase() throws Exception {
        Members.home(PHONE, PIN);
        // A TSEL25 purchase is expected to earn +2 points, listed under the purchase's description
        // and trxid.
        String trxid = buy("TSEL25", "081277001704", "28000");
        HistoryPoinActivity screen = AppDriver.start(HistoryPoinActivity.class, new Intent());
        AppDriver.settle(1000);
        String shown = Members.joined(screen);
        assertTrue(shown, shown.contains("Pembelian Telkomsel 25.000 081277001704 (" + trxid + ")"));
        assertTrue(shown, shown.contains("+2 Poin"));
    }

    @Test
    public void inviteTabSharesACodeFriendsCanRegisterWith() throws Exception {
        MainActivity main = Members.home(PHONE, PIN);
        click(main.findViewById(R.id.nav_invite));
        AppDriver.settle(1000);
        InviteFragment tab = (InviteFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        String code = ((TextView) tab.getView().findViewById(R.id.kode)).getText().toString();
        // The code is only required to be non-empty, because its value comes from the server.
        assertTrue(code.length() > 0);

        click(tab.getView().findViewById(R.id.bagikan));
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent's text must
        // carry the code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // Registering a new member with referral_by set to the shared code must succeed with code
        // 200, so the shared code is one the server accepts.
        String reply = call("POST", "api/v1/register", null, "full_name", "Teman Budi", "phone", "081377001803",
                "email", "teman@example.com", "pin", "654321", "referral_by", code, "sk", "true");
        assertEquals(reply, 200, new JSONObject(reply).getInt("code"));
    }

    /** J22: a start picked on the point history leaves the member's first day as the next visit's start and bound. */
    @Test
    public void aPickedStartLeavesTheMembersFirstDay() throws Exception {
        Members.home(PHONE, PIN);
        HistoryPoinActivity screen = AppDriver.start(HistoryPoinActivity.class, new Intent());
        click(screen.start);
        // pick(0, 20) turns the day spinner to 20, which moves the start away from the member's
        // first day.
        pick(0, 20);

        HistoryPoinActivity again = AppDriver.start(HistoryPoinActivity.class, new Intent());
        // A new visit still opens at the member's first day, so the start picked on the earlier
        // visit is not kept.
        assertEquals("15 Januari 2023", again.titleStart.getText().toString());
        click(again.start);
        // The day spinner's minimum is 15, the first day's day of month, so no earlier day can be
        // picked.
        assertEquals(15, spinner(0).getMinValue());
    }

    /** Number spinner i (day, month, year) of the date picker on top. */
    private static NumberPicker spinner(int i) {
        // Takes child i of the DatePicker found in the top dialog's view tree, so the index
        // follows the picker's day, month, year layout.
        return (NumberPicker) ShopDriver.find(dialog().getWindow().getDecorView(), DatePicker.class).getChildAt(i);
    }

    /** Turns one spinner of the date picker on top to value, as a user would, and taps OK. */
    private static void pick(int spinner, int value) {
        NumberPicker picker = spinner(spinner);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue alone does not notify the listener, so the listener is called by hand with the
        // old and new values, as a user's turn would do.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        // The picked date is confirmed with the dialog's positive button.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String token() {
        // The session token stored in shared preferences under the key token.
        return SharedPref.getString("token");
    }

    /** A purchase made at the server as the pay dialogs make it; returns its trxid. */
    private static String buy(String code, String number, String sellPrice) throws Exception {
        // An empty pin is sent with the purchase, and the trxid is read from the data object of
        // the server's reply.
        String reply = call("POST", "api/v1/pulsa/payment", token(), "code", code, "phone", number, "sell_price", sellPrice, "pin", "");
        return new JSONObject(reply).getJSONObject("data").getString("trxid");
    }
}
