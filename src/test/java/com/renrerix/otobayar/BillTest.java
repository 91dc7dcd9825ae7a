/*
 * Drives the bill-payment screens end to end against the test server. Each test signs in, fills a
 * screen's provider, nominal or customer number, and taps cek to fill the inquiry panels. It then
 * taps bayar to open the pay dialog and checks the dialog's texts, the balance change read back
 * from the server, and the screen the app starts next. Balances are read before and after through
 * the token that signIn returns, so the expected debit is the dialog's total less its commission.
 * ShopDriver's tapRow, pick and text helpers choose list rows and read view texts.
 */
package com.renrerix.otobayar;

import static com.renrerix.otobayar.ShopDriver.alert;
import static com.renrerix.otobayar.ShopDriver.balance;
import static com.renrerix.otobayar.ShopDriver.tapRow;
import static com.renrerix.otobayar.ShopDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.actvity.BPJSActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.PDAMActivity;
import com.renrerix.otobayar.actvity.PLNPostpaidActivity;
import com.renrerix.otobayar.actvity.PLNPrepaidActivity;
import com.renrerix.otobayar.actvity.PreviewPrintActivity;
import com.renrerix.otobayar.actvity.SemuaProdukActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import com.renrerix.otobayar.actvity.PascabayarActivity;

/** J12, J13: PLN tokens and postpaid bills, inquiry then payment, and the error replies on the way. */
public class BillTest extends AppTest {

    /** J12: a token nominal and a meter number give the inquiry panels; paying opens the token receipt. */
    @Test
    public void buyPlnTokenFromInquiryToReceipt() throws Exception {
        // The token from signIn is kept so the balance can be read at the server before and after
        // the payment.
        String token = signIn(PHONE, PIN);
        long before = balance(token);
        PLNPrepaidActivity pln = AppDriver.start(PLNPrepaidActivity.class, new Intent());
        // Tapping cek before any nominal row is chosen must only raise this toast, with no inquiry
        // made.
        click(pln.cek);
        assertEquals("Anda belum menentukan nominal !", ShadowToast.getTextOfLatestToast());
        // Row 0 of the nominal list is the nominal whose inquiry shows Rp 20.000 plus Rp 2.000
        // admin, which gives the Rp 22.000 total asserted below.
        tapRow(pln, R.id.nominal, 0);
        pln.idPelanggan.setText("14234567891");
        click(pln.cek);
        // The five panel texts are joined with single spaces so that one assertion checks the
        // name, tariff and power, nominal, admin fee and total together.
        assertEquals("NUR HIDAYAH R1/1300 VA Rp 20.000 Rp 2.000 Rp 22.000", pln.nama_detail.getText() + " "
                + pln.tarifdaya_detail.getText() + " " + pln.nominal_detail.getText() + " " + pln.admin_detail.getText() + " " + pln.total.getText());
        click(pln.bayar);
        Dialog pay = dialog();
        // The pay dialog repeats the customer number, name and total, and adds the member's
        // commission (laba), here Rp 500.
        assertEquals("14234567891 NUR HIDAYAH Rp 22.000 Rp 500", text(pay, R.id.pelanggan) + " " + text(pay, R.id.nama_pelanggan)
                + " " + text(pay, R.id.total) + " " + text(pay, R.id.laba));
        click(pay.findViewById(R.id.bayar));
        assertEquals("Pembayaran 14234567891 Berhasil !", text(dialog(), cn.pedant.SweetAlert.R.id.title_text));
        // The debit is the total less the commission: 22000 - 500 = 21500, so the balance falls by
        // 21500 and not by the full Rp 22.000.
        assertEquals(before - 21500, balance(token));
        confirm();
        // The first follow passes through the screen started once the success dialog is confirmed;
        // the second yields the receipt, which is why only that result is cast to
        // PreviewPrintActivity.
        AppDriver.follow();
        PreviewPrintActivity receipt = (PreviewPrintActivity) AppDriver.follow();
        View layout = receipt.findViewById(R.id.layoutPLNPrabayar);
        // The receipt must show its prepaid PLN layout for this transaction.
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("14234567891 NUR HIDAYAH", text(layout, R.id.idpel) + " " + text(layout, R.id.nama));
        // The token is matched only by its shape, five groups of four digits separated by spaces,
        // because its digits are not fixed by the test.
        assertTrue(text(layout, R.id.token).matches("\\d{4} \\d{4} \\d{4} \\d{4} \\d{4}"));
    }

    /** J13: a region, a customer and cek show the bill; paying debits total less commission and opens the receipt. */
    @Test
    public void payPdamBill() throws Exception {
        String token = signIn(PHONE, PIN);
        long before = balance(token);
        PDAMActivity pdam = AppDriver.start(PDAMActivity.class, new Intent());
        click(pdam.klikPilihProvider);
        // The provider is picked by its display name in the list that the button opens; the
        // product code PDAMSBY asserted in the pay dialog follows from this choice.
        ShopDriver.pick("PDAM Surya Sembada Kota Surabaya");
        pdam.idPelanggan.setText("1001234568");
        click(pdam.cek);
        // Each PDAM panel text carries its own leading colon, so the joined string starts with ":
        // ". The total Rp 106.500 is the Rp 104.000 bill plus Rp 2.500.
        assertEquals(": HENDRA GUNAWAN : JL. DHARMAHUSADA 45 SURABAYA : Rp 104.000 : Rp 106.500", pdam.nama_detail.getText() + " "
                + pdam.alamat.getText() + " " + pdam.nominal_detail.getText() + " " + pdam.total_detail.getText());
        click(pdam.bayar);
        Dialog pay = dialog();
        assertEquals("PDAMSBY 1001234568 Rp 106.500 Rp 800", text(pay, R.id.produk) + " " + text(pay, R.id.pelanggan)
                + " " + text(pay, R.id.total) + " " + text(pay, R.id.laba));
        click(pay.findViewById(R.id.bayar));
        assertEquals("Pembayaran 1001234568 Berhasil !", text(dialog(), cn.pedant.SweetAlert.R.id.title_text));
        // The debit is again the total less the commission: 106500 - 800 = 105700.
        assertEquals(before - 105700, balance(token));
        confirm();
        // After confirming, the app asks for MainActivity instead of a receipt, passing the
        // riwayat flag and the transaction id as extras.
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("riwayat", false));
        // Only the TRX prefix of the id is fixed; the rest differs from payment to payment.
        assertTrue(main.getStringExtra("trxid").startsWith("TRX"));
    }

    /** J13 BPJS (F-10): the participants list holds each participant once, however often the bill is asked. */
    @Test
    public void bpjsInquiriesListEachParticipantOnce() throws Exception {
        signIn(PHONE, PIN);
        BPJSActivity bpjs = AppDriver.start(BPJSActivity.class, new Intent());
        bpjs.idPelanggan.setText("8888801234567890");
        click(bpjs.cek);
        // Cek is tapped twice on purpose: the second inquiry must replace the participants list
        // rather than append to it.
        click(bpjs.cek);
        // After both inquiries the count panel still reads two, which matches the adapter count
        // checked next.
        assertEquals(": 2", bpjs.peserta.getText().toString());
        // The list is laid out first so that its child rows exist for the names to be read from.
        RecyclerView list = ShopDriver.layOut(bpjs.detailPeserta);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Names are read from the laid-out child rows in their display order, so the assertion
        // also fixes that order.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.nama)).getText().toString());
        assertEquals(List.of(": AGUS SALIM", ": FITRI HANDAYANI"), names);
    }

    /** J13 PLN postpaid: the product comes from a local list; a non-bill (Non-Taglis) shows its own panels and dialog. */
    @Test
    public void plnNonTaglisShowsItsOwnPanelsAndDialog() throws Exception {
        signIn(PHONE, PIN);
        PLNPostpaidActivity pln = AppDriver.start(PLNPostpaidActivity.class, new Intent());
        click(pln.klikPilihProvider);
        // Picking the Non-Taglis product switches the screen to that product's panels, so the
        // tariff and sheet-count rows are hidden after cek.
        ShopDriver.pick("PLN Non-Taglis");
        pln.idPelanggan.setText("5391234567891");
        click(pln.cek);
        assertEquals(View.GONE, pln.showTarif.getVisibility());
        assertEquals(View.GONE, pln.showLembar.getVisibility());
        // Instead of tariff and sheets, a Non-Taglis inquiry shows the transaction type and the
        // registration date.
        assertEquals(": RUDI HARTONO : PERUBAHAN DAYA : 2024-05-27 : Rp 1.152.500", pln.nama_detail.getText() + " "
                + pln.jenis_trx.getText() + " " + pln.tgl_daftar.getText() + " " + pln.total_detail.getText());
        click(pln.bayar);
        Dialog pay = dialog();
        // The Non-Taglis pay dialog has its own jenis_trx and tgl_daftar fields alongside the
        // product, name and commission.
        assertEquals("PLN Non-Taglis RUDI HARTONO PERUBAHAN DAYA 2024-05-27 Rp 1.000", text(pay, R.id.produk) + " "
                + text(pay, R.id.nama) + " " + text(pay, R.id.jenis_trx) + " " + text(pay, R.id.tgl_daftar) + " " + text(pay, R.id.laba));
    }

    /** Error replies show as dialogs: an unknown customer, a wrong transaction PIN, a balance too low. */
    @Test
    public void errorRepliesShowAsDialogs() throws Exception {
        // A newly registered member is used, so its balance is too low to pay and a transaction
        // PIN can be switched on without touching the shared PHONE member.
        String token = signIn(registerMember("246810"), "246810");
        // Switching the transaction PIN on at the server is what makes the pay dialog show its PIN
        // row (spacePIN), which is asserted below.
        call("POST", "api/v1/setPINTransaction", token, "status", "1", "pin", "246810");
        MainActivity main = AppDriver.start(MainActivity.class, new Intent());
        // The PDAM screen is reached through the home screen and the all-products screen, as a
        // user reaches it, rather than started directly.
        click(main.findViewById(R.id.semuaProduk));
        SemuaProdukActivity all = (SemuaProdukActivity) AppDriver.follow();
        click(all.klikPDAM);
        PDAMActivity pdam = (PDAMActivity) AppDriver.follow();
        click(pdam.klikPilihProvider);
        ShopDriver.pick("PDAM Tirtawening Kota Bandung");
        pdam.idPelanggan.setText("2009999999");
        click(pdam.cek);
        // The alert text is also passed as the assertion message, so a failure shows what the
        // dialog actually said.
        assertTrue(alert(), alert().contains("Oops... Nomor pelanggan 2009999999 tidak ditemukan !"));

        // A known customer number is entered on the same screen, so the test can go on from the
        // inquiry to the payment.
        pdam.idPelanggan.setText("2001234567");
        click(pdam.cek);
        click(pdam.bayar);
        Dialog pay = dialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.spacePIN).getVisibility());
        ((TextView) pay.findViewById(R.id.pin)).setText("135790");
        // A wrong PIN is tried first, and the server's reply must surface as a PIN error dialog.
        click(pay.findViewById(R.id.bayar));
        assertTrue(alert(), alert().contains("PIN salah !"));
        ((TextView) pay.findViewById(R.id.pin)).setText("246810");
        // With the right PIN the payment gets past the PIN check and fails on the balance instead.
        click(pay.findViewById(R.id.bayar));
        assertTrue(alert(), alert().contains("Saldo tidak mencukupi !"));
        // Both failed attempts leave the balance at zero, so no debit was made.
        assertEquals(0, balance(token));
    }

    /** Pascabayar: the bill is paid under the provider it was asked for, though another is picked afterwards. */
    @Test
    public void pascabayarPaysUnderTheProviderOfItsInquiry() throws Exception {
        signIn(PHONE, PIN);
        PascabayarActivity pasca = AppDriver.start(PascabayarActivity.class, new Intent());
        click(pasca.klikPilihProvider);
        ShopDriver.pick("Telkomsel Halo");
        pasca.idPelanggan.setText("081100000111");
        click(pasca.cek);
        // Another provider is picked after the inquiry, to show that the pay dialog keeps the
        // provider the inquiry was made under.
        click(pasca.klikPilihProvider);
        ShopDriver.pick("Indosat Ooredoo Pascabayar");
        click(pasca.bayar);
        // HALO is the product code of the provider used for the inquiry, not of the provider
        // picked afterwards.
        assertEquals("HALO 081100000111", text(dialog(), R.id.produk) + " " + text(dialog(), R.id.pelanggan));
    }
}
