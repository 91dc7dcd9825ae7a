/*
 * Sells SMS packages for a phone number and shows the user's balance. A number typed into
 * idPelanggan, picked from contacts or delivered in a qrcode broadcast triggers onInquery once it
 * has at least ten characters, and the returned products fill the nominal list. A local
 * "get-total" broadcast carrying kode, produk and total selects a product and wires the pay button
 * to a confirmation dialog that proposes a selling price and shows the profit. Confirming calls
 * onPayment, which on success opens MainActivity with the transaction id. onResume refreshes the
 * balance through onProfile, and the three requests share the message and pDialog fields.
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

public class PaketSMSActivity extends AppCompatActivity {
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    /**
     * Progress dialog built anew by each onPayment call and cancelled by that call's callbacks; it
     * stays null until the first payment, which is why onProfile checks it.
     */
    public SweetAlertDialog pDialog;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmer;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.total)
    public TextView total;

    /**
     * Each of the three requests resets this to empty, then appends every server error line
     * followed by "<br/>".
     */
    public String message = "";
    /**
     * Default selling price computed when the confirmation dialog opens.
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

    /**
     * Collects READ_CONTACTS and CAMERA only when not yet granted and asks for them in one system
     * prompt. Returns false when a prompt was issued and true when both were already granted;
     * onCreate ignores the result.
     */
    private boolean checkAndRequestPermissions() {

        int contactRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (contactRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (camera != PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    /**
     * Shows the shimmer placeholder while it fetches the products for the number, with the fixed
     * type "SMS" and the bearer token. HTTP success hides the shimmer and resets the total to "Rp
     * 0". Only a body code of 200 fills the list. Every other outcome leaves nominal hidden as the
     * idPelanggan watcher left it.
     */
    private void onInquery(String pulsa, String token){
        this.message = "";
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaInquery(pulsa, "SMS", headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        total.setText("Rp 0");
                        label.setVisibility(View.VISIBLE);
                        // The body stream can be read once, so the string is kept and reused for
                        // logging and parsing.
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject obj = new JSONObject(jsonresponse);
                        // The JSON "code" is checked separately from the HTTP status; an HTTP 200
                        // with another body code shows the total area but no products.
                        if (obj.getInt("code") == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> listPaketData = new ArrayList<>();
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // Every element needs all five keys; a missing key throws
                            // JSONException, the catch below handles it, and no adapter is set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String code = jsonArray.getJSONObject(i).getString("code");
                                String name_product = jsonArray.getJSONObject(i).getString("name");
                                String description = jsonArray.getJSONObject(i).getString("description");
                                String price = jsonArray.getJSONObject(i).getString("price");
                                String poin = jsonArray.getJSONObject(i).getString("point");
                                listPaketData.add(new PulsaInqueryModel(code, name_product, description, price, poin));
                            }
                            // Each inquiry installs a new adapter, replacing the products of the
                            // previous number rather than adding to them.
                            nominal.setLayoutManager(new LinearLayoutManager(PaketSMSActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(listPaketData, PaketSMSActivity.this));
                        }
                    }else {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        // Expects an error body of the form {"message":[...]}, each entry becoming
                        // one line of message.
                        String jsonresponse = response.errorBody().string();
                        JSONArray jsonArray = new JSONObject(jsonresponse).getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A read or parse failure only hides the label and the shimmer; showTotal
                    // keeps the state set earlier in this callback.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure or a failed call hides the placeholder and shows a short
                // toast.
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();
                Toast.makeText(PaketSMSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the profile with the bearer token and shows data.balance in saldo exactly as the
     * server sends it. An HTTP error shows the server's message lines in an error dialog. Read or
     * parse failures are only printed.
     */
    private void onProfile(String token){

        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject obj = new JSONObject(jsonresponse);
                        if (obj.getInt("code") == 200) {
                            String balance = obj.getJSONObject("data").getString("balance");
                            saldo.setText("" + balance);
                        }else{
                            // No progress dialog exists until a payment has been started
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    }else {
                        String jsonresponse = response.errorBody().string();
                        JSONArray jsonArray = new JSONObject(jsonresponse).getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        // The lines joined with "<br/>" form the dialog's content text.
                        new SweetAlertDialog(PaketSMSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PaketSMSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows a progress dialog the user cannot cancel, then posts the product code, number, selling
     * price and PIN with the token. Every path through the callbacks cancels this call's pDialog,
     * so the screen is never left blocked. harga_jual arrives as bare digits because the caller
     * strips the dots.
     */
    private void onPayment(final String kode, final String no_hp, String harga_jual,  String pin, String token){
        message = "";
        pDialog = new SweetAlertDialog(PaketSMSActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaPayment(kode, no_hp, harga_jual, pin, headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject obj = new JSONObject(jsonresponse);
                        if (obj.getInt("code") == 200) {
                            pDialog.cancel();
                            // The success title reads "<code> <phone> Berhasil <info>", taken from
                            // the data object.
                            String item = obj.getJSONObject("data").getString("code")+
                                    " "+obj.getJSONObject("data").getString("phone")+
                                    " Berhasil "+obj.getJSONObject("data").getString("info");
                            // Declared final so the OKE listener can pass the id on to
                            // MainActivity.
                            final String trxid = obj.getJSONObject("data").getString("trxid");
                            SweetAlertDialog sDialog = new SweetAlertDialog(PaketSMSActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(item)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() only marks this screen to close, so the
                                            // startActivity call below still runs. MainActivity
                                            // receives riwayat=true and the trxid.
                                            finish();
                                            Intent intent = new Intent(PaketSMSActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);
                                        }
                                    });
                            sDialog.show();
                            // Made non-cancelable so the OKE button is the only way out, which
                            // guarantees the navigation runs.
                            sDialog.setCancelable(false);
                        }else{
                            // A non-200 code closes the progress dialog and shows the body's
                            // message lines.
                            pDialog.cancel();
                            // The body must contain a "message" array here; without one,
                            // JSONException reaches the catch, which cancels pDialog again.
                            JSONArray jsonArray = obj.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(PaketSMSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }

                    }else {
                        // On an HTTP error the error dialog opens first and the progress dialog is
                        // cancelled after it.
                        String jsonresponse = response.errorBody().string();
                        Log.v("log", jsonresponse);
                        JSONArray jsonArray = new JSONObject(jsonresponse).getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PaketSMSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Cancelling here keeps a parse failure from leaving the progress dialog up,
                    // which the user cannot close.
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: the progress dialog is closed before the toast so the screen
                // becomes usable again.
                pDialog.cancel();
                Toast.makeText(PaketSMSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Registered for "get-total" in onCreate and handles two kinds of message. One with a qrcode
     * extra only fills in the number. Any other carries kode, produk and total, shows the total,
     * and attaches a new click listener to the pay button. This class sets no click listener on
     * bayar before such a message arrives.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("qrcode") !=  null){
                // setText fires the idPelanggan watcher, which hides the list and runs a new
                // inquiry when the text has ten or more characters.
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");
            // The total is shown as received, for example "Rp 12.500"; the same string feeds the
            // price arithmetic below.
            total.setText("" + total_bayar);

            // Each product message replaces the previous listener, so the dialog always uses the
            // product selected last.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(PaketSMSActivity.this);
                    // Inflated without a parent, so a fresh set of dialog views exists for each
                    // tap.
                    View dialogView = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);
                    TextView tkode = dialogView.findViewById(R.id.kode);
                    TextView tpkt = dialogView.findViewById(R.id.produk);
                    TextView tphone = dialogView.findViewById(R.id.pelanggan);
                    TextView ttotal = dialogView.findViewById(R.id.total);
                    final EditText thargajual = dialogView.findViewById(R.id.hargajual);
                    final TextView tlaba = dialogView.findViewById(R.id.laba);
                    final TextInputLayout layoutPIN = dialogView.findViewById(R.id.spacePIN);
                    Button batal = dialogView.findViewById(R.id.batal);
                    // This local button belongs to the dialog and hides the field of the same name
                    // inside this listener.
                    Button bayar = dialogView.findViewById(R.id.bayar);
                    final TextInputEditText pin = dialogView.findViewById(R.id.pin);

                    // The PIN field is shown only when the set_pin preference is true. When it is
                    // hidden, its empty text is still read and sent as the PIN.
                    if (SharedPref.getBol("set_pin")){
                        layoutPIN.setVisibility(View.VISIBLE);
                    }else{
                        layoutPIN.setVisibility(View.GONE);
                    }

                    tkode.setText("" + kode);
                    tpkt.setText("" + produk);
                    tphone.setText("" + idPelanggan.getText().toString().trim());
                    ttotal.setText("" + total_bayar);

                    // Expects a total like "Rp 12.500": segments ["12","500"] give 12500, rounded
                    // down, hasil = 12000 + 2000 = 14000, profit = 14000 - 12500 = 1500.
                    String lastString = total_bayar.replace("Rp", "");
                    // After "Rp" and the spaces are removed, only digits and dots may remain;
                    // anything else makes the parseInt calls below throw NumberFormatException.
                    String[] segmentedRb = lastString.trim().split("\\.");

                    // Default selling price: thousands part of the total plus 2000
                    hasil = (Integer.parseInt(String.join("", segmentedRb)) / 1000 * 1000) + 2000;
                    thargajual.setText(""+hasil);
                    // Puts the cursor after the proposed price before the currency formatting is
                    // attached.
                    thargajual.setSelection(thargajual.getText().length());
                    Utils.setCurrencyEditText(thargajual);
                    tlaba.setText("Rp " + (hasil - (Integer.parseInt(lastString.trim().replaceAll("\\.", "")))));
                    Utils.formatRupiah(tlaba);

                    // Recomputes the profit as the typed price minus the product total, ignoring
                    // dots.
                    thargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // i2 counts the characters just inserted. With the total "Rp 12.500",
                            // typing until the field reads "15.000" gives 15000 - 12500 = 2500. A
                            // pure deletion inserts nothing and shows "Rp 0".
                            if (i2 >= 1){
                                int lb = Integer.parseInt(charSequence.toString().trim().replaceAll("\\.", "")) - Integer.parseInt(total_bayar.replace("Rp","").replaceAll("\\.", "").trim());
                                tlaba.setText("Rp " + lb );
                                Utils.formatRupiah(tlaba);
                            }else {
                                tlaba.setText("Rp 0");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    builder.setView(dialogView);
                    // The dialog is created before the button listeners so they can capture it;
                    // Batal cancels it.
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

                            // The number is read from the field when Pay is pressed, not when the
                            // dialog opened. Dots are stripped from the price, so "14.000" is sent
                            // as "14000".
                            onPayment(kode, idPelanggan.getText().toString().trim(), thargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));
                        }
                    });
                    // Not cancelable by back or an outside tap, so only Batal or a payment outcome
                    // leaves it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_s_m_s);
        // Binding must come before any view field is touched below.
        ButterKnife.bind(this);
        // Asks for contacts and camera access without waiting; the answer arrives in
        // onRequestPermissionsResult.
        checkAndRequestPermissions();
        // Registered with the local manager, so only broadcasts from inside this app with action
        // "get-total" arrive. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // Tints the back arrow white before it is set as the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        idPelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the number hides the product list and its label until a new inquiry
                // returns.
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Counts the untrimmed text. Every edit that leaves ten or more characters starts
                // another inquiry: typing "08123456789" queries once at the tenth character and
                // again at the eleventh.
                if (editable.length() >= 10){
                    String pulsa = idPelanggan.getText().toString().trim();
                    onInquery(pulsa, SharedPref.getString("token"));
                }
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaketSMSActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a request code, so onActivityResult never receives a result from
                // the scanner.
                Intent intent = new Intent(PaketSMSActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picked contact returns through onActivityResult under PICK_CONTACT.
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the contact picker is handled. A cancelled pick returns a result other than
        // RESULT_OK and leaves the number unchanged.
        switch (requestCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties the cursor's lifecycle to this activity.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number;
                        // otherwise nothing is filled in.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Looks up the contact's phone rows by id and uses only the first, so
                            // a contact with several numbers yields one of them.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Keeps digits, then turns a leading "62" into "0": "+62
                            // 812-3456-7890" becomes "081234567890".
                            String number = contactNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim();
                            // Setting the text fires the idPelanggan watcher, which starts an
                            // inquiry when the result has ten or more characters.
                            idPelanggan.setText("" + number);
                        }

                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key; super still runs for every item.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            askAgain |= grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }
        // Only the first result decides. An empty result or a grant recreates the screen, and a
        // denial asks again if askAgain.
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else {

            // Recreating reruns onCreate, which asks again for anything still missing. Results
            // [granted, denied] lead to a recreate and then a new prompt for the denied
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && askAgain) {
                // Reached only when the first permission was denied and some denied permission can
                // still be prompted for.
                checkAndRequestPermissions();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched on every resume, so it updates after returning from TopupActivity
        // or any other screen.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
