/*
 * Checks the receipt screen for transactions made directly at the test server. It covers the
 * layout shown for the transaction's category, printing with no printer chosen, and sharing the
 * receipt as an image. Transactions are created with raw API calls, and their trxid is passed to
 * the receipt screen as an extra.
 */
package com.renrerix.otobayar;

import static com.renrerix.otobayar.ShopDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.renrerix.otobayar.actvity.PreviewPrintActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: the receipt of a transaction, its print and its share. */
public class ReceiptTest extends AppTest {

    /**
     * Starts the receipt screen with only the trxid extra, the one value it is given to find the
     * transaction.
     */
    private static PreviewPrintActivity receipt(String trxid) {
        return AppDriver.start(PreviewPrintActivity.class, new Intent().putExtra("trxid", trxid));
    }

    /** A paid water bill shows the water bill's layout with the customer and the amounts. */
    @Test
    public void billReceiptShowsItsCategoryLayout() throws Exception {
        String token = signIn(PHONE, PIN);
        // The inquiry returns the trxid that the payment then uses, and both calls name the
        // PDAMJKT type.
        String inquiry = call("POST", "api/v1/pdam/inquery", token, "idpel", "3001234567", "type", "PDAMJKT");
        String trxid = new JSONObject(inquiry).getJSONObject("data").getString("trxid");
        call("POST", "api/v1/pdam/payment", token, "trxid", trxid, "type", "PDAMJKT", "pin", "");
        PreviewPrintActivity receipt = receipt(trxid);
        View layout = receipt.findViewById(R.id.layoutPDAM);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Only the water-bill layout is visible, and the pulsa layout stays gone.
        assertEquals(View.GONE, receipt.findViewById(R.id.layoutPulsa).getVisibility());
        // The fields are joined with bars so that one assertion checks the partner, PAM name,
        // connection number, customer, address, bill, bank admin and total, where 121000 + 2500 =
        // 123500.
        assertEquals("Budi Santoso|PAM Jaya DKI Jakarta|3001234567|YULIANTI|JL. TEBET RAYA NO. 5 JAKARTA|Rp 121.000|Rp 2.500|Rp 123.500",
                String.join("|", text(layout, R.id.mitra), text(layout, R.id.nama_pam), text(layout, R.id.nosambung),
                        text(layout, R.id.nama_pelanggan), text(layout, R.id.alamat), text(layout, R.id.jmlh_tagihan),
                        text(layout, R.id.adminbank), text(layout, R.id.total)));
    }

    /** Print with no printer picked says so and the screen stays; share hands a JPEG to the chooser. */
    @Test
    public void printWithoutPrinterAndShare() throws Exception {
        String token = signIn(PHONE, PIN);
        String bought = call("POST", "api/v1/pulsa/payment", token, "code", "XL10", "phone", "081799990001", "sell_price", "12.000", "pin", "");
        // Storage permissions are granted before the receipt opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewPrintActivity receipt = receipt(new JSONObject(bought).getJSONObject("data").getString("trxid"));
        assertEquals("081799990001", text(receipt.findViewById(R.id.layoutPulsa), R.id.no_tujuan));
        shadowOf(receipt).clickMenuItem(R.id.pilih);
        // Without Bluetooth permission, choosing a printer only requests BLUETOOTH_CONNECT.
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, shadowOf(receipt).getLastRequestedPermission().requestedPermissions);

        // The Bluetooth permissions are then granted so that print gets as far as the check for a
        // chosen printer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        click(receipt.print);
        assertEquals("Printer belum dipilih !", ShadowToast.getTextOfLatestToast());
        // The failed print must leave the screen open.
        assertFalse(receipt.isFinishing());

        click(receipt.share);
        // Share starts the chooser for a result, so its intent is read from the started-for-result
        // record; it wraps a send of an image/jpeg.
        Intent chooser = shadowOf(receipt).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
    }
}
