/*
 * Drives the signed-in shopping flows end to end against the running server: the bottom tabs of
 * MainActivity, the home buttons, the product tiles, three purchases, and the scan and contact
 * inputs. Each test starts screens through AppDriver and clicks views directly. It then checks the
 * next started intent with opened or nextScreen, dialog texts with ShopDriver.text, and the
 * server-side balance with ShopDriver.balance. The purchase tests rely on the prices the server
 * returns, so the expected totals, selling prices and debits are fixed figures. Contacts answers
 * the contact queries that follow the contact picker.
 */
package com.renrerix.otobayar;

import static com.renrerix.otobayar.ShopDriver.balance;
import static com.renrerix.otobayar.ShopDriver.tapRow;
import static com.renrerix.otobayar.ShopDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.renrerix.otobayar.actvity.*;
import com.renrerix.otobayar.fragment.AccountFragment;
import com.renrerix.otobayar.fragment.HistoryFragment;
import com.renrerix.otobayar.fragment.HomeFragment;
import com.renrerix.otobayar.fragment.InviteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J6-J11, J14: the main shell, home, the product list, and buying products as a signed-in member. */
public class ShopTest extends AppTest {

    /**
     * Class name of the next screen the code under test started; it is used right after each
     * click, so the intent checked is the one that click started.
     */
    private static String opened() {
        return nextScreen().getComponent().getClassName();
    }

    /** J6: the bottom tabs swap the fragments; the shop tab opens the shop's web page. */
    @Test
    public void tabsSwitchFragmentsAndShopOpensTheWebPage() throws Exception {
        signIn(PHONE, PIN);
        MainActivity main = AppDriver.start(MainActivity.class, new Intent());
        // The tab and fragment arrays pair by index, and the order ends on the home tab, so the
        // loop leaves the shell where it began.
        int[] tabs = {R.id.nav_history, R.id.nav_invite, R.id.nav_account, R.id.nav_home};
        Class<?>[] shown = {HistoryFragment.class, InviteFragment.class, AccountFragment.class, HomeFragment.class};
        // Before any tab is chosen, the container already holds the home fragment.
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        for (int i = 0; i < tabs.length; i++) {
            main.navView.setSelectedItemId(tabs[i]);
            AppDriver.settle(3000);
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // The shop tab swaps no fragment; it starts WebBasicActivity with the url_belanja string
        // as its url extra.
        main.navView.setSelectedItemId(R.id.nav_customer);
        Intent web = nextScreen();
        assertEquals(WebBasicActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(main.getString(R.string.url_belanja), web.getStringExtra("url"));
    }

    /** J7: home shows the member's balance and opens the products, top-up, notifications, points and mutations. */
    @Test
    public void homeShowsTheBalanceAndOpensItsScreens() throws Exception {
        String token = signIn(PHONE, PIN);
        MainActivity main = AppDriver.start(MainActivity.class, new Intent());
        // The balance is compared as the text the server's profile returns, without parsing.
        assertEquals(profile(token).getString("balance"), text(main, R.id.saldo));
        int[] buttons = {R.id.semuaProduk, R.id.topup, R.id.notifikasi, R.id.poin, R.id.mutasi};
        Class<?>[] screens = {SemuaProdukActivity.class, TopupActivity.class, NotificationActivity.class, PoinActivity.class, MutasiActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // buttons and screens pair by index, and each click is checked at once against the
            // screen it should open.
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened());
        }
    }

    /** J8: each of the 21 product tiles opens its own screen. */
    @Test
    public void everyProductTileOpensItsScreen() {
        // This test does not sign in; it checks only which screen each tile starts.
        SemuaProdukActivity all = AppDriver.start(SemuaProdukActivity.class, new Intent());
        LinearLayout[] tiles = {all.klikPulsa, all.klikPaketData, all.klikTelpSMS, all.klikVoucher, all.klikEmoney,
                all.klikEwallet, all.klikTokenPLN, all.klikPLNPostpaid, all.klikBPJS, all.klikTelkom, all.klikWifiid,
                all.klikPDAM, all.klikTVKabel, all.klikGasPGN, all.klikPajakpbb, all.klikPulsaTransfer,
                all.klikPulsaPascabayar, all.klikByu, all.klikVoucherGame, all.klikVoucherTV, all.klikMasaAktif};
        // Paired with tiles by index, so both arrays must keep the same 21-entry order.
        Class<?>[] screens = {PulsaActivity.class, PaketDataActivity.class, PaketTelpActivity.class, PaketSMSActivity.class,
                EmoneyActivity.class, EwalletActivity.class, PLNPrepaidActivity.class, PLNPostpaidActivity.class,
                BPJSActivity.class, TelkomActivity.class, WifiidActivity.class, PDAMActivity.class, TVKabelActivity.class,
                GasPGNActivity.class, PajakPBBActivity.class, PulsaTransferActivity.class, PascabayarActivity.class,
                ByUActivity.class, VoucherGameActivity.class, VoucherTVActivity.class, MasaAktifActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            assertEquals(screens[i].getName(), opened());
        }
    }

    /** J9 (+J6 riwayat): a Telkomsel number lists its products; paying debits the price and opens the receipt. */
    @Test
    public void buyPulsaDebitsTheBalanceAndOpensTheReceipt() throws Exception {
        String token = signIn(PHONE, PIN);
        long before = balance(token);
        PulsaActivity pulsa = AppDriver.start(PulsaActivity.class, new Intent());
        // The settle after typing gives the product list for this number time to load before row 0
        // is tapped.
        pulsa.idPelanggan.setText("081298765432");
        AppDriver.settle(3000);
        tapRow(pulsa, R.id.nominal, 0);
        // Rp 10.850 is the member's price for the first row; the pay dialog below shows the
        // selling price 12.000 and the profit Rp 1.150, which is 12.000 minus 10.850.
        assertEquals("Rp 10.850", pulsa.total.getText().toString());
        click(pulsa.bayar);
        Dialog pay = dialog();
        assertEquals("TSEL10 Telkomsel 10.000 081298765432", text(pay, R.id.kode) + " " + text(pay, R.id.produk) + " " + text(pay, R.id.pelanggan));
        assertEquals("12.000", text(pay, R.id.hargajual));
        assertEquals("Rp 1.150", text(pay, R.id.laba));
        // The PIN row of the pay dialog is hidden for this purchase.
        assertEquals(View.GONE, pay.findViewById(R.id.spacePIN).getVisibility());
        click(pay.findViewById(R.id.bayar));
        assertEquals("TSEL10 081298765432 Berhasil diproses", text(dialog(), cn.pedant.SweetAlert.R.id.title_text));
        // The server debits the member's price, 10.850, not the selling price of 12.000.
        assertEquals(before - 10850, balance(token));
        // Closing the success alert finishes the purchase screen; the next two follow calls pass
        // through MainActivity, which also finishes, and reach the receipt.
        confirm();
        assertTrue(pulsa.isFinishing());
        Activity main = AppDriver.follow();
        assertTrue(main.isFinishing());
        PreviewPrintActivity receipt = (PreviewPrintActivity) AppDriver.follow();
        // The receipt uses its pulsa layout, where the destination, product and status match the
        // purchase and the price shown is the selling price, Rp 12.000.
        View layout = receipt.findViewById(R.id.layoutPulsa);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("081298765432 Telkomsel 10.000 sukses Rp 12.000", text(layout, R.id.no_tujuan) + " "
                + text(layout, R.id.produk) + " " + text(layout, R.id.status) + " " + text(layout, R.id.harga));
    }

    /** J10: the provider picked in the dialog gives its price list; the card number is required. */
    @Test
    public void buyEmoneyFromTheProvidersPriceList() throws Exception {
        signIn(PHONE, PIN);
        EmoneyActivity emoney = AppDriver.start(EmoneyActivity.class, new Intent());
        // The provider is chosen in the searchable list dialog; its name then shows in the txt
        // view, and the tapped row below comes from that provider's list.
        click(emoney.klikPilihProvider);
        ShopDriver.pick("BCA Flazz");
        assertEquals("BCA Flazz", text(emoney, R.id.txt));
        // Row 1, the second product, is chosen before any card number is given, so the first pay
        // tap stops at the missing-number toast.
        tapRow(emoney, R.id.nominal, 1);
        click(emoney.bayar);
        assertEquals("Masukkan Nomor Kartu !", ShadowToast.getTextOfLatestToast());
        // The card number comes from a scan after the product was chosen; the choice stays.
        click(emoney.scan_qrcode);
        ((ScanBarcodeActivity) AppDriver.follow()).onDecoded(new Result("6013500011112222", null, null, null));
        AppDriver.settle(1000);
        // The scanned text fills the customer field and the product chosen before the scan is
        // kept, as the pay dialog below still shows FLAZZ50.
        assertEquals("6013500011112222", emoney.idPelanggan.getText().toString());
        click(emoney.bayar);
        Dialog pay = dialog();
        // Price Rp 51.500, selling price 53.000 and profit Rp 1.500, which is 53.000 minus 51.500.
        assertEquals("FLAZZ50 Rp 51.500 53.000 Rp 1.500", text(pay, R.id.kode) + " " + text(pay, R.id.total) + " "
                + text(pay, R.id.hargajual) + " " + text(pay, R.id.laba));
        click(pay.findViewById(R.id.bayar));
        assertEquals("FLAZZ50 6013500011112222 Berhasil diproses", text(dialog(), cn.pedant.SweetAlert.R.id.title_text));
    }

    /** J11: the fixed price list loads with the screen; a destination number is required. */
    @Test
    public void buyByUFromTheFixedList() throws Exception {
        String token = signIn(PHONE, PIN);
        long before = balance(token);
        ByUActivity byu = AppDriver.start(ByUActivity.class, new Intent());
        // The price list is already filled when the screen starts, so row 0 can be tapped before
        // any number is typed.
        tapRow(byu, R.id.nominal, 0);
        click(byu.bayar);
        // A product with no destination number stops at this toast, before any dialog opens.
        assertEquals("Masukkan Nomor Tujuan !", ShadowToast.getTextOfLatestToast());
        byu.idPelanggan.setText("085155550001");
        click(byu.bayar);
        Dialog pay = dialog();
        assertEquals("BYU10 12.000", text(pay, R.id.kode) + " " + text(pay, R.id.hargajual));
        click(pay.findViewById(R.id.bayar));
        assertEquals("BYU10 085155550001 Berhasil diproses", text(dialog(), cn.pedant.SweetAlert.R.id.title_text));
        // The debit is 10.500, the member's price, while the dialog shows the selling price
        // 12.000.
        assertEquals(before - 10500, balance(token));
    }

    /** J14: a scanned code and a picked contact fill the customer number (a leading 62 becomes 0). */
    @Test
    public void scannedCodeAndPickedContactFillTheNumber() throws Exception {
        signIn(PHONE, PIN);
        PulsaActivity pulsa = AppDriver.start(PulsaActivity.class, new Intent());
        click(pulsa.scan_qrcode);
        ScanBarcodeActivity scan = (ScanBarcodeActivity) AppDriver.follow();
        // The Result carries only the decoded text; raw bytes, points and format are null.
        scan.onDecoded(new Result("081311112222", null, null, null));
        AppDriver.settle(3000);
        // The scan screen finishes after one decode, and its text appears in the purchase screen's
        // customer field.
        assertTrue(scan.isFinishing());
        assertEquals("081311112222", pulsa.idPelanggan.getText().toString());

        // Registers Contacts under the contacts authority, so resolver queries made after the pick
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(pulsa.contact);
        ShadowActivity.IntentForResult picker = shadowOf(pulsa).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Answers the pick with the URI of contact 7, as a contact picker would return it.
        shadowOf(pulsa).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppDriver.settle(3000);
        // Contacts gives "+62 812-3462-6200"; the expected 081234626200 is that number with the
        // plus sign, spaces and dashes removed and the leading 62 turned into 0.
        assertEquals("081234626200", pulsa.idPelanggan.getText().toString());
    }

    /** The phone's address book as the app reads it: contact 7 with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so it is able to answer queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone rows are asked for under the data/phones path; only the selection argument "7"
            // gives a row, in column data1, so any other contact id yields an empty cursor.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                if (args != null && "7".equals(args[0])) phones.addRow(new Object[]{"+62 812-3462-6200"});
                return phones;
            }
            // Every other path counts as a contact lookup: one row with the last path segment as
            // _ID and HAS_PHONE_NUMBER "1", so the contact reads as having a number.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{uri.getLastPathSegment(), "1"});
            return contacts;
        }

        /**
         * The type and write methods return null or 0; these tests only query the provider.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
