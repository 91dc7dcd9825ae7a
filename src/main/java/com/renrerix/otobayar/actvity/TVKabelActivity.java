/*
 * Runs a bill-payment screen: it loads a provider list, looks up a customer's bill for the chosen
 * provider code, shows the bill's details, and pays it after a confirmation dialog that may ask
 * for a PIN. onList fills the parallel items and code lists behind the picker. The picker saves
 * the chosen code in SharedPref under "pilih_tvkabel", and the check button reads it back for
 * onInquery. Each successful inquiry rebinds the pay button to that inquiry's trxid and provider
 * code, which onPayment sends. onProfile refreshes the balance on every resume, a local
 * "get-total" broadcast fills the customer ID field, and all requests share the message and
 * pDialog fields.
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

public class TVKabelActivity extends AppCompatActivity {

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

    /**
     * Text for error dialogs. Each request method clears it first, then an error branch appends
     * every entry of the reply's "message" array followed by "<br/>", so ["A","B"] becomes
     * "A<br/>B<br/>".
     */
    public String message="";
    /**
     * Loading dialog of the most recent onInquery or onPayment call. Each call replaces it, so a
     * callback cancels whichever dialog was created last, and it stays null until the first such
     * call.
     */
    public SweetAlertDialog pDialog;
    /**
     * Provider picker built once in onCreate over items; its click listener maps the chosen
     * position back into code.
     */
    public SpinnerDialog spinnerDialog;
    /**
     * Provider names, kept parallel to code: onList appends a name here and its code there in the
     * same step, so index i of both lists describes one provider.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult does not
     * compare it, so every permission result is handled the same way.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Binds views, starts the permission request and the provider list request, and wires the
     * picker and buttons; nothing here waits for either request to finish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_v_kabel);
        // Must run before any bound field is used, because the toolbar and button setup below all
        // read fields it fills.
        ButterKnife.bind(this);

        // Its boolean result is ignored and setup continues either way; a granted result later
        // recreates the activity.
        checkAndRequestPermissions();

        // Registered once per activity instance and unregistered in onDestroy, so a recreate
        // leaves a single live registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow drawable is tinted white with SRC_ATOP before it replaces the default up
        // indicator.
        final Drawable _upArrow = getResources().getDrawable(R.drawable.ic_back);
        _upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(_upArrow);

        // Label that shows the provider name picked in the dialog.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        // onList is asynchronous: items and code are still empty when the picker is built on the
        // next line, and they are filled only when the reply arrives.
        onList(SharedPref.getString("token"));
        spinnerDialog = new SpinnerDialog(TVKabelActivity.this, items, "Pilih Provider", "Tutup");

        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The code at the same position as the clicked name is what gets saved; the name
                // itself is only displayed.
                SharedPref.saveString("pilih_tvkabel", code.get(position));
                selectedItems.setText(item);
            }
        });

        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker over items as far as onList has filled them so far.
                spinnerDialog.showSpinerDialog();
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-up opens over this screen, and returning from it triggers onResume, which
                // reloads the balance.
                Intent topup = new Intent(TVKabelActivity.this, TopupActivity.class);
                startActivity(topup);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scan = new Intent(TVKabelActivity.this, ScanBarcodeActivity.class);
                startActivity(scan);
            }
        });

        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so a field of only spaces counts as empty: "  " becomes "", which shows
                // the toast and sends no request.
                String customerId = idPelanggan.getText().toString().trim();
                if (!customerId.equals("")) {
                    // The provider code comes from SharedPref, not from the label. It is whatever
                    // was last saved under "pilih_tvkabel", even if nothing was picked on this
                    // screen.
                    onInquery(SharedPref.getString("token"), customerId, SharedPref.getString("pilih_tvkabel"));
                }else{
                    Toast.makeText(TVKabelActivity.this, "No. Telepon belum terisi !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, acting like back; every item still falls
        // through to super for the return value.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when CAMERA is already granted, or false after starting a request whose answer
     * arrives in onRequestPermissionsResult; no caller reads the result.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * A grant, or an empty result, recreates the activity so that onCreate runs again. A denial
     * asks again only while the system would still show the prompt, so "don't ask again" ends it.
     * Only the first result is read, since CAMERA is the only permission requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(grantResults.length == 0 || grantResults == null) {
            recreate();
        }else{
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                recreate();
            }else if(grantResults[0] == PackageManager.PERMISSION_DENIED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
                checkAndRequestPermissions();
            }
        }
    }

    /**
     * Looks up the bill for customerId with providerCode. The loader is not cancelable and closes
     * on every path.
     */
    private void onInquery(String token, String customerId, String providerCode) {
        // Cleared so error lines from an earlier request do not carry into this one.
        message="";
        // Replaces the shared pDialog field; the callbacks below cancel the loader through that
        // field.
        pDialog = new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<>();
        // Sent as "Bearer " plus the stored token, so token abc gives "Bearer abc"; onList,
        // onPayment and onProfile build the same header.
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getInqueryTVKabel(headers, customerId, providerCode);

        // The request runs off the main thread, and Retrofit on Android delivers these callbacks
        // on the main thread, which lets them touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(TVKabelActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Panels are shown before the body is parsed; if parsing then throws, the
                        // catch below hides them again.
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);
                        // The body can be read only once, and an IOException here lands in the
                        // catch.
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject jsonObject = new JSONObject(data);
                        // An HTTP success is not enough: the JSON field "code" must also equal
                        // 200.
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject getData = jsonObject.getJSONObject("data");

                            // Only checked for presence: getString throws JSONException when "tgl"
                            // is missing, so such a reply ends in the catch with the panels
                            // hidden.
                            getData.getString("tgl");
                            final String trxid = getData.getString("trxid");
                            String idpel = getData.getString("idpel");
                            String nama = getData.getString("nama");

                            // Only the period comes from the nested "tagihan" object; amount,
                            // admin, total and profit are read from "data" itself.
                            JSONObject getTagihan = getData.getJSONObject("tagihan");

                            String periodeValue = getTagihan.getString("periode");
                            String jumlah = getData.getString("jumlah");
                            String admin = getData.getString("admin");
                            // Kept final because the pay and confirm listeners below capture it.
                            final String totals = getData.getString("total");
                            final String laba = getData.getString("laba");

                            id_pelanggan_detail.setText(": " + idpel);
                            nama_detail.setText(": " + nama);
                            periode.setText(": " + periodeValue);
                            nominal_detail.setText(": " + jumlah);
                            admin_detail.setText(": " + admin);
                            total_detail.setText(": " + totals);
                            // The total row shows the bare value, while the detail rows carry a ":
                            // " prefix.
                            total.setText(""+totals);

                            final String finalNama = nama;
                            final String finalIdpel = idpel;

                            // Each successful inquiry replaces this listener, so the pay button
                            // always refers to the latest inquiry's trxid and values.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TVKabelActivity.this);
                                    LayoutInflater layoutInflater = getLayoutInflater();
                                    // Inflated anew on every tap. The ids looked up below, such as
                                    // total and bayar, are searched in this dialog view, not among
                                    // the activity's bound views of the same name.
                                    final View view = layoutInflater.inflate(R.layout.item_dialog_tvkabel, null);

                                    final TextView txtproduk = (TextView) view.findViewById(R.id.produk);
                                    final TextView txtpelanggan = (TextView) view.findViewById(R.id.pelanggan);
                                    final TextView txtnama = (TextView) view.findViewById(R.id.nama_pelanggan);
                                    final TextView txtjumlah = (TextView) view.findViewById(R.id.jumlah);
                                    final TextView txtadmin = (TextView) view.findViewById(R.id.admin);
                                    final TextView txttotal = (TextView) view.findViewById(R.id.total);
                                    final TextView txtlaba = (TextView) view.findViewById(R.id.laba);

                                    final TextInputLayout spacePIN = (TextInputLayout) view.findViewById(R.id.spacePIN);
                                    final Button btnBatal = view.findViewById(R.id.batal);
                                    final Button btnBayar = view.findViewById(R.id.bayar);
                                    final TextInputEditText pin = view.findViewById(R.id.pin);

                                    // The PIN field is shown only when "set_pin" is true; when it
                                    // is hidden the field stays empty and the payment sends an
                                    // empty PIN.
                                    if (SharedPref.getBol("set_pin") == true){
                                        spacePIN.setVisibility(View.VISIBLE);
                                    }else{
                                        spacePIN.setVisibility(View.GONE);
                                    }

                                    // Shows the provider code of this inquiry (the one paid), not
                                    // the name picked from the list.
                                    txtproduk.setText(providerCode);
                                    txtpelanggan.setText(""+finalIdpel);
                                    txtnama.setText(""+finalNama);
                                    txtjumlah.setText(""+jumlah);
                                    txtadmin.setText(""+admin);
                                    txttotal.setText(""+totals);
                                    txtlaba.setText(""+laba);

                                    alertDialog.setView(view);
                                    // Created from the builder so that both buttons act on the
                                    // same dialog instance.
                                    final AlertDialog lertDialog = alertDialog.create();

                                    btnBatal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            lertDialog.cancel();
                                        }
                                    });

                                    btnBayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The provider code is the inquiry's, captured
                                            // together with trxid, whatever is picked after it.
                                            onPayment(trxid, SharedPref.getString("token"), pin.getText().toString().trim(), providerCode);
                                        }
                                    });

                                    // Not cancelable: back presses and outside taps do nothing, so
                                    // only the cancel button closes it.
                                    lertDialog.setCancelable(false);
                                    lertDialog.show();
                                }
                            });
                        }else{
                            // The loader is already closed. The panels go back to hidden, so the
                            // previous customer's bill can no longer be paid.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            // getJSONArray throws if "message" is missing or not an array, which
                            // sends control to the catch.
                            JSONArray jsonArray = jsonObject.getJSONArray("message");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else{
                        // A non-2xx reply hides only showTotal; showDetail keeps its previous
                        // visibility.
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);
                        // The server's error text is read from errorBody, since body() holds
                        // nothing for a non-2xx reply.
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray jsonArray = jsonObject.getJSONArray("message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // Covers both reading the body and parsing the JSON on either branch.
                    e.printStackTrace();
                    pDialog.cancel();
                    // A reply that cannot be read leaves no bill to pay.
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches providers and appends each pair to items and code without clearing them first. It
     * runs once per onCreate, so a recreated activity starts from fresh lists.
     */
    private void onList(String token) {
        message="";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getListTVKabel(headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(TVKabelActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray getData = jsonObject.getJSONArray("data");

                            for(int i = 0; i < getData.length(); i++) {
                                // Pairs are appended in reply order. If an element lacks "code" or
                                // "name", the loop stops there and keeps the pairs added before
                                // it.
                                String providerCode = getData.getJSONObject(i).getString("code");
                                String providerName = getData.getJSONObject(i).getString("name");

                                items.add(providerName);
                                code.add(providerCode);
                            }
                        }else{
                            // no loading dialog has been created before the first inquiry
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    }else{
                        // Errors are shown without a loader, since onList never opens one.
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray jsonArray = jsonObject.getJSONArray("message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // A failure only prints the trace; the lists keep whatever was added before
                    // it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pays the bill found by an inquiry, identified by trxid, with the provider code that inquiry
     * was made for. On success the user can only leave through the success dialog's button.
     */
    private void onPayment(String trxid, String token, String pin, String providerCode) {
        message="";
        // Replaces the shared pDialog field, as onInquery does.
        pDialog = new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // trxid and providerCode come from the inquiry that bound the pay button; pin is the
        // trimmed dialog text.
        Call<ResponseBody> call = apiService.getPaymentTVKabel(headers, trxid, providerCode, pin);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(TVKabelActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 200) {
                            pDialog.cancel();
                            JSONObject getData = jsonObject.getJSONObject("data");

                            // This local message shadows the field only inside this branch; with
                            // idpel 12345 the title reads "Pembayaran 12345 Berhasil !".
                            final String message = "Pembayaran " + getData.getString("idpel") + " Berhasil !";
                            // The trxid passed on is the one in the payment reply, not the
                            // argument that was sent.
                            final String paidTrxid = getData.getString("trxid");

                            Dialog successDialog = new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The screen finishes before MainActivity starts, so
                                            // pressing back there does not return here.
                                            finish();
                                            Intent intent = new Intent(TVKabelActivity.this, MainActivity.class);
                                            // MainActivity receives "riwayat" set to true and the
                                            // paid trxid as extras.
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", paidTrxid);

                                            startActivity(intent);
                                        }
                                    });
                            successDialog.show();
                            // Set after show, but it still blocks back presses and outside taps,
                            // leaving the OKE button as the only way out.
                            successDialog.setCancelable(false);
                        }else{
                            // A non-200 "code" closes the loader and shows the body's "message".
                            pDialog.cancel();
                            JSONArray jsonArray = jsonObject.getJSONArray("message");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else{
                        // A non-2xx reply is logged and its messages are shown, and only then is
                        // the loader closed.
                        String data = response.errorBody().string();
                        Log.v("log", data);
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray jsonArray = jsonObject.getJSONArray("message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A read or parse failure closes the loader without showing any message.
                    pDialog.cancel();
                }
            }
        });
    }

    /**
     * Receives the "get-total" broadcast registered in onCreate. A non-null "qrcode" extra
     * replaces the customer ID text but starts no inquiry, so the user still taps check.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("qrcode") != null){
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
            }
        }
    };

    /**
     * Loads the balance into saldo. onResume calls it, so the value refreshes after returning from
     * top-up or any other screen.
     */
    private void onProfile(String token) {
        message="";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getProfile(headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(TVKabelActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject getData = jsonObject.getJSONObject("data");

                            // The balance is shown as the raw string from the reply, without
                            // formatting.
                            String balance = getData.getString("balance");

                            saldo.setText(""+balance);

                        }else{
                            // no loading dialog has been created before the first inquiry
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    }else{
                        String data = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray jsonArray = jsonObject.getJSONArray("message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(TVKabelActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // A failure leaves the previous balance text in place.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
