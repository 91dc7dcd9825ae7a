/*
 * Lets the user look up and pay a postpaid bill. onCreate binds the views, loads the provider list
 * into items and code, and wires the buttons, and onResume reloads the balance. Picking a provider
 * saves its code under pilih_pascabayar, and cek sends an inquiry with the typed customer id and
 * that code; a 200 body fills the detail panel and arms the pay button. Paying opens a
 * confirmation dialog whose button sends the inquiry's trxid, code and optional PIN, and success
 * leaves for MainActivity. All four requests carry the saved token as a Bearer header, run
 * asynchronously and share the message and pDialog fields.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.app.Activity;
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

public class PascabayarActivity extends AppCompatActivity {

    /**
     * Progress dialog of the latest inquiry or payment; each of those replaces it before its call.
     * onList and onProfile only cancel it on a non-200 body, and only when it is non-null.
     */
    public SweetAlertDialog pDialog;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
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
    @BindView(R.id.nominal_detail)
    public TextView nominal_detail;
    @BindView(R.id.admin_detail)
    public TextView admin_detail;
    @BindView(R.id.total_detail)
    public TextView total_detail;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.klikPilihProvider)
    public RelativeLayout klikPilihProvider;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.cek)
    public LinearLayout cek;
    @BindView(R.id.showDetail)
    public LinearLayout showDetail;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    public SpinnerDialog spinnerDialog;
    /**
     * Error text shared by the request methods: each clears it before its call, and error paths
     * append every entry of the response's message array plus <br/>, so ["a","b"] becomes
     * "a<br/>b<br/>".
     */
    public String message = "";
    /**
     * Provider names for the spinner; entry i pairs with entry i of code because onList appends
     * both in the same step.
     */
    public ArrayList<String> items = new ArrayList();
    /**
     * Provider codes parallel to items; the spinner's chosen position indexes this list.
     */
    public ArrayList<String> code = new ArrayList();


    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    /**
     * Returns true when CAMERA is already granted; otherwise starts the system prompt and returns
     * false, and the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(PascabayarActivity.this, Manifest.permission.CAMERA);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PascabayarActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Appends each provider's name to items and its code to code. Nothing here clears the lists
     * first, so each call adds the full list again.
     */
    private void onList(String token) {
        message = "";
        Map<String, String> map = new HashMap<>();
        // Plain string concatenation, so a null token is sent as "Bearer null".
        map.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getListPascabayar(map);
        // enqueue returns at once and onCreate goes on. Retrofit delivers these callbacks on the
        // Android main thread, which lets them touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // isSuccessful covers HTTP 2xx only; the body's own code field is a second
                    // status, and only 200 there counts as data.
                    if (response.isSuccessful()) {
                        // string() reads the whole body, and an OkHttp body can be read once, so
                        // the text is kept in url for both logging and parsing.
                        String url = response.body().string();
                        Log.v("log", url);
                        JSONObject jsonRESULTS = new JSONObject(url);
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {
                            JSONArray data = jsonRESULTS.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                               String c = data.getJSONObject(i).getString("code");
                               String n = data.getJSONObject(i).getString("name");
                               items.add(n);
                               // The local int code above hides the list field, so the field is
                               // reached through PascabayarActivity.this.
                               PascabayarActivity.this.code.add(c);
                            }

                        } else if (pDialog != null) {
                            // A non-200 body shows nothing to the user; it only closes a progress
                            // dialog if one exists.
                            pDialog.cancel();
                        }

                    } else {
                        // On a non-2xx status the error body must be a JSON object with a message
                        // array; any other shape throws JSONException and is only printed.
                        String url = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(url);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            message += jsonArray.getString(j) + "<br/>";
                        }
                        new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // A failure part way through the loop leaves items and code holding the
                    // entries added before it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers network and request failures, not HTTP error codes, which reach
                // onResponse.
                Toast.makeText(PascabayarActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the profile and shows data.balance in saldo as received, with no number formatting;
     * called on every onResume.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getProfile(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String url = response.body().string();
                        Log.v("log", url);
                        JSONObject jsonRESULTS = new JSONObject(url);
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String name = data.getString("balance");
                            saldo.setText("" + name);

                        } else if (pDialog != null) {
                            pDialog.cancel();
                        }

                    } else {
                        String url = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(url);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            message += jsonArray.getString(j) + "<br/>";
                        }
                        new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(PascabayarActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the inquiry for one customer id and provider code behind a progress dialog. Every path
     * out of the callback, including parse errors and network failure, closes that dialog.
     */
    private void onInquery(String token, String idpelanggan, String code) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Not cancelable, so the user cannot dismiss it; only the callbacks below close it.
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getInqueryPascabayar(map, idpelanggan, code);
        // The provider this inquiry is for. Its trxid is paid with this code, whatever the spinner
        // shows later.
        final String kode = code;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        pDialog.cancel();
                        // Both panels become visible before the body code is checked. On a non-200
                        // code they are hidden again below, so an earlier bill cannot be paid.
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);
                        String url = response.body().string();
                        Log.v("log", url);

                        JSONObject jsonRESULTS = new JSONObject(url);
                        // This int hides the method's String parameter code inside the callback;
                        // kode keeps the provider code reachable.
                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {
                            // Each getString or getJSONObject below throws JSONException when its
                            // key is missing. That skips the remaining fields and the listener
                            // below and ends in the catch.
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            data.getString("tgl");
                            // trxid names this bill on the server; the pay button later sends it
                            // back unchanged.
                            String trxid = data.getString("trxid");
                            String idpel = data.getString("idpel");
                            String nama = data.getString("nama");
                            // The period sits under data.tagihan, while the amounts sit directly
                            // in data.
                            JSONObject tagihan = data.getJSONObject("tagihan");
                            String periods = tagihan.getString("periode");
                            String jumlah = data.getString("jumlah");
                            String admin = data.getString("admin");
                            String totals = data.getString("total");
                            String laba = data.getString("laba");

                            // Detail rows get a ": " prefix and total shows the bare value, so a
                            // total of "52500" shows as ": 52500" and "52500".
                            id_pelanggan_detail.setText(": " + idpel);
                            nama_detail.setText(": " + nama);
                            periode.setText(": " + periods);
                            nominal_detail.setText(": " + jumlah);
                            admin_detail.setText(": " + admin);
                            total_detail.setText(": " + totals);
                            total.setText("" + totals);


                            // Each successful inquiry replaces this listener, so the pay button
                            // acts on the latest 200 inquiry, with that inquiry's values captured
                            // here.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Activity mainActivity = PascabayarActivity.this;
                                    // A new dialog and view are built on each press, so nothing
                                    // typed into an earlier dialog carries over.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                                    View item_dialog = getLayoutInflater().inflate(R.layout.item_dialog_pascabayar, null);
                                    TextView produk = (TextView) item_dialog.findViewById(R.id.produk);
                                    TextView pelanggan = (TextView) item_dialog.findViewById(R.id.pelanggan);
                                    TextView nama_pelanggan = (TextView) item_dialog.findViewById(R.id.nama_pelanggan);
                                    TextView jumlahView = (TextView) item_dialog.findViewById(R.id.jumlah);
                                    TextView adminView = (TextView) item_dialog.findViewById(R.id.admin);
                                    TextView total = (TextView) item_dialog.findViewById(R.id.total);
                                    TextView labaView = (TextView) item_dialog.findViewById(R.id.laba);
                                    TextInputLayout spacePIN = (TextInputLayout) item_dialog.findViewById(R.id.spacePIN);
                                    Button batal = (Button) item_dialog.findViewById(R.id.batal);
                                    Button bayar = (Button) item_dialog.findViewById(R.id.bayar);
                                    TextInputEditText pin = (TextInputEditText) item_dialog.findViewById(R.id.pin);

                                    // The PIN row shows only when the set_pin flag is true. When
                                    // it is hidden, the payment still sends the trimmed text of
                                    // that field.
                                    if (SharedPref.getBol("set_pin")==true) {
                                        spacePIN.setVisibility(View.VISIBLE);
                                    } else {
                                        spacePIN.setVisibility(View.GONE);
                                    }

                                    // Shows the provider code of this inquiry (the one paid), not
                                    // the name picked in the spinner.
                                    produk.setText(kode);
                                    pelanggan.setText("" + idpel);
                                    nama_pelanggan.setText("" + nama);
                                    jumlahView.setText("" + jumlah);
                                    adminView.setText("" + admin);
                                    total.setText("" + totals);
                                    labaView.setText("" + laba);

                                    dialog.setView(item_dialog);
                                    // Created before the button listeners so batal can cancel this
                                    // exact dialog.
                                    final AlertDialog alertDialog = dialog.create();
                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.cancel();

                                        }
                                    });

                                    // This bayar is the dialog's button, a local that hides the
                                    // activity's bayar field.
                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The token is read from SharedPref again at press
                                            // time rather than reused from the inquiry.
                                            onPayment(trxid, SharedPref.getString("token"), pin.getText().toString().trim(), kode);
                                        }
                                    });

                                    // Not cancelable by back or an outside touch, so batal is the
                                    // way to close it without paying.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            });




                        } else {
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            // A 2xx status with a non-200 body carries its message array in the
                            // normal body, not in errorBody.
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                message += jsonArray.getString(j) + "<br/>";
                            }
                            new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // On a non-2xx status only the total panel is hidden here, and the message
                        // lines come from errorBody.
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);
                        String url = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(url);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            message += jsonArray.getString(j) + "<br/>";
                        }
                        new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Reached when reading or parsing fails, possibly after the panels were shown;
                    // closes the progress dialog.
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the panels keep their previous state and only a toast
                // appears.
                pDialog.cancel();
                Toast.makeText(PascabayarActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pays the inquiry's trxid with kode, the provider code that inquiry was made for, so a later
     * change in the spinner cannot send a new code with the old trxid.
     */
    private void onPayment(String trxid, String token, String pin, String kode) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + token);
        // The API takes trxid, kode, pin in that order, which differs from this method's parameter
        // order.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getPaymentPascabayar(map, trxid, kode, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String url = response.body().string();
                        Log.v("log", url);
                        JSONObject jsonRESULTS = new JSONObject(url);
                        int code = jsonRESULTS.getInt("code");
                        // A non-200 body code closes the progress dialog and shows the body's
                        // message lines.
                        if (code == 200) {
                            pDialog.cancel();

                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String idpel = data.getString("idpel");
                            // MainActivity gets the trxid returned by the payment response, not
                            // the one passed in.
                            String trx = data.getString("trxid");
                            String messages = "Pembayaran " + idpel + " Berhasil !";
                            Dialog successDialog = new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(messages)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish runs before startActivity, so this screen is
                                            // not left behind MainActivity.
                                            finish();
                                            // Passes riwayat=true and the trxid as extras.
                                            startActivity(new Intent(PascabayarActivity.this, MainActivity.class).putExtra("riwayat", true).putExtra("trxid", trx));
                                        }
                                    });
                            // setCancelable comes after show. Back cannot close it, so OKE is the
                            // only way out, and OKE leaves this activity.
                            successDialog.show();
                            successDialog.setCancelable(false);
                        } else {
                            pDialog.cancel();
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                message += jsonArray.getString(j) + "<br/>";
                            }
                            new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }

                    } else {
                        // On a non-2xx status the progress dialog closes only after the error
                        // dialog is shown, unlike the inquiry.
                        String url = response.errorBody().string();
                        Log.v("log", url);
                        JSONObject jsonRESULTS = new JSONObject(url);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            message += jsonArray.getString(j) + "<br/>";
                        }
                        new SweetAlertDialog(PascabayarActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                pDialog.cancel();
                Toast.makeText(PascabayarActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the local broadcast registered in onCreate. An intent with a qrcode extra replaces
     * the customer id text; one without it changes nothing.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up every required
        // id in the window and throws if one is missing.
        setContentView(R.layout.activity_pascabayar);
        ButterKnife.bind(this);

        // The result is ignored and onCreate goes on either way. The answer goes to
        // onRequestPermissionsResult, which may recreate the activity and run onCreate again.
        checkAndRequestPermissions();

        // Registered here and unregistered in onDestroy, so qrcode broadcasts reach the field
        // during the whole life of the activity, even while another screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = this.getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // R.id.txt is not a bound field; it shows the chosen provider name and is captured by the
        // spinner listener.
        TextView tv = (TextView) this.findViewById(R.id.txt);
        onList(SharedPref.getString("token"));
        // onList has only enqueued its call above, so items may still be empty when it is handed
        // to the dialog here.
        spinnerDialog = new SpinnerDialog(PascabayarActivity.this, items, "Pilih Provider", "Tutup");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The code saved under "pilih_pascabayar" is the one the next inquiry uses; its
                // payment keeps it.
                SharedPref.saveString("pilih_pascabayar", code.get(position));
                tv.setText(item);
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
                Intent setPin = new Intent(PascabayarActivity.this, TopupActivity.class);
                startActivity(setPin);
            }
        });

        // No result is requested from the scanner; the receiver above is the only path in this
        // class that fills idPelanggan from a scan.
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setPin = new Intent(PascabayarActivity.this, ScanBarcodeActivity.class);
                startActivity(setPin);
            }
        });


        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only text that is empty after trim is refused; any other text, letters included,
                // is sent as typed.
                String id_pelanggan = idPelanggan.getText().toString().trim();
                if (!id_pelanggan.equals("")) {
                    // Uses whatever code is stored under pilih_pascabayar at press time; nothing
                    // here requires a provider to be picked on this screen first.
                    onInquery(SharedPref.getString("token"), id_pelanggan, SharedPref.getString("pilih_pascabayar"));
                } else {
                    Toast.makeText(PascabayarActivity.this, "No. Telepon belum terisi !", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as back; super still runs and supplies the return value.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, such as from the top-up
        // screen, so saldo is reloaded each time.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Acts on the grant results alone; permsRequestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        // Example: permissions [CAMERA] with grantResults [DENIED] and the rationale flag true
        // gives askAgain true and a new request; with the flag false, askAgain stays false and
        // nothing more happens.
        for (int i = 0; i < grantResults.length; i++) {
            askAgain |= grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(PascabayarActivity.this, permissions[i]);
        }
        // An empty result or a grant recreates the activity. A denial asks again if askAgain.
        // Only the first entry of the result decides between the two.
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && askAgain) {
                // Each further denial with the rationale flag set starts another prompt through
                // checkAndRequestPermissions.
                checkAndRequestPermissions();
            }
        }
    }
}
