/*
 * Lets the user choose a water-utility region, look up a customer's bill by customer ID and pay
 * it, while showing the account balance. onCreate binds the views and asks for camera permission.
 * It also registers a local receiver that copies a scanned QR code into the customer ID field, and
 * starts loading the region list into the parallel items and code lists. The check button calls
 * onInquery, whose success fills the detail panels and sets up the pay button; its confirm dialog
 * calls onPayment with that inquiry's trxid and region code. onResume reloads the balance through
 * onProfile.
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

import androidx.annotation.NonNull;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAMActivity extends AppCompatActivity {
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.saldo) public TextView saldo;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.topup) public Button topup;
    @BindView(R.id.cek)
    public LinearLayout cek;
    @BindView(R.id.scan_qrcode) public ImageView scan_qrcode;

    //DETAIL PASCA BAYAR
    @BindView(R.id.showDetail)
    public LinearLayout showDetail;
    @BindView(R.id.id_pelanggan_detail)
    public TextView id_pelanggan_detail;
    @BindView(R.id.nama_detail)
    public TextView nama_detail;
    @BindView(R.id.periode)
    public TextView periode;
    @BindView(R.id.standmeter)
    public TextView standmeter;
    @BindView(R.id.alamat)
    public TextView alamat;
    @BindView(R.id.nominal_detail)
    public TextView nominal_detail;
    @BindView(R.id.admin_detail)
    public TextView admin_detail;
    @BindView(R.id.total_detail)
    public TextView total_detail;
    @BindView(R.id.showTotal) public LinearLayout showTotal;
    @BindView(R.id.total) public TextView total;
    @BindView(R.id.bayar) public Button bayar;

    public SpinnerDialog spinnerDialog;
    @BindView(R.id.klikPilihProvider)
    public RelativeLayout klikPilihProvider;
    /**
     * Holds server messages joined with "<br/>" for an error dialog; each request method clears it
     * first, so one failure's lines don't reach the next dialog.
     */
    public String message = "";
    /**
     * items and code are parallel lists: index i of items is a region name shown in the spinner
     * and index i of code is the code sent to the server, e.g. data [{code "A", name "X"}] puts
     * "X" at items[0] and "A" at code[0].
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reads only the grant
     * results.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Progress dialog of the latest inquiry or payment; onList and onProfile only cancel it when
     * it is non-null.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects each needed permission that is not yet granted (here only the camera); if any are
     * missing it requests them and returns false, otherwise true, and the user's answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int room = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (room != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Receives "get-total" broadcasts; an intent carrying a "qrcode" extra replaces the customer
     * ID text, and any other intent is ignored.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_a_m);
        ButterKnife.bind(this);

        // The return value is not used here; if the user grants the camera,
        // onRequestPermissionsResult recreates the activity, so this whole method runs again.
        checkAndRequestPermissions();

        // Paired with the unregister in onDestroy, so each activity instance, including one
        // rebuilt by recreate, registers exactly once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back-arrow drawable is tinted white with SRC_ATOP before it becomes the up
        // indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Not bound by ButterKnife; it shows the name of the region chosen in the spinner.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        // onList runs asynchronously, so the spinner below is built from the same items list
        // object, which gets its names only when the response arrives.
        onList(SharedPref.getString("token"));
        spinnerDialog=new SpinnerDialog(PDAMActivity.this,items,"Pilih Wilayah", "Tutup");
        spinnerDialog.setCancellable(true); // for cancellable
        spinnerDialog.setShowKeyboard(false);// keyboard not opened by default

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Maps the clicked position back through the parallel code list, e.g. picking "X"
                // at position 0 saves "A"; the check button reads "pilih_pdam", so it always sends
                // the last code saved under that key.
                SharedPref.saveString("pilih_pdam", code.get(position));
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
            public void onClick(View v) {
                Intent intent = new Intent(PDAMActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PDAMActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a customer ID made only of spaces counts as empty and no
                // inquiry is sent.
                String pelanggan = idPelanggan.getText().toString().trim();

                if (!pelanggan.equals("")){
                    // Passes the token, the customer ID and the saved region code, in the order
                    // onInquery declares them.
                    onInquery(SharedPref.getString("token"), pelanggan, SharedPref.getString("pilih_pdam"));
                } else {
                    Toast.makeText(PDAMActivity.this, "No. Telepon belum terisi !", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        if (id == android.R.id.home)
        {
            // Falls through to super afterwards, so the method returns whatever the superclass
            // returns for the home item.
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Only the first result is read because only the camera is requested; granted recreates the
     * activity, and a denial that still allows a rationale asks again. A permanent denial does
     * nothing, and an empty result array recreates the activity, which asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0 && grantResults != null){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {   // Check if the only required permission has been granted
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // If user press 'x' or Cancel; a permanent denial asks no more.
                checkAndRequestPermissions();
            }
        } else {
            recreate();
        }
    }

    /**
     * Fetches the region list with a bearer header. On HTTP success with body code 200 it appends
     * each data entry's name to items and its code to code; it appends without clearing, so every
     * call adds entries. A non-200 body code only cancels pDialog if present, an HTTP error shows
     * the errorBody's message array, and parse or read errors are only printed.
     */
    private void onList(String token){
        message = "";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getListPDAM(headerMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // A response body can be read as a string only once, so the text is kept
                        // in success for both logging and parsing.
                        String success = response.body().string();
                        Log.v("log", success);

                        JSONObject jObj = new JSONObject(success);

                        int responses = jObj.getInt("code");

                        if (responses == 200){
                            JSONArray dataArray  = jObj.getJSONArray("data");

                            for (int i = 0; i < dataArray.length(); i++) {

                                String code1 = dataArray.getJSONObject(i).getString("code");
                                String name = dataArray.getJSONObject(i).getString("name");

                                items.add(name);
                                code.add(code1);
                            }

                        } else {
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }

                    } else {
                        String error = response.errorBody().string();

                        JSONObject jObj = new JSONObject(error);
                        JSONArray dataArray  = jObj.getJSONArray("message");

                        for (int i = 0; i < dataArray.length(); i++) {
                            // Joins the message array into one HTML string, e.g. ["a","b"] gives
                            // "a<br/>b<br/>".
                            message = message + dataArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(message)
                                .setTitleText("Oops...").show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PDAMActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the profile with the same bearer header and shows data.balance in saldo; errors are
     * handled like onList's, and the HTTP error path shows the server's messages.
     */
    private void onProfile(String token){
        message = "";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(headerMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String success = response.body().string();
                        Log.v("log", success);

                        JSONObject jObj = new JSONObject(success);

                        int responses = jObj.getInt("code");

                        if (responses == 200){
                            JSONObject dataObject  = jObj.getJSONObject("data");
                            String balance = dataObject.getString("balance");

                            saldo.setText(""+balance);

                        } else {
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }

                    } else {
                        String error = response.errorBody().string();

                        JSONObject jObj = new JSONObject(error);
                        JSONArray dataArray  = jObj.getJSONArray("message");

                        for (int i = 0; i < dataArray.length(); i++) {
                            message = message + dataArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(message)
                                .setTitleText("Oops...").show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PDAMActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog that the user cannot cancel, then sends the customer ID and region
     * code. Every response path cancels it: success, non-200 code, HTTP error, parse error and
     * network failure.
     */
    private void onInquery(String token, String customer_id, String spinner){
        message = "";
        pDialog = new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer "+token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getInqueryPDAM(headerMap, customer_id, spinner);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        // Both panels become visible before the body is parsed; the non-200 branch
                        // and the catch block hide them again.
                        pDialog.cancel();
                        showTotal.setVisibility(View.VISIBLE);
                        showDetail.setVisibility(View.VISIBLE);
                        String success = response.body().string();
                        Log.v("log", success);
                        JSONObject jObj = new JSONObject(success);
                        int responses = jObj.getInt("code");

                        if (responses == 200){
                            JSONObject dataObject  = jObj.getJSONObject("data");
                            String tgl = dataObject.getString("tgl");
                            // These values are final locals, so the bayar listener below captures
                            // this response's data; each successful inquiry installs a new
                            // listener, and payment always uses the latest trxid.
                            final String trxid = dataObject.getString("trxid");
                            String idpel = dataObject.getString("idpel");
                            String nama = dataObject.getString("nama");

                            // The nested "tagihan" object supplies period, stand meter and
                            // address, while the amounts come from data itself.
                            JSONObject detailObject = dataObject.getJSONObject("tagihan");

                            String bulan_tagihan = detailObject.getString("bulan_tagihan");
                            String stand_meter = detailObject.getString("stand_meter");
                            String alamat = detailObject.getString("alamat");

                            periode.setText(": "+bulan_tagihan);
                            standmeter.setText(": "+stand_meter);
                            // Qualified because the local String alamat shadows the field of the
                            // same name.
                            PDAMActivity.this.alamat.setText(": "+alamat);

                            final String jumlah = dataObject.getString("jumlah");
                            final String admin = dataObject.getString("admin");
                            final String totals = dataObject.getString("total");
                            final String laba = dataObject.getString("laba");

                            id_pelanggan_detail.setText(": "+idpel);
                            nama_detail.setText(": "+nama);
                            nominal_detail.setText(": "+jumlah);
                            admin_detail.setText(": "+admin);
                            total_detail.setText(": "+totals);

                            PDAMActivity.this.total.setText(""+totals);

                            // Until a successful inquiry reaches this line, bayar has no click
                            // listener, so tapping it does nothing.
                            bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(PDAMActivity.this);

                                    // Inflated with a null parent, because
                                    // AlertDialog.Builder.setView attaches it later.
                                    View view2 = getLayoutInflater().inflate(R.layout.item_dialog_pdam,null);

                                    final TextView produk = (TextView) view2.findViewById(R.id.produk);
                                    final TextView pelanggan = (TextView) view2.findViewById(R.id.pelanggan);
                                    final TextView nama_pelanggan = (TextView) view2.findViewById(R.id.nama_pelanggan);
                                    final TextView jumlah_dialog = (TextView) view2.findViewById(R.id.jumlah);
                                    final TextView admin_dialog = (TextView) view2.findViewById(R.id.admin);
                                    final TextView total_dialog = (TextView) view2.findViewById(R.id.total);
                                    final TextView laba_dialog = (TextView) view2.findViewById(R.id.laba);
                                    final TextInputLayout spacePIN = view2.findViewById(R.id.spacePIN);
                                    Button batal = (Button) view2.findViewById(R.id.batal);
                                    Button bays = (Button) view2.findViewById(R.id.bayar);
                                    final TextInputEditText pin = view2.findViewById(R.id.pin);

                                    // The PIN field is shown only when SharedPref "set_pin" is
                                    // true; when hidden, its text is still read and sent with the
                                    // payment.
                                    if(SharedPref.getBol("set_pin")==true){
                                        spacePIN.setVisibility(View.VISIBLE);
                                    }else{
                                        spacePIN.setVisibility(View.GONE);
                                    }

                                    // Shows this inquiry's region code (the one paid) rather than
                                    // the region name.
                                    produk.setText(spinner);
                                    pelanggan.setText(""+idpel);
                                    nama_pelanggan.setText(""+nama);
                                    jumlah_dialog.setText(""+jumlah);
                                    admin_dialog.setText(""+admin);
                                    total_dialog.setText(""+totals);
                                    laba_dialog.setText(""+laba);

                                    alert.setView(view2);

                                    // The dialog is created before the button listeners so the
                                    // batal listener can capture it and cancel it.
                                    final AlertDialog dialog = alert.create();

                                    batal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });

                                    bays.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The arguments follow onPayment's order (trxid,
                                            // token, pin, region code); the confirm dialog stays
                                            // open while the payment request runs.
                                            PDAMActivity.this.onPayment(trxid, SharedPref.getString("token"), pin.getText().toString().trim(), spinner);
                                        }
                                    });


                                    // Back presses and outside touches can't close the confirm
                                    // dialog; only its buttons act.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });


                        } else {
                            // A non-200 body code hides both panels again, so the previous bill
                            // can't be paid, and shows the server's messages.
                            showTotal.setVisibility(View.GONE);
                            showDetail.setVisibility(View.GONE);
                            JSONArray dataArray  = jObj.getJSONArray("message");

                            for (int i = 0; i < dataArray.length(); i++) {
                                message = message + dataArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setContentText(message)
                                    .setTitleText("Oops...").show();
                        }

                    } else {
                        // An HTTP error hides only the total panel, then shows the server's
                        // messages from errorBody.
                        pDialog.cancel();
                        showTotal.setVisibility(View.GONE);
                        String error = response.errorBody().string();

                        JSONObject jObj = new JSONObject(error);
                        JSONArray dataArray  = jObj.getJSONArray("message");

                        for (int i = 0; i < dataArray.length(); i++) {
                            message = message + dataArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(message)
                                .setTitleText("Oops...").show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Cancelling here prevents a malformed body from leaving the non-cancelable
                    // progress dialog up; the panels are hidden so no stale bill shows.
                    pDialog.cancel();
                    showTotal.setVisibility(View.GONE);
                    showDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the progress dialog; both panels keep their previous
                // state.
                pDialog.cancel();
                Toast.makeText(PDAMActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Submits payment for an inquired transaction, with the region code its inquiry was made for.
     * On success it returns to MainActivity's history with the paid trxid.
     */
    private void onPayment(String trxid, String token, String pin, String spinner){
        // Uses the same non-cancelable progress dialog pattern as onInquery, then sends trxid,
        // region code and PIN; getPaymentPDAM takes them in a different order than this method's
        // parameters.
        message = "";
        pDialog = new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();


        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer "+token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPaymentPDAM(headerMap, trxid, spinner, pin);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String success = response.body().string();
                        Log.v("log", success);

                        JSONObject jObj = new JSONObject(success);

                        int responses = jObj.getInt("code");

                        if (responses == 200){
                            // Cancelled before the success dialog is built, so the spinner never
                            // sits over it.
                            pDialog.cancel();

                            String idPelanggan = jObj.getJSONObject("data").getString("idpel");
                            String notif = "Pembayaran "+idPelanggan+" Berhasil !";

                            // The trxid passed on to MainActivity is read from the payment
                            // response, not taken from the argument.
                            final String paidTrxid = jObj.getJSONObject("data").getString("trxid");

                            Dialog dialog = new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(notif)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // finish() only schedules destruction, so
                                            // startActivity still works next; because this screen
                                            // is finished, going back from MainActivity doesn't
                                            // return here.
                                            PDAMActivity.this.finish();
                                            Intent intent = new Intent(PDAMActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", paidTrxid);
                                            startActivity(intent);

                                        }
                                    });
                            dialog.show();
                            // Making the success dialog non-cancelable leaves OKE as the only way
                            // out, so the jump to MainActivity always runs.
                            dialog.setCancelable(false);


                        } else {
                            // A non-200 body code closes the spinner and shows the server's
                            // messages.
                            pDialog.cancel();
                            JSONArray dataArray  = jObj.getJSONArray("message");

                            for (int i = 0; i < dataArray.length(); i++) {
                                message = message + dataArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setContentText(message)
                                    .setTitleText("Oops...").show();
                        }

                    } else {
                        String error = response.errorBody().string();
                        Log.v("log", error);
                        JSONObject jObj = new JSONObject(error);
                        JSONArray dataArray  = jObj.getJSONArray("message");

                        for (int i = 0; i < dataArray.length(); i++) {
                            message = message + dataArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(PDAMActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(message)
                                .setTitleText("Oops...").show();
                        // The progress dialog is cancelled after the error dialog is shown.
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A read or parse error only prints the trace and closes the progress dialog;
                    // the user sees no message.
                    pDialog.cancel();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PDAMActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                pDialog.cancel();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, e.g. back from
        // TopupActivity, so the balance is always refreshed.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister, the receiver would keep pointing at a destroyed activity and
        // its views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
