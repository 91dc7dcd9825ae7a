/*
 * Screen for buying a Wi-Fi voucher product. It loads a price list from the server into a
 * RecyclerView. The customer number can be typed, taken from a picked contact, or filled in by a
 * scan. A local broadcast on the "get-total" action feeds mMessageReceiver, which shows the chosen
 * total and wires the bayar button to a confirmation dialog; that dialog suggests a selling price,
 * shows the profit, and calls onPayment. A successful payment goes back to MainActivity with the
 * transaction id. The balance is reloaded from the profile endpoint on every onResume, and the
 * shared message field collects server error text for each request.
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

public class WifiidActivity extends AppCompatActivity {

    /**
     * The view fields below are filled by WifiidActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, so none of them may be touched before that call.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.saldo)
    public TextView saldo;

    @BindView(R.id.topup)
    public Button topup;

    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;

    @BindView(R.id.nominal)
    public RecyclerView nominal;

    @BindView(R.id.label)
    public TextView label;

    @BindView(R.id.total)
    public TextView total;

    @BindView(R.id.showTotal)
    public LinearLayout showTotal;

    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;

    @BindView(R.id.contact)
    public ImageView contact;

    @BindView(R.id.bayar)
    public Button bayar;

    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmer;

    /**
     * Request code given to startActivityForResult for the contact picker and matched in
     * onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    /**
     * Request code passed to requestPermissions in checkAndRequestPermissions.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Shared by onProfile, onPrice and onPayment: each resets it before sending, and its callback
     * appends every entry of the server's "message" array followed by <br/>.
     */
    public String message = "";
    /**
     * Suggested selling price, computed each time the confirmation dialog opens.
     */
    public int hasil = 0;
    /**
     * Progress dialog for the payment call; onPayment creates it, and its success, error and
     * failure paths cancel it.
     */
    public SweetAlertDialog pDialog;

    /**
     * Binds views, asks for permissions, registers the receiver, sets up the toolbar and click
     * handlers, then starts the price request. The balance is loaded in onResume instead, which
     * runs right after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiid);
        ButterKnife.bind(this);

        // The return value is ignored, so the screen keeps building while the prompt is pending;
        // onRequestPermissionsResult decides what follows.
        checkAndRequestPermissions();

        // Receives the selected product (and scanned QR code) from the adapter / scanner
        LocalBroadcastManager.getInstance(WifiidActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        // This works only after setSupportActionBar has made the bound toolbar the action bar;
        // before that, getSupportActionBar could return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back icon is tinted white with SRC_ATOP, so its own color is replaced wherever it
        // draws.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new balance appears on return, because onResume reloads the profile.
                Intent intent = new Intent(WifiidActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so no result comes back through
                // onActivityResult; a scanned value is placed by the receiver's "qrcode" branch.
                Intent intent = new Intent(WifiidActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picked contact is handled in onActivityResult under PICK_CONTACT.
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        // Loads the product list with the token stored under "token".
        onPrice(SharedPref.getString("token"));

    }

    /**
     * Collects READ_CONTACTS and CAMERA if not yet granted and asks for them in one request.
     * Returns true with nothing asked when both are already granted, and false once a request is
     * sent.
     */
    private boolean checkAndRequestPermissions() {

        int READ_CONTACT = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int CAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionNeeded = new ArrayList<>();
        if (READ_CONTACT != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(this, listPermissionNeeded.toArray(new String[listPermissionNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Only PICK_CONTACT with RESULT_OK is handled. The contact's id and HAS_PHONE_NUMBER are read
     * from the first row. When that flag is "1", the phone table is queried by CONTACT_ID and a
     * cleaned number goes into the customer field.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    // managedQuery ties the cursor to the activity's lifecycle, so it is not
                    // closed here.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {


                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1")) {
                            // The ? placeholder binds the contact id as a selection argument
                            // instead of splicing it into the query text.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            // Only the first phone row is read; data1 is the column that holds the
                            // number. Example: "+62 812-3456" becomes "628123456" and then
                            // "08123456".
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            // Keep digits only and turn a leading country code 62 into 0
                            idPelanggan.setText("" + cNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * The home arrow acts like the back button; the call still falls through to super for its
     * return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the profile with a bearer header and, when the body's code is 200, shows
     * data.balance in saldo. A non-2xx response is read from errorBody as JSON, and its "message"
     * list is shown in an error dialog. IO and JSON errors are only printed.
     */
    private void onProfile(String token) {

        message = "";

        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getProfile(header);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        // body().string() reads and consumes the stream, so it can be read only
                        // once.
                        String data = response.body().string();
                        Log.v("log", data);

                        JSONObject obj = new JSONObject(data);
                        int code = obj.getInt("code");
                        // The HTTP status and the body's own code are separate checks; a 2xx reply
                        // with another code leaves the balance as it was and shows nothing.
                        if (code == 200) {

                            String balance = obj.getJSONObject("data").getString("balance");

                            saldo.setText("" + balance);
                        }

                    } else {
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        // Expects "message" as an array; for example ["a","b"] gives
                        // "a<br/>b<br/>" as the dialog text.
                        JSONArray validation = jsonObject.getJSONArray("message");
                        for (int x = 0; x < validation.length(); x++) {
                            message += validation.getString(x) + "<br/>";
                        }
                        new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("" + message)
                                .show();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only shows a toast; the balance text keeps its last value.
                Toast.makeText(WifiidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the shimmer placeholder while the Wi-Fi price list loads. On a 2xx reply it hides the
     * shimmer and shows the total row at Rp 0; if the body code is also 200, it turns each data
     * entry into a PulsaInqueryModel for the adapter. Error replies, failures and parse errors
     * hide the shimmer and the label.
     */
    private void onPrice(String token) {

        message = "";
        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPriceWifi(header);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        // The total stays at Rp 0 until a selection broadcast sets it.
                        total.setText("Rp 0");

                        String data = response.body().string();
                        Log.v("log", data);

                        JSONObject obj = new JSONObject(data);
                        int code = obj.getInt("code");
                        if (code == 200) {

                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            List<PulsaInqueryModel> pulsaInqueryModels = new ArrayList<>();

                            JSONArray jsonarray = obj.getJSONArray("data");
                            // Each item needs code, name, description, price and point. A missing
                            // key throws JSONException, which ends the loop before the adapter is
                            // set and hides the label in the catch.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String code_price = jsonarray.getJSONObject(i).getString("code");
                                String name = jsonarray.getJSONObject(i).getString("name");
                                String description = jsonarray.getJSONObject(i).getString("description");
                                String price = jsonarray.getJSONObject(i).getString("price");
                                String point = jsonarray.getJSONObject(i).getString("point");

                                PulsaInqueryModel pulsaInqueryModel = new PulsaInqueryModel(code_price, name, description, price, point);
                                pulsaInqueryModels.add(pulsaInqueryModel);
                            }

                            // The layout manager and adapter are set only after data arrives; the
                            // adapter gets this activity as its context.
                            nominal.setLayoutManager(new LinearLayoutManager(WifiidActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(pulsaInqueryModels, WifiidActivity.this));
                        }


                    } else {
                        // On an error reply the total row is hidden too, so no price can be
                        // chosen.
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        JSONArray validation = jsonObject.getJSONArray("message");
                        for (int x = 0; x < validation.length(); x++) {
                            message += validation.getString(x) + "<br/>";
                        }
                        new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("" + message)
                                .show();

                    }

                } catch (IOException e) {
                    // Read and parse errors stop the shimmer like the other failure paths, but
                    // show no message.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                } catch (JSONException e) {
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
                Toast.makeText(WifiidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and posts the payment with a bearer header. A body
     * code of 200 shows a success dialog whose button leaves for MainActivity. Another body code,
     * or a non-2xx status, shows the server's message list; a network failure shows a toast.
     */
    private void onPayment(String code, String pelanggan, String pin, String kata, String token) {

        message = "";

        pDialog = new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // The primary color is read as text with getString and parsed back to an int for the
        // progress bar.
        pDialog.getProgressHelper().setBarColor(Color.parseColor("" + getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getPulsaPayment(code, pelanggan, pin, kata, header);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);

                        JSONObject obj = new JSONObject(data);
                        int code = obj.getInt("code");
                        if (code == 200) {

                            pDialog.cancel();

                            String status = obj.getJSONObject("data").getString("code");
                            String msisdn = obj.getJSONObject("data").getString("phone");
                            String info = obj.getJSONObject("data").getString("info");

                            // For example, code "A", phone "0812" and info "OK" give the title "A
                            // 0812 Berhasil OK".
                            String title = status + " " + msisdn + " Berhasil " + info;

                            // Captured by the confirm listener and passed to MainActivity together
                            // with riwayat=true.
                            String trxid = obj.getJSONObject("data").getString("trxid");

                            Dialog successDialog = new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("" + title)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                            // finish only marks this activity to close; it still
                                            // exists for the startActivity call that follows.
                                            finish();
                                            Intent i = new Intent(WifiidActivity.this, MainActivity.class);
                                            i.putExtra("riwayat", true);
                                            i.putExtra("trxid", "" + trxid);
                                            startActivity(i);

                                        }
                                    });
                            successDialog.show();
                            // Set after show, so only the OKE button closes the dialog.
                            successDialog.setCancelable(false);

                        } else {
                            // A body code other than 200 closes the progress dialog and shows the
                            // body's "message".
                            pDialog.cancel();
                            JSONArray validation = obj.getJSONArray("message");
                            for (int x = 0; x < validation.length(); x++) {
                                message += validation.getString(x) + "<br/>";
                            }
                            new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("" + message)
                                    .show();
                        }

                    } else {
                        // Here the error dialog is built before the progress dialog is cancelled;
                        // the order in the 200-code else branch is the reverse.
                        String error = response.errorBody().string();
                        Log.v("log", error);

                        JSONObject jsonObject = new JSONObject(error);
                        JSONArray validation = jsonObject.getJSONArray("message");
                        for (int x = 0; x < validation.length(); x++) {
                            message += validation.getString(x) + "<br/>";
                        }
                        new SweetAlertDialog(WifiidActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("" + message)
                                .show();

                        pDialog.cancel();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(WifiidActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Handles "get-total" broadcasts. Without a "qrcode" extra it reads kode, produk and total,
     * shows the total, and replaces the bayar click handler. The new handler closes over the
     * latest selection, and each later broadcast rebinds it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getStringExtra("qrcode") != null){
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            total.setText("" + total_bayar);


            // The pay button gets its handler only here, once a product has been chosen.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty or whitespace-only customer number shows a toast instead of the
                    // dialog.
                    if (idPelanggan.getText().toString().trim().length() != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WifiidActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.item_dialog_pulsa, null);
                        TextView tkode = view.findViewById(R.id.kode);
                        TextView tproduk = view.findViewById(R.id.produk);
                        TextView tpelanggan = view.findViewById(R.id.pelanggan);
                        TextView ttotal_bayar = view.findViewById(R.id.total);
                        final EditText thargajual = view.findViewById(R.id.hargajual);
                        final TextView tlaba = view.findViewById(R.id.laba);
                        final TextInputLayout spacePIN = view.findViewById(R.id.spacePIN);
                        Button batal = view.findViewById(R.id.batal);
                        // This local bayar is the dialog's own button and shadows the activity
                        // field of the same name.
                        Button bayar = view.findViewById(R.id.bayar);
                        final TextInputEditText pin = view.findViewById(R.id.pin);


                        // The PIN field shows only when the stored set_pin flag is true.
                        if(SharedPref.getBol("set_pin")){
                            spacePIN.setVisibility(View.VISIBLE);
                        }else{
                            spacePIN.setVisibility(View.GONE);
                        }

                        tkode.setText("" + kode);
                        tproduk.setText("" + produk);
                        tpelanggan.setText("" + idPelanggan.getText().toString().trim());

                        // Suggested price: the price rounded down to thousands, then 2000 is
                        // added. Example: "Rp 12.500" gives 12500, then 12000, then 14000, and
                        // profit is 14000 − 12500 = 1500.
                        String ubahHarga = total_bayar.replace("Rp", "");
                        ttotal_bayar.setText("" + total_bayar);

                        // Suggested selling price: price rounded down to thousands plus 2000
                        String total = ubahHarga.trim().replace(".", "");

                        hasil = Integer.parseInt(total) / 1000 * 1000;
                        hasil = hasil + 2000;

                        thargajual.setText("" + hasil);
                        // Moves the cursor to the end, so typing continues after the suggested
                        // price.
                        thargajual.setSelection(thargajual.getText().length());
                        Utils.setCurrencyEditText(thargajual);
                        int laba = hasil - Integer.parseInt(ubahHarga.trim().replaceAll("\\.", ""));
                        tlaba.setText("Rp " + laba);
                        Utils.formatRupiah(tlaba);

                        thargajual.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // count is the number of characters just inserted, so a pure
                                // deletion shows Rp 0 even when digits remain; deleting the last
                                // digit of "14000" shows Rp 0, not a value for 1400.
                                if (count >= 1) {

                                    // Dots are stripped so a formatted "15.000" parses as 15000;
                                    // against a cost of 12500 the profit shows 2500.
                                    int inputuser = Integer.parseInt(s.toString().trim().replaceAll("\\.", ""));

                                    String ubahHasil = total_bayar.replace("Rp", "");
                                    int inputpanel = Integer.parseInt(ubahHasil.replaceAll("\\.", "").trim());
                                    int laba = inputuser - inputpanel;

                                    tlaba.setText("Rp " + laba);
                                    Utils.formatRupiah(tlaba);
                                } else {
                                    tlaba.setText("Rp 0");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        builder.setView(view);
                        final AlertDialog alertDialog = builder.create();
                        // Cancelling closes the dialog without any request; the chosen product and
                        // its handler stay in place.
                        batal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });

                        // Each tap sends a new payment with the current field values; the
                        // confirmation dialog stays open while it runs.
                        bayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the product code, the trimmed customer number, the
                                // selling price without dots, the PIN text, and the stored token,
                                // in that order.
                                onPayment(kode, idPelanggan.getText().toString().trim(), thargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));
                            }
                        });

                        // Back presses and outside taps do not close it; batal does.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        Toast.makeText(WifiidActivity.this, "Masukkan Nomor Tujuan !", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    };

    /**
     * Only the first result picks the branch. If it is granted, the activity is recreated; if it is
     * denied, the request is repeated while a denied permission can still be prompted for (no
     * "don't ask again"). An empty result, as when the request is interrupted, also recreates the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0 && grantResults != null) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // recreate runs onCreate again, which asks once more for any permission still
                // missing.
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The first denied permission that can still be prompted triggers one new request
                // and ends the loop; if none can, nothing further happens.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        checkAndRequestPermissions();
                        break;
                    }
                }
            }
        } else {
            recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate, so no later broadcast reaches this
        // instance's views.
        super.onDestroy();
        LocalBroadcastManager.getInstance(WifiidActivity.this).unregisterReceiver(mMessageReceiver);
    }
}
