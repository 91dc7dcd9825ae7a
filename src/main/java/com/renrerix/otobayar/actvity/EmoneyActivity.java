/*
 * Lets the user pick an e-money provider and a denomination, enter a card number, set a selling
 * price and pay. Every server call goes through Retrofit with the token saved in SharedPref sent
 * as a bearer header. onCreate fills the parallel items and code lists through onList; picking a
 * spinner entry calls onPrice, which loads that provider's products into the nominal list. A local
 * "get-total" broadcast carries either a scanned "qrcode" or a product's kode, produk and total,
 * and mMessageReceiver uses it to arm the pay button. The pay button's confirm dialog calls
 * onPayment. onResume refreshes the balance through onProfile, and the contact picker fills the
 * number field.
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are set by ButterKnife.bind in onCreate and set back to null by the
 * binding's unbind, so they can only be used between those two points.
 */
public class EmoneyActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.nominal)
    public RecyclerView nominal;
    @BindView(R.id.id_pelanggan)
    public EditText idPelanggan;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.total)
    public TextView total;
    @BindView(R.id.showTotal)
    public LinearLayout showTotal;
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.klikPilihProvider)
    public RelativeLayout klikPilihProvider;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmer;

    /**
     * Stored as a field so the async callback in onPayment can cancel it. Each onPayment call
     * replaces it with a new dialog.
     */
    public SweetAlertDialog pDialog;

    public SpinnerDialog spinnerDialog;

    /**
     * items and code are parallel lists: index i of items is the provider name shown in the
     * spinner, and index i of code is the code sent to onPrice. Only onList adds to them,
     * appending to both in the same loop, and nothing clears them.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> code = new ArrayList<>();

    /**
     * Request code for the contact picker, checked again in onActivityResult.
     */
    public final int PICK_CONTACT = 111;

    /**
     * Request code for the permission request in checkAndRequestPermissions.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Collects server error messages joined with "<br/>". All four request methods share it, and
     * each one sets it back to empty before sending.
     */
    public String message = "";

    /**
     * Default selling price set each time the pay dialog opens. It is written there and then read
     * straight away to work out the starting profit.
     */
    public int hasil = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoney);
        ButterKnife.bind(this);

        // The permission request is asynchronous; its answer arrives in
        // onRequestPermissionsResult, which may recreate this activity.
        checkAndRequestPermissions();

        // Paired with the unregister call in onDestroy. Until then every "get-total" broadcast
        // reaches mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The back arrow is tinted white before it becomes the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(drawable);

        // Captured by the spinner listener below, so the chosen provider's name appears in this
        // view.
        TextView selectedItems = findViewById(R.id.txt);

        // The request is asynchronous: the spinner dialog built next gets the same items list
        // object that this call fills when the response arrives.
        onList(SharedPref.getString("token"));

        spinnerDialog = new SpinnerDialog(EmoneyActivity.this, items, "Pilih E-Money", "Tutup");

        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The position is also valid in code, because onList adds to items and code
                // together.
                onPrice(SharedPref.getString("token"), code.get(position));
                selectedItems.setText(item);
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance shown in saldo is fetched again in onResume when the user comes back
                // from top-up.
                Intent i = new Intent(EmoneyActivity.this, TopupActivity.class);
                startActivity(i);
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
                // No result is expected back from this activity.
                Intent i = new Intent(EmoneyActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker. The chosen contact comes back in
                // onActivityResult under PICK_CONTACT.
                Intent intent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

    }

    /**
     * Handles two kinds of intent: one with a "qrcode" extra, which only fills the card number,
     * and one with kode, produk and total extras, which shows the total and rebinds the pay
     * button.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }
            // These three values are captured by the listeners below, so the pay dialog always
            // uses the product from the most recent broadcast.
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            // Shown exactly as received; the "Rp" prefix and grouping dots are removed only when
            // the dialog opens.
            total.setText("" + total_bayar);

            // Each product broadcast replaces the pay button's listener. Before the first such
            // broadcast, this code sets no listener on it.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens only when the card number has something besides whitespace;
                    // otherwise a toast asks for it.
                    if (idPelanggan.getText().toString().trim().length() != 0) {
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(EmoneyActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated with no parent because AlertDialog.Builder.setView attaches it.
                        View dialogView = inflater.inflate(R.layout.item_dialog_pulsa, null);

                        TextView txtCode = dialogView.findViewById(R.id.kode);
                        TextView txtProduk = dialogView.findViewById(R.id.produk);
                        TextView txtPelanggan = dialogView.findViewById(R.id.pelanggan);
                        TextView txtTotal = dialogView.findViewById(R.id.total);
                        final EditText txtHargaJual = dialogView.findViewById(R.id.hargajual);
                        final TextView txtLaba = dialogView.findViewById(R.id.laba);

                        TextInputLayout spacePin = dialogView.findViewById(R.id.spacePIN);
                        Button batal = dialogView.findViewById(R.id.batal);
                        // This local bayar hides the activity's bayar field inside this block;
                        // here it is the dialog's own pay button.
                        Button bayar = dialogView.findViewById(R.id.bayar);

                        // Read on payment even when hidden, in which case it usually sends
                        // whatever the field holds, normally an empty string.
                        final TextInputEditText pin = dialogView.findViewById(R.id.pin);

                        // The PIN field is shown only when the "set_pin" flag in SharedPref is
                        // true.
                        if (SharedPref.getBol("set_pin")){
                            spacePin.setVisibility(View.VISIBLE);
                        } else {
                            spacePin.setVisibility(View.GONE);
                        }

                        txtCode.setText("" + kode);
                        txtProduk.setText("" + produk);
                        txtPelanggan.setText("" + idPelanggan.getText().toString().trim());
                        txtTotal.setText("" + total_bayar);

                        // Example: "Rp 25.500" becomes " 25.500"; the leading space is trimmed in
                        // the next steps.
                        String harga = total_bayar.replace("Rp", "");

                        // The total is expected as grouped rupiah, e.g. "Rp 25.500"; all its
                        // grouping dots are removed, which gives 25500.
                        String plain = harga.trim().replace(".", "");

                        // Default selling price: the thousands part of the total plus a 2000 margin
                        int charge = Integer.parseInt(plain) / 1000 * 1000;

                        // Example: plain 25500 gives a charge of 25500 / 1000 * 1000 = 25000, so
                        // hasil is 27000. The integer division drops the hundreds, so the margin
                        // over the total here is 1500, not 2000.
                        hasil = charge + 2000;

                        txtHargaJual.setText("" + hasil);
                        // Puts the cursor after the last digit before currency formatting is
                        // attached to the field.
                        txtHargaJual.setSelection(txtHargaJual.getText().length());
                        Utils.setCurrencyEditText(txtHargaJual);

                        // Starting profit is the selling price minus the total. With the example
                        // above it is 27000 - 25500 = 1500, shown as "Rp 1500" and then formatted
                        // by Utils.formatRupiah.
                        int harga_jual = hasil - Integer. parseInt(harga.trim().replaceAll("\\.", ""));
                        txtLaba.setText("Rp " + harga_jual);
                        Utils.formatRupiah(txtLaba);

                        txtHargaJual.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // count is the number of characters inserted by this change. Only
                                // changes that insert text recompute the profit; a change that
                                // only deletes sets it to "Rp 0".
                                if (count >= 1) {
                                    // Example: typed "30.000" parses to 30000. With a total of "Rp
                                    // 25.500", which parses to 25500, kembali is 4500.
                                    int net_price = Integer.parseInt(s.toString().trim().replaceAll("\\.", ""));
                                    int getTotal = Integer.parseInt(total_bayar.replace("Rp","").replaceAll("\\.", "").trim());
                                    int kembali = net_price - getTotal;

                                    txtLaba.setText("Rp " + kembali);
                                    Utils.formatRupiah(txtLaba);
                                } else {
                                    txtLaba.setText("Rp 0");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });

                        // The dialog is created before the button listeners, because both of them
                        // refer to alertDialog.
                        builder.setView(dialogView);
                        final AlertDialog alertDialog = builder.create();

                        batal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // cancel closes the dialog without sending anything.
                                alertDialog.cancel();
                            }
                        });

                        bayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The selling price is sent as a plain number, without its
                                // grouping dots.
                                onPayment(kode, idPelanggan.getText().toString().trim(), txtHargaJual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));
                            }
                        });

                        // The dialog cannot be dismissed from outside, so only batal closes it.
                        // Paying does not close it; on success the activity finishes.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        Toast.makeText(view.getContext(),"Masukkan Nomor Kartu !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Fetches the profile and, when the body's code is 200, shows data.balance in saldo. Any other
     * code inside a successful response changes nothing. An HTTP error shows the error body's
     * "message" entries in an error dialog.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> params = new HashMap<>();

        params.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getProfile(params);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log", body);
                        JSONObject jsonObject = new JSONObject(body);

                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            String balance = jsonObject.getJSONObject("data").getString("balance");
                            saldo.setText("" + balance);
                        }
                    } else {
                        // The error body must hold a JSON "message" array. Without one,
                        // getJSONArray throws a JSONException, which the catch below only logs.
                        String jsonString = response.errorBody().string();
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray jsonArray = obj.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(EmoneyActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the provider list and appends each entry's name to items and its code to code. This
     * only works once per activity instance, because repeated calls append again.
     */
    private void onList(String token){
        message = "";
        Map<String, String> params = new HashMap<>();

        params.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getListEmoney(params);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log", body);
                        JSONObject jsonObject = new JSONObject(body);

                        int code = jsonObject.getInt("code");
                        // Only code 200 fills the lists; any other code leaves the spinner with
                        // the entries it already has.
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String operator_code = jsonArray.getJSONObject(i).getString("code");
                                String operator_name = jsonArray.getJSONObject(i).getString("name");

                                items.add(operator_name);
                                // Qualified with EmoneyActivity.this because the local int code in
                                // this callback hides the field.
                                EmoneyActivity.this.code.add(operator_code);

                            }
                        }
                    } else {
                        String jsonString = response.errorBody().string();
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray jsonArray = obj.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(EmoneyActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the products of the provider with the given code. The label is hidden and the
     * shimmer placeholder shown until the callback settles the view state.
     */
    private void onPrice(String token, String code){
        message = "";
        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);
        Map<String, String> params = new HashMap<>();

        params.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getPriceEmoneyByCode(params, code);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // On any HTTP success the shimmer is removed, the total area is shown, and
                        // the total goes back to "Rp 0" until a product broadcast sets it again.
                        label.setVisibility(View.GONE);
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        total.setText("Rp 0");
                        String body = response.body().string();
                        Log.v("log", body);
                        JSONObject jsonObject = new JSONObject(body);

                        int code = jsonObject.getInt("code");
                        // The product list and label become visible only when the body's code is
                        // 200.
                        if (code == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);
                            List<PulsaInqueryModel> pulsaInqueryModels = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String codeProduk = jsonArray.getJSONObject(i).getString("code");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                String description = jsonArray.getJSONObject(i).getString("description");
                                String price = jsonArray.getJSONObject(i).getString("price");
                                String point = jsonArray.getJSONObject(i).getString("point");

                                pulsaInqueryModels.add(new PulsaInqueryModel(codeProduk, name, description, price, point));

                            }
                            // A new layout manager and adapter are set on each call, which
                            // replaces the previous provider's products.
                            nominal.setLayoutManager(new LinearLayoutManager(EmoneyActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(pulsaInqueryModels, EmoneyActivity.this));
                        }
                    } else {
                        // On an HTTP error the whole product area is hidden, and the error body's
                        // messages are collected into message.
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        nominal.setVisibility(View.GONE);
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        String jsonString = response.errorBody().string();
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray jsonArray = obj.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A read or parse failure removes the loading placeholder so the screen does
                    // not stay in its loading state.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure hides the placeholder the same way, then shows a toast.
                label.setVisibility(View.GONE);
                shimmer.setVisibility(View.GONE);
                shimmer.hideShimmer();
                Toast.makeText(EmoneyActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the purchase with product code kode, card number target, selling price price and pin.
     * A blocking progress dialog stays up until the callback reaches one of its outcomes.
     */
    private void onPayment(String kode, String target, String price, String pin, String token) {
        message = "";
        // Each exit path in the callback below cancels this dialog: success, non-200 code, HTTP
        // error, parse failure and network failure.
        pDialog = new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> params = new HashMap<>();

        params.put("Authorization", "Bearer " + token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getPulsaPayment(kode,
                target,
                price,
                pin,
                params);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull final Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log", body);
                        JSONObject jsonObject = new JSONObject(body);

                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            pDialog.cancel();
                            // The success title joins data.code, data.phone, the word "Berhasil"
                            // and data.info.
                            String info = jsonObject.getJSONObject("data").getString("code") + " " + jsonObject.getJSONObject("data").getString("phone") + " Berhasil " + jsonObject.getJSONObject("data").getString("info");
                            // Final so the confirm listener can pass it on to MainActivity.
                            final String trxid = jsonObject.getJSONObject("data").getString("trxid");

                            Dialog dialog = new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(info)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetDialog) {
                                            sweetDialog.dismissWithAnimation();
                                            // The activity finishes before MainActivity starts,
                                            // with "riwayat" set to true and the transaction id as
                                            // extras.
                                            finish();
                                            Intent i = new Intent(EmoneyActivity.this, MainActivity.class);
                                            i.putExtra("riwayat", true);
                                            i.putExtra("trxid", trxid);
                                            startActivity(i);
                                        }
                                    });
                            dialog.show();
                            // The success dialog cannot be dismissed, so only "OKE" closes it and
                            // leaves this screen.
                            dialog.setCancelable(false);
                        } else {
                            // A non-200 code inside a successful response closes the progress
                            // dialog and shows the body's message.
                            pDialog.cancel();
                            JSONArray jsonArray = jsonObject.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++){
                                message += jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // Logged before parsing, so the raw error body is in the log even when it
                        // is not valid JSON.
                        String jsonString = response.errorBody().string();
                        Log.v("log",jsonString);
                        JSONObject obj = new JSONObject(jsonString);
                        JSONArray jsonArray = obj.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++){
                            message += jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(EmoneyActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                pDialog.cancel();
                Toast.makeText(EmoneyActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles only PICK_CONTACT with RESULT_OK. It reads the contact's id and has-phone flag, then
     * takes the first phone number of that contact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // managedQuery gives a cursor whose lifecycle the activity manages, so it is not
                // closed here.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone =
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Otherwise
                    // the card number field is left unchanged.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        // Selects the phone rows whose CONTACT_ID matches the picked contact. Only
                        // the first row is read.
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
                                null);
                        phones.moveToFirst();
                        // "data1" is the column that ContactsContract.CommonDataKinds.Phone.NUMBER
                        // names.
                        String cNumber = phones.getString(phones.getColumnIndex("data1"));
                        // Keeps digits only, then swaps a leading "62" for "0". Example: "+62
                        // 812-345" becomes "62812345" and then "0812345".
                        String swapNumber = cNumber.replaceAll("[\\D]", "");

                        String finalnumber = swapNumber.replaceFirst("^62", "0");
                        idPelanggan.setText("" + finalnumber.trim());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the balance reflects a top-up done in another
        // screen.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate. After this point no "get-total" broadcast
        // reaches the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Returns true when contacts and camera are both granted. Otherwise it requests the missing
     * ones and returns false at once, before the user answers.
     */
    private boolean checkAndRequestPermissions() {

        int contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int scan = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (contact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (scan != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The answer comes to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Only the first result decides the branch. Granted or empty results recreate the activity; a
     * denial asks again only while the system would still prompt for a denied permission, so a
     * permanent denial asks no more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            for (int i = 0; i < permissions.length; i++) {
                // Only the first denied permission that still allows a rationale triggers a new
                // request. The loop then stops, so one answer never leads to more than one new
                // request.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    checkAndRequestPermissions();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
