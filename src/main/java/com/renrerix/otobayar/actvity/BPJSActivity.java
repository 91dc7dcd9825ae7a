/*
 * Runs a screen that looks up and pays a BPJS Kesehatan bill for a customer ID. onCreate binds the
 * views, asks for the camera permission and listens for "get-total" local broadcasts that can fill
 * in the ID. onResume loads the balance, and the check button starts an inquiry. A successful
 * inquiry fills the detail views and the participant list, then sets the pay button to open a
 * confirmation dialog that calls onPayment with the inquiry's trxid. Every request sends the
 * stored "token" as a Bearer header, resets the shared message field and, except onProfile,
 * replaces pDialog with a new progress dialog.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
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
import com.renrerix.otobayar.adapter.DetailBPJSKesAdapter;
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

public class BPJSActivity extends AppCompatActivity {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Collects the server's error lines, each followed by "<br/>", for the error dialog; for
     * example ["a","b"] becomes "a<br/>b<br/>". onProfile, onInquery and onPayment each reset it
     * to "" first, so messages from an earlier request do not carry over.
     */
    public String message = "";
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.id_pelanggan_detail)
    public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)
    public TextView nama_detail;
    @BindView(R.id.periode)
    public TextView periode;
    @BindView(R.id.peserta)
    public TextView peserta;
    @BindView(R.id.nominal_detail)
    public TextView nominal_detail;
    @BindView(R.id.admin_detail)
    public TextView admin_detail;
    @BindView(R.id.total_detail)
    public TextView total_detail;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    /**
     * This button has no click listener until the first successful inquiry. Each later successful
     * inquiry replaces the listener with one holding that inquiry's values.
     */
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.cek)
    public LinearLayout cek;
    @BindView(R.id.showDetail)
    public LinearLayout showDetail;
    @BindView(R.id.showDetail1)
    public LinearLayout showDetail1;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    /**
     * Holds the progress dialog of the latest inquiry or payment. onProfile only cancels it, when
     * the profile body has a code other than 200, and never creates one.
     */
    public SweetAlertDialog pDialog;
    /**
     * Request code passed with the camera permission prompt.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    @BindView(R.id.detailPeserta)
    public RecyclerView detailPeserta;
    /**
     * Backs the participant list; every successful inquiry replaces its participants here before a
     * new adapter is set.
     */
    public List<DetailBPJSKesModel> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_p_j_s);
        // Must run before any bound field is used below, because the fields stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);
        // The boolean result is ignored here, so the screen carries on while the permission prompt
        // is open.
        checkAndRequestPermissions();

        // Paired with the unregister in onDestroy, so the receiver lives as long as the activity.
        LocalBroadcastManager.getInstance(BPJSActivity.this).registerReceiver(mMessageReceiver,
                new IntentFilter("get-total"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow is tinted white with SRC_ATOP, which keeps the drawable's shape and
        // replaces its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BPJSActivity.this, TopupActivity.class);
                startActivity(i);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BPJSActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });
        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is trimmed but not checked, so an empty field still sends a request with
                // an empty ID.
                String ID_Pelanggan = idPelanggan.getText().toString().trim();
                // "BPJSKES" is the product type for the inquiry. onPayment sends the same value
                // again.
                onInquery(SharedPref.getString("token"),ID_Pelanggan,"BPJSKES");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the camera is already granted. Otherwise it starts the system prompt
     * and returns false, and the answer arrives later in onRequestPermissionsResult.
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
     * Only the first result is read, since only the camera is requested. A grant or an empty
     * result recreates the screen; a denial asks again only while the system would still show the
     * prompt, so a permanent denial asks no more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                checkAndRequestPermissions();
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, for example after TopupActivity, so the shown
        // balance is fetched again each time.
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    // Fills the customer ID with the value read by the QR code scanner.
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
            }
        }
    };

    /**
     * Fetches the profile and shows its "balance" field as-is in the saldo view. It does not
     * create or show a progress dialog.
     */
    private void onProfile(String token) {

        message = "";

        Map<String, String> headers1 = new HashMap<>();
        headers1.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getProfile(headers1);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log",body);
                        JSONObject object = new JSONObject(body);
                        // An HTTP success alone is not enough, because the body carries its own
                        // "code" and only 200 counts as success.
                        if (object.getInt("code") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            String balance = object1.getString("balance");
                            saldo.setText("" + balance);

                        } else {
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    } else {
                        // An HTTP error body is read as JSON with a "message" array. If it is not
                        // JSON, or has no such array, the JSONException is only printed and no
                        // dialog appears.
                        String errorBody = response.errorBody().string();
                        JSONObject object1 = new JSONObject(errorBody);
                        JSONArray array = object1.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String Data = array.getString(i);
                            message = message + Data + "<br/>";
                        }
                        new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                // A network or conversion failure shows a short toast and leaves the old balance
                // on screen.
                Toast.makeText(BPJSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the customer ID and product type for an inquiry. The response both fills the screen
     * and decides what the pay button does next.
     */
    private void onInquery(String token, final String idpel,final String jenis) {
        message = "";

        // The progress dialog cannot be dismissed by the user. Each handled branch below cancels
        // it: the HTTP success path, the HTTP error path, the catch and onFailure.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers1 = new HashMap<>();
        headers1.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getInqueryBPJS(headers1, idpel, jenis);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        // The progress dialog is cancelled before the body is parsed, so a body
                        // code other than 200 also ends with it closed.
                        pDialog.cancel();
                        // The result sections are shown on any HTTP success, before the "code"
                        // field is checked; a code other than 200 hides them again.
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);
                        showDetail1.setVisibility(View.VISIBLE);
                        String body = response.body().string();
                        Log.v("log", body);
                        JSONObject object = new JSONObject(body);
                        // Only code 200 fills the views. Any other code hides all three sections
                        // and shows the body's "message" lines.
                        if (object.getInt("code") == 200) {
                            JSONObject object1 = object.getJSONObject("data");
                            final String tgl = object1.getString("tgl");
                            final String trxid = object1.getString("trxid");
                            // This local idpel hides the parameter of the same name, so the views
                            // and the payment dialog show the ID the server returns, not the typed
                            // one.
                            final String idpel = object1.getString("idpel");
                            final String nama = object1.getString("nama");

                            // "info_JBulan" and "info_JPeserta" are read from the nested "detail"
                            // object. The amounts below come from "data" itself.
                            JSONObject object2 = object1.getJSONObject("detail");

                            final String info_JBulan = object2.getString("info_JBulan");
                            final String info_JPeserta = object2.getString("info_JPeserta");

                            // The amounts are kept as strings and shown exactly as received. No
                            // arithmetic or formatting is done on them.
                            final String jumlah = object1.getString("jumlah");
                            final String admin = object1.getString("admin");
                            final String total = object1.getString("total");
                            final String laba = object1.getString("laba");
                            id_pelanggan_detail.setText(": " + idpel);
                            nama_detail.setText(": " + nama);
                            periode.setText(": " +info_JBulan);
                            peserta.setText(": " +info_JPeserta);

                            nominal_detail.setText(": " + jumlah);
                            admin_detail.setText(": " + admin);
                            total_detail.setText(": " + total);
                            // The qualified name is needed because the local String total hides
                            // the TextView field of the same name.
                            BPJSActivity.this.total.setText("" + total);

                            // A separate try means a missing "info_Peserta" array or a bad entry
                            // only hides the participant section. The rest of the result and the
                            // pay button still work.
                            try {
                                JSONArray infoPeserta = object2.getJSONArray("info_Peserta");
                                // An empty array hides the section, but the loop still runs, so an
                                // empty list and adapter are set.
                                if (infoPeserta.length() == 0) {
                                    showDetail1.setVisibility(View.GONE);
                                }
                                // Cleared so participants from an earlier inquiry do not stay on
                                // screen with the new ones.
                                list.clear();
                                for (int i = 0; i < infoPeserta.length(); i++) {
                                    // Each entry must have all four keys. One missing key throws
                                    // and hides the whole section, and entries already added stay
                                    // in list.
                                    String instan = infoPeserta.getJSONObject(i).getString("iVA");
                                    String mcabangna = infoPeserta.getJSONObject(i).getString("iNamaCabang");
                                    String mpesertana = infoPeserta.getJSONObject(i).getString("iNama");
                                    String mpremina = infoPeserta.getJSONObject(i).getString("iPremiBayar");
                                    list.add(new DetailBPJSKesModel(instan, mcabangna, mpesertana, mpremina));
                                }
                                // A new layout manager and adapter are set on every successful
                                // inquiry instead of refreshing the existing adapter.
                                detailPeserta.setLayoutManager(new LinearLayoutManager(BPJSActivity.this));
                                detailPeserta.setAdapter(new DetailBPJSKesAdapter(list));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showDetail1.setVisibility(View.GONE);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                showDetail1.setVisibility(View.GONE);
                            }

                            // The listener captures the final values of this response, including
                            // trxid. A newer successful inquiry replaces it, so payment always
                            // uses the latest result.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BPJSActivity.this);
                                    // Inflated with no parent, because the AlertDialog supplies
                                    // the container when it is shown.
                                    final View view = getLayoutInflater().inflate(R.layout.item_dialog_bpjs, null);

                                    final TextView produk = (TextView) view.findViewById(R.id.produk);
                                    final TextView pelanggan = (TextView) view.findViewById(R.id.pelanggan);
                                    final TextView nama_pelanggan = (TextView) view.findViewById(R.id.nama_pelanggan);
                                    final TextView jumlahText = (TextView) view.findViewById(R.id.jumlah);
                                    final TextView adminText = (TextView) view.findViewById(R.id.admin);
                                    final TextView totalText = (TextView) view.findViewById(R.id.total);
                                    final TextView labaText = (TextView) view.findViewById(R.id.laba);
                                    final TextInputLayout spacePin = (TextInputLayout) view.findViewById(R.id.spacePIN);
                                    final Button batal = (Button) view.findViewById(R.id.batal);
                                    // This local bayar is the dialog's own pay button and hides
                                    // the activity's field of the same name.
                                    final Button bayar = (Button) view.findViewById(R.id.bayar);
                                    final TextInputEditText pin = (TextInputEditText) view.findViewById(R.id.pin);


                                    // The PIN field is shown only when the stored "set_pin" flag
                                    // is true. When it is hidden, its text is still read and sent,
                                    // usually as "".
                                    if(SharedPref.getBol("set_pin")){
                                        spacePin.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        spacePin.setVisibility(View.GONE);
                                    }

                                    produk.setText("BPJS Kesehatan");
                                    pelanggan.setText("" + idpel);
                                    nama_pelanggan.setText("" + nama);
                                    jumlahText.setText("" + jumlah);
                                    adminText.setText("" + admin);
                                    totalText.setText("" + total);
                                    labaText.setText("" + laba);

                                    builder1.setView(view);
                                    final AlertDialog alertDialog = builder1.create();

                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.cancel();
                                        }
                                    });


                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The PIN is trimmed before sending.
                                            String PIN = pin.getText().toString().trim();
                                            // Uses the trxid from the inquiry response. This
                                            // dialog stays open while the payment request runs.
                                            onPayment(trxid, SharedPref.getString("token"),  PIN);
                                        }
                                    });

                                    // With outside touches and the back key disabled, only the
                                    // cancel button closes this dialog.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();

                                }
                            });

                        } else {
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            showDetail1.setVisibility(View.GONE);
                            // Here the error lines come from the successful response body, not
                            // from an error body.
                            JSONArray array = object.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                String Data = array.getString(i);
                                message = message + Data + "<br/>";
                            }
                            new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        pDialog.cancel();
                        // Only the total section is hidden on an HTTP error. The two detail
                        // sections keep the visibility they had before.
                        showTotal.setVisibility(View.GONE);

                        String errorBody = response.errorBody().string();
                        JSONObject object1 = new JSONObject(errorBody);
                        JSONArray array = object1.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String Data = array.getString(i);
                            message = message + Data + "<br/>";
                        }
                        new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure closes the progress dialog and shows a toast. The result
                // sections are left as they were.
                pDialog.cancel();
                Toast.makeText(BPJSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pays the inquiry identified by trxid with the bearer token. It sends product "BPJSKES" and
     * the PIN. On success the user goes to MainActivity's history with the new trxid.
     */
    private void onPayment(String trxid, String token, String pin) {

        message = "";

        pDialog = new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();


        Map<String, String> headers1 = new HashMap<>();
        headers1.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Arguments go in the order headers, trxid, product type, PIN.
        Call<ResponseBody> call = apiInterface.getPaymentBPJS(headers1, trxid,"BPJSKES", pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log",body);
                        JSONObject object = new JSONObject(body);
                        // As with the inquiry, success requires the body's code to be 200 and not
                        // just an HTTP success.
                        if (object.getInt("code") == 200) {
                            pDialog.cancel();
                            JSONObject object1 = object.getJSONObject("data");
                            // This local message hides the field, so the success title does not
                            // use or change the shared error text.
                            final String message = "Pembayaran " + object1.getString("idpel") + " Berhasil !";
                            final String trxid = object1.getString("trxid");
                            SweetAlertDialog alertDialog = new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // The activity is finished before MainActivity starts.
                                            // The "riwayat" flag and the paid trxid go along as
                                            // extras.
                                            finish();
                                            Intent send_to_detail = new Intent(BPJSActivity.this, MainActivity.class);
                                            send_to_detail.putExtra("riwayat", true);
                                            send_to_detail.putExtra("trxid", trxid);
                                            startActivity(send_to_detail);
                                        }
                                    });
                            alertDialog.show();
                            // Made non-cancelable after show(), so only the OKE button closes it,
                            // and that button leads away from this screen.
                            alertDialog.setCancelable(false);
                        } else {
                            // A non-200 code inside a successful response closes the progress
                            // dialog and shows the body's message.
                            pDialog.cancel();
                            JSONArray array = object.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                String Data = array.getString(i);
                                message = message + Data + "<br/>";
                            }
                            new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();

                        }

                    } else {
                        // The error body is logged before parsing. The progress dialog is
                        // cancelled only after the error dialog is shown, and is skipped if
                        // parsing throws first; the catch then cancels it.
                        String errorBody = response.errorBody().string();
                        Log.v("log",errorBody);
                        JSONObject object1 = new JSONObject(errorBody);
                        JSONArray array = object1.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            String Data = array.getString(i);
                            message = message + Data + "<br/>";
                        }
                        new SweetAlertDialog(BPJSActivity.this, SweetAlertDialog.ERROR_TYPE)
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

                // A transport failure closes the progress dialog and shows a toast. The
                // confirmation dialog stays open, so the user can try again.
                pDialog.cancel();
                Toast.makeText(BPJSActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

        });
    }


}
