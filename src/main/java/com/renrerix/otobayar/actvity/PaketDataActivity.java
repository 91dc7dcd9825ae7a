/*
 * Runs a data-package purchase screen. A product type picked from a server list is saved in
 * SharedPref and sent with the phone number in an inquiry, which fills the product list. A local
 * "get-total" broadcast then carries the chosen product's code, name and total, and arms the pay
 * button to open a confirmation dialog. That dialog suggests a sale price, shows the profit and
 * calls onPayment. The four request methods share the message buffer. The items and code lists are
 * parallel, and onList must fill them before a spinner choice can index code.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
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

public class PaketDataActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Holds the phone number. Every edit that leaves at least 10 characters starts an inquiry,
     * whether typed, set from a contact or set from a scan.
     */
    @BindView(R.id.idPelanggan) public EditText idPelanggan;
    /**
     * Lists the products returned by onInquery. It is hidden at the start of every edit to the
     * number, so products for an older number are not left on screen.
     */
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    @BindView(R.id.klikPilihProvider)
    public RelativeLayout klikPilihProvider;
    /**
     * Shown while an inquiry is in flight. Each outcome of onInquery hides it again.
     */
    @BindView(R.id.shimmer)
    public ShimmerFrameLayout shimmer;
    /**
     * Shows the balance, which onProfile writes and onResume refreshes.
     */
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.topup)
    public Button topup;
    /**
     * Built in onCreate over the items list, which onList appends to only after its asynchronous
     * response arrives.
     */
    public SpinnerDialog spinnerDialog;
    @BindView(R.id.contact)
    public ImageView contact;

    /**
     * Revealed with "Rp 0" after a successful inquiry, and filled with the chosen product's total
     * by the broadcast receiver.
     */
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.total)
    public TextView total;
    /**
     * Does nothing until the first "get-total" product broadcast. Each such broadcast replaces its
     * click listener.
     */
    @BindView(R.id.bayar)
    public Button bayar;

    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;

    /**
     * Request code passed to startActivityForResult for the contact picker and matched in
     * onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    /**
     * Passed to requestPermissions. onRequestPermissionsResult handles the answer without checking
     * this code.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    @BindView(R.id.label)
    public TextView label;
    /**
     * Parallel to code: the name at index i belongs to the product code at index i. The spinner's
     * position indexes code, so both lists must be appended in the same order.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();
    /**
     * Shared by all four request methods. Each method clears it before its call, and error lines
     * are appended with "<br/>" between them.
     */
    public String message = "";
    /**
     * Created only by onPayment, so it stays null until a payment starts.
     */
    public SweetAlertDialog pDialog;
    /**
     * Set to the suggested sale price each time the confirmation dialog opens.
     */
    public int hasil = 0;

    /**
     * Collects the contacts and camera permissions that are not yet granted and requests them all
     * in one call. It returns true only when both are already granted; otherwise the outcome
     * arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int readCons = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        // Despite its name, this holds the camera permission state.
        int writeData = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readCons != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeData != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Sends the number and the product type saved under "pilih_paketdata" with a bearer token. On
     * a body code of 200 it builds a fresh adapter from the returned list. Error text is gathered
     * into message, and the shimmer is hidden on every outcome.
     */
    private void onInquery(String msisdn,String token) {
        message = "";

        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);


        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        Call<ResponseBody> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .getPulsaInquery(msisdn, SharedPref.getString("pilih_paketdata"),headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();

                        showTotal.setVisibility(View.VISIBLE);
                        // Resets the total to "Rp 0" because a new list means no product has been
                        // chosen yet.
                        total.setText("Rp 0");

                        label.setVisibility(View.VISIBLE);

                        String pesan = response.body().string();

                        Log.v("log",""+pesan);

                        JSONObject jsonRESULTS = new JSONObject(pesan);

                        int code = jsonRESULTS.getInt("code");
                        // An HTTP success with any other body code leaves the product list hidden
                        // (the edit hid it) while the total panel is shown.
                        if (code == 200) {

                            nominal.setVisibility(View.VISIBLE);

                            label.setVisibility(View.VISIBLE);

                            JSONArray arr = jsonRESULTS.getJSONArray("data");
                            List<PulsaInqueryModel> pulsaInqueryModels = new ArrayList<>();
                            // Each element must carry all five keys as strings. A missing key
                            // throws JSONException, and the catch below hides the shimmer and
                            // label without replacing the adapter.
                            for (int i = 0; i < arr.length(); i++) {

                                String code_ = arr.getJSONObject(i).getString("code");
                                String name = arr.getJSONObject(i).getString("name");
                                String description = arr.getJSONObject(i).getString("description");
                                String price = arr.getJSONObject(i).getString("price");
                                String point = arr.getJSONObject(i).getString("point");


                                pulsaInqueryModels.add(new PulsaInqueryModel(code_,name,description,price,point));
                            }
                            // A new layout manager and adapter are set on each success. When
                            // several inquiries overlap, the response handled last decides the
                            // list.
                            nominal.setLayoutManager(new LinearLayoutManager(PaketDataActivity.this));
                            nominal.setHasFixedSize(false);
                            PulsaInqueryAdapter pulsaInqueryAdapter = new PulsaInqueryAdapter(pulsaInqueryModels,PaketDataActivity.this);
                            nominal.setAdapter(pulsaInqueryAdapter);

                        }



                    }
                    else {

                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        // Expects the error body to be JSON with a "message" array. Any other
                        // shape throws JSONException and falls to the catch.
                        String jsonError = response.errorBody().string();
                        JSONArray arr = new JSONObject(jsonError).getJSONArray("message");
                        for (int i = 0; i < arr.length(); i++) {
                            message += arr.getString(i)+"<br/>";
                        }
                    }


                } catch (IOException | JSONException e) {
                    e.printStackTrace();

                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();

                    label.setVisibility(View.GONE);

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure: the loading state is cleared and a toast is
                // shown; the list stays hidden.
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();

                Toast.makeText(PaketDataActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

            }
        });

    }
    /**
     * Loads the product types. For body code 200 it appends each name to items and each code to
     * code in the same order. An HTTP error shows the collected messages in an error dialog, while
     * a success with another body code shows nothing.
     */
    private void onList(String token) {
        message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        Call<ResponseBody> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .getListPaketData(headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        String pesan = response.body().string();

                        Log.v("log",""+pesan);

                        JSONObject jsonRESULTS = new JSONObject(pesan);

                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {

                            JSONArray arr = jsonRESULTS.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {

                                String code_ = arr.getJSONObject(i).getString("code");
                                String name = arr.getJSONObject(i).getString("name");

                                items.add(name);
                                // The qualified name is needed because the local int code shadows
                                // the list field inside this callback.
                                PaketDataActivity.this.code.add(code_);

                            }
                        }



                    }
                    else {
                        String jsonError = response.errorBody().string();
                        JSONArray arr = new JSONObject(jsonError).getJSONArray("message");
                        for (int i = 0; i < arr.length(); i++) {
                            message += arr.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(PaketDataActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a non-cancelable progress dialog, then sends product code, number, sale price and PIN
     * with the bearer token. Each outcome below, including the catch and onFailure, cancels
     * pDialog. A body code of 200 leads to a success dialog; anything else shows the server's
     * messages.
     */
    private void onPayment(String code,String msisdn,String price,String pin,String token) {
        message = "";

        pDialog = new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();


        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        Call<ResponseBody> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .getPulsaPayment(code, msisdn,price,pin,headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        String pesan = response.body().string();

                        Log.v("log",""+pesan);

                        JSONObject jsonRESULTS = new JSONObject(pesan);

                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {
                            pDialog.cancel();

                            // Joins three data fields around " Berhasil ". For example, code
                            // "ABC", phone "081234567890" and info "SN 1" give "ABC 081234567890
                            // Berhasil SN 1".
                            String info = jsonRESULTS.getJSONObject("data").getString("code")+" "+jsonRESULTS.getJSONObject("data").getString("phone")+" Berhasil "+jsonRESULTS.getJSONObject("data").getString("info");
                            // Read here so the confirm listener can pass it on after this callback
                            // returns.
                            String trxid = jsonRESULTS.getJSONObject("data").getString("trxid");

                            SweetAlertDialog successDialog = new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(info)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Finishing before opening MainActivity removes this
                                            // screen from the back stack. MainActivity receives
                                            // riwayat=true and the transaction id.
                                            finish();
                                            Intent intent = new Intent(PaketDataActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat",true);
                                            intent.putExtra("trxid",trxid);
                                            startActivity(intent);

                                        }
                                    });
                            successDialog.show();
                            // Made non-cancelable, so only the OKE button, which leaves the
                            // screen, closes it.
                            successDialog.setCancelable(false);

                        } else {
                            pDialog.cancel();
                            JSONArray arr = jsonRESULTS.getJSONArray("message");
                            for (int i = 0; i < arr.length(); i++) {
                                message += arr.getString(i)+"<br/>";
                            }

                            new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }



                    }
                    else {
                        String jsonError = response.errorBody().string();
                        Log.v("log",jsonError);
                        JSONArray arr = new JSONObject(jsonError).getJSONArray("message");
                        for (int i = 0; i < arr.length(); i++) {
                            message += arr.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // The progress dialog is cancelled here only after the error dialog is
                        // shown. If parsing throws first, the catch cancels it instead.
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
                Toast.makeText(PaketDataActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches the profile and writes data.balance into saldo as the raw string, with no
     * formatting. An HTTP error shows the server messages.
     */
    private void onProfile(String token) {
        message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        Call<ResponseBody> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .getProfile(headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        String pesan = response.body().string();
                        Log.v("log",""+pesan);
                        JSONObject jsonRESULTS = new JSONObject(pesan);

                        int code = jsonRESULTS.getInt("code");
                        if (code == 200) {

                            String price = jsonRESULTS.getJSONObject("data").getString("balance");
                            saldo.setText(""+price);


                        } else {
                            // No progress dialog exists until a payment has been started.
                            if (pDialog != null) pDialog.cancel();

                        }



                    }
                    else {
                        String jsonError = response.errorBody().string();
                        JSONArray arr = new JSONObject(jsonError).getJSONArray("message");
                        for (int i = 0; i < arr.length(); i++) {
                            message += arr.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(PaketDataActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(PaketDataActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles two kinds of "get-total" broadcast. One carrying "qrcode" only fills the number; the
     * other carries kode, produk and total for the chosen product and arms the pay button.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            // The total is shown exactly as received, for example "Rp 12.500".
            total.setText(""+total_bayar);

            // The new listener captures this broadcast's kode, produk and total_bayar, so the
            // dialog always uses the most recently chosen product.
            bayar.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // A fresh dialog view is inflated on every tap, so values and listeners from
                    // an earlier tap do not carry over.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaketDataActivity.this);
                    LayoutInflater factory = getLayoutInflater();

                    final View view = factory.inflate(R.layout.item_dialog_pulsa, null);

                    TextView kode_ = view.findViewById(R.id.kode);
                    TextView produk_ = view.findViewById(R.id.produk);
                    // Shows the number as it is when the button is tapped.
                    TextView msisdn = view.findViewById(R.id.pelanggan);
                    // This local saldo shadows the balance field and displays the product total,
                    // not the balance.
                    TextView saldo = view.findViewById(R.id.total);
                    EditText hargajual = view.findViewById(R.id.hargajual);
                    final TextView laba = view.findViewById(R.id.laba);

                    TextInputLayout spacePIN = view.findViewById(R.id.spacePIN);

                    Button batal = view.findViewById(R.id.batal);
                    // This local bayar shadows the screen's pay button and is the dialog's own pay
                    // button.
                    Button bayar = view.findViewById(R.id.bayar);

                    TextInputEditText pin = view.findViewById(R.id.pin);

                    // The PIN field is shown only when "set_pin" is true. When hidden, its text is
                    // still read and passed to onPayment.
                    if (SharedPref.getBol("set_pin")) {
                        spacePIN.setVisibility(View.VISIBLE);
                    } else {
                        spacePIN.setVisibility(View.GONE);
                    }


                    kode_.setText(""+kode);
                    produk_.setText(""+produk);
                    msisdn.setText(""+idPelanggan.getText().toString().trim());
                    saldo.setText(""+total_bayar);

                    // The total arrives as text such as "Rp 12.500". Removing "Rp" and joining
                    // the parts between the dots gives 12500, rounded down to 12000.
                    String total_bayar_ = total_bayar.replace("Rp","");

                    // The dot is escaped because split takes a regular expression, where a bare
                    // dot would match every character.
                    String[] bagi = total_bayar_.trim().split("\\.");

                    String total_bayar__ = String.join("", bagi);

                    // Integer division truncates to whole thousands. Text that is not a plain
                    // number after the cleanup, or that overflows int, throws
                    // NumberFormatException, and nothing in this listener catches it.
                    hasil = Integer.parseInt(total_bayar__) / 1000 * 1000;

                    // Adds a fixed 2000 above the rounded price: 12000 + 2000 = 14000.
                    int tota_jual = hasil+2000;

                    hasil = tota_jual;

                    // Prefills the sale price as plain digits, for example "14000", before the
                    // currency formatter is attached.
                    hargajual.setText(""+tota_jual);


                    // Puts the cursor after the last digit so typing continues at the end.
                    hargajual.setSelection(hargajual.getText().length());


                    Utils.setCurrencyEditText(hargajual);

                    // The same total parsed without rounding: "Rp 12.500" gives 12500.
                    int harga_stelah_convert = Integer.parseInt(total_bayar_.trim().replaceAll("\\.",""));

                    // The profit is the suggested price minus the real total: 14000 - 12500 =
                    // 1500, shown as "Rp 1500" before formatRupiah runs.
                    int asli = tota_jual-harga_stelah_convert;


                    laba.setText("Rp "+asli);
                    Utils.formatRupiah(laba);

                    hargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, final int count) {

                            // count is the number of characters inserted by this change. A pure
                            // deletion has count 0 and shows "Rp 0" even when digits remain; for
                            // example, deleting the last digit of "14000" leaves "1400" but shows
                            // a profit of 0.
                            if (count >= 1) {
                                // Dots are stripped so "15.000" parses as 15000. Text that is
                                // still not a plain integer throws NumberFormatException.
                                final int hargajual_ = Integer.parseInt(s.toString().trim()
                                        .replaceAll("\\.",""));

                                // Removes "Rp" and the dots, then trims, which gives the same
                                // 12500 as the parsing above for "Rp 12.500".
                                int harga_stelah_convert = Integer.parseInt(total_bayar.replace("Rp","")
                                        .replaceAll("\\.","").trim());

                                final int total_ = hargajual_-harga_stelah_convert;

                                laba.setText("Rp "+total_);
                                Utils.formatRupiah(laba);


                            } else {

                                laba.setText("Rp 0");

                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {



                        }
                    });


                    builder.setView(view);
                    final AlertDialog aler = builder.create();

                    // Closes the dialog without sending any request.
                    batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            aler.cancel();
                        }
                    });

                    // Sends the payment without closing this dialog. On success, the OKE button in
                    // onPayment's dialog ends the activity.
                    bayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // replace here takes a literal dot, unlike split above, so no escaping
                            // is needed. "14.000" becomes "14000".
                            onPayment(kode,idPelanggan.getText().toString().trim(),hargajual.getText().toString().trim().replace(".", "")
                                    ,pin.getText().toString().trim(),SharedPref.getString("token"));

                        }
                    });

                    // Made non-cancelable, so only the Batal button or a successful payment leaves
                    // the dialog.
                    aler.setCancelable(false);
                    aler.show();

                }
            });


        }
    };

    /**
     * Binds the views first so the listeners below can use them, then registers the receiver and
     * starts loading the product types. The spinner is built before onList's asynchronous response
     * fills items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_data);

        ButterKnife.bind(this);

        // The result is ignored. Any answer arrives in onRequestPermissionsResult, which may
        // recreate this activity.
        checkAndRequestPermissions();

        // Paired with the unregister in onDestroy. Both the product and scan broadcasts must use
        // the "get-total" action to reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The back arrow is tinted white with SRC_ATOP before it is set as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        idPelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, so any edit hides the old products until a new inquiry
                // succeeds.
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change once the length reaches 10. Typing 12 digits therefore
                // sends three inquiries, at 10, 11 and 12 characters.
                if (s.length() >= 10) {
                    String msisdn = idPelanggan.getText().toString().trim();
                    onInquery(msisdn,SharedPref.getString("token"));
                }
            }
        });

        // Shows the name of the chosen product type.
        final TextView selectedItems =  findViewById(R.id.txt);
        onList(SharedPref.getString("token"));
        spinnerDialog = new SpinnerDialog(PaketDataActivity.this,items,"Jenis Produk","Tutup");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);



        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {


                // position indexes the code list that parallels items. The saved code is read by
                // onInquery, so a new choice applies from the next edit of the number; choosing
                // alone sends no inquiry.
                SharedPref.saveString("pilih_paketdata",code.get(position));

                selectedItems.setText(item);

            }
        });

        // Opens the top-up screen. onResume refreshes the balance when this screen returns.
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PaketDataActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });


        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });

        // Starts the scanner with startActivity, so no result comes back through onActivityResult.
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaketDataActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ACTION_PICK on contacts returns the chosen contact's URI to onActivityResult
                // under PICK_CONTACT.
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; other items fall through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /*
     * Callback on user selection a Contact
     *
     * */

    @SuppressLint("Recycle")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Reads the picked contact's _ID and HAS_PHONE_NUMBER, then queries its phone rows by
        // contact id. Only the first row's "data1" value is normalized and set as the number. A
        // cancelled pick or a contact without a phone changes nothing.
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode)
        {
            case (PICK_CONTACT):
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);

                    if (c.moveToFirst())
                    {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1"))
                        {
                            // The selection embeds the contact id directly into the WHERE clause
                            // rather than using selection arguments.
                            Cursor phones = getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                            null, null);

                            // Only the first phone row is used when a contact has several numbers.
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));

                            // All non-digits are stripped and a leading "62" becomes "0". For
                            // example, "+62 812-3456-7890" becomes "6281234567890" and then
                            // "081234567890".
                            String msisdn = cNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim();


                            // setText fires the number watcher, so a result of 10 or more
                            // characters starts an inquiry at once.
                            idPelanggan.setText(""+msisdn);

                        }


                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // recreate reruns onCreate, which requests any still-missing permission again and reloads
        // the product types.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            askAgain |= grantResults[i] == -1 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }
        // Only the first result is checked. 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. A
        // denial asks again if askAgain, while a grant or an empty result rebuilds the activity.
        if (grantResults.length != 0 && grantResults != null) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == -1 && askAgain) {
                this.checkAndRequestPermissions();
            }
        } else {
            recreate();
        }
    }

    /**
     * Runs every time the screen returns to the foreground, for example after a top-up, so the
     * balance shown stays current.
     */
    @Override
    public void onResume() {
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    /**
     * Unregisters the receiver registered in onCreate so broadcasts stop reaching this instance
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
