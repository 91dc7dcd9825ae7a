/*
 * Lets the user enter a phone number, load the products the server offers for it, pick one, set a
 * selling price and pay through the server API, while showing the account balance. Typing ten or
 * more characters, a picked contact or a scanned code fills idPelanggan, and that starts the
 * product request in onInquery. A local broadcast with action "get-total" then brings either a
 * scanned code or the chosen product and total to mMessageReceiver, which sets a new click handler
 * on bayar. That handler opens a confirmation dialog whose pay button calls onPayment. The fields
 * message, hasil and pDialog are shared by the requests and dialogs, and each request empties
 * message before it appends to it.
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

/**
 * The annotated view fields are public and filled by ButterKnife.bind in onCreate; every method
 * here reads them, so none may run before that bind.
 */
public class PulsaTransferActivity extends AppCompatActivity {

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
     * Progress dialog of the latest payment; it stays null until onPayment first runs, which is
     * why onProfile checks it before cancelling.
     */
    public SweetAlertDialog pDialog;
    /**
     * Error text built from a server "message" array, with each line followed by <br/>; onProfile,
     * onInquery and onPayment all empty it first, so it holds only the latest request's lines.
     */
    public String message = "";
    /**
     * Suggested selling price shown in the confirmation dialog, computed again from the chosen
     * total each time the dialog opens.
     */
    public int hasil = 0;
    /**
     * Request code that routes the contact picker's result to its case in onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    /**
     * Request code sent with the permission prompt; onRequestPermissionsResult handles any result
     * without comparing it.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa_transfer);
        // Binding must come before the listeners below, since every view field is null until it
        // runs.
        ButterKnife.bind(this);

        // Asks for contacts and camera access at start, for the contact picker and the scanner;
        // the boolean result is not used here.
        checkAndRequestPermissions();

        // The receiver stays registered for the activity's whole life and is removed in onDestroy,
        // so broadcasts sent while another screen is on top still reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // SRC_ATOP tints the back icon white while keeping its shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The watcher is what ties every way of filling idPelanggan to a product query: typing, a
        // picked contact and a scanned code all go through setText or edits here.
        idPelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any edit hides the old product list and label before the text changes, so a list
                // never stays beside a different number.
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check uses the raw text but the trimmed text is sent; each keystroke
                // at or past ten characters sends another request, so "0812345678" queries once
                // and a further digit queries again.
                if (s.length()>=10){
                    String pelanggan=idPelanggan.getText().toString().trim();
                    onInquery(pelanggan,SharedPref.getString("token"));
                }
            }
        });

        // Top-up opens its own screen; onResume then reloads the balance on the way back.
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PulsaTransferActivity.this, TopupActivity.class);
                startActivity(i);
            }
        });
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PulsaTransferActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact comes back to
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one prompt. Returns true
     * when both are already granted and false when a prompt was shown; the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int camPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listMPermission = new ArrayList<>();

        if (contactPermission != PackageManager.PERMISSION_GRANTED) {
            listMPermission.add(Manifest.permission.READ_CONTACTS);
        }
        if (camPermission != PackageManager.PERMISSION_GRANTED) {
            listMPermission.add(Manifest.permission.CAMERA);
        }

        if (!listMPermission.isEmpty()) {
            ActivityCompat.requestPermissions(this, listMPermission.toArray(new String[listMPermission.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance each time the screen comes back to the front, including the first
        // start after onCreate.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Fetches the profile and writes its data.balance string into saldo. An HTTP error shows the
     * joined message lines in an error dialog, a body code other than 200 only cancels any
     * progress dialog, and a read or parse error is just printed.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body stream can be read only once, so it is read into a string
                        // before parsing.
                        String jsonData = response.body().string();
                        Log.v("log", jsonData);

                        JSONObject obj = new JSONObject(jsonData);
                        if (obj.getInt("code") == 200) {
                            String str_balance = obj.getJSONObject("data").getString("balance");
                            saldo.setText(str_balance + "");
                        } else {
                            // No payment may have started yet, so there may be no progress dialog
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    } else {
                        // The error body is expected to hold a JSON array named message; without
                        // it a JSONException goes to the catch and nothing is shown.
                        String jsonData = response.errorBody().string();
                        JSONObject json = new JSONObject(jsonData);
                        JSONArray array = json.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PulsaTransferActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(PulsaTransferActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the products for the number with the type PULSATRANSFER, showing the shimmer
     * placeholder while the request runs. On HTTP success the total resets to Rp 0 and, when the
     * body code is 200, nominal is filled with one PulsaInqueryModel per data entry; every outcome
     * hides the shimmer.
     */
    private void onInquery(String pelanggan, String token) {
        message = "";
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaInquery(pelanggan, "PULSATRANSFER", headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        shimmer.hideShimmer();
                        shimmer.setVisibility(View.GONE);
                        showTotal.setVisibility(View.VISIBLE);
                        // A new number clears any total left from an earlier product choice.
                        total.setText("Rp 0");
                        label.setVisibility(View.VISIBLE);
                        String jsonData = response.body().string();
                        Log.v("log", jsonData);

                        JSONObject obj = new JSONObject(jsonData);
                        // With any other body code the list stays hidden, since the text watcher
                        // hid it, while the label and the Rp 0 total stay visible.
                        if (obj.getInt("code") == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> items = new ArrayList<>();
                            JSONArray array = obj.getJSONArray("data");
                            String code, name, description, price, point;
                            // Each entry needs all five string fields; one missing field throws
                            // JSONException, the catch hides the label, and the items read so far
                            // are dropped.
                            for (int i = 0; i < array.length(); i++) {
                                code = array.getJSONObject(i).getString("code");
                                name = array.getJSONObject(i).getString("name");
                                description = array.getJSONObject(i).getString("description");
                                price = array.getJSONObject(i).getString("price");
                                point = array.getJSONObject(i).getString("point");
                                items.add(new PulsaInqueryModel(code, name, description, price, point));
                            }
                            // A fresh layout manager and adapter are set on each successful query,
                            // replacing the previous list; the adapter also gets this activity as
                            // its context.
                            nominal.setLayoutManager(new LinearLayoutManager(PulsaTransferActivity.this));
                            nominal.setHasFixedSize(false);
                            PulsaInqueryAdapter adapter = new PulsaInqueryAdapter(items, PulsaTransferActivity.this);
                            nominal.setAdapter(adapter);
                        }
                    } else {
                        shimmer.hideShimmer();
                        shimmer.setVisibility(View.GONE);
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        // The message lines are collected into message, but this branch opens no
                        // dialog.
                        String jsonData = response.errorBody().string();
                        JSONObject json = new JSONObject(jsonData);
                        JSONArray array = json.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                    shimmer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                label.setVisibility(View.GONE);
                shimmer.hideShimmer();
                shimmer.setVisibility(View.GONE);
                Toast.makeText(PulsaTransferActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes "get-total" broadcasts in two forms. One with a qrcode extra only fills idPelanggan,
     * which starts a product query through the text watcher. Any other replaces the shown total
     * and sets a fresh click handler on bayar holding that broadcast's kode, produk and total, so
     * bayar always uses the latest choice and gets no handler from this activity before the first
     * one.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText(intent.getStringExtra("qrcode") + "");
                return; // A scan carries only the number: the chosen product stays.
            }
            // Get extra data included in the Intent
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");
            // total_bayar is expected in the form "Rp 10.500"; the dialog below parses it into
            // whole rupiah.
            total.setText(total_bayar + "");
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the dialog from the values captured with the chosen product, while
                    // the number is read from idPelanggan at click time, so an edit made after
                    // choosing is what gets paid.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PulsaTransferActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);

                    final TextView tkode = (TextView) dialogView.findViewById(R.id.kode);
                    final TextView tproduk = (TextView) dialogView.findViewById(R.id.produk);
                    final TextView tpelanggan = (TextView) dialogView.findViewById(R.id.pelanggan);
                    final TextView ttotal_bayar = (TextView) dialogView.findViewById(R.id.total);
                    final EditText thargajual = (EditText) dialogView.findViewById(R.id.hargajual);
                    final TextView tlaba = (TextView) dialogView.findViewById(R.id.laba);
                    final TextInputLayout spacePIN = (TextInputLayout) dialogView.findViewById(R.id.spacePIN);
                    Button bbatal = (Button) dialogView.findViewById(R.id.batal);
                    Button bbayar = (Button) dialogView.findViewById(R.id.bayar);
                    final TextInputEditText pin = (TextInputEditText) dialogView.findViewById(R.id.pin);

                    // The PIN field is shown only when the stored set_pin flag is true; its text
                    // is sent to onPayment either way.
                    if (SharedPref.getBol("set_pin")){
                        spacePIN.setVisibility(View.VISIBLE);
                    }else {
                        spacePIN.setVisibility(View.GONE);
                    }

                    tkode.setText(kode + "");
                    tproduk.setText(produk + "");
                    tpelanggan.setText(idPelanggan.getText().toString().trim() + "");
                    ttotal_bayar.setText(total_bayar + "");
                    // Strips the currency prefix; the thousands dots are removed just before each
                    // parse.
                    String set_harga =total_bayar.replace("Rp", "");
                    // Default selling price: the thousands part of the total plus 2000
                    int h = Integer.parseInt(set_harga.trim().replace(".", "")) / 1000 * 1000;
                    // Example: total "Rp 10.500" gives " 10.500", then 10500, then 10000. So
                    // hasil is 12000 and the profit shown is 12000 - 10500 = 1500.
                    hasil = h + 2000;
                    thargajual.setText(hasil + "");
                    // Puts the cursor at the end so typing appends to the suggested price.
                    thargajual.setSelection(thargajual.getText().length());
                    Utils.setCurrencyEditText(thargajual);
                    // The profit is computed again from the unrounded total, not from h.
                    tlaba.setText("Rp " + (hasil-Integer.parseInt(set_harga.trim().replaceAll("\\.",""))));
                    Utils.formatRupiah(tlaba);
                    thargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // i2 is the count of characters just inserted; any insertion
                            // recomputes profit from the whole field with dots removed, so
                            // "15.000" against "Rp 10.500" gives 4500 before formatting. A pure
                            // deletion shows Rp 0 instead of recomputing.
                            if (i2 >= 1) {
                                int harga = Integer.parseInt(charSequence.toString().trim().replaceAll("\\.",""));
                                String cc =total_bayar.replace("Rp", "").replaceAll("\\.","");
                                // A selling price below the total gives a negative profit.
                                int laba = harga - Integer.parseInt(cc.trim());
                                tlaba.setText("Rp " + laba);
                                Utils.formatRupiah(tlaba);
                            } else {
                                tlaba.setText("Rp 0");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    builder.setView(dialogView);
                    // The dialog is created before the button handlers so batal can close it.
                    final AlertDialog _dialog = builder.create();
                    bbatal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _dialog.cancel();
                        }
                    });
                    bbayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the selling price with its dots removed, so "12.000" goes as
                            // 12000; this dialog stays open behind the progress dialog.
                            onPayment(kode, idPelanggan.getText().toString().trim(), thargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));
                        }
                    });
                    // Back presses and outside taps do not close the dialog; only batal does, or
                    // finishing the activity after a payment.
                    _dialog.setCancelable(false);
                    _dialog.show();
                }
            });

        }
    };

    /**
     * Sends the payment behind a non-cancelable progress dialog kept in pDialog. A body code of
     * 200 shows a success dialog titled with data.code, data.phone and data.info, whose OKE button
     * closes this screen and opens MainActivity with riwayat true and the data.trxid. Error bodies
     * and other codes show the message lines, and each path cancels the progress dialog.
     */
    private void onPayment(final String kode, String pelanggan, String harga_jual,String pin, String token) {
        message = "";
        pDialog = new SweetAlertDialog(PulsaTransferActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaPayment(kode, pelanggan, harga_jual,pin, headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.v("log", jsonData);

                        JSONObject obj = new JSONObject(jsonData);
                        if (obj.getInt("code") == 200) {
                            pDialog.cancel();
                            String code = obj.getJSONObject("data").getString("code") + " " + obj.getJSONObject("data").getString("phone") + " Berhasil " +
                                    obj.getJSONObject("data").getString("info");
                            // Final so the confirm handler below can hand it to MainActivity.
                            final String trxid = obj.getJSONObject("data").getString("trxid");

                            SweetAlertDialog sw = new SweetAlertDialog(PulsaTransferActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(code)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            finish();
                                            Intent i = new Intent(PulsaTransferActivity.this, MainActivity.class);
                                            i.putExtra("riwayat", true);
                                            i.putExtra("trxid", trxid);
                                            startActivity(i);
                                        }

                                    });
                            sw.show();
                            // setCancelable still applies after show, so the success dialog closes
                            // only through OKE.
                            sw.setCancelable(false);

                        } else {
                            // A non-200 body code closes the progress dialog and shows the body's
                            // message lines.
                            pDialog.cancel();
                            JSONArray array = obj.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                message += array.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(PulsaTransferActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }

                    } else {
                        String jsonData = response.errorBody().string();
                        Log.v("log", jsonData);
                        JSONObject json = new JSONObject(jsonData);
                        JSONArray array = json.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PulsaTransferActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // Here the progress dialog is cancelled after the error dialog appears,
                        // while the other branches cancel it first.
                        pDialog.cancel();

                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: drop the progress dialog and show a short toast; the
                // confirmation dialog stays open for another try.
                pDialog.cancel();
                Toast.makeText(PulsaTransferActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles only the contact picker result. It reads the picked contact's first phone row,
     * reduces it to digits and writes it to idPelanggan, which starts a product query once the
     * text has ten characters.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    // managedQuery ties the cursor to the activity's lifecycle, so it is not
                    // closed here.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {


                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


                        // HAS_PHONE_NUMBER is read as a string; only the value "1" goes on to look
                        // up numbers.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects the phone rows whose CONTACT_ID matches; only the first row
                            // is read, so a contact with several numbers gives whichever the
                            // provider returns first.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            // data1 is the column that holds the number on phone rows.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            // Keep digits only and turn the 62 country code into a leading 0
                            String mn=cNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim();
                            // Example: "+62 812-3456-7890" becomes "6281234567890" and then
                            // "081234567890", twelve characters, enough to start a query.
                            idPelanggan.setText(mn + "");


                        }

                    }
                }

                break;
        }
    }

    /**
     * Only grantResults[0] decides: a grant of the first permission recreates the activity, so
     * onCreate runs again with the new access, and a denial asks again only when askAgain holds. A
     * second permission granted alone, with the first denied for good, leads to no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            askAgain |= grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }
        if (grantResults.length == 0
                || grantResults == null) {
            // The grant results array is empty or null, so recreate the activity
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && askAgain) {
            checkAndRequestPermissions();
        }
    }
}
