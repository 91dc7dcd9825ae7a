/*
 * Runs a payment screen for TV vouchers: the user picks a product type, loads its price options,
 * enters a customer number and pays from their balance. onCreate binds views, asks for contact and
 * camera permissions, registers a local receiver for "get-total" and calls onList, which fills the
 * parallel lists items and code behind the product spinner. Picking a spinner entry calls onPrice
 * with the matching code, which fills the nominal list. A "get-total" broadcast either fills the
 * customer number from a "qrcode" extra or sets the total and wires the pay button to a
 * confirmation dialog that calls onPayment. onResume refreshes the balance through onProfile, and
 * every request sends the stored token as a bearer header and collects server errors into the
 * shared message field.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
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

public class VoucherTVActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    @BindView(R.id.klikPilihProvider)
    public RelativeLayout klikPilihProvider;
    /**
     * Built in onCreate over items. The position of a picked entry is used as an index into code.
     */
    public SpinnerDialog spinnerDialog;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.idPelanggan)
    public EditText idPelanggan;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.bayar)
    public Button bayar;

    /**
     * Request code that links the contact picker started by the contact icon to the matching
     * branch in onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    /**
     * Index i of items is the display name whose product code is at index i of code. onList
     * appends to both in the same step, and neither list is cleared anywhere in this class.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();
    /**
     * Progress dialog created by onPayment. It stays null until the first payment, which is why
     * onProfile checks it before cancelling.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects server error strings, each followed by "<br/>". Every request method resets it to
     * empty before it starts.
     */
    public String message = "";
    @BindView(R.id.total)
    public TextView total;
    /**
     * Default selling price worked out in the confirmation dialog. It is overwritten each time
     * that dialog opens.
     */
    public int hasil = 0;
    @BindView(R.id.shimmer)
    public ShimmerFrameLayout shimmer;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;

    /**
     * Collects only the permissions not yet granted and asks for all of them in one prompt.
     * Returns true only when contacts and camera were both already granted.
     */
    private boolean checkAndRequestPermissions() {
        int contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (contacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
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
     * Loads the product types. A reply with code 200 appends each entry's name to items and its
     * code to code. A non-2xx reply shows the error body's messages, a network failure shows a
     * toast, and any other body code or a parse error adds nothing to the lists.
     */
    private void onList(String token){
        message="";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getListVoucherTV(headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        // The body stream can be read only once, so the string is kept and used
                        // for both the log and the parse.
                        String hasil = response.body().string();
                        Log.v("log", hasil);
                        JSONObject j = new JSONObject(hasil);
                        int status = j.getInt("code");
                        if(status == 200){
                            JSONArray j1 = j.getJSONArray("data");
                            for(int i=0;i<j1.length();i++){
                                String code = j1.getJSONObject(i).getString("code");
                                String name = j1.getJSONObject(i).getString("name");

                                items.add(name);
                                // Qualified with the activity because the local String code hides
                                // the field list.
                                VoucherTVActivity.this.code.add(code);
                            }
                        }
                    }else{
                        String hasil = response.errorBody().string();
                        JSONObject j = new JSONObject(hasil);
                        // The error body must hold "message" as a JSON array. For example,
                        // ["a","b"] becomes "a<br/>b<br/>".
                        JSONArray j1 = j.getJSONArray("message");
                        for(int i=0;i<j1.length();i++){
                            message = message + j1.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(VoucherTVActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the price options for one product code while a shimmer stands in for the label. A
     * reply with code 200 builds one PulsaInqueryModel per data entry and gives the list a new
     * adapter, which replaces the options of the previously picked product.
     */
    private void onPrice(String token, String code){
        message="";
        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getPriceVoucherGame(headers, code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        // The shimmer is hidden before parsing. If parsing then fails, the catch
                        // block hides it again and the label too.
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        // Resets the total on every successful reply, because a total chosen
                        // earlier belongs to the previous product.
                        total.setText("Rp 0");

                        String hasil = response.body().string();
                        Log.v("log", hasil);
                        JSONObject j = new JSONObject(hasil);
                        int status = j.getInt("code");
                        if(status == 200){
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            List<PulsaInqueryModel> listPulsa = new ArrayList<>();
                            JSONArray j1 = j.getJSONArray("data");
                            for(int i=0;i<j1.length();i++){
                                String code = j1.getJSONObject(i).getString("code");
                                String name = j1.getJSONObject(i).getString("name");
                                String description = j1.getJSONObject(i).getString("description");
                                String price = j1.getJSONObject(i).getString("price");
                                String point = j1.getJSONObject(i).getString("point");

                                listPulsa.add(new PulsaInqueryModel(code, name, description, price, point));
                            }

                            // A new layout manager and adapter are created on each reply instead
                            // of updating the current ones.
                            nominal.setLayoutManager(new LinearLayoutManager(VoucherTVActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(listPulsa, VoucherTVActivity.this));
                        }
                    }else{
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        String hasil = response.errorBody().string();
                        JSONObject j = new JSONObject(hasil);
                        JSONArray j1 = j.getJSONArray("message");
                        for(int i=0;i<j1.length();i++){
                            message = message + j1.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // Only the label and shimmer are hidden here. nominal and showTotal keep
                    // whatever visibility they already had.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.stopShimmer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.stopShimmer();
                Toast.makeText(VoucherTVActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, stores it in pDialog and posts the
     * payment. Every outcome cancels it: success, another body code, an error body, a parse
     * exception or a network failure. On success, the OK button closes this screen and opens
     * MainActivity with "riwayat" set to true and the transaction id.
     */
    private void onPayment(String token, String code, String customerId, String price, String pin){
        message="";

        pDialog = new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getPulsaPayment(code, customerId, price, pin, headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String hasil = response.body().string();
                        Log.v("log", hasil);
                        JSONObject j = new JSONObject(hasil);
                        // This local int hides both the code parameter and the code field.
                        int code = j.getInt("code");
                        if(code == 200){
                            pDialog.cancel();
                            // The success title joins the code, phone and info fields of data,
                            // separated by spaces.
                            String product = j.getJSONObject("data").getString("code")+
                                    " "+j.getJSONObject("data").getString("phone")+
                                    " Berhasil "+j.getJSONObject("data").getString("info");
                            String trxid = j.getJSONObject("data").getString("trxid");
                            // This local Dialog hides the pDialog field. The field still holds the
                            // progress dialog cancelled just above.
                            Dialog pDialog = new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(product)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            finish();
                                            Intent i = new Intent(VoucherTVActivity.this, MainActivity.class);
                                            i.putExtra("riwayat", true);
                                            i.putExtra("trxid", trxid);
                                            startActivity(i);
                                        }
                                    });
                            pDialog.show();
                            pDialog.setCancelable(false);
                        }else{
                            // A successful HTTP reply with another code closes the loading dialog
                            // and shows the body's "message".
                            pDialog.cancel();
                            JSONArray j1 = j.getJSONArray("message");
                            for(int i=0;i<j1.length();i++){
                                message = message + j1.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else{
                        String hasil = response.errorBody().string();
                        Log.v("log", hasil);
                        JSONObject j = new JSONObject(hasil);
                        JSONArray j1 = j.getJSONArray("message");
                        for(int i=0;i<j1.length();i++){
                            message = message + j1.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // The loading dialog is cancelled here only after the error dialog has
                        // been shown.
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
                Toast.makeText(VoucherTVActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the profile and writes data.balance into saldo as text with no formatting. Because
     * onResume calls it, the balance refreshes whenever the screen comes back, for example after
     * TopupActivity.
     */
    private void onProfile(String token){
        message="";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getProfile(headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String hasil = response.body().string();
                        Log.v("log", hasil);
                        JSONObject j = new JSONObject(hasil);
                        int code = j.getInt("code");
                        if(code == 200){
                            String balance = j.getJSONObject("data").getString("balance");
                            saldo.setText(""+balance);
                        }else{
                            // the loading dialog only exists once a payment was started
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    }else{
                        String hasil = response.errorBody().string();
                        JSONObject j = new JSONObject(hasil);
                        JSONArray j1 = j.getJSONArray("message");
                        for(int i=0;i<j1.length();i++){
                            message = message + j1.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(VoucherTVActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(VoucherTVActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles only a successful contact pick. It reads the contact's _ID and HAS_PHONE_NUMBER and,
     * when the flag is "1", queries that contact's phone rows and uses the first one. A contact
     * without a phone leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Cursor cursor = managedQuery(data.getData(), null,
                        null, null, null);
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if ( hasPhone.equalsIgnoreCase("1")) {
                        // The selection is built by appending the contact id to the column name,
                        // with no selection arguments.
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +  " = " + id, null, null);
                        phones.moveToFirst();
                        // For phone rows, "data1" is the column that holds the number.
                        final String phone = phones.getString(phones.getColumnIndex("data1"));

                        // Keeps digits only, then turns a leading "62" into "0". For example, "+62
                        // 812-3456" becomes "628123456" and then "08123456".
                        String replaceNumberPlus = phone.replaceAll("[\\D]", "");
                        String replaceNumberWithZero = replaceNumberPlus.replaceFirst("^62", "0");
                        idPelanggan.setText(""+replaceNumberWithZero.trim());
                    }
                }
            }
        }
    }

    /**
     * Registered for the local "get-total" action. A broadcast without "qrcode" must carry kode,
     * produk and total. Each such broadcast replaces the pay button's listener, so the dialog
     * always uses the values from the latest broadcast.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("qrcode") != null){
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total = intent.getStringExtra("total");

            // The total is shown exactly as received, and the dialog below parses the same string.
            VoucherTVActivity.this.total.setText(""+total);

            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoucherTVActivity.this);
                    View popup = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);

                    TextView kode1 = (TextView) popup.findViewById(R.id.kode);
                    TextView produk1 = (TextView) popup.findViewById(R.id.produk);
                    TextView pelanggan = (TextView) popup.findViewById(R.id.pelanggan);
                    TextView total1 = (TextView) popup.findViewById(R.id.total);
                    final EditText hargajual = (EditText) popup.findViewById(R.id.hargajual);
                    final TextView tlaba = (TextView) popup.findViewById(R.id.laba);
                    final TextInputEditText pin = (TextInputEditText) popup.findViewById(R.id.pin);
                    TextInputLayout spacePIN = (TextInputLayout) popup.findViewById(R.id.spacePIN);
                    Button batal = (Button) popup.findViewById(R.id.batal);
                    // This local bayar is the dialog's own pay button and hides the activity's
                    // bayar field.
                    Button bayar = (Button) popup.findViewById(R.id.bayar);

                    // The PIN field is shown only when the "set_pin" flag is stored. When it is
                    // hidden, the PIN sent is whatever the hidden field holds, normally empty.
                    if(SharedPref.getBol("set_pin")){
                        spacePIN.setVisibility(View.VISIBLE);
                    }else{
                        spacePIN.setVisibility(View.GONE);
                    }

                    kode1.setText(""+kode);
                    produk1.setText(""+produk);
                    // The customer number is read from the screen's field when the dialog opens.
                    pelanggan.setText(""+idPelanggan.getText().toString().trim());
                    total1.setText(""+total);

                    // Default selling price: the price rounded down to thousands, plus 2000. For
                    // "Rp 12.500", a is " 12.500", c is {"12", "500"}, e is "12500", f is 12000
                    // and hasil is 14000.
                    String a = total.replace("Rp", "");
                    String b = a.trim();
                    String[] c = b.split("\\.");
                    String e = String.join("", c);
                    int f = Integer.parseInt(e) / 1000 * 1000;
                    hasil = f+2000;
                    hargajual.setText(""+hasil);
                    // Puts the cursor after the default price so that typing appends digits.
                    hargajual.setSelection(hargajual.getText().length());
                    Utils.setCurrencyEditText(hargajual);

                    // Purchase price as a whole number. For "Rp 12.500", h is 12500, and with
                    // hasil at 14000 the profit shown is Rp 1500 before formatting.
                    int h = Integer.parseInt(a.trim().replaceAll("\\.",""));
                    int rupiah = hasil-h;
                    tlaba.setText("Rp "+rupiah);
                    Utils.formatRupiah(tlaba);

                    hargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // count is the number of characters just inserted, so a pure deletion
                            // shows "Rp 0" even when digits remain. For example, deleting one
                            // digit of "14000" shows "Rp 0".
                            if(count>=1){
                                String beli = total.replace("Rp","");
                                String harga = s.toString().trim();
                                // Dots are removed before parsing. For example, "15.000" becomes
                                // 15000, and against 12500 the profit is 2500. Text that is not
                                // digits and dots makes parseInt throw, and nothing here catches
                                // it.
                                int jual = Integer.parseInt(harga.replaceAll("\\.",""));
                                int beli1 = Integer.parseInt(beli.replaceAll("\\.","").trim());

                                int laba = jual-beli1;
                                tlaba.setText("Rp "+laba);
                                Utils.formatRupiah(tlaba);
                            }else{
                                tlaba.setText("Rp 0");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    builder.setView(popup);
                    // The dialog is created only after its view is set, so the batal and bayar
                    // handlers below can refer to it.
                    final AlertDialog dialog = builder.create();
                    batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    bayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the stored token, the broadcast's product code, the trimmed
                            // customer number, the typed price with every dot removed ("14.000"
                            // becomes "14000") and the trimmed PIN. This handler does not close
                            // the confirmation dialog, so it stays open under the progress dialog.
                            onPayment(SharedPref.getString("token"), kode, idPelanggan.getText().toString().trim(), hargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim());
                        }
                    });
                    // The dialog cannot be dismissed by tapping outside it, so batal and bayar are
                    // its only controls.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
    };

    /**
     * Order matters: views must be bound before anything uses them, and the receiver is registered
     * before any product can be picked. onList runs asynchronously, so items may still be empty
     * when the SpinnerDialog is built over it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_t_v);
        ButterKnife.bind(this);

        checkAndRequestPermissions(); //request permission
        // Registered here and removed in onDestroy, so broadcasts reach the receiver for the whole
        // life of the activity, including while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Not bound through ButterKnife, so it is looked up directly.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);

        // GET DATA LIST
        onList(SharedPref.getString("token"));

        spinnerDialog = new SpinnerDialog(this, items,"Jenis Produk", "Tutup");
        spinnerDialog.setShowKeyboard(true);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                selectedItems.setText(item);
                // The position indexes code, which matches the order of items because onList fills
                // both lists together.
                onPrice(SharedPref.getString("token"), code.get(position));
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VoucherTVActivity.this, TopupActivity.class);
                startActivity(i);
            }
        });

        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });

        // This screen receives a scanned value only through the receiver's "qrcode" extra.
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VoucherTVActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contact comes back in onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
    }

    /**
     * The toolbar's home arrow acts like the back button. The event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty result or a granted first permission recreates the activity. If the first
     * permission was denied, the request repeats only while some denied permission can still be
     * prompted for. Only index 0 is checked for a grant, so with contacts granted and camera
     * denied the activity is recreated without asking again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if( grantResults.length == 0 || grantResults == null){
            recreate();
        }
        else if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
            recreate();
        }else if(grantResults[0] == -1){
            // Asks again only while a denied permission can still be prompted for, so "don't ask
            // again" ends the requests.
            for(int i=0;i<permissions.length;i++){
                if(grantResults[i] == -1 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                    checkAndRequestPermissions();
                    break;
                }
            }
        }
    }

    /**
     * Refreshes the balance every time the screen comes to the front, including the first time
     * after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
