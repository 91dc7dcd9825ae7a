/*
 * Lets the user look up a bill for a customer number in a chosen region and pay it from the
 * account balance. onCreate binds the views, asks for the camera, starts onList to fill the
 * parallel items and code lists behind the region picker, and wires the buttons; onResume
 * refreshes the balance through onProfile. Pressing cek runs onInquery, whose success fills the
 * detail panels and rebinds bayar to a confirmation dialog holding that reply's trxid, amounts and
 * region, and that dialog's pay button calls onPayment. Every request sends the SharedPref token
 * as a Bearer header, and the error paths join the server's message array into the shared message
 * field.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class PajakPBBActivity extends AppCompatActivity {

    /**
     * Views assigned by ButterKnife.bind in onCreate through PajakPBBActivity_ViewBinding, which
     * writes the fields directly, so they cannot be private; they are null until that call.
     */
    @BindView(R.id.toolbar)         public Toolbar toolbar;
    @BindView(R.id.saldo)           public TextView saldo;
    @BindView(R.id.id_pelanggan)    public EditText idPelanggan;
    @BindView(R.id.total)           public TextView total;

    /**
     * Detail rows that a successful inquiry fills, each text prefixed with ": ".
     */
    @BindView(R.id.id_pelanggan_detail) public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)         public TextView nama_detail;
    @BindView(R.id.tahunpajak)          public TextView tahunpajak;
    @BindView(R.id.lokasi)              public TextView lokasi;
    @BindView(R.id.luas_tanah)          public TextView luastanah;
    @BindView(R.id.luas_gedung)         public TextView luasgedung;
    @BindView(R.id.jatuh_tempo)         public TextView jatuhtempo;
    @BindView(R.id.jumlah)              public TextView jumlah;
    @BindView(R.id.denda)               public TextView denda;
    @BindView(R.id.admin_detail)        public TextView admin_detail;
    @BindView(R.id.total_detail)        public TextView total_detail;

    /**
     * showTotal and showDetail are the panels that onInquery shows on a 2xx reply and hides again
     * on the failure paths.
     */
    @BindView(R.id.showTotal)               public LinearLayout showTotal;
    @BindView(R.id.bayar)               public Button bayar;
    @BindView(R.id.klikPilihProvider)    public RelativeLayout klikPilihProvider;
    @BindView(R.id.topup)               public Button topup;
    @BindView(R.id.cek)                 public LinearLayout cek;
    @BindView(R.id.showDetail)          public LinearLayout showDetail;
    @BindView(R.id.scan_qrcode)         public ImageView scan_qrcode;

    /**
     * Progress dialog of the latest inquiry or payment; each such call replaces it, while
     * onProfile and onList only cancel it if one exists.
     */
    public SweetAlertDialog pDialog;
    /**
     * Error text accumulator: each request clears it on start, and the error paths append every
     * entry of the server's message array followed by "<br/>", so ["a","b"] becomes
     * "a<br/>b<br/>".
     */
    public String message = "";
    public SpinnerDialog spinnerDialog;
    /**
     * items and code are parallel: onList appends a region's name and code at the same index, so
     * picker position 2 selects code.get(2). Neither list is cleared, so they only grow for the
     * life of this instance.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();


    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    /**
     * Returns true when the camera is already granted; otherwise it starts the system request
     * under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only the camera is requested, so only the first result is read. A grant or an empty result
     * recreates the activity, which runs onCreate and the permission check again. A denial asks
     * again only while the system can still prompt for the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            recreate();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                checkAndRequestPermissions();
            }
        }
    }



    /**
     * Fills idPelanggan from the "qrcode" extra of any local broadcast with action "get-total"; an
     * intent without that extra leaves the field unchanged. It is registered from onCreate to
     * onDestroy, so it also receives while another activity is in front.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("qrcode")!=null) {
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
            }

        }
    };

    /**
     * Fetches the profile and shows data.balance in saldo. A non-2xx reply shows the server's
     * messages, and a body that fails to parse is only logged.
     */
    private void onProfile(String token){
        message = "";

        Map<String, String> authMap = new HashMap<>();
        authMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        call = apiInterface.getProfile(authMap);
        call.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {
                        // string() consumes the body, so the text is kept in a variable to be both
                        // logged and parsed.
                        String string = response.body().string();
                        Log.v("log", string);
                        JSONObject json = new JSONObject(string);
                        int code = json.getInt("code");

                        if (code == 200){
                            JSONObject getData = json.getJSONObject("data");
                            String balance = getData.getString("balance");
                            saldo.setText(""+balance);

                        } else {
                            // A 2xx reply whose code is not 200 shows nothing, and saldo keeps its
                            // old text.
                            if (pDialog != null) pDialog.cancel();
                        }

                    } else {
                        // The error body must be JSON with a "message" array; otherwise the
                        // JSONException lands in the catch and the user sees no message.
                        String responseMessage = response.errorBody().string();
                        JSONObject json = new JSONObject(responseMessage);
                        JSONArray array = json.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                // Reached when no HTTP reply was obtained; saldo keeps whatever it showed.
                Toast.makeText(PajakPBBActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * Loads the regions for the picker. Each data entry needs string "code" and "name"; both are
     * read before either list is touched, so an entry missing a key throws before any add, the
     * lists keep equal length, and the entries after it are dropped.
     */
    private void onList(String token){
        message = "";
        Map<String, String> authMap = new HashMap<>();
        authMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        call = apiInterface.getListPBB(authMap);
        call.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.v("log", string);
                        JSONObject json = new JSONObject(string);
                        int code = json.getInt("code");

                        if (code == 200){
                            JSONArray getData = json.getJSONArray("data");

                            // For data [{"code":"A","name":"X"}], items becomes ["X"] and code
                            // becomes ["A"].
                            for (int i = 0; i < getData.length(); i++) {
                                String _code = getData.getJSONObject(i).getString("code");
                                String _name = getData.getJSONObject(i).getString("name");
                                items.add(_name);
                                // The qualified name is needed because the local int code above
                                // hides the code list field.
                                PajakPBBActivity.this.code.add(_code);
                            }

                        } else {
                            // With a code other than 200 nothing is added, so the picker shows
                            // only what earlier calls added.
                            if (pDialog != null) pDialog.cancel();
                        }

                    } else {
                        String responseMessage = response.errorBody().string();
                        JSONObject json = new JSONObject(responseMessage);
                        JSONArray array = json.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(PajakPBBActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }

        });

    }


    /**
     * Runs the bill inquiry. idpel carries the customer number from idPelanggan, and code carries
     * the saved region "pilih_pbb". The modal progress dialog blocks input until a callback
     * cancels it.
     */
    private void onInquery(String token, String idpel, String code){
        message = "";

        // A new progress dialog replaces pDialog; setCancelable(false) keeps the back key from
        // closing it, so the callbacks below cancel it on each path.
        pDialog = new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> authMap = new HashMap<>();
        authMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        call = apiInterface.getInqueryPBB(authMap, idpel, code);
        // The region this inquiry is for; its trxid is paid with it, whatever is picked later.
        final String kode = code;
        call.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // Both panels are made visible before the body is parsed. A 2xx reply whose
                    // code is not 200, or one that fails to parse, hides them again.
                    if (response.isSuccessful()) {

                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);

                        String string = response.body().string();
                        Log.v("log", string);
                        JSONObject json = new JSONObject(string);
                        // This int hides the code parameter, which is why the dialog below reads
                        // the region through kode.
                        int code = json.getInt("code");

                        if (code == 200){
                            JSONObject data = json.getJSONObject("data");

                            // tgl and nama_nop are read and discarded, yet getString still throws
                            // JSONException when either key is absent, which sends the reply to
                            // the catch block that hides both panels.
                            data.getString("tgl");
                            // final so the bayar listener can capture these values; they belong to
                            // this reply, and a later inquiry installs a new listener with its own
                            // copies.
                            final String trxid = data.getString("trxid");
                            String idpel = data.getString("idpel");
                            String nama = data.getString("nama");

                            data.getJSONObject("tagihan").getString("nama_nop");
                            String tahun_pajak = data.getJSONObject("tagihan").getString("tahun_pajak");
                            String lokasi = data.getJSONObject("tagihan").getString("lokasi");
                            String luas_tanah = data.getJSONObject("tagihan").getString("luas_tanah");
                            String luas_gedung = data.getJSONObject("tagihan").getString("luas_gedung");
                            String jatuh_tempo = data.getJSONObject("tagihan").getString("jatuh_tempo");
                            String denda = data.getJSONObject("tagihan").getString("denda");

                            final String jumlah = data.getString("jumlah");
                            final String admin = data.getString("admin");
                            final String total = data.getString("total");
                            final String laba = data.getString("laba");

                            // Detail rows get a ": " prefix while total is shown bare: a total of
                            // "15000" shows as ": 15000" in total_detail and "15000" in total.
                            id_pelanggan_detail.setText(": "+idpel);
                            nama_detail.setText(": "+nama);
                            tahunpajak.setText(": "+tahun_pajak);
                            PajakPBBActivity.this.lokasi.setText(": "+lokasi);
                            luastanah.setText(": "+luas_tanah);
                            luasgedung.setText(": "+luas_gedung);
                            jatuhtempo.setText(": "+jatuh_tempo);

                            PajakPBBActivity.this.jumlah.setText(": "+jumlah);
                            PajakPBBActivity.this.denda.setText(": "+ denda);
                            admin_detail.setText(": "+admin);
                            total_detail.setText(": "+total);
                            PajakPBBActivity.this.total.setText(""+total);

                            // Replaces any listener from an earlier inquiry, so bayar acts on the
                            // latest successful reply; this class sets no listener on it before
                            // the first one.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PajakPBBActivity.this);
                                    // A fresh view and dialog are built on each press, so nothing
                                    // typed carries over between presses.
                                    View view1 = getLayoutInflater().inflate(R.layout.item_dialog_pdam, null);

                                    TextView _produk = (TextView) view1.findViewById(R.id.produk);
                                    final TextView _pelanggan = (TextView) view1.findViewById(R.id.pelanggan);
                                    TextView _nama_pelanggan = (TextView) view1.findViewById(R.id.nama_pelanggan);
                                    TextView _jumlah = (TextView) view1.findViewById(R.id.jumlah);
                                    TextView _admin = (TextView) view1.findViewById(R.id.admin);
                                    TextView _total = (TextView) view1.findViewById(R.id.total);
                                    TextView _laba = (TextView) view1.findViewById(R.id.laba);

                                    TextInputLayout pin_layout = (TextInputLayout) view1.findViewById(R.id.spacePIN);

                                    Button batal = (Button) view1.findViewById(R.id.batal);
                                    // This local bayar is the dialog's own button and hides the
                                    // activity's bayar field inside this method.
                                    Button bayar = (Button) view1.findViewById(R.id.bayar);
                                    final TextInputEditText pin = (TextInputEditText) view1.findViewById(R.id.pin);

                                    // The PIN row is shown only when SharedPref "set_pin" is true,
                                    // but the pin text is read and sent in either case.
                                    boolean _set_pin = SharedPref.getBol("set_pin");

                                    if (_set_pin){
                                        pin_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        pin_layout.setVisibility(View.GONE);
                                    }

                                    // Shows this inquiry's region code, not its display name.
                                    _produk.setText(kode);
                                    _pelanggan.setText(""+idpel);
                                    _nama_pelanggan.setText(""+nama);
                                    _jumlah.setText(""+jumlah);
                                    _admin.setText(""+admin);
                                    _total.setText(""+total);
                                    _laba.setText(""+laba);


                                    builder.setView(view1);
                                    final AlertDialog alertDialog = builder.create();

                                    batal.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            alertDialog.cancel();
                                        }
                                    });

                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // The confirmation dialog stays open while the payment
                                            // runs; since it is not cancelable, batal is the only
                                            // control here that dismisses it.
                                            onPayment(trxid, SharedPref.getString("token"), pin.getText().toString().trim(), kode);
                                        }
                                    });

                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            });

                        } else {
                            // A 2xx reply with a code other than 200 hides the panels just shown
                            // and lists the server's messages.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);

                            JSONArray array = json.getJSONArray("message");

                            for (int i = 0; i < array.length(); i++) {
                                message += array.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }

                    }else {

                        // Only showTotal is hidden on this path; showDetail keeps the visibility
                        // it already had.
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);

                        String responseMessage = response.errorBody().string();
                        JSONObject json = new JSONObject(responseMessage);
                        JSONArray array = json.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }

                } catch (IOException | JSONException e) {
                    // A read or parse failure anywhere above ends here; the user gets no message,
                    // only the hidden panels.
                    e.printStackTrace();
                    pDialog.cancel();
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The panels keep whatever visibility the previous inquiry left.
                pDialog.cancel();
                Toast.makeText(PajakPBBActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * Pays the trxid from the last inquiry with that inquiry's region code and the PIN. On success the
     * activity finishes and MainActivity opens with "riwayat" set to true and the trxid from the
     * payment reply.
     */
    private void onPayment(String trxid, String token, String pin, String kode){
        message = "";

        pDialog = new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> authMap = new HashMap<>();
        authMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Argument order differs from this method's own: trxid, region code, then PIN.
        call = apiInterface.getPaymentPBB(authMap, trxid, kode, pin);
        call.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.v("log", string);
                        JSONObject json = new JSONObject(string);
                        int code = json.getInt("code");

                        if (code == 200){

                            pDialog.cancel();
                            // idpel and trxid come from the payment reply, not the inquiry; this
                            // trxid hides the parameter and is the one passed to MainActivity.
                            String idpel = json.getJSONObject("data").getString("idpel");
                            final String trxid = json.getJSONObject("data").getString("trxid");

                            Dialog successDialog = new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Pembayaran " + idpel + " Berhasil !")
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() removes this screen, so going back from
                                            // MainActivity does not return to it.
                                            finish();
                                            Intent intent = new Intent(PajakPBBActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);
                                        }
                                    });
                            successDialog.show();
                            successDialog.setCancelable(false);


                        } else {
                            pDialog.cancel();

                            JSONArray array = json.getJSONArray("message");

                            for (int i = 0; i < array.length(); i++) {
                                message += array.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }

                    } else {

                        // On a non-2xx reply the error text is logged and the messages are shown
                        // before pDialog is canceled.
                        String responseMessage = response.errorBody().string();
                        Log.v("log", responseMessage);
                        JSONObject json = new JSONObject(responseMessage);
                        JSONArray array = json.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(PajakPBBActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The confirmation dialog stays open, so pay can be pressed again with the same
                // trxid.
                pDialog.cancel();
                Toast.makeText(PajakPBBActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, which looks the views up in the window,
        // and every bound field is used below.
        setContentView(R.layout.activity_pajak_p_b_b);
        ButterKnife.bind(this);

        // The result is ignored; if the camera is not yet granted, the system prompt appears over
        // the screen built below.
        checkAndRequestPermissions();

        // The registration covers the activity's whole lifetime and is undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // SRC_ATOP tints the arrow white while keeping its shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // txt is not a bound field, so it is looked up directly; it is final so that the picker
        // listener can write the chosen name to it.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        // Runs asynchronously: spinnerDialog is built next with this same items list, and the list
        // gains its entries only when the reply arrives.
        onList(SharedPref.getString("token"));
        spinnerDialog = new SpinnerDialog(PajakPBBActivity.this,items,"Pilih Wilayah","Tutup");

        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // position indexes both lists, so the saved value is the code paired with the
                // tapped name, which cek later reads back as "pilih_pbb".
                SharedPref.saveString("pilih_pbb", code.get(position));
                selectedItems.setText( item);
            }
        });

        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();

            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PajakPBBActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        // ScanBarcodeActivity is started with no extras; in this class only mMessageReceiver
        // writes to idPelanggan.
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PajakPBBActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String idpelanggan = idPelanggan.getText().toString().trim();

                // Only an empty or whitespace-only entry is rejected; no region check is made, so
                // the saved "pilih_pbb" is sent as it is.
                if (!idpelanggan.equals("")){

                    onInquery(SharedPref.getString("token"), idpelanggan, SharedPref.getString("pilih_pbb"));

                } else {
                    Toast.makeText(PajakPBBActivity.this, "No. Telepon belum terisi !", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled, and super still runs after onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, for example back from
        // TopupActivity, so saldo shows the latest balance.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
