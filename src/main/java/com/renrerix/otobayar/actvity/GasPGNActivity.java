/*
 * Drives a bill check and payment screen for one fixed product code, "PGN". onResume loads the
 * account balance into saldo. A tap on cek sends the trimmed customer id to getInqueryPGN, and a
 * reply whose body code is 200 fills the detail panels and wires bayar to a confirmation dialog
 * whose button calls onPayment with the returned trxid. The camera permission is requested at
 * start, and a local broadcast with action get-total can fill the id field from its qrcode extra.
 * All three network calls share the message and pDialog fields, and a successful payment finishes
 * the activity and opens MainActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.DetailBPJSKesModel;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GasPGNActivity extends AppCompatActivity {
    /**
     * Progress dialog of the latest onInquery or onPayment call, and null until the first of them
     * runs. onProfile never creates it and only cancels it when its body code is not 200.
     */
    private SweetAlertDialog pDialog;
    /**
     * Error text shared by all three network callbacks. Each call resets it to empty, then appends
     * every entry of the JSON message array followed by <br/>, so ["a","b"] becomes a<br/>b<br/>.
     */
    String message = "";
    /**
     * ButterKnife.bind in onCreate fills these fields through GasPGNActivity_ViewBinding, which
     * assigns them directly, so they cannot be private.
     */
    @BindView(R.id.toolbar)              Toolbar toolbar;
    @BindView(R.id.saldo)                TextView saldo;
    /**
     * Cek reads this field, trimmed, and the broadcast receiver overwrites it with a qrcode value.
     */
    @BindView(R.id.id_pelanggan)         EditText idPelanggan;
    /**
     * Holds the total string of the latest inquiry whose body code was 200.
     */
    @BindView(R.id.total)                TextView total;
    @BindView(R.id.id_pelanggan_detail)  TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)          TextView nama_detail;
    @BindView(R.id.periode)              TextView periode;
    @BindView(R.id.nominal_detail)       TextView nominal_detail;
    @BindView(R.id.admin_detail)         TextView admin_detail;
    @BindView(R.id.total_detail)         TextView total_detail;
    @BindView(R.id.showTotal)            LinearLayout showTotal;
    /**
     * This button gets its click listener only after a 200 inquiry, so before that, tapping it
     * does nothing.
     */
    @BindView(R.id.bayar)                Button bayar;
    @BindView(R.id.topup)                Button topup;
    @BindView(R.id.cek)                  LinearLayout cek;
    @BindView(R.id.showDetail)           LinearLayout showDetail;
    @BindView(R.id.scan_qrcode)          ImageView scan_qrcode;

    /**
     * The code is passed to requestPermissions, but onRequestPermissionsResult does not compare
     * it.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_p_g_n);
        // Must follow setContentView, because the binding looks up the views in the window's decor
        // view.
        ButterKnife.bind(this);

        // The result is ignored, so the screen is set up whether or not the camera is granted.
        checkAndRequestPermissions();

        // Registration lasts for the activity's lifetime and is undone in onDestroy. Only
        // LocalBroadcastManager intents with the action get-total reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        // The support action bar exists here because the toolbar was installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // SRC_ATOP keeps the icon's alpha shape and paints its pixels white.
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On return from the top-up screen, onResume runs again and refreshes the balance.
                Intent i = new Intent(GasPGNActivity.this,TopupActivity.class);
                startActivity(i);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GasPGNActivity.this,ScanBarcodeActivity.class);
                startActivity(i);
            }
        });

        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read from SharedPref on every tap. The id is trimmed, so " 123 " is
                // sent as "123", and an empty field is still sent.
                onInquery(SharedPref.getString("token"),idPelanggan.getText().toString().trim(),"PGN");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, and even then super is still called
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every permission not yet granted (only CAMERA is checked) and asks for all of them
     * in one request. Returns true only when nothing needed asking.
     */
    private boolean checkAndRequestPermissions() {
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

    /**
     * Ignores intents without a qrcode extra, so a get-total broadcast lacking it leaves the typed
     * id unchanged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null)
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result and a grant both recreate the activity, so onCreate runs again and
        // re-checks the camera permission. A denial asks for the camera again straight away, but
        // only while the system would still show the prompt, so a permanent denial asks no more.
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else {
            // Only the first result is examined, since at most one permission is ever requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                checkAndRequestPermissions();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including after recreate() and after returning from the top-up or
        // scanner screens, so saldo is refetched each time.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the LocalBroadcastManager singleton
        // would keep holding this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Sends the token as a Bearer header to getProfile and, on body code 200, writes data.balance
     * into saldo. No progress dialog is shown for this call.
     */
    private void onProfile(String token){
        message = "";
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getProfile(mapHeader);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be updated inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // A response body can be read only once, so the string is kept and reused
                        // for logging and parsing.
                        String responseString = response.body().string();
                        Log.v("log",responseString);

                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200){
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String balance = data.getString("balance");
                            saldo.setText(""+balance);
                        }else {
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    } else {
                        // The error body must be JSON with a message array. Otherwise a
                        // JSONException lands in the catch block, and only a stack trace is
                        // printed.
                        String responseString = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                // On a network failure, saldo keeps its previous text.
                Toast.makeText(GasPGNActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog, then sends the id and product code to getInqueryPGN. Each branch of
     * the callback cancels the dialog before reporting.
     */
    private void onInquery(final String token, String idpel, final String kode){
        message = "";
        pDialog = new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Non-cancelable, so the dialog stays up until a callback branch cancels it.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getInqueryPGN(mapHeader,idpel,kode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        pDialog.cancel();
                        // Both panels become visible before the body code is read. If the code is
                        // not 200, they are hidden again, so a previous bill can't be paid.
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);

                        String responseString = response.body().string();
                        Log.v("log",responseString);

                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        // This code comes from the JSON body and is separate from the HTTP status
                        // checked above.
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200){
                            // Each getString or getJSONObject below throws a JSONException when
                            // its key is missing, which sends control to the catch block.
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String tgl = data.getString("tgl");
                            // Declared final so the bayar listener captures this reply's values,
                            // and the payment uses the trxid of this inquiry.
                            final String trxid = data.getString("trxid");
                            // This local shadows the idpel parameter, so the panels show the id
                            // from the reply, not the typed one.
                            final String idpel = data.getString("idpel");
                            final String nama = data.getString("nama");
                            JSONObject tagihan = data.getJSONObject("tagihan");
                            final String periode = tagihan.getString("periode");
                            final String jumlah = data.getString("jumlah");
                            final String admin = data.getString("admin");
                            final String total = data.getString("total");
                            final String laba = data.getString("laba");

                            id_pelanggan_detail.setText(": "+idpel);
                            nama_detail.setText(": "+nama);
                            // The local periode shadows the field, so the qualified name is needed
                            // to reach the TextView. The same holds for total below.
                            GasPGNActivity.this.periode.setText(": "+periode);
                            nominal_detail.setText(": "+jumlah);
                            admin_detail.setText(": "+admin);
                            total_detail.setText(": "+total);

                            GasPGNActivity.this.total.setText(""+total);

                            // setOnClickListener replaces any earlier listener, so bayar always
                            // pays the most recent successful inquiry.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GasPGNActivity.this);
                                    // Inflated with a null parent because the AlertDialog supplies
                                    // its own container once setView is called.
                                    View convertView = GasPGNActivity.this.getLayoutInflater().inflate(R.layout.item_dialog_bpjs, null);
                                    TextView produk = convertView.findViewById(R.id.produk);
                                    TextView pelanggan = convertView.findViewById(R.id.pelanggan);
                                    TextView nama_pelanggan = convertView.findViewById(R.id.nama_pelanggan);
                                    TextView jumlah_bayar = convertView.findViewById(R.id.jumlah);
                                    TextView admin_bayar = convertView.findViewById(R.id.admin);
                                    TextView total_bayar = convertView.findViewById(R.id.total);
                                    TextView laba_bayar = convertView.findViewById(R.id.laba);
                                    TextInputLayout spacePIN = convertView.findViewById(R.id.spacePIN);
                                    Button batal = convertView.findViewById(R.id.batal);
                                    // This local shadows the activity's bayar field and refers to
                                    // the dialog's own button.
                                    Button bayar = convertView.findViewById(R.id.bayar);
                                    TextInputEditText pin = convertView.findViewById(R.id.pin);

                                    // When set_pin is false the PIN field is hidden, its text
                                    // stays empty, and onPayment receives "".
                                    if (SharedPref.getBol("set_pin")){
                                        spacePIN.setVisibility(View.VISIBLE);
                                    }else {
                                        spacePIN.setVisibility(View.GONE);
                                    }

                                    produk.setText("Gas PGN");
                                    pelanggan.setText(""+idpel);
                                    nama_pelanggan.setText(""+nama);
                                    jumlah_bayar.setText(""+jumlah);
                                    admin_bayar.setText(""+admin);
                                    total_bayar.setText(""+total);
                                    laba_bayar.setText(""+laba);
                                    builder.setView(convertView);
                                    // Created before the button listeners so that batal can refer
                                    // to it.
                                    final AlertDialog alertDialog = builder.create();
                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.cancel();
                                        }
                                    });
                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The confirmation dialog is not dismissed here. After
                                            // a failed payment it stays open for another try, and
                                            // a successful one finishes the activity.
                                            onPayment(trxid,SharedPref.getString("token"),pin.getText().toString().trim());
                                        }
                                    });
                                    // Non-cancelable, so only batal or the activity finishing
                                    // closes the dialog.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            });
                        } else {
                            // Hiding both panels leaves bayar's listener in place but out of
                            // reach.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        pDialog.cancel();
                        // Only showTotal is hidden on an HTTP error, so showDetail keeps its
                        // earlier visibility.
                        showTotal.setVisibility(View.GONE);
                        String responseString = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // Parse and read errors only cancel the progress dialog. The panels keep
                    // whatever visibility was set before the exception.
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(GasPGNActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the inquiry's trxid, the fixed code "PGN" and the PIN (possibly empty) to
     * getPaymentPGN. A reply with body code 200 leads to a success dialog, and anything else leads
     * to an error dialog or toast.
     */
    private void onPayment(final String trxid, String token, final String pin){
        message = "";
        pDialog = new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getPaymentPGN(mapHeader,trxid,"PGN", pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseString = response.body().string();
                        Log.v("log",responseString);

                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200){
                            pDialog.cancel();
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String idpel = data.getString("idpel");

                            String successMessage = "Pembayaran "+idpel+" Berhasil !";
                            // Taken from the reply and shadowing the parameter, this trxid is the
                            // one handed on to MainActivity.
                            final String trxid = data.getString("trxid");
                            Dialog dialog = new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(successMessage)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() only marks the activity for closing, so
                                            // startActivity on the following lines still runs with
                                            // this context.
                                            GasPGNActivity.this.finish();
                                            Intent intent = new Intent(GasPGNActivity.this,MainActivity.class);
                                            // Tells MainActivity, through the riwayat and trxid
                                            // extras, which transaction was paid.
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);
                                        }
                                    });
                            dialog.show();
                            // Called after show(), and it still applies to the visible dialog, so
                            // a back press cannot close it without OKE.
                            dialog.setCancelable(false);
                        }else {
                            // A non-200 code on an HTTP success closes the progress dialog and
                            // shows the body's message.
                            pDialog.cancel();
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // The error body is logged before parsing, unlike in onInquery, so the raw
                        // text appears in logcat even when it is not valid JSON.
                        String responseString = response.errorBody().string();
                        Log.v("log",responseString);

                        JSONObject jsonRESULTS = new JSONObject(responseString);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(GasPGNActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // The progress dialog is cancelled only after the error dialog is shown.
                        // If parsing throws first, the catch block cancels it instead.
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the confirmation dialog stays open, so the user can tap its
                // button again.
                pDialog.cancel();
                Toast.makeText(GasPGNActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private List<DetailBPJSKesModel> list = new ArrayList<>();
}
