/*
 * Runs the screen for buying an active-period ("MASAAKTIF") product for a customer number. Once
 * the number field holds 10 or more characters, onInquery fetches the product list into the
 * RecyclerView. A local "get-total" broadcast either fills the number from a "qrcode" extra, or
 * sets the total and re-arms the pay button with the chosen product. The pay dialog suggests a
 * selling price, shows the profit, and calls onPayment; a successful payment closes this screen
 * and opens MainActivity with the transaction id. The three requests share the token from
 * SharedPref and the message field, and onResume refreshes the balance through onProfile.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.adapter.PulsaInqueryAdapter;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.PulsaInqueryModel;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasaAktifActivity extends AppCompatActivity {
    /**
     * These views are filled by ButterKnife.bind in onCreate from activity_masa_aktif; every
     * listener set up below depends on that binding having already run.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmer;

    /**
     * Progress dialog created anew by each onPayment call; it stays null until the first payment,
     * which is why onProfile checks it before cancelling.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects server error messages, each followed by "<br/>"; every request resets it to empty
     * first, and all three requests write to this same field.
     */
    public String message = "";
    /**
     * Suggested selling price last computed when the pay dialog opened.
     */
    public int hasil = 0;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    /**
     * Request code passed with the permission request; onRequestPermissionsResult does not compare
     * it.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masa_aktif);
        // Binding must come before the listener setup below, since the views are null until this
        // call.
        ButterKnife.bind(this);

        // Asks for any missing contacts or camera permission as the screen opens; the boolean
        // result is not used here.
        checkAndRequestPermissions();

        // mengatur local broadcast untuk mendapatkan total harga
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        // mengatur toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Recolours the back arrow white with SRC_ATOP before installing it as the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // menambah listener saat edittext berubah
        idPelanggan.addTextChangedListener(new TextWatcher() {
            // Hides the product list and label on every edit, so products from the previous number
            // vanish until a new inquiry shows them again.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length check counts raw characters, so each further keystroke past 10 sends
                // another inquiry, e.g. typing the 11th and 12th digits sends two more requests.
                // Shorter input sends none.
                if (editable.length() >= 10) {
                    // The number sent is trimmed, although the length test above also counted any
                    // surrounding spaces.
                    String pelanggan = idPelanggan.getText().toString().trim();
                    String token = SharedPref.getString("token");
                    onInquery(pelanggan, token);
                }
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the top-up screen without waiting for a result; the balance is refreshed
                // when onResume runs again.
                Intent intent = new Intent(MasaAktifActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        // untuk mengambil nomor pelanggan dari qrcode
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with startActivity, so no result comes back here; a scanned number
                // reaches this screen only through the "qrcode" extra handled in mMessageReceiver.
                Intent intent = new Intent(MasaAktifActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        // untuk mengambil nomor pelanggan dari kontak
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user pick a contact; the selection comes back to onActivityResult under
                // PICK_CONTACT.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the contact pick is handled; any other request code does nothing beyond the super
        // call.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery hands this cursor's lifecycle to the activity instead of
                    // closing it here.
                    Cursor c = managedQuery(contactData, null, null, null, null);

                    // An empty result leaves the number field unchanged.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The contact's HAS_PHONE_NUMBER column reads "1" when it has at least one
                        // number; contacts without a number are ignored.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Fetches the phone rows of this contact by id, but only the first row
                            // is read, so a contact with several numbers gives the first one
                            // returned.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            // "data1" is the column that holds the phone number in the Phone rows.
                            String idphone = phones.getString(phones.getColumnIndex("data1"));
                            // Every non-digit is removed and a leading 62 then becomes 0, e.g.
                            // "+62 812-3456-7890" becomes "6281234567890" and then "081234567890".
                            String number = idphone.replaceAll("[\\D]", "");
                            // kode negara 62 di depan diganti dengan 0
                            number = number.replaceFirst("^62", "0");
                            // Setting the text fires the TextWatcher above, so a number of 10 or
                            // more digits starts an inquiry at once.
                            idPelanggan.setText("" + number.trim());
                        }
                    }
                }
                break;
        }
    }

    // untuk cek permission runtime dari kontak dan kamera
    private boolean checkAndRequestPermissions() {
        // Both permissions are checked on every call, and only the missing ones are requested.
        int permissionContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionContact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // Returns true only when both permissions are already granted; otherwise it fires the
        // system request and returns false at once, before the user answers.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    // untuk cek permission runtime dari kontak dan kamera
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is handled the same way, and the first result picks the branch. Empty
        // results or a granted first result recreate the screen, which re-runs the check in
        // onCreate. A denied first result (-1) asks again only while a denied permission can still
        // be prompted for, so a permanent denial asks no more.
        if (grantResults.length == 0) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    checkAndRequestPermissions();
                    break;
                }
            }
        }
    }

    // untuk pulsa inquiry
    private void onInquery(String pelanggan, String token) {
        // Clears messages left over from any earlier request.
        message = "";
        // The shimmer placeholder shows while the request runs; the success, error, exception and
        // failure paths below each hide it again.
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> header = new HashMap<>();
        // The bearer token is read from SharedPref by the caller and sent as it is.
        header.put("Authorization", "Bearer " + token);

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> post = service.getPulsaInquery(pelanggan, "MASAAKTIF", header);
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which lets them update views directly.
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // isSuccessful covers HTTP 2xx only; the JSON "code" is then checked
                    // separately.
                    if (response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        // The total resets to "Rp 0" until a product is picked and the "get-total"
                        // broadcast arrives.
                        total.setText("Rp 0");

                        label.setVisibility(View.VISIBLE);
                        // The body stream can be read once, so its text is kept in res and parsed
                        // from there.
                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonRESULTS = new JSONObject(res);
                        int success = jsonRESULTS.getInt("code");
                        // Any other code leaves the product list hidden, because beforeTextChanged
                        // hid it, while the label and an "Rp 0" total stay visible.
                        if (success == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> list = new ArrayList<>();
                            JSONArray m_jArry = jsonRESULTS.getJSONArray("data");
                            // Each entry must carry code, name, description, price and point as
                            // strings; a missing key raises JSONException, and the catch then
                            // hides the label and shimmer.
                            for (int i = 0; i < m_jArry.length(); i++) {
                                String code = m_jArry.getJSONObject(i).getString("code");
                                String name = m_jArry.getJSONObject(i).getString("name");
                                String description = m_jArry.getJSONObject(i).getString("description");
                                String price = m_jArry.getJSONObject(i).getString("price");
                                String point = m_jArry.getJSONObject(i).getString("point");
                                list.add(new PulsaInqueryModel(code, name, description, price, point));
                            }
                            nominal.setLayoutManager(new LinearLayoutManager(MasaAktifActivity.this));
                            nominal.setHasFixedSize(false);
                            // Each inquiry installs a new adapter, replacing the products from the
                            // previous number.
                            nominal.setAdapter(new PulsaInqueryAdapter(list, MasaAktifActivity.this));
                        }
                    } else {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        // An HTTP error body is expected as JSON with a "message" array, whose
                        // entries are joined into message.
                        String res = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(res);
                        JSONArray jsonMESSAGE = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonMESSAGE.length(); j++) {
                            message = message + jsonMESSAGE.getString(j) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures hide the loading views and show a toast; the
                // product list stays hidden.
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();
                Toast.makeText(MasaAktifActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // untuk listen local broadcast
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dapatkan data dan tampil
            if (intent.getStringExtra("qrcode") != null) {
                String qrcode = intent.getStringExtra("qrcode");
                idPelanggan.setText(""+qrcode);
                return; // A scan carries only the number: the chosen product stays.
            }
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");
            // The total arrives as display text, e.g. "Rp 12.500", and the pay dialog parses that
            // same format.
            total.setText("" + total_bayar);

            // Each product broadcast replaces this listener, so paying always uses the most
            // recently chosen kode and total; until the first broadcast, this code sets no
            // listener on the pay button.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MasaAktifActivity.this);
                    // The dialog layout is inflated again on each press, so no state carries over
                    // from an earlier dialog.
                    View view1 = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);
                    final TextView tvKode = view1.findViewById(R.id.kode);
                    final TextView tvProduk = (TextView) view1.findViewById(R.id.produk);
                    final TextView tvPelanggan = (TextView) view1.findViewById(R.id.pelanggan);
                    final TextView tvTotal = (TextView) view1.findViewById(R.id.total);
                    final EditText hargaJual = (EditText) view1.findViewById(R.id.hargajual);
                    final TextView tvLaba = (TextView) view1.findViewById(R.id.laba);
                    final TextInputLayout spacePin = view1.findViewById(R.id.spacePIN);

                    final Button batal = view1.findViewById(R.id.batal);
                    Button bayar = view1.findViewById(R.id.bayar);
                    final TextInputEditText pin = view1.findViewById(R.id.pin);
                    // The PIN field shows only when the "set_pin" flag is true, but its text is
                    // sent either way, empty if it was never typed.
                    boolean set_pin = SharedPref.getBol("set_pin");
                    if (set_pin) {
                        spacePin.setVisibility(View.VISIBLE);
                    } else {
                        spacePin.setVisibility(View.GONE);
                    }

                    tvKode.setText("" + kode);
                    tvProduk.setText("" + produk);
                    // The customer number is read when the button is pressed, not when the product
                    // was chosen.
                    tvPelanggan.setText("" + idPelanggan.getText().toString().trim());
                    tvTotal.setText("" + total_bayar);

                    // Suggested price is the price rounded down to thousands plus 2000, e.g.
                    // "Rp 12.500" gives 12500, then 12000, then 14000. Profit subtracts the full
                    // price, 14000 - 12500 = 1500.
                    String test = total_bayar.replace("Rp", "");
                    String[] split = test.trim().split("\\.");
                    int harga = Integer.parseInt(String.join("", split)) / 1000 * 1000;
                    hasil = harga + 2000;
                    hargaJual.setText("" + hasil);
                    // Moves the cursor to the end of the prefilled price.
                    hargaJual.setSelection(hargaJual.getText().length());
                    Utils.setCurrencyEditText(hargaJual);
                    // Profit here uses the unrounded price, matching the worked example above.
                    tvLaba.setText("Rp " + (hasil - Integer.parseInt(test.trim().replaceAll("\\.", ""))));
                    Utils.formatRupiah(tvLaba);
                    hargaJual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // count is the number of characters just inserted, so a pure deletion
                            // shows "Rp 0" even when digits remain, e.g. deleting one digit from
                            // "14.000".
                            if (count >= 1) {
                                // Dots are stripped from both sides before subtracting, e.g.
                                // typing up to "15.000" against "Rp 12.500" shows a profit of
                                // 2500.
                                int totalLaba = Integer.parseInt(charSequence.toString().trim().replaceAll("\\.", "")) - Integer.parseInt(total_bayar.replace("Rp", "").replaceAll("\\.", "").trim());
                                tvLaba.setText("Rp " + totalLaba);
                                Utils.formatRupiah(tvLaba);
                            } else {
                                tvLaba.setText("Rp 0");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    builder.setView(view1);
                    // The dialog is built after its view is set, so the buttons found in view1 act
                    // on this instance.
                    final AlertDialog alertDialog = builder.create();
                    batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                        }
                    });
                    bayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String token = SharedPref.getString("token");
                            // Sends the selling price with dots removed, e.g. "14.000" becomes
                            // "14000". This dialog stays open while the payment runs.
                            onPayment(kode, idPelanggan.getText().toString().trim(), hargaJual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), token);
                        }
                    });
                    // Back and outside taps do nothing, so the dialog closes only through batal,
                    // or when a successful payment finishes the activity.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
        }
    };

    // untuk dialog pembayaran
    private void onPayment(final String kode, String no_pelanggan, String harga, String pin, String token) {
        // Clears earlier messages so that only this payment's errors are shown.
        message = "";
        // A non-cancelable progress dialog blocks input during the request; every outcome below
        // cancels it.
        pDialog = new SweetAlertDialog(MasaAktifActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Posts the product code, customer number, selling price and PIN with the bearer header.
        Call<ResponseBody> post = service.getPulsaPayment(kode, no_pelanggan, harga, pin, header);
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonRESULTS = new JSONObject(res);
                        int success = jsonRESULTS.getInt("code");
                        if (success == 200) {
                            pDialog.cancel();

                            // A success reply must include code, phone, info and trxid under
                            // "data", or the catch closes the loader and shows a toast.
                            final String code = jsonRESULTS.getJSONObject("data").getString("code");
                            final String phone = jsonRESULTS.getJSONObject("data").getString("phone");
                            final String info = jsonRESULTS.getJSONObject("data").getString("info");
                            final String trxid = jsonRESULTS.getJSONObject("data").getString("trxid");
                            // The title joins the returned code, phone and info around the word
                            // "Berhasil".
                            SweetAlertDialog dialog = new SweetAlertDialog(MasaAktifActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(code + " " + phone + " Berhasil " + info)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Closes this screen and opens MainActivity with
                                            // riwayat set to true and the transaction id as
                                            // extras.
                                            finish();
                                            Intent intent = new Intent(MasaAktifActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);
                                        }
                                    });
                            dialog.show();
                            // The dialog is made non-cancelable right after it is shown, so it
                            // closes only through OKE.
                            dialog.setCancelable(false);
                        } else {
                            // Any non-200 code closes the loader and shows the server's messages.
                            pDialog.cancel();
                            JSONArray jsonMESSAGE = jsonRESULTS.getJSONArray("message");
                            for (int j = 0; j < jsonMESSAGE.length(); j++) {
                                message = message + jsonMESSAGE.getString(j) + "<br/>";
                            }
                            SweetAlertDialog dialog = new SweetAlertDialog(MasaAktifActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message);
                            dialog.show();
                        }
                    } else {
                        // An HTTP error body is parsed like a non-200 reply; a body that is not
                        // JSON with a "message" array falls to the catch instead.
                        String res = response.errorBody().string();
                        Log.v("log", res);
                        JSONObject jsonRESULTS = new JSONObject(res);
                        JSONArray jsonMESSAGE = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonMESSAGE.length(); j++) {
                            message = message + jsonMESSAGE.getString(j) + "<br/>";
                        }

                        SweetAlertDialog dialog = new SweetAlertDialog(MasaAktifActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        dialog.show();
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                    Toast.makeText(MasaAktifActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(MasaAktifActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // untuk mengambil profile
    private void onProfile(final String token) {
        // Called from onResume to refresh the balance; it clears message first.
        message = "";

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> post = service.getProfile(header);
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonRESULTS = new JSONObject(res);
                        int success = jsonRESULTS.getInt("code");
                        if (success == 200) {
                            final String balance = jsonRESULTS.getJSONObject("data").getString("balance");
                            // The balance is shown exactly as the server formats it.
                            saldo.setText("" + balance);
                        } else if (pDialog != null) {
                            pDialog.cancel();
                        }
                    } else {
                        String res = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(res);
                        JSONArray jsonMESSAGE = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonMESSAGE.length(); j++) {
                            message = message + jsonMESSAGE.getString(j) + "<br/>";
                        }
                        SweetAlertDialog dialog = new SweetAlertDialog(MasaAktifActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        dialog.show();
                    }
                } catch (IOException | JSONException e) {
                    // A parse or read error is only logged, and the balance keeps its previous
                    // text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network failures show a toast and leave the balance unchanged.
                Toast.makeText(MasaAktifActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // untuk home button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back button; super is still called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // untuk mengambil profile
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, e.g. after TopupActivity, so the balance is
        // always refreshed from the server.
        String token = SharedPref.getString("token");
        onProfile(token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep
        // this destroyed activity alive through the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
