/*
 * Runs an electricity bill payment screen: the user picks one of two products, enters or scans a
 * customer id, asks the server for the bill, then confirms payment in a dialog. onCreate wires the
 * views and listeners, onResume refreshes the balance through onProfile, the check button calls
 * onInquery, and the pay button that onInquery installs opens a confirmation dialog whose own pay
 * button calls onPayment with the inquiry's transaction id. All three requests run asynchronously
 * with Retrofit, send the stored token as a bearer header, and share the message field and the
 * pDialog progress dialog. The product choice passes between listeners through the SharedPref key
 * pilih_pln, and a local broadcast with a qrcode extra fills the customer id field.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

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
 * Holds the bound views plus the state shared by the three server calls; anonymous listeners and
 * Retrofit callbacks read and write these fields, so their values reflect the most recent request.
 */
public class PLNPostpaidActivity extends AppCompatActivity {


    /**
     * Tapping this layout opens the provider picker; like every bound field it stays null until
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.klik_pilih)
    public RelativeLayout klikPilihProvider;
    @BindView(R.id.id_pel)
    public EditText idPelanggan;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.cek)
    public LinearLayout cek;
    /**
     * Shows the balance from the latest profile response, which is fetched again on each resume.
     */
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.id_pelanggan_detail)
    public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)
    public TextView nama_detail;
    @BindView(R.id.tarif_detail)
    public TextView tarifdaya_detail;
    @BindView(R.id.tgl_daftar)
    public TextView tgl_daftar;
    @BindView(R.id.nominal_detail)
    public TextView nominal_detail;
    @BindView(R.id.admin_detail)
    public TextView admin_detail;
    @BindView(R.id.total_detail)
    public TextView total_detail;
    @BindView(R.id.periode)
    public TextView periode;
    @BindView(R.id.lembar_detail)
    public TextView lembar_detail;
    @BindView(R.id.jenis_trx)
    public TextView jenis_trx;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    /**
     * Detail panel, made visible as soon as an inquiry gets an HTTP success and hidden again on a
     * non-200 code or a parse failure.
     */
    @BindView(R.id.detil)
    public LinearLayout showDetail;
    /**
     * Shows the bill total; inside the inquiry callback a local string named total shadows this
     * field, so the callback reaches it through PLNPostpaidActivity.this.
     */
    @BindView(R.id.total)
    public TextView total;
    /**
     * Sheet-count row, hidden when a PLNNON bill is shown.
     */
    @BindView(R.id.lembartagihan)
    public LinearLayout showLembar;
    /**
     * Tariff row, hidden when a PLNNON bill is shown.
     */
    @BindView(R.id.tarifdaya)
    public LinearLayout showTarif;
    @BindView(R.id.total_layout)
    public LinearLayout showTotal;
    /**
     * Its click listener is replaced on each successful inquiry of a known product, so it opens
     * the confirmation for the latest such bill.
     */
    @BindView(R.id.bayar)
    public Button bayar;


    /**
     * Progress dialog rebuilt by onInquery and onPayment; each callback cancels whichever instance
     * the field holds when it runs, and onProfile cancels it on a non-200 profile code only if one
     * exists.
     */
    public SweetAlertDialog pDialog;
    /**
     * Provider labels; each must match the equals checks in the check listener exactly, or no
     * product code is picked for it.
     */
    public ArrayList<String> items = new ArrayList<>();
    public SpinnerDialog spinnerDialog;

    /**
     * message collects server error lines for the error dialog and is cleared at the start of each
     * request; type is the product code picked on the last check tap and starts empty.
     */
    public String message = "", type = "";
    /**
     * Built in the instance initializer, which runs at construction before onCreate, so the
     * registration in onCreate never receives null.
     */
    public BroadcastReceiver mMessageReceiver;
    /**
     * Request code sent with the camera permission request.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pln_postpaid);
        // Must run before any bound field is used; every listener below relies on non-null views.
        ButterKnife.bind(this);

        // Camera access serves the scanner screen; the user's answer arrives in
        // onRequestPermissionsResult.
        checkAndRequestPermissions();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver , new IntentFilter("get-total"));

        //Set Toolbar
        setSupportActionBar(toolbar);

        //Show BACK button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable yourdrawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the arrow's shape and replaces its colors with white.
        yourdrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP); // change the drawable color
        getSupportActionBar().setHomeAsUpIndicator(yourdrawable);

        // Label showing the chosen provider; final so the picker listener can update it.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        items.add("PLN Pascabayar");
        items.add("PLN Non-Taglis");


        spinnerDialog = new SpinnerDialog(PLNPostpaidActivity.this, items, "Pilih Provider", "Tutup");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);

        // On a pick, the label is stored under pilih_pln before the text is shown, so later taps
        // of check read the new choice.
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                // The stored label is read again by the check listener and shown as the product
                // name in the confirmation dialogs.
                SharedPref.saveString("pilih_pln" , item);
                selectedItems.setText(item);
            }
        });

        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialog.showSpinerDialog();
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the top-up screen; coming back triggers onResume and so a fresh balance.
                Intent intent = new Intent(PLNPostpaidActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner; the id field is filled only by the receiver below when a
                // broadcast with a qrcode extra arrives.
                Intent intent = new Intent(PLNPostpaidActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so spaces around a typed or pasted id are not sent.
                String pelanggan = idPelanggan.getText().toString().trim();
                // Maps the stored label to the product code sent to the server: "PLN Pascabayar"
                // gives PLNPOST and "PLN Non-Taglis" gives PLNNON; any other value leaves type as
                // set by the previous tap, initially empty.
                if (SharedPref.getString("pilih_pln").equals("PLN Pascabayar")){
                    type = "PLNPOST";

                } else if (SharedPref.getString("pilih_pln").equals("PLN Non-Taglis")){
                    type = "PLNNON";

                }
                // The current type travels as an argument, so the inquiry callback and any payment
                // it starts use this value even if the field changes later.
                onInquery(SharedPref.getString("token") , pelanggan, type);
            }
        });
    }

    /**
     * Returns true when the camera permission is already held; otherwise it requests it and
     * returns false. Collecting into a list lets further permissions join the same request.
     */
    private  boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera permission is ever requested, so only grantResults[0] is examined. An
        // empty result or a grant recreates the activity; a denial asks again only while the system
        // can still prompt for it.
        if(grantResults.length == 0 || grantResults == null){
            //no result, recreate activity
            recreate();
        }
        else if(grantResults[0]==PackageManager.PERMISSION_GRANTED ){
            //granted, recreate activity
            recreate();

        }
        else if(grantResults[0]==PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
            //denied, request permission again unless denied for good
            checkAndRequestPermissions();
        }

    }

    {
        // receives the scanned QR code value as customer id
        mMessageReceiver = new BroadcastReceiver() {
            // Runs on the main thread for each get-total broadcast while this activity is
            // registered.
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the qrcode extra leaves the typed id as it is.
                if (intent.getStringExtra("qrcode") != null) {
                    idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                }
            }
        };
    }

    /**
     * Fetches the profile with the bearer token and writes its balance into saldo. It shows no
     * progress dialog of its own and is started from onResume.
     */
    private void onProfile(String token) {

        // Cleared so error lines from an earlier request are not shown again.
        message = "";

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        // A fresh ApiInterface proxy is created from ApiClient's client for each call.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


        Call<ResponseBody> call = apiInterface.getProfile(headers);
        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callbacks on the main thread, which is why they touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // On a 2xx status the body is JSON with an integer code and a data object;
                    // otherwise the error body is parsed for a message array.
                    if (response.isSuccessful()) {

                        String json = response.body().string();

                        Log.v("log", json);


                        JSONObject jObjLevel0 = new JSONObject(json);

                        int code = jObjLevel0.getInt("code");

                        // The JSON code is checked apart from the HTTP status; only 200 counts as
                        // success.
                        if (code == 200) {

                            JSONObject jObjLevel1 = jObjLevel0.getJSONObject("data");
                            String balance = jObjLevel1.getString("balance");
                            saldo.setText(""+balance);

                        } else {
                            // The null check is needed because pDialog is only set once an inquiry
                            // or payment has started.
                            if (pDialog != null) {
                                pDialog.cancel();
                            }

                        }
                    } else {

                        String json = response.errorBody().string();

                        JSONObject jObjLevel0 = new JSONObject(json);

                        JSONArray jArrayLevel1 = jObjLevel0.getJSONArray("message");
                        // Joins the messages with HTML breaks: ["A","B"] becomes "A<br/>B<br/>".
                        for (int x = 0; x < jArrayLevel1.length(); x++) {
                            message = message + jArrayLevel1.getString(x) + "<br/>";
                        }

                        final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        SweetAlert.show();
                    }

                } catch (IOException | JSONException e) {
                    // A body that is not the expected JSON only prints the trace; saldo keeps its
                    // old text.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // onFailure covers transport errors such as no connection; HTTP error statuses
                // arrive in onResponse instead.
                Toast.makeText(PLNPostpaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog, asks the server for the bill of idpel under the given product code,
     * and on a 200 code fills the detail panel and installs the pay button's listener for that
     * bill. The type parameter shadows the field, so the callback and the payment it starts use
     * the value passed in.
     */
    private void onInquery(String token, String idpel, String type) {

        message = "";

        pDialog = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Not cancelable by back or outside taps, so it stays until a callback cancels it.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


        Call<ResponseBody> call = apiInterface.getInqueryPLNPOST(headers, idpel, type);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    if (response.isSuccessful()) {
                        // Panels are shown as soon as the HTTP status succeeds, before the JSON
                        // code is read; the non-200 branch and the catch hide them again.
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);

                        String json = response.body().string();

                        Log.v("log", json);


                        JSONObject jObjLevel0 = new JSONObject(json);

                        int code = jObjLevel0.getInt("code");

                        if (code == 200) {

                            JSONObject jObjLevel1 = jObjLevel0.getJSONObject("data");
                            // The data shape depends on the product: PLNPOST carries tariff,
                            // period and sheet count with a detail array, while PLNNON carries a
                            // detail object with transaction kind and registration date.
                            if (type.equals("PLNPOST")) {

                                String tgl = jObjLevel1.getString("tgl");
                                // Final because the pay listener captures it; this trxid is what
                                // onPayment sends to settle this inquiry.
                                final String trxid = jObjLevel1.getString("trxid");
                                // This local shadows the idpel parameter, so the id shown and
                                // confirmed is the one the server returned.
                                final String idpel = jObjLevel1.getString("idpel");
                                String nama = jObjLevel1.getString("nama");
                                String tarifdaya = jObjLevel1.getString("tarifdaya");
                                String bulantag = jObjLevel1.getString("bulantag");
                                String standmeter = jObjLevel1.getString("standmeter");
                                String lembar = jObjLevel1.getString("lembar");

                                // Each detail entry is read field by field, so a missing field in
                                // any entry throws JSONException and lands in the catch below.
                                JSONArray jArray = jObjLevel1.getJSONArray("detail");
                                for (int x = 0; x < jArray.length(); x++) {

                                     String d_bulantag = jArray.getJSONObject(x).getString("bulantag");
                                     String standawal = jArray.getJSONObject(x).getString("standawal");
                                     String standakhir = jArray.getJSONObject(x).getString("standakhir");
                                     String jumlah = jArray.getJSONObject(x).getString("jumlah");
                                     String admin = jArray.getJSONObject(x).getString("admin");
                                     String total = jArray.getJSONObject(x).getString("total");

                                }

                                // Final so the confirmation dialog built in the listener below can
                                // capture them.
                                final String jumlah = jObjLevel1.getString("jumlah");
                                final String admin = jObjLevel1.getString("admin");
                                final String total = jObjLevel1.getString("total");
                                final String laba = jObjLevel1.getString("laba");


                                id_pelanggan_detail.setText(": "+idpel);
                                nama_detail.setText(": "+nama);
                                tarifdaya_detail.setText(": "+tarifdaya);
                                nominal_detail.setText(": "+jumlah);
                                admin_detail.setText(": "+admin);
                                periode.setText(": "+bulantag);
                                lembar_detail.setText(": "+lembar);
                                total_detail.setText(": "+total);
                                // Qualified access reaches the TextView field past the local total
                                // string.
                                PLNPostpaidActivity.this.total.setText(""+total);

                                // Setting a listener replaces the earlier one, so the pay button
                                // opens the dialog for this bill only.
                                bayar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(PLNPostpaidActivity.this);
                                        LayoutInflater factory = getLayoutInflater();

                                        // Inflated without a parent; the AlertDialog hosts it
                                        // through setView.
                                        final View dialogLayout = factory.inflate(R.layout.item_dialog_pln, null);
                                        TextView produk = (TextView) dialogLayout.findViewById(R.id.produk);
                                        TextView pelanggan = (TextView) dialogLayout.findViewById(R.id.pelanggan);
                                        TextView nama_pelanggan = (TextView) dialogLayout.findViewById(R.id.nama_pelanggan);
                                        TextView jumlahText = (TextView) dialogLayout.findViewById(R.id.jumlah);
                                        TextView adminText = (TextView) dialogLayout.findViewById(R.id.admin);
                                        TextView lembarText = (TextView) dialogLayout.findViewById(R.id.lembar);
                                        TextView totalText = (TextView) dialogLayout.findViewById(R.id.total);
                                        TextView labaText = (TextView) dialogLayout.findViewById(R.id.laba);
                                        // The PIN field shows only when the set_pin flag is true;
                                        // when hidden, whatever it holds, normally an empty
                                        // string, is still sent.
                                        TextInputLayout spacePIN = (TextInputLayout) dialogLayout.findViewById(R.id.spacePIN);
                                        Button batal = (Button) dialogLayout.findViewById(R.id.batal);
                                        // This local bayar shadows the activity's field and is the
                                        // dialog's own pay button.
                                        Button bayar = (Button) dialogLayout.findViewById(R.id.bayar);
                                        TextInputEditText pin = (TextInputEditText) dialogLayout.findViewById(R.id.pin);

                                        if (SharedPref.getBol("set_pin")){
                                            spacePIN.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            spacePIN.setVisibility(View.GONE);
                                        }

                                        // Read at click time, so the product name follows the
                                        // current choice even if it changed after the inquiry.
                                        produk.setText(SharedPref.getString("pilih_pln"));
                                        pelanggan.setText(""+idpel);
                                        nama_pelanggan.setText(""+nama);
                                        jumlahText.setText(""+jumlah);
                                        adminText.setText(""+admin);
                                        lembarText.setText(""+lembar);
                                        totalText.setText(""+total);
                                        labaText.setText(""+laba);


                                        builder.setView(dialogLayout);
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

                                                // The dialog stays open while onPayment runs; type
                                                // here is the inquiry's parameter, not the field.
                                                onPayment(trxid ,type ,SharedPref.getString("token")  , pin.getText().toString().trim());
                                            }
                                        });

                                        // With cancel disabled, the batal button is the user's
                                        // only way to close it.
                                        alertDialog.setCancelable(false);

                                        alertDialog.show();
                                    }
                                });


                            } else if (type.equals("PLNNON")) {

                                String tgl = jObjLevel1.getString("tgl");
                                final String trxid = jObjLevel1.getString("trxid");
                                final String idpel = jObjLevel1.getString("idpel");
                                String nama = jObjLevel1.getString("nama");

                                // For PLNNON, detail is an object rather than an array, so
                                // getJSONObject is used.
                                JSONObject jObjLevel2 = jObjLevel1.getJSONObject("detail");
                                String jenis_transaksi = jObjLevel2.getString("jenis_transaksi");
                                String tgl_registrasi = jObjLevel2.getString("tgl_registrasi");

                                final String jumlah = jObjLevel1.getString("jumlah");
                                final String admin = jObjLevel1.getString("admin");
                                final String total = jObjLevel1.getString("total");
                                final String laba = jObjLevel1.getString("laba");

                                id_pelanggan_detail.setText(": "+idpel);
                                nama_detail.setText(": "+nama);
                                // Tariff and sheet rows don't apply to this product and are
                                // hidden.
                                showTarif.setVisibility(View.GONE);
                                jenis_trx.setText(": "+jenis_transaksi);
                                tgl_daftar.setText(": "+tgl_registrasi);
                                nominal_detail.setText(": "+jumlah);
                                admin_detail.setText(": "+admin);
                                showLembar.setVisibility(View.GONE);
                                total_detail.setText(": "+total);
                                PLNPostpaidActivity.this.total.setText(""+total);

                                bayar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(PLNPostpaidActivity.this);
                                        LayoutInflater factory = getLayoutInflater();

                                        // Uses its own layout with transaction-kind and
                                        // registration-date fields; the customer name there has id
                                        // nama rather than nama_pelanggan.
                                        final View dialogLayout = factory.inflate(R.layout.item_dialog_pln_non, null);
                                        TextView produk = (TextView) dialogLayout.findViewById(R.id.produk);
                                        TextView pelanggan = (TextView) dialogLayout.findViewById(R.id.pelanggan);
                                        TextView nama_pelanggan = (TextView) dialogLayout.findViewById(R.id.nama);
                                        TextView jenisTransaksiText = (TextView) dialogLayout.findViewById(R.id.jenis_trx);
                                        TextView tglRegistrasiText = (TextView) dialogLayout.findViewById(R.id.tgl_daftar);
                                        TextInputLayout spacePIN = (TextInputLayout) dialogLayout.findViewById(R.id.spacePIN);
                                        Button batal = (Button) dialogLayout.findViewById(R.id.batal);
                                        Button bayar = (Button) dialogLayout.findViewById(R.id.bayar);
                                        TextInputEditText pin = (TextInputEditText) dialogLayout.findViewById(R.id.pin);

                                        if (SharedPref.getBol("set_pin")){
                                            spacePIN.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            spacePIN.setVisibility(View.GONE);
                                        }
                                        TextView jumlahText = (TextView) dialogLayout.findViewById(R.id.jumlah);
                                        TextView adminText = (TextView) dialogLayout.findViewById(R.id.admin);
                                        TextView totalText = (TextView) dialogLayout.findViewById(R.id.total);
                                        TextView labaText = (TextView) dialogLayout.findViewById(R.id.laba);

                                        produk.setText(SharedPref.getString("pilih_pln"));
                                        pelanggan.setText(""+idpel);
                                        nama_pelanggan.setText(""+nama);
                                        jenisTransaksiText.setText(""+jenis_transaksi);
                                        tglRegistrasiText.setText(""+tgl_registrasi);
                                        jumlahText.setText(""+jumlah);
                                        adminText.setText(""+admin);
                                        totalText.setText(""+total);
                                        labaText.setText(""+laba);


                                        builder.setView(dialogLayout);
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

                                                onPayment(trxid ,type ,SharedPref.getString("token")  , pin.getText().toString().trim());
                                            }
                                        });

                                        alertDialog.setCancelable(false);

                                        alertDialog.show();
                                    }
                                });
                            }

                        } else {
                            // A non-200 code hides both panels again, so the previous bill can't be
                            // paid, and shows the server's messages.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);

                            // The message array is read from the same 2xx body that carried the
                            // non-200 code.
                            JSONArray jArrayLevel1 = jObjLevel0.getJSONArray("message");
                            for (int x = 0; x < jArrayLevel1.length(); x++) {
                                message = message + jArrayLevel1.getString(x) + "<br/>";
                            }

                            final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message);
                            SweetAlert.show();
                        }
                    } else {
                        // HTTP error path: the progress dialog closes and only the total row is
                        // hidden; the detail panel's visibility is left as it was.
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);

                        String json = response.errorBody().string();

                        JSONObject jObjLevel0 = new JSONObject(json);

                        JSONArray jArrayLevel1 = jObjLevel0.getJSONArray("message");
                        for (int x = 0; x < jArrayLevel1.length(); x++) {
                            message = message + jArrayLevel1.getString(x) + "<br/>";
                        }

                        final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        SweetAlert.show();
                    }

                } catch (IOException | JSONException e) {
                    // A parse failure prints the trace, drops the progress dialog and hides the
                    // panels so no stale bill can be paid; the user sees no message.
                    e.printStackTrace();
                    pDialog.cancel();
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Cancelling first frees the screen before the toast appears.
                pDialog.cancel();

                Toast.makeText(PLNPostpaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends trxid, type and the PIN with the bearer token; on a 200 code it shows a success dialog
     * whose button closes this screen and opens MainActivity with the riwayat flag and the
     * returned trxid. The confirmation dialog that started it is never dismissed here.
     */
    final void onPayment(final String trxid, String type, String token, String pin) {

        // Cleared so only this payment's error lines reach the dialog.
        message = "";

        pDialog = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


        Call<ResponseBody> call = apiInterface.getPaymentPLNPOST(headers, trxid, type, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    if (response.isSuccessful()) {

                        String json = response.body().string();

                        Log.v("log", json);


                        JSONObject jObjLevel0 = new JSONObject(json);

                        int code = jObjLevel0.getInt("code");

                        // As with the inquiry, a 2xx status with a non-200 code is treated as a
                        // failure.
                        if (code == 200){

                            pDialog.cancel();

                            JSONObject jObjLevel1 = jObjLevel0.getJSONObject("data");
                            String idpel = jObjLevel1.getString("idpel");

                            // This local shadows the message field and becomes the success title;
                            // for idpel 1234 it reads "Pembayaran 1234 Berhasil !".
                            String message = "Pembayaran "+idpel+" Berhasil !";
                            // The returned trxid shadows the parameter and is the one handed to
                            // MainActivity.
                            String trxid = jObjLevel1.getString("trxid");


                            final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();

                                            // finish only marks this screen to close, so the
                                            // startActivity call after it still runs and this
                                            // screen leaves the back stack.
                                            finish();
                                            Intent intent = new Intent(PLNPostpaidActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid",trxid);
                                            startActivity(intent);
                                        }
                                    });

                            SweetAlert.show();
                            // Not cancelable, so the OKE button is the only path to the redirect.
                            SweetAlert.setCancelable(false);

                        }
                        else {
                            // The progress dialog closes before the error dialog appears.
                            pDialog.cancel();

                            JSONArray jArrayLevel1 = jObjLevel0.getJSONArray("message");
                            for (int x = 0; x < jArrayLevel1.length(); x++) {
                                message = message + jArrayLevel1.getString(x) + "<br/>";
                            }

                            final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message);
                            SweetAlert.show();
                        }

                    } else {

                        String json = response.errorBody().string();

                        Log.v("log", json);

                        JSONObject jObjLevel0 = new JSONObject(json);

                        JSONArray jArrayLevel1 = jObjLevel0.getJSONArray("message");
                        for (int x = 0; x < jArrayLevel1.length(); x++) {
                            message = message + jArrayLevel1.getString(x) + "<br/>";
                        }

                        final Dialog SweetAlert = new SweetAlertDialog(PLNPostpaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        SweetAlert.show();

                        // Here the progress dialog closes after the error dialog is shown; either
                        // order leaves the error visible.
                        pDialog.cancel();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A malformed body only closes the progress dialog; the confirmation dialog
                    // stays open for another try.
                    pDialog.cancel();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure also leaves the confirmation dialog open, so the user can
                // tap pay again.
                pDialog.cancel();

                Toast.makeText(PLNPostpaidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's back arrow arrives as android.R.id.home and is handled as a back press.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, including after top-up, so the balance shown stays
        // current.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep a
        // reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
