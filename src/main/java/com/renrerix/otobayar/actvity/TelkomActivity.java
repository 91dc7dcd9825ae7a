/*
 * Runs a bill payment screen that loads a provider list, looks up a customer's bill by id and
 * provider code, and pays it after a confirmation dialog. onCreate binds the views, asks for
 * camera permission, listens on the local "get-total" broadcast for ids sent by the scanner, and
 * starts the provider list request; onResume reloads the balance each time the screen comes back.
 * The check button sends the inquiry with the stored "pilih_telkom" code. A successful reply fills
 * the detail panels and arms the pay button, whose dialog sends the payment with that reply's
 * transaction id and the entered PIN. All four requests use the same Bearer token from SharedPref,
 * and they share the message buffer and the single progress dialog field.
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

public class TelkomActivity extends AppCompatActivity {

    /**
     * Error text built from a server "message" array, with each entry followed by "<br/>". Every
     * request empties it before starting, and all of them append to this same field.
     */
    public String message = "";
    /**
     * Provider display names from onList, kept at the same index as their code in code, so a
     * spinner position maps to both.
     */
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Provider codes from onList; the spinner listener reads the entry at the clicked position and
     * saves it as "pilih_telkom".
     */
    public ArrayList<String> code = new ArrayList<>();
    public SpinnerDialog spinnerDialog;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    /**
     * Loading dialog of the latest inquiry or payment. It stays null until one of those runs,
     * which is why onList and onProfile check for null before cancelling it.
     */
    public SweetAlertDialog pDialog;

    @BindView(R.id.toolbar) public Toolbar toolbar;

    @BindView(R.id.saldo) public TextView saldo;

    @BindView(R.id.id_pelanggan) public EditText idPelanggan;

    /**
     * Shows the inquiry total; inside onInquery a local String of the same name hides it, so it is
     * reached there as TelkomActivity.this.total.
     */
    @BindView(R.id.total) public TextView total;

    @BindView(R.id.id_pelanggan_detail) public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail) public TextView nama_detail;
    @BindView(R.id.periode) public TextView periode;
    @BindView(R.id.nominal_detail) public TextView nominal_detail;
    @BindView(R.id.admin_detail) public TextView admin_detail;
    @BindView(R.id.total_detail) public TextView total_detail;

    @BindView(R.id.showTotal) public LinearLayout showTotal;

    /**
     * Each successful inquiry replaces this button's listener, so pressing it always opens the
     * dialog for the most recent bill.
     */
    @BindView(R.id.bayar) public Button bayar;

    @BindView(R.id.klikPilihProvider) public RelativeLayout klikPilihProvider;

    @BindView(R.id.topup) public Button topup;
    @BindView(R.id.cek) public LinearLayout cek;

    @BindView(R.id.showDetail) public LinearLayout showDetail;

    @BindView(R.id.scan_qrcode) public ImageView scan_qrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telkom);
        // Must follow setContentView, because the binding searches the window's views for each id,
        // and they exist only once the layout is inflated.
        ButterKnife.bind(this);

        // The result is ignored: the screen is built the same way whether or not the camera is
        // already allowed.
        checkAndRequestPermissions();

        // Registered here and unregistered in onDestroy, so scanner results reach only a live
        // instance of this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the icon's shape and paints it white.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // create instance of the textview in which selected values to be shown
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        // The list request is asynchronous, so items and code stay empty until its reply arrives.
        onList(SharedPref.getString("token"));

        // create instance of the SpinnerDialog class
        spinnerDialog = new SpinnerDialog(TelkomActivity.this, items, "Pilih Provider", "Tutup");

        spinnerDialog.setCancellable(true);

        spinnerDialog.setShowKeyboard(false);

        // Here we get the position and value of the item which is clicked
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Stores the provider code, not its name. The inquiry reads "pilih_telkom" back
                // later; its payment and confirm dialog keep the code it was made with.
                SharedPref.saveString("pilih_telkom", code.get(position));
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
                Intent intent = new Intent(TelkomActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TelkomActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });
        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id_pel = idPelanggan.getText().toString().trim();
                if (!id_pel.equals("")) {
                    // Empty or whitespace-only input never reaches the server. The trimmed id is
                    // sent with whichever provider code was saved last.
                    onInquery(SharedPref.getString("token"), id_pel, SharedPref.getString("pilih_telkom"));
                } else {
                    Toast.makeText(TelkomActivity.this, "No. Telepon belum terisi !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Fills the customer id with the value delivered by the QR code scanner
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying a "qrcode" extra change the field; any other "get-total"
            // broadcast is ignored.
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume, not only in onCreate, means that returning from another
        // screen, such as top-up, shows a fresh balance.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button. The item is still passed to
                // super afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the camera is already granted. Otherwise it asks for the missing
     * permission (the list holds at most that one entry) and returns false; the answer arrives in
     * onRequestPermissionsResult.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant restarts the activity with recreate, which runs onCreate again and so
        // re-requests the provider list. A denial while a rationale should still be shown asks
        // again. A denial without a rationale leaves the screen as it is. An empty result array
        // also recreates.
        if (grantResults.length != 0 && grantResults != null) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            }else if (grantResults[0] == PackageManager.PERMISSION_DENIED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])){
                checkAndRequestPermissions();
            }
        }else {
            recreate();
        }
    }

    private void onInquery(String token, String id_pel, String provider_code) {
        // Cleared so that error lines from an earlier request are not shown again.
        message = "";

        pDialog = new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        // Not cancellable by the user. Every path below (success, server error, HTTP error, parse
        // error, network failure) cancels it.
        pDialog.show();

        Map<String, String> compHeader = new HashMap<>();
        compHeader.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getInqueryTelkom(compHeader, id_pel, provider_code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try
                {
                    if (response.isSuccessful())
                    {
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        // Both panels are shown before the body is parsed. A non-200 code or an
                        // unreadable body hides them again further down.
                        showDetail.setVisibility(View.VISIBLE);
                        // The body can be read only once, so this string is the only copy that
                        // gets logged and parsed.
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject json = new JSONObject(jsonresponse);
                        // An HTTP success is not enough: the JSON "code" must also be 200. For
                        // example, HTTP 200 with {"code":400,"message":[...]} takes the error
                        // branch.
                        if (json.getInt("code") == 200)
                        {
                            JSONObject data = json.getJSONObject("data");
                            data.getString("tgl");
                            String trxid = data.getString("trxid");
                            String idpel = data.getString("idpel");
                            String nama = data.getString("nama");

                            // The billing period comes from the nested "tagihan" object. The
                            // amounts sit directly in "data".
                            JSONObject tagihan = data.getJSONObject("tagihan");
                            String bulan_tagihan = tagihan.getString("bulan_tagihan");

                            String nominal = data.getString("jumlah");
                            String admin = data.getString("admin");
                            String total = data.getString("total");
                            // Read now so the confirm dialog can show it; the screen's detail
                            // panel does not display it.
                            String laba = data.getString("laba");

                            // Each detail value is prefixed with ": " to line up after its label
                            // in the layout.
                            id_pelanggan_detail.setText(": "+idpel);
                            nama_detail.setText(": "+nama);
                            periode.setText(": "+bulan_tagihan);
                            nominal_detail.setText(": "+nominal);
                            admin_detail.setText(": "+admin);
                            total_detail.setText(": "+total);

                            TelkomActivity.this.total.setText(""+total);

                            // This listener captures this reply's trxid, amounts and the
                            // provider_code argument. Later changes to the spinner or the id field
                            // therefore do not alter what gets paid until a new inquiry succeeds.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TelkomActivity.this);
                                    LayoutInflater inflai = getLayoutInflater();
                                    // A new dialog view is inflated on every tap, so no state
                                    // carries over from an earlier dialog.
                                    final View dialogView = inflai.inflate(R.layout.item_dialog_telkom, null);
                                    final TextView produk_detail = dialogView.findViewById(R.id.produk);
                                    final TextView pelanggan = dialogView.findViewById(R.id.pelanggan);
                                    final TextView nama_pelanggan = dialogView.findViewById(R.id.nama_pelanggan);
                                    final TextView jumlah = dialogView.findViewById(R.id.jumlah);
                                    final TextView admin_dialog = dialogView.findViewById(R.id.admin);
                                    final TextView total_dialog = dialogView.findViewById(R.id.total);
                                    final TextView laba_dialog = dialogView.findViewById(R.id.laba);
                                    final TextInputLayout space_pin = dialogView.findViewById(R.id.spacePIN);
                                    final Button batal = dialogView.findViewById(R.id.batal);
                                    // This local button belongs to the dialog and hides the
                                    // screen's bayar field inside this listener.
                                    final Button bayar = dialogView.findViewById(R.id.bayar);
                                    final TextInputEditText pin = dialogView.findViewById(R.id.pin);
                                    // The PIN field is shown only when "set_pin" is true. When it
                                    // is hidden, its text is still sent with the payment.
                                    if (SharedPref.getBol("set_pin")) {
                                        space_pin.setVisibility(View.VISIBLE);
                                    }else {
                                        space_pin.setVisibility(View.GONE);
                                    }
                                    // Shows the provider code of this inquiry (the one paid), not
                                    // the display name from items.
                                    produk_detail.setText(provider_code);
                                    pelanggan.setText(""+idpel);
                                    nama_pelanggan.setText(""+nama);
                                    jumlah.setText(""+nominal);
                                    admin_dialog.setText(""+admin);
                                    total_dialog.setText(""+total);
                                    laba_dialog.setText(""+laba);
                                    builder.setView(dialogView);
                                    final AlertDialog alertDialog = builder.create();
                                    // Cancel only closes the dialog; the inquiry stays shown and
                                    // can be paid again.
                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.cancel();
                                        }
                                    });
                                    bayar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog stays open while the payment runs. On
                                            // success the activity finishes; on an error the
                                            // dialog remains so the PIN can be entered again.
                                            onPayment(trxid, SharedPref.getString("token"), pin.getText().toString().trim(), provider_code);
                                        }
                                    });
                                    // The dialog cannot be dismissed by tapping outside it or
                                    // pressing back; only the cancel button closes it.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            });
                        }else {
                            // The loader is already closed. The panels go back to hidden, so an
                            // earlier inquiry's bill can no longer be paid.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            // Joins the array into one text. For example, ["Invalid id","Try
                            // again"] becomes "Invalid id<br/>Try again<br/>".
                            JSONArray array = json.getJSONArray("message");
                            for (int i = 0 ; i < array.length(); i++)
                            {
                                message = message+ array.getString(i)+"<br/>";
                            }
                            new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else
                    {
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);
                        // On an HTTP error the message array is read from the error body, which is
                        // expected to have the same shape as a normal reply.
                        String jsonresponse = response.errorBody().string();
                        JSONObject objData = new JSONObject(jsonresponse);
                        JSONArray array = objData.getJSONArray("message");
                        for (int i = 0 ; i < array.length(); i++)
                        {
                            message = message+ array.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                }catch (IOException | JSONException e)
                {
                    e.printStackTrace();
                    // The loader is closed here too, so a parse failure never leaves the screen
                    // blocked.
                    pDialog.cancel();
                    // A reply that cannot be read leaves no bill to pay.
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the loader is closed and a toast is shown. The panels keep
                // whatever state they had.
                pDialog.cancel();
                Toast.makeText(TelkomActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the providers for the spinner without a loader. Each entry of "data" supplies a
     * "name" for items and a "code" for code at the same index, so both lists grow in step.
     */
    private void onList(String token) {
        message = "";

        Map<String, String> compHeader = new HashMap<>();
        compHeader.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getListTelkom(compHeader);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try
                {
                    if (response.isSuccessful())
                    {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject json = new JSONObject(jsonresponse);
                        if (json.getInt("code") == 200)
                        {
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The local name code hides the field, hence
                                // TelkomActivity.this.code on the add below.
                                String code = jsonArray.getJSONObject(i).getString("code");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                items.add(name);
                                TelkomActivity.this.code.add(code);
                            }
                        }else {
                            // pDialog is null unless an inquiry or payment has already run, hence
                            // the check.
                            if (pDialog != null) pDialog.cancel();
                        }
                    }else
                    {
                        String jsonresponse = response.errorBody().string();
                        JSONObject objData = new JSONObject(jsonresponse);
                        JSONArray array = objData.getJSONArray("message");
                        for (int i = 0 ; i < array.length(); i++)
                        {
                            message = message+ array.getString(i)+"<br/>";
                        }
                        // HTTP errors are shown the same way as in the other requests; a non-200
                        // code in a successful reply shows nothing.
                        new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                }catch (IOException | JSONException e)
                {
                    // An unreadable reply is only logged, which leaves the provider lists as they
                    // were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(TelkomActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pays the inquired transaction with the provider code that inquiry was made for, whatever is
     * selected when pay is pressed.
     */
    private void onPayment(String trxid, String token, String pin, String provider_code) {
        // Cleared so that only this payment's errors are shown.
        message = "";

        pDialog = new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> compHeader = new HashMap<>();
        compHeader.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The server receives the transaction id from the inquiry, the provider code and the PIN,
        // in that argument order.
        Call<ResponseBody> call = apiService.getPaymentTelkom(compHeader, trxid, provider_code, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try
                {
                    if (response.isSuccessful())
                    {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject json = new JSONObject(jsonresponse);
                        if (json.getInt("code") == 200)
                        {
                            // The loader closes on every branch: here on success, below on a
                            // non-200 code, after the error dialog on HTTP errors, and in the
                            // catch and onFailure.
                            pDialog.cancel();
                            JSONObject data = json.getJSONObject("data");
                            final String idPel = data.getString("idpel");
                            final String oke = "Pembayaran "+idPel+" Berhasil !";
                            // Read from the payment reply and handed to MainActivity together with
                            // "riwayat" set to true. This local hides the trxid argument.
                            final String trxid = json.getJSONObject("data").getString("trxid");

                            Dialog dialog = new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(oke)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish only marks the activity to close, so the
                                            // startActivity below still runs and opens
                                            // MainActivity.
                                            TelkomActivity.this.finish();
                                            Intent intent = new Intent(TelkomActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);
                                        }
                                    });
                            dialog.show();
                            // Set after show. The success dialog can then be closed only through
                            // its OKE button, which leads to MainActivity.
                            dialog.setCancelable(false);
                        }else {
                            pDialog.cancel();
                            JSONArray array = json.getJSONArray("message");
                            for (int i = 0 ; i < array.length(); i++)
                            {
                                message = message+ array.getString(i)+"<br/>";
                            }
                            new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else
                    {
                        String jsonresponse = response.errorBody().string();
                        Log.v("log", jsonresponse);
                        JSONObject objData = new JSONObject(jsonresponse);
                        JSONArray array = objData.getJSONArray("message");
                        for (int i = 0 ; i < array.length(); i++)
                        {
                            message = message+ array.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // Here the loader is cancelled after the error dialog is shown, unlike the
                        // non-200 branch, where it is closed first.
                        pDialog.cancel();
                    }
                }catch (IOException | JSONException e)
                {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(TelkomActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the user's balance and shows it in saldo as the raw string from "data"."balance". No
     * loader is shown, and no formatting is applied.
     */
    private void onProfile(String token) {
        message = "";

        Map<String, String> compHeader = new HashMap<>();
        compHeader.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(compHeader);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try
                {
                    if (response.isSuccessful())
                    {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject json = new JSONObject(jsonresponse);
                        if (json.getInt("code") == 200)
                        {
                            String balance = json.getJSONObject("data").getString("balance");
                            saldo.setText(""+balance);
                        }else {
                            // A non-200 code leaves the shown balance unchanged and only closes a
                            // loader if one exists.
                            if (pDialog != null) pDialog.cancel();
                        }
                    }else
                    {
                        String jsonresponse = response.errorBody().string();
                        JSONObject objData = new JSONObject(jsonresponse);
                        JSONArray array = objData.getJSONArray("message");
                        for (int i = 0 ; i < array.length(); i++)
                        {
                            message = message+ array.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(TelkomActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                }catch (IOException | JSONException e)
                {
                    // An unreadable reply is only logged, which leaves the previous balance on
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the previous balance stays and only a toast is shown.
                Toast.makeText(TelkomActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
