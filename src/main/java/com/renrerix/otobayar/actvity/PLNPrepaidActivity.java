/*
 * Shows the prepaid electricity (PLN) screen: it loads a price list, takes a customer number typed
 * in or scanned, runs an inquiry for the chosen nominal, confirms it in a dialog and then pays.
 * onCreate fills the bound views, gives cek and bayar placeholder listeners that only show a
 * toast, registers mMessageReceiver for the local "get-total" action and starts the price-list
 * request. A broadcast that carries a kode swaps cek's listener for one that calls onInquery. A
 * code-200 inquiry fills the detail panes and swaps bayar's listener for one that opens the
 * confirmation dialog, which calls onPayment. The four request methods share message, onInquery
 * and onPayment share pDialog, and onResume refreshes the balance through onProfile.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class PLNPrepaidActivity extends AppCompatActivity {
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
    @BindView(R.id.id_pelanggan_detail)
    public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)
    public TextView nama_detail;
    @BindView(R.id.tarifdaya_detail)
    public TextView tarifdaya_detail;
    @BindView(R.id.nominal_detail)
    public TextView nominal_detail;
    @BindView(R.id.admin_detail)
    public TextView admin_detail;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.cek)
    public LinearLayout cek;
    @BindView(R.id.showDetail)
    public LinearLayout showDetail;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;

    /**
     * Collects the server's error lines, each followed by "<br/>", as the body of the error
     * dialog; each request method resets it to "" when it sends, and all of them write to this one
     * field.
     */
    public String message = "";
    /**
     * Holds the progress dialog of the most recent onInquery or onPayment; it stays null until one
     * of them runs, which is why onProfile checks it before cancelling.
     */
    public SweetAlertDialog pDialog;
    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult reacts to the results
     * without comparing this value.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pln_prepaid);
        // Must follow setContentView, because the lookup searches the content just set; any use of
        // a bound field before this line sees null.
        ButterKnife.bind(this);

        // Placeholder only: the receiver replaces this listener once a broadcast with product data
        // arrives, so until then cek just warns that no nominal is chosen.
        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "Anda belum menentukan nominal !", Toast.LENGTH_SHORT).show();

            }
        });

        // Placeholder only: a code-200 inquiry replaces this listener, so until then paying is
        // refused with a toast.
        bayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "Anda belum melakukan inquery harga !", Toast.LENGTH_SHORT).show();

            }
        });

        // The boolean result is ignored; the outcome of a request arrives later through
        // onRequestPermissionsResult.
        checkAndRequestPermissions();
        // Registered here and unregistered in onDestroy, so broadcasts reach the views only while
        // the activity exists.
        LocalBroadcastManager.getInstance(PLNPrepaidActivity.this).registerReceiver(mMessageReceiver,
                new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        // setSupportActionBar was just given the bound toolbar, so getSupportActionBar returns
        // that toolbar's bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable id = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the arrow's shape and alpha but paints every visible pixel white.
        id.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(id);

        // The stored token goes out as a Bearer Authorization header; the balance is not loaded
        // here but in onResume.
        getListHarga(SharedPref.getString("token"));

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PLNPrepaidActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PLNPrepaidActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Collects the permissions not yet granted, CAMERA being the only one checked; with none
     * missing it returns true and asks nothing, otherwise it starts the system request and returns
     * false before the user has answered.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(PLNPrepaidActivity.this, Manifest.permission.CAMERA);

        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PLNPrepaidActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Each broadcast rebinds cek with a listener that captures that broadcast's kode, so the
     * latest broadcast wins. A broadcast carrying only "qrcode" fills the number and keeps the
     * chosen nominal.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the views can be touched directly.
        // If the "total" extra is absent, the concatenation "" + null makes the label read "null".
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            // Final so the new cek listener captures this broadcast's value; a broadcast without
            // "kode" leaves null, which the listener reports as no nominal chosen.
            final String kode = intent.getStringExtra("kode");
            String produk = intent.getStringExtra("produk");
            String totals = intent.getStringExtra("total");
            total.setText("" + totals);
            // Replaces the listener set in onCreate or by an earlier broadcast. The customer
            // number is read when cek is clicked, not when the broadcast arrives, so edits made
            // after choosing a nominal are used.
            cek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String kontak = idPelanggan.getText().toString().trim();
                    // The number is checked first: with an empty number and no kode the user sees
                    // only the number message. Trimming means a field of blanks counts as empty.
                    if (!kontak.equals("")) {
                        if (kode != null) {
                            // Sends the fixed product "PLNPRE" and code "0" along with the chosen
                            // kode.
                            onInquery(SharedPref.getString("token"), kontak, "PLNPRE", "0", kode);
                        } else {
                            Toast.makeText(context, "Anda belum memilih nominal !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Masukkan no. pelanggan Anda !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; the event still goes on to super, and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the PLN prepaid price list and, on code 200, turns each entry of "data" into a
     * PulsaInqueryModel shown by PulsaInqueryAdapter in the nominal list.
     */
    private void getListHarga(String token) {
        message = "";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        // A new service proxy is made on every call from the shared client.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getListHargaPLNPrepaid(headers);
        // Retrofit on Android calls these callbacks on the main thread, so they update views
        // without posting.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Runs on any 2xx reply before parsing, so the total resets to "Rp 0" even
                        // if the body later fails to parse.
                        total.setText("Rp 0");
                        // string() reads and closes the whole body; it can be read only once,
                        // which is why the JSON is kept in a local.
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject jsonObject = new JSONObject(json);

                        int code = jsonObject.getInt("code");

                        // A 2xx reply whose "code" is not 200 changes nothing more: the list gets
                        // no adapter and no error is shown.
                        if (code == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> dataList = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Every entry needs all five keys; one missing key throws
                            // JSONException, the partial list is dropped and the catch hides the
                            // label.
                            for (int i = 0; i < array.length(); i++) {
                                String code_produk = array.getJSONObject(i).getString("code");
                                String name = array.getJSONObject(i).getString("name");
                                String description = array.getJSONObject(i).getString("description");
                                String price = array.getJSONObject(i).getString("price");
                                String point = array.getJSONObject(i).getString("point");
                                dataList.add(new PulsaInqueryModel(code_produk, name, description, price, point));
                            }
                            nominal.setLayoutManager(new LinearLayoutManager(PLNPrepaidActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(dataList, PLNPrepaidActivity.this));
                        }
                    } else {
                        // For an HTTP error the "message" array is joined into the dialog text;
                        // for example ["a","b"] gives "a<br/>b<br/>".
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        String json = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(json);
                        JSONArray array = jObjError.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String name = array.getString(i);
                            message += name + "<br/>";
                        }
                        new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }
                } catch (IOException | JSONException e) {
                    // A body that cannot be read or parsed only hides the label; no dialog tells
                    // the user.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure or an unusable reply: the label is hidden and a toast is shown,
                // and the list keeps whatever it held.
                label.setVisibility(View.GONE);
                Toast.makeText(PLNPrepaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @SuppressLint("SetTextI18n")
    private void onInquery(final String token, String id_pelanggan, String product, String code, String id_produk) {
        message = "";

        pDialog = new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // The dialog cannot be dismissed by the user, so it closes only when one of the callback
        // paths cancels it.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The caller supplies product and code; from the receiver these are "PLNPRE" and "0", with
        // the chosen kode last.
        Call<ResponseBody> call = apiService.getInqueryPLNPRE(headers, id_pelanggan, product, code, id_produk);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The dialog closes and the detail panes show before parsing. If the body
                        // then fails to parse, the panes are hidden again.
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");

                        // With any other code, the panes are hidden again and the server's
                        // messages shown; the bayar listener keeps whatever it held before.
                        if (code == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            // getString throws when a key is absent, so a data object missing any
                            // of these keys, including the ones read but never displayed, ends in
                            // the catch that hides the panes.
                            JSONObject object = jsonObject.getJSONObject("data");

                            String tgl = object.getString("tgl");
                            // These locals are final because the bayar and confirm listeners below
                            // capture them.
                            final String trxid = object.getString("trxid");
                            String idpel = object.getString("idpel");
                            String nama = object.getString("nama");
                            String no_meter = object.getJSONObject("detail").getString("no_meter");
                            String id_pelanggan = object.getJSONObject("detail").getString("id_pelanggan");
                            String tarif_daya = object.getJSONObject("detail").getString("tarif_daya");
                            String tipe_token = object.getJSONObject("detail").getString("tipe_token");
                            String token_unsold = object.getJSONObject("detail").getString("token_unsold");
                            final String jumlah = object.getString("jumlah");
                            final String admin = object.getString("admin");
                            final String totals = object.getString("total");
                            final String laba = object.getString("laba");

                            id_pelanggan_detail.setText("" + idpel);
                            nama_detail.setText("" + nama);
                            tarifdaya_detail.setText("" + tarif_daya);
                            nominal_detail.setText("" + jumlah);
                            admin_detail.setText("" + admin);
                            total.setText("" + totals);
                            // Each click builds a new dialog from the values captured from this
                            // reply, so pressing bayar twice shows the same transaction twice.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PLNPrepaidActivity.this);
                                    // Inflated with a null parent, since the AlertDialog supplies
                                    // the container through setView.
                                    View view = getLayoutInflater().inflate(R.layout.item_dialog_pln_pre, null);
                                    TextView produk = view.findViewById(R.id.produk);
                                    TextView pelanggan = view.findViewById(R.id.pelanggan);
                                    TextView nama_pelanggan = view.findViewById(R.id.nama_pelanggan);
                                    // These locals shadow the activity fields nominal, total and
                                    // bayar; inside this listener those names mean the dialog's
                                    // views.
                                    TextView nominal = view.findViewById(R.id.jumlah);
                                    TextView admin_pph = view.findViewById(R.id.admin);
                                    TextView total = view.findViewById(R.id.total);
                                    TextView profit = view.findViewById(R.id.laba);
                                    TextInputLayout spacePIN = view.findViewById(R.id.spacePIN);
                                    Button batal = view.findViewById(R.id.batal);
                                    Button bayar = view.findViewById(R.id.bayar);
                                    final TextInputEditText pin = view.findViewById(R.id.pin);
                                    // The PIN field shows only when the stored "set_pin" flag is
                                    // true; when it is hidden the field stays empty and onPayment
                                    // is sent "".
                                    if (SharedPref.getBol("set_pin")) {
                                        spacePIN.setVisibility(View.VISIBLE);
                                    } else {
                                        spacePIN.setVisibility(View.GONE);
                                    }
                                    produk.setText("PLN Prabayar");
                                    pelanggan.setText("" + idpel);
                                    nama_pelanggan.setText("" + nama);
                                    nominal.setText("" + jumlah);
                                    admin_pph.setText("" + admin);
                                    total.setText("" + totals);
                                    profit.setText("" + laba);

                                    builder.setView(view);
                                    final AlertDialog alertDialog = builder.create();
                                    // Cancelling this dialog only closes it; the inquiry result
                                    // and the armed bayar listener stay in place.
                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.cancel();
                                        }
                                    });

                                    // Pays with the inquiry's trxid, its jumlah as nominal, code
                                    // "0" and the trimmed PIN. The confirmation dialog is not
                                    // closed here: success finishes the activity, and after an
                                    // error the dialog is still open for another try.
                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onPayment(trxid, SharedPref.getString("token"), jumlah, "0", pin.getText().toString().trim());
                                        }
                                    });
                                    // With outside taps and back disabled, batal and the pay
                                    // button are the only ways out of this dialog.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            });
                        } else {
                            // A 2xx reply with a non-200 code undoes the panes made visible above
                            // and shows the server's messages.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            JSONArray array = jsonObject.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                String name = array.getString(i);
                                message += name + "<br/>";
                            }
                            new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // Unlike the non-200 branch, an HTTP error leaves showTotal and the label
                        // visible while showing the error messages.
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        label.setVisibility(View.VISIBLE);
                        String json = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(json);
                        JSONArray array = jObjError.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String name = array.getString(i);
                            message += name + "<br/>";
                        }
                        new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A read or parse failure closes the progress dialog and hides the label and
                    // both panes, even though they were made visible before parsing.
                    pDialog.cancel();
                    label.setVisibility(View.GONE);
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                label.setVisibility(View.GONE);
                // The progress dialog must be cancelled here too, or the non-cancelable dialog
                // would stay on screen.
                pDialog.cancel();
                Toast.makeText(PLNPrepaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @SuppressLint("SetTextI18n")
    private void onPayment(String trxid, String token, String nominal, String code, String pin) {
        message = "";

        pDialog = new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The product is fixed to "PLNPRE" here, whatever the inquiry used.
        Call<ResponseBody> call = apiService.getPaymentPLNPRE(headers, trxid, "PLNPRE", nominal, code, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // Only code 200 counts as paid; any other code in a 2xx reply shows the
                        // server's messages instead.
                        if (code == 200) {
                            pDialog.cancel();
                            String idpel = jsonObject.getJSONObject("data").getString("idpel");
                            String title = "Pembayaran " + idpel + " Berhasil !";
                            // The trxid passed on to MainActivity comes from this payment reply,
                            // not from the inquiry.
                            final String trxid = jsonObject.getJSONObject("data").getString("trxid");
                            Dialog dialog = new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(title)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() only schedules the close, so startActivity
                                            // below still runs from this activity; the "riwayat"
                                            // and "trxid" extras go to MainActivity.
                                            finish();
                                            Intent intent = new Intent(PLNPrepaidActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);

                                        }
                                    });
                            dialog.show();
                            // Set after show(), so the success dialog can be closed only through
                            // its OKE button.
                            dialog.setCancelable(false);
                        } else {
                            pDialog.cancel();
                            JSONArray array = jsonObject.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                String name = array.getString(i);
                                message += name + "<br/>";
                            }
                            new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // For an HTTP error the error dialog is shown first and the progress
                        // dialog cancelled after it.
                        String json = response.errorBody().string();
                        Log.v("log", json);

                        JSONObject jObjError = new JSONObject(json);
                        JSONArray array = jObjError.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String name = array.getString(i);
                            message += name + "<br/>";
                        }
                        new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A read or parse failure closes the progress dialog with no message, leaving
                    // the confirmation dialog open.
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(PLNPrepaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the profile and writes its "balance" into saldo; nothing else on screen depends on
     * it.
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
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            String balance = jsonObject.getJSONObject("data").getString("balance");
                            saldo.setText("" + balance);
                        } else if (pDialog != null) {
                            pDialog.cancel();
                        }
                    } else {
                        String json = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(json);
                        JSONArray array = jObjError.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String name = array.getString(i);
                            message += name + "<br/>";
                        }
                        new SweetAlertDialog(PLNPrepaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }
                } catch (IOException | JSONException e) {
                    // Errors here are only printed; saldo keeps its previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PLNPrepaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults == null) {
            // recreate runs onCreate again, which calls checkAndRequestPermissions; after a grant
            // it returns true without prompting.
            this.recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            checkAndRequestPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the balance is fetched again,
        // for example after TopupActivity closes.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would keep a reference
        // to this activity's views after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
