/*
 * Lets a user buy a game voucher: pick a product group, pick a priced item, enter a customer
 * number, set a selling price and pay. onCreate asks the server for the product groups and stores
 * them in the parallel items and code lists behind a SpinnerDialog; choosing a group calls
 * onPrice, which fills the nominal RecyclerView. A local "get-total" broadcast then sets the total
 * and arms the pay button, whose dialog works out a selling price and calls onPayment. onResume
 * refreshes the balance through onProfile. Every request sends the stored token as a Bearer header
 * and writes server error text into the shared message field.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.app.Activity;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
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

public class VoucherGameActivity extends AppCompatActivity {
    /**
     * Fields marked with BindView stay null until ButterKnife.bind runs in onCreate, so no code
     * may touch these views before that call.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.txt)
    public TextView label;
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.klik_pilih_provider)
    public RelativeLayout klikPilihProvider;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.shimmer_container)
    public ShimmerFrameLayout shimmer;
    /**
     * Progress dialog of the latest payment. It stays null until onPayment first runs, which is
     * why onProfile checks it for null before cancelling it.
     */
    public SweetAlertDialog pDialog;
    /**
     * Product-group picker built once in onCreate over the items list; its click callback turns
     * the chosen position into a group code.
     */
    public SpinnerDialog spinnerDialog;
    /**
     * Request code that ties the contact picker started in onCreate to its branch in
     * onActivityResult; a result with any other code falls through the switch and is ignored.
     */
    public final int PICK_CONTACT = 111;
    /**
     * Request code sent with the permission prompt; onRequestPermissionsResult never compares it,
     * so it treats every permission result the same way.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    /**
     * Group display names, filled by onList side by side with code, so index i in items and index
     * i in code describe the same group. onList only appends, and each new instance, including one
     * made by recreate(), starts with empty lists.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();
    /**
     * One buffer shared by all four request methods: each method clears it before sending, and its
     * callback appends one "<br/>"-terminated line per server message.
     */
    public String message="";
    /**
     * Default selling price worked out each time the pay dialog opens; every opening overwrites
     * the previous value.
     */
    public int hasil = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch      (requestCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor =  managedQuery(contactData, null, null, null, null);
                    if (cursor.moveToFirst())
                    {
                        String id =cursor.getString(cursor.getColumnIndexOrThrow(Phone._ID));
                        String hasPhone =cursor.getString(cursor.getColumnIndex( Phone.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as text, so only the string "1" triggers the
                        // phone lookup; a contact without numbers leaves idPelanggan unchanged.
                        if (hasPhone.equalsIgnoreCase("1"))
                        {
                            // The contact id is joined straight into the selection clause. When
                            // the contact has several numbers, moveToFirst takes whichever row the
                            // provider returns first.
                            Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            // "data1" is the column that Phone.NUMBER names in the contacts
                            // provider. For example "+62 812-0000-1111" becomes "6281200001111"
                            // once the non-digits are removed, then "081200001111"; a number that
                            // already starts with 0 keeps that form.
                            String contactNumber = phones.getString(phones.getColumnIndex("data1"));
                            // Keep digits only and turn the 62 country code into a leading 0
                            idPelanggan.setText(""+contactNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when READ_CONTACTS and CAMERA are both granted. Otherwise it asks for just
     * the missing ones in a single prompt and returns false. The user's answer arrives later in
     * onRequestPermissionsResult, not through this return value.
     */
    private  boolean checkAndRequestPermissions() {
        int contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (contact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result and a granted first permission both recreate the activity, so onCreate
        // runs again and rechecks. Only grantResults[0] decides the branch. If it is denied, the
        // missing permissions are requested again, but only while a denied one can still be
        // prompted for (no "don't ask again"), so a permanent denial ends the requests.
        if (grantResults == null || grantResults.length == 0) {
            recreate();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The loop stops at the first permission that was denied and can still be prompted
                // for, so each result leads to at most one new request.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        checkAndRequestPermissions();
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_game);
        ButterKnife.bind(this);
        checkAndRequestPermissions();
        // Registered for the activity's whole life and removed in onDestroy. This receiver handles
        // both the scanned-number extra and the chosen item's total.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back icon is tinted white with SRC_ATOP, which keeps the drawable's shape and
        // replaces its colour.
        Drawable icon = getResources().getDrawable( R.drawable.ic_back);
        icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        // The same view as the label field, because both resolve R.id.txt. It shows the chosen
        // group name, and onPrice hides it and shows it again.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);
        // The group request starts before the picker is built. The picker is given the items list,
        // which onList fills when its response arrives.
        onList(SharedPref.getString("token"));
        spinnerDialog=new SpinnerDialog(VoucherGameActivity.this,items,"Jenis Produk","Tutup");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                selectedItems.setText(item);
                // position is used as an index into code, which relies on items and code having
                // been filled in the same order. Tapping a group always reloads the price list for
                // that group's code.
                onPrice(SharedPref.getString("token"),code.get(position));
            }
        });
        // Coming back from TopupActivity runs onResume, which reloads the balance.
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoucherGameActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });
        klikPilihProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started with startActivity, not for a result. A scanned value
                // reaches idPelanggan only through the qrcode extra handled in mMessageReceiver.
                Intent i = new Intent(VoucherGameActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from all contacts; the URI of the chosen row comes back in
                // onActivityResult under PICK_CONTACT.
                Intent pickContact = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                startActivityForResult(pickContact, PICK_CONTACT);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops updating this activity's
        // views once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Fetches the account and shows data.balance in saldo when the body's code is 200. A 2xx reply
     * with any other code only cancels an open payment progress dialog. A non-2xx reply shows the
     * server's message array in an error dialog.
     */
    private void onProfile(String token) {
        message="";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getProfile(headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRootObject = new JSONObject(result);
                        // The HTTP status and the "code" field in the JSON body are checked
                        // separately, and both must succeed before the balance text changes.
                        if(jsonRootObject.getInt("code")==200){
                            String balance = jsonRootObject.getJSONObject("data").getString("balance");
                            saldo.setText(""+balance);
                        }else{
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }
                    }else{
                        // The error body is expected to hold a "message" array; for example
                        // ["A","B"] becomes "A<br/>B<br/>". A body that is not such JSON throws
                        // JSONException, which the catch below only logs.
                        String error = response.errorBody().string();
                        JSONObject jsonRootObject = new JSONObject(error);
                        JSONArray data_error = jsonRootObject.getJSONArray("message");
                        for (int i = 0; i < data_error.length(); i++) {
                            message+=data_error.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    // Network and conversion failures end here with only a toast; saldo keeps its
                    // previous text.
                    Toast.makeText(VoucherGameActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads the voucher game groups and appends each entry's name to items and its code to code,
     * keeping the two lists index-aligned. A body code other than 200 adds nothing, so the picker
     * stays empty.
     */
    private void onList(String token) {
        message="";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getListVoucherGame(headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRootObject = new JSONObject(result);
                        if(jsonRootObject.getInt("code")==200){
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String codee = jsonArray.getJSONObject(i).getString("code");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                // Both values are read before either add, so if either getString
                                // throws, neither list grows and the two stay the same length.
                                items.add(name);
                                code.add(codee);
                            }
                        }
                    }else{
                        String error = response.errorBody().string();
                        JSONObject jsonRootObject = new JSONObject(error);
                        JSONArray data_error = jsonRootObject.getJSONArray("message");
                        for (int i = 0; i < data_error.length(); i++) {
                            message+=data_error.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(VoucherGameActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
        });
    }


    /**
     * Loads the priced items for one group code and shows them in nominal. While waiting, the
     * label is hidden and the shimmer placeholder is shown. Success, HTTP error, parse error and
     * network failure each hide the shimmer again.
     */
    private void onPrice(String token,String kode) {
        message="";
        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getPriceVoucherGame(headers,kode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        // Clears the visible total when a new group loads, so an amount from an
                        // item of an earlier group does not stay on screen; the receiver sets it
                        // again once an item is picked.
                        total.setText("Rp 0");
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRootObject = new JSONObject(result);
                        // When the body code is not 200, the shimmer is already gone, label stays
                        // hidden from the start of this method, and nominal keeps whatever it
                        // showed before.
                        if(jsonRootObject.getInt("code")==200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            // This local list hides the items field; the group list used by the
                            // picker is not touched.
                            List<PulsaInqueryModel> items = new ArrayList<>();
                            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String codeInsan = jsonArray.getJSONObject(i).getString("code");
                                String nameInsan = jsonArray.getJSONObject(i).getString("name");
                                String description = jsonArray.getJSONObject(i).getString("description");
                                String price = jsonArray.getJSONObject(i).getString("price");
                                String point = jsonArray.getJSONObject(i).getString("point");
                                PulsaInqueryModel item = new PulsaInqueryModel(codeInsan, nameInsan, description, price, point);
                                items.add(item);
                            }

                            // A new layout manager and adapter are attached on each load,
                            // replacing the list from any earlier group.
                            nominal.setLayoutManager(new LinearLayoutManager(VoucherGameActivity.this));
                            nominal.setHasFixedSize(false);
                            PulsaInqueryAdapter adapterPulsa = new PulsaInqueryAdapter(items, VoucherGameActivity.this);
                            nominal.setAdapter(adapterPulsa);
                        }
                    }else{
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        String error = response.errorBody().string();
                        JSONObject jsonRootObject = new JSONObject(error);
                        JSONArray data_error = jsonRootObject.getJSONArray("message");

                        for (int i = 0; i < data_error.length(); i++) {
                            message+=data_error.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();
                    Toast.makeText(VoucherGameActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
        });
    }

    /**
     * Sends one purchase: code is the item code, phone the customer number, price the selling
     * price without dots, and pin the PIN field text. A non-cancellable progress dialog blocks the
     * screen, so each path below cancels pDialog, including parse errors and network failure.
     */
    private void onPayment(final String code, String phone, String price, String pin, String token) {
        message="";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getPulsaPayment(code,phone,price,pin,headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.v("log", result);
                        JSONObject jsonRootObject = new JSONObject(result);
                        if(jsonRootObject.getInt("code")==200){
                            pDialog.cancel();
                            // The success title joins data.code, data.phone, the word Berhasil and
                            // data.info, separated by spaces.
                            String bayarString = jsonRootObject.getJSONObject("data").getString("code")+" "+jsonRootObject.getJSONObject("data").getString("phone")+" Berhasil "+jsonRootObject.getJSONObject("data").getString("info");
                            // Declared final so the confirm handler can still pass trxid on after
                            // this callback has returned.
                            final String trxid = jsonRootObject.getJSONObject("data").getString("trxid");
                            SweetAlertDialog alert = new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(bayarString)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // Finishing first removes this screen from the back
                                            // stack. MainActivity then opens with riwayat set to
                                            // true and the transaction's trxid.
                                            finish();
                                            Intent intent = new Intent(VoucherGameActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat",true);
                                            intent.putExtra("trxid",trxid);
                                            startActivity(intent);
                                        }
                                    });
                            alert.show();
                            // Back and outside taps do not close the success alert, so the user
                            // leaves only through OKE and the redirect above.
                            alert.setCancelable(false);
                        }else{
                            // A 2xx reply whose body code is not 200 means the payment was
                            // refused; its message array is shown in the same way as an HTTP
                            // error.
                            pDialog.cancel();
                            JSONArray data_error = jsonRootObject.getJSONArray("message");
                            for (int i = 0; i < data_error.length(); i++) {
                                message+=data_error.getString(i)+"<br/>";
                            }
                            new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }else{
                        String error = response.errorBody().string();
                        Log.v("log", error);
                        JSONObject jsonRootObject = new JSONObject(error);
                        JSONArray data_error = jsonRootObject.getJSONArray("message");
                        for (int i = 0; i < data_error.length(); i++) {
                            message+=data_error.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(VoucherGameActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // Here the progress dialog is cancelled after the error dialog appears; if
                        // parsing throws earlier, the catch cancels it instead.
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
                    Toast.makeText(VoucherGameActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles "get-total" broadcasts. A qrcode extra only fills the customer number. Otherwise
     * kode, produk and total describe the chosen item: the total is shown, and the pay button gets
     * a new click listener holding these three values. That listener replaces any earlier one, so
     * a tap always pays for the most recent item.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("qrcode")!=null){
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");
            // The total is shown as received, with its Rp prefix, and its text is parsed again
            // when the pay dialog opens.
            total.setText(""+total_bayar);
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog view is inflated on every tap, so nothing typed in an earlier
                    // dialog carries over.
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoucherGameActivity.this);
                    View viewInflated = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);
                    final TextView kodeInput = (TextView) viewInflated.findViewById(R.id.kode);
                    final TextView produkInput = (TextView) viewInflated.findViewById(R.id.produk);
                    final TextView pelangganInput = (TextView) viewInflated.findViewById(R.id.pelanggan);
                    final TextView totalInput = (TextView) viewInflated.findViewById(R.id.total);
                    final EditText thargajual = (EditText) viewInflated.findViewById(R.id.hargajual);
                    final TextView tlaba = (TextView) viewInflated.findViewById(R.id.laba);
                    final TextInputLayout layoutPin = (TextInputLayout) viewInflated.findViewById(R.id.spacePIN);
                    final Button batalPesan = (Button) viewInflated.findViewById(R.id.batal);
                    final Button bayarPesan = (Button) viewInflated.findViewById(R.id.bayar);
                    final TextInputEditText pin = (TextInputEditText) viewInflated.findViewById(R.id.pin);
                    // The PIN field is shown only when the stored set_pin flag is true. When it is
                    // hidden, its text is still read and sent to onPayment.
                    if (SharedPref.getBol("set_pin")){
                        layoutPin.setVisibility(View.VISIBLE);
                    }else{
                        layoutPin.setVisibility(View.GONE);
                    }
                    kodeInput.setText(""+kode);
                    produkInput.setText(""+produk);
                    // The customer number is read at tap time, so edits made after the broadcast
                    // are included.
                    pelangganInput.setText(""+idPelanggan.getText().toString().trim());
                    totalInput.setText(""+total_bayar);

                    // Default selling price: price rounded down to thousands plus a 2000 margin
                    final String hasilInput = total_bayar.replace("Rp","");
                    // Worked example: a total of "Rp 15.500" gives hasilInput " 15.500". With its
                    // dots removed potong is "15500", rounded down to 15000, and hasil becomes
                    // 17000. This expects the total to use a dot as the thousands separator.
                    // Integer.parseInt throws NumberFormatException if anything other than digits
                    // is left in potong.
                    String potong = hasilInput.trim().replace(".", "");
                    hasil = Integer.parseInt(potong) / 1000 * 1000;
                    hasil = hasil+2000;
                    thargajual.setText(""+hasil);
                    // Moves the cursor to the end of the prefilled price before the currency
                    // formatter is attached.
                    thargajual.setSelection(thargajual.getText().length());
                    Utils.setCurrencyEditText(thargajual);
                    // The starting profit is the default selling price minus the item total. With
                    // the example above, 17000 - 15500 = 1500, shown as "Rp 1500" until
                    // formatRupiah reformats the label.
                    int resultLaba = hasil-Integer.parseInt(hasilInput.trim().replaceAll("\\.",""));
                    tlaba.setText("Rp "+resultLaba);
                    Utils.formatRupiah(tlaba);
                    thargajual.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // count is the number of characters just inserted; a pure deletion
                            // (count 0) shows Rp 0 without recomputing. On insertion the field is
                            // parsed with its dots removed and the total subtracted: "18.000"
                            // against "Rp 15.500" gives 18000 - 15500 = 2500. A price below the
                            // total gives a negative profit.
                            if(count >= 1)
                            {
                                int potong = Integer.parseInt(s.toString().trim().replaceAll("\\.",""))- Integer.parseInt(total_bayar.replace("Rp","").replaceAll("\\.","").trim());
                                tlaba.setText("Rp "+potong);
                                Utils.formatRupiah(tlaba);
                            }
                            else
                            {
                                tlaba.setText("Rp 0");
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    builder.setView(viewInflated);
                    // The dialog is created only after setView, so its own buttons can cancel it
                    // or start the payment.
                    final AlertDialog alertDialog = builder.create();
                    batalPesan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                    // Paying does not close this dialog. The progress dialog from onPayment
                    // appears over it, and after a successful payment OKE finishes the activity.
                    bayarPesan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selling price is sent without dots, so "17.000" goes out as
                                // "17000"; the customer number is read again at this moment.
                                onPayment(kode,idPelanggan.getText().toString().trim(),thargajual.getText().toString().trim().replace(".", ""),
                                        pin.getText().toString().trim(),SharedPref.getString("token"));
                            }
                        });
                    // Back and outside taps do not close this dialog; batalPesan cancels it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
        }
    };

}
