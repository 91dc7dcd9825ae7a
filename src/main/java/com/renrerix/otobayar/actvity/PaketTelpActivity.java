/*
 * Buys a phone package for a customer number, which is typed, filled from a picked contact, or set
 * from a scanned code. Once the number has at least 10 characters, onInquery loads the "TELP"
 * products into the nominal list, with a shimmer shown while it waits. A local "get-total"
 * broadcast either sets the number from a scan or selects a product. Selecting a product sets the
 * total and rebinds the pay button to open a dialog, where a selling price and margin are computed
 * and an optional PIN is entered. The dialog's pay button calls onPayment; on success the activity
 * finishes and opens MainActivity on the transaction history. onResume refreshes the balance
 * through onProfile, and the three request methods share the message and pDialog fields.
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
import android.view.LayoutInflater;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaketTelpActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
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
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Created anew by each onPayment. onProfile checks it for null because it stays null until the
     * first payment starts.
     */
    public SweetAlertDialog pDialog;
    /**
     * Error text shared by all three request methods. Each request resets it at its start and
     * appends one line per server message with a "<br/>" separator, so overlapping requests write
     * into the same string.
     */
    public String message = "";
    /**
     * Default selling price last computed by the pay dialog. It is a field so the dialog's text
     * watcher and builder code can both reach the value.
     */
    public int hasil = 0;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    public final int PICK_CONTACT = 111;

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult handles the answer
     * without checking this code.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Collects READ_CONTACTS and CAMERA only when each is not yet granted, and requests all
     * missing ones in a single dialog. Returns true only when both were already granted; false
     * means a request is now pending.
     */
    private boolean checkAndRequestPermissions() {
        int read_contacts  = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int openCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if(read_contacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if(openCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()){
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The request is asynchronous: the shimmer shows at once, and the callback later fills or
     * hides the list. The body carries the number and the product type "TELP" with a bearer token.
     */
    private void onInquery(String id_pelanggan, String token) {
        message = "";
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);

        ApiInterface apiService =
            ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaInquery(id_pelanggan, "TELP", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody>call, Response<ResponseBody> response) {
                try {
                    // On an HTTP success the shimmer is hidden and the total row is reset to "Rp
                    // 0" before the body is parsed. The row therefore shows even when the JSON
                    // code is not 200.
                    if(response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        total.setText("Rp 0");
                        label.setVisibility(View.VISIBLE);
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRESULTS = new JSONObject(result);
                        int code = jsonRESULTS.getInt("code");

                        // Only code 200 fills and shows the list. Any other code leaves nominal
                        // hidden, as the customer-number watcher left it.
                        if (code == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> dataList = new ArrayList<>();
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
                            // Every element must have code, name, description, price and point. A
                            // missing key throws JSONException, which the catch below handles, and
                            // any list built so far is dropped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String code_prod = jsonArray.getJSONObject(i).getString("code");
                                String name_prod = jsonArray.getJSONObject(i).getString("name");
                                String desri_prod = jsonArray.getJSONObject(i).getString("description");
                                String price_prod = jsonArray.getJSONObject(i).getString("price");
                                String point_prod = jsonArray.getJSONObject(i).getString("point");
                                PulsaInqueryModel listdata = new PulsaInqueryModel(code_prod,
                                    name_prod, desri_prod, price_prod, point_prod);
                                dataList.add(listdata);
                            }
                            // A fresh layout manager and adapter are set on each response, so the
                            // new list replaces the products shown for an earlier number.
                            nominal.setLayoutManager(new LinearLayoutManager(PaketTelpActivity.this));
                            nominal.setHasFixedSize(false);
                            PulsaInqueryAdapter dataAdapter = new PulsaInqueryAdapter(dataList, PaketTelpActivity.this);
                            nominal.setAdapter(dataAdapter);
                        }
                    } else {
                        // On an HTTP error the list label and total row are hidden and the body's
                        // message array is gathered into message.
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        String error = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        JSONArray jsonArray = jObjError.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String messages = jsonArray.getString(i);
                            message = message + messages + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A body that can't be read or parsed still hides the shimmer, so the loading
                    // state never stays on.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody>call, Throwable t) {
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();
                Toast.makeText(PaketTelpActivity.this, "Unable to retrieve data from server !",
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the product code, customer number,
     * amount, PIN and token. Each path of the callback below cancels pDialog, including the catch
     * and onFailure.
     */
    private void onPayment(String kode, String id_pelanggan, String total_bayar,
                           String pin_user, String token) {
        message = "";
        pDialog = new SweetAlertDialog(PaketTelpActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);

        ApiInterface apiService =
            ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaPayment(kode, id_pelanggan,
            total_bayar, pin_user, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody>call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRESULTS = new JSONObject(result);
                        int code = jsonRESULTS.getInt("code");

                        if (code == 200) {
                            pDialog.cancel();
                            // The success title joins data.code, data.phone and data.info. trxid
                            // is final so the confirm listener can pass it on.
                            String s = jsonRESULTS.getJSONObject("data").getString("code") + " " + jsonRESULTS.getJSONObject("data").getString("phone")
                                + " Berhasil " + jsonRESULTS.getJSONObject("data").getString("info");
                            final String trxid = jsonRESULTS.getJSONObject("data").getString("trxid");
                            SweetAlertDialog sDialog = new SweetAlertDialog(PaketTelpActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(s)
                                .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Finishes this screen before opening MainActivity with
                                        // "riwayat" set to true and the trxid, so Back does not
                                        // return to the paid order.
                                        PaketTelpActivity.this.finish();
                                        Intent i = new Intent(PaketTelpActivity.this, MainActivity.class);
                                        i.putExtra("riwayat", true);
                                        i.putExtra("trxid", trxid);
                                        PaketTelpActivity.this.startActivity(i);
                                    }
                                });
                            sDialog.show();
                            // Set after show(), so only the OKE button closes the success dialog
                            // and leads on.
                            sDialog.setCancelable(false);
                        } else {
                            // An HTTP success with a code other than 200 shows the body's message
                            // array in an error dialog, with lines joined by "<br/>".
                            pDialog.cancel();
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String messages = jsonArray.getString(i);
                                message = message + messages + "<br/>";
                            }
                            new SweetAlertDialog(PaketTelpActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        }
                    } else {
                        // An HTTP error reads the same message array from the error body. A body
                        // that isn't JSON or has no "message" array falls to the catch, which only
                        // cancels the progress dialog.
                        String error = response.errorBody().string();
                        Log.v("log", error);
                        JSONObject jObjError = new JSONObject(error);
                        JSONArray jsonArray = jObjError.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String messages = jsonArray.getString(i);
                            message = message + messages + "<br/>";
                        }
                        new SweetAlertDialog(PaketTelpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody>call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(PaketTelpActivity.this, "Unable to retrieve data from server !",
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the profile and shows data.balance in saldo exactly as the server sends it, without
     * formatting.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);
        ApiInterface apiService =
            ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody>call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRESULTS = new JSONObject(result);
                        int code = jsonRESULTS.getInt("code");

                        if (code == 200) {
                            String balance = jsonRESULTS.getJSONObject("data").getString("balance");
                            saldo.setText("" + balance);
                        } else if (pDialog != null) {
                            pDialog.cancel();
                        }
                    } else {
                        String error = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        JSONArray jsonArray = jObjError.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String messages = jsonArray.getString(i);
                            message = message + messages + "<br/>";
                        }
                        new SweetAlertDialog(PaketTelpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody>call, Throwable t) {
                Toast.makeText(PaketTelpActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles "get-total" broadcasts, which carry either a "qrcode" extra or a chosen product's
     * "kode", "produk" and "total".
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("qrcode") != null) {
                // Setting the text fires the customer-number watcher. A scanned value of 10 or
                // more characters therefore starts a new inquiry.
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");
            // The total is overwritten on every product broadcast.
            total.setText("" + total_bayar);
            // Each product broadcast replaces the click listener, so paying always uses the latest
            // product's code and total. Until the first product broadcast, this code sets no
            // listener on bayar.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaketTelpActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.item_dialog_pulsa, null);
                    TextView tkode, tproduk, tpelanggan, ttotal, lab;
                    final EditText thargajual;
                    TextInputLayout spacePIN;
                    // This local bayar shadows the activity field. It is the dialog's own pay
                    // button, not the screen button.
                    Button batal, bayar;
                    TextInputEditText pin;

                    tkode = dialogView.findViewById(R.id.kode);
                    tproduk = dialogView.findViewById(R.id.produk);
                    tpelanggan = dialogView.findViewById(R.id.pelanggan);
                    ttotal = dialogView.findViewById(R.id.total);
                    thargajual = dialogView.findViewById(R.id.hargajual);
                    lab = dialogView.findViewById(R.id.laba);
                    spacePIN = dialogView.findViewById(R.id.spacePIN);
                    batal = dialogView.findViewById(R.id.batal);
                    bayar = dialogView.findViewById(R.id.bayar);
                    pin = dialogView.findViewById(R.id.pin);

                    // show the PIN field only when a PIN is set
                    Boolean cekPIN = SharedPref.getBol("set_pin");
                    if(cekPIN) {
                        spacePIN.setVisibility(View.VISIBLE);
                    }else{
                        spacePIN.setVisibility(View.GONE);
                    }

                    tkode.setText("" + kode);
                    tproduk.setText("" + produk);
                    // The customer number is read when the button is clicked, so edits made after
                    // the product was chosen are included.
                    tpelanggan.setText("" + idPelanggan.getText().toString().trim());
                    ttotal.setText("" + total_bayar);
                    // Strips "Rp" and surrounding spaces, leaving a dot-grouped number.
                    final String formatted_total = total_bayar.replace("Rp", "");
                    final String abc = formatted_total.trim();
                    // default selling price: thousands part of the price plus 2000
                    final String[] deSepAbc = abc.split("\\.");
                    // For "Rp 12.500": abc is "12.500", nos is "12500", calc is 12000, hasil is
                    // 14000, and the margin below is 14000 - 12500 = 1500.
                    String nos = String.join("", deSepAbc);
                    // Integer division drops the last three digits. parseInt accepts only digits
                    // here, so the total must be "Rp" followed by digit groups separated by dots.
                    final int calc = Integer.parseInt(nos) / 1000 * 1000;
                    hasil = calc + 2000;
                    thargajual.setText(""+hasil);
                    // Moves the cursor after the prefilled price so typing edits it from the end.
                    thargajual.setSelection(thargajual.getText().length());
                    Utils.setCurrencyEditText(thargajual);
                    // The margin uses the full price with every dot removed.
                    int labs = hasil - Integer.parseInt(abc.trim().replaceAll("\\.", ""));
                    lab.setText("Rp "+labs);
                    Utils.formatRupiah(lab);
                    // Recomputes the margin on each edit of the selling price.
                    thargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // i2 is the count of characters just inserted. Any insertion
                            // recomputes the margin, while a pure deletion (count 0) resets it to
                            // "Rp 0" even when digits remain. For example, typing to reach
                            // "15.000" against "Rp 12.500" gives 15000 - 12500 = 2500.
                            if(i2 >=1 ){
                                String nilai = charSequence.toString().trim().replaceAll("\\.", "");
                                int belanja = Integer.parseInt(total_bayar.replace("Rp", "").replaceAll("\\.", "").trim());
                                // The margin goes negative when the selling price is below the
                                // product total, for instance 12000 - 12500 = -500.
                                int komisi = Integer.parseInt(nilai) - belanja;
                                lab.setText("Rp "+komisi);
                                Utils.formatRupiah(lab);
                            }else{
                                lab.setText("Rp 0");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();

                    batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog without paying; the chosen product and the
                            // screen's total stay as they were.
                            alertDialog.cancel();
                        }
                    });
                    bayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the selling price with its dots removed as the amount, not the
                            // product total. The dialog is not dismissed here; the success
                            // confirmation finishes the whole activity.
                            onPayment(kode, idPelanggan.getText().toString().trim(),
                                thargajual.getText().toString().trim().replace(".", ""),
                                pin.getText().toString().trim(),
                                SharedPref.getString("token"));
                        }
                    });
                    // Together with the handlers above, only the cancel button closes the dialog.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Reads the first row of the picked contact for its id and its phone flag.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Other
                        // contacts leave the field unchanged.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Queries the phone rows whose CONTACT_ID equals the picked id,
                            // building the selection by string concatenation.
                            Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + id, null, null);
                            // Only the first phone row is used, even for a contact with several
                            // numbers.
                            phones.moveToFirst();
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Removes every non-digit, so "+62 812-3456" becomes "628123456"
                            // before the prefix swap below.
                            String newphoneNumber = phoneNumber.replaceAll("[\\D]", "");
                            // replaceFirst swaps a leading "62" for "0", so
                            // "628123456" becomes "08123456".
                            String newphoneNumber1 = newphoneNumber.replaceFirst("^62", "0").trim();
                            // This fires the customer-number watcher, so a number of 10 or more
                            // digits starts an inquiry.
                            idPelanggan.setText("" + newphoneNumber1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bind, and bind before the receiver is registered,
        // because a broadcast touches bound views. Permissions are requested first, but the rest
        // of setup doesn't wait for the answer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_telp);
        ButterKnife.bind(this);
        checkAndRequestPermissions();
        // Registered here and unregistered in onDestroy, so broadcasts reach the activity for its
        // whole life, even while it is in the background.
        LocalBroadcastManager.getInstance(PaketTelpActivity.this).registerReceiver(mMessageReceiver,
            new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // Tints the back arrow white with SRC_ATOP before it becomes the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        idPelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the list and label before every edit, so products for an old number never
                // show against a new one.
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // From 10 characters on, every further edit starts another inquiry. Typing a
                // 12-digit number sends three requests, at 10, 11 and 12 characters; shorter input
                // leaves the list hidden.
                if (editable.length() >= 10) {
                    String id_pelanggan = idPelanggan.getText().toString().trim();
                    onInquery(id_pelanggan, SharedPref.getString("token"));
                }
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens top-up with startActivity. The refreshed balance appears through onResume
                // when the user returns.
                Intent i = new Intent(PaketTelpActivity.this, TopupActivity.class);
                startActivity(i);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the scanner without expecting a result. Any scanned value arrives only
                // through the "qrcode" branch of the receiver.
                Intent intent = new Intent(PaketTelpActivity.this , ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns a contact URI that onActivityResult reads under PICK_CONTACT.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the Back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            // -1 is PackageManager.PERMISSION_DENIED.
            askAgain |= grantResults[i] == -1 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }
        // An empty result, as from an interrupted request, or a granted first permission recreates
        // the activity, and onCreate checks again. Only the first entry is tested: with contacts
        // granted and the camera denied, the activity recreates and asks again for the camera.
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        } else if (grantResults[0] == -1 && askAgain) {
            this.checkAndRequestPermissions();
        }
    }

    @Override
    public void onResume() {
        // Refreshes the balance on every return to the screen, such as after a top-up.
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the receiver stops broadcasts from reaching views of a destroyed activity.
        LocalBroadcastManager.getInstance(PaketTelpActivity.this).unregisterReceiver(mMessageReceiver);
    }
}
