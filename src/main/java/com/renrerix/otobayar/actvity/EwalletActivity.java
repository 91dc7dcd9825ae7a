/*
 * Runs a screen for buying an e-wallet product for a phone number. It loads the user's balance and
 * the list of e-wallet providers from the API, and when a provider is picked it loads that
 * provider's products into a list. A local broadcast on "get-total" carries either a scanned
 * number or a chosen product's code, name and total. A product broadcast arms the pay button,
 * which opens a confirmation dialog with an editable selling price and an optional PIN, then
 * submits the payment. Every request sends the stored token as a Bearer header, and each one
 * resets the shared message field that collects server error lines.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EwalletActivity extends AppCompatActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null until
     * that call has run.
     */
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
     * Built in onCreate over the items list; picking an entry triggers onPrice for the matching
     * provider code.
     */
    public SpinnerDialog spinnerDialog;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public final int PICK_CONTACT = 111;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles the result
     * without checking this value.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Holds the progress dialog of the latest payment; every callback path of onPayment cancels
     * whatever dialog this field holds at that moment.
     */
    public SweetAlertDialog pDialog;

    /**
     * Parallel lists: the name at index i in items belongs to the provider code at index i in
     * code. Both are only ever appended to, in onList, and never cleared.
     */
    public ArrayList<String> items = new ArrayList<String>();
    public ArrayList<String> code = new ArrayList<String>();

    /**
     * Collects server error lines joined with "<br/>" for the error dialogs; each request method
     * sets it back to empty before sending.
     */
    public String message = "";

    /**
     * Returns true only when both READ_CONTACTS and CAMERA are already granted. Otherwise it
     * requests all missing permissions in one batch and returns false; onCreate ignores the return
     * value.
     */
    private boolean checkAndRequestPermissions() {
        // Check which permissions is granted

        int readContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Create a list of permissions to be request
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Add the permission to the list if it is not granted
        if (readContact != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

        // Add the permission to the list if it is not granted
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        // If there is request to add the permission to the list, request for permission
        if (!listPermissionsNeeded.isEmpty()) {
            // The user's answer arrives asynchronously in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Fetches the provider list. Only a body whose JSON code is 200 adds entries; a 2xx body with
     * any other code changes nothing and shows nothing.
     */
    private void onList(String token) {
        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getListEwallet(headers);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {

                        // string() reads the whole response stream, so the body can be read only
                        // once.
                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonResults = new JSONObject(res);
                        // The JSON "code" field is checked separately from the HTTP status, so a
                        // 2xx response can still carry a failure.
                        if (jsonResults.getInt("code") == 200) {

                            JSONArray data = jsonResults.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                String codenya = data.getJSONObject(i).getString("code");
                                String name = data.getJSONObject(i).getString("name");
                                items.add(name);
                                code.add(codenya);
                            }

                        }
                    } else {

                        // The error body must be JSON with a "message" array; if it is not, the
                        // JSONException is caught below and no dialog appears.
                        String errors = response.errorBody().string();
                        JSONObject jsonResults = new JSONObject(errors);
                        JSONArray data = jsonResults.getJSONArray("message");
                        for (int i = 0; i < data.length(); i++) {
                            message += data.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }

                } catch (IOException | JSONException e) {
                    // On a parse or IO error the lists keep whatever entries were added before the
                    // error.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network failure or when the call cannot be made, not on HTTP error
                // codes.
                Toast.makeText(EwalletActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits a purchase and blocks the screen with a non-cancelable progress dialog. The success,
     * JSON-error, HTTP-error, exception and failure paths each cancel that dialog.
     */
    private void onPayment(String code, String phone, String price, String pin, String token){

        message = "";
        pDialog = new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // The colour resource is read in its string form and parsed, so it must be a
        // "#RRGGBB"-style value.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        // The price sent is the selling price the user set in the dialog, not the product's base
        // total.
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getPulsaPayment(code, phone, price, pin, headers);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {

                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonResults = new JSONObject(res);
                        if (jsonResults.getInt("code") == 200) {

                            pDialog.cancel();
                            // This local message shadows the field for this branch only; the title
                            // is built from the response's code, phone and info.
                            String message = jsonResults.getJSONObject("data").getString("code") + " " +jsonResults.getJSONObject("data").getString("phone") +" Berhasil " + jsonResults.getJSONObject("data").getString("info");
                            // The transaction id is kept so the confirm handler can pass it on.
                            String trxid = jsonResults.getJSONObject("data").getString("trxid");
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        // Confirming closes this screen and opens MainActivity
                                        // with "riwayat" set to true and the transaction id as
                                        // extras.
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            finish();
                                            Intent i = new Intent(EwalletActivity.this, MainActivity.class);
                                            i.putExtra("riwayat", true);
                                            i.putExtra("trxid", trxid);
                                            startActivity(i);
                                        }
                                    });
                            sweetAlertDialog.show();
                            // Set after show, so the result dialog can be closed only through its
                            // OKE button.
                            sweetAlertDialog.setCancelable(false);
                        } else {

                            // A 2xx response whose JSON code is not 200 closes the progress
                            // dialog and shows the body's message.
                            pDialog.cancel();
                            JSONArray data = jsonResults.getJSONArray("message");
                            for (int i = 0; i < data.length(); i++) {
                                message += data.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {

                        // The HTTP error body is logged and parsed like the other branches. Here
                        // the error dialog is shown before the progress dialog is cancelled.
                        String errors = response.errorBody().string();
                        Log.v("log", errors);
                        JSONObject jsonResults = new JSONObject(errors);
                        JSONArray data = jsonResults.getJSONArray("message");
                        for (int i = 0; i < data.length(); i++) {
                            message += data.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                        pDialog.cancel();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // The progress dialog is still closed when parsing fails, so the screen is not
                    // left blocked.
                    pDialog.cancel();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The progress dialog is also closed when the request fails outright.
                pDialog.cancel();
                Toast.makeText(EwalletActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the products of one provider code. The label is hidden and the shimmer runs until a
     * response arrives, and every outcome stops the shimmer.
     */
    private void onPrice(String token, String code) {
        message = "";
        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getPriceEwalletByCode(headers, code);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    if (response.isSuccessful()) {
                        // On any 2xx response the total row reappears at "Rp 0" until a product
                        // from the new list is chosen.
                        label.setVisibility(View.GONE);
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        showTotal.setVisibility(View.VISIBLE);
                        total.setText("Rp 0");

                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonResults = new JSONObject(res);
                        if (jsonResults.getInt("code") == 200) {

                            // The list and label are shown only when the JSON code is 200; any
                            // other code leaves them as they were.
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            List<PulsaInqueryModel> sub = new ArrayList<PulsaInqueryModel>();

                            JSONArray data = jsonResults.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // This loop variable shadows the method's code parameter.
                                String code = data.getJSONObject(i).getString("code");
                                String name = data.getJSONObject(i).getString("name");
                                String description = data.getJSONObject(i).getString("description");
                                String price = data.getJSONObject(i).getString("price");
                                String point = data.getJSONObject(i).getString("point");

                                // Each entry's price and point are kept as strings, exactly as
                                // they appear in the JSON.
                                sub.add(new PulsaInqueryModel(code, name, description, price, point));
                            }

                            // A new layout manager and adapter are installed on every successful
                            // load, so the previous provider's products are replaced, not merged.
                            nominal.setLayoutManager(new LinearLayoutManager(EwalletActivity.this));
                            nominal.setHasFixedSize(false);
                            PulsaInqueryAdapter adapter = new PulsaInqueryAdapter(sub, EwalletActivity.this);
                            nominal.setAdapter(adapter);

                        }
                    } else {
                        // On an HTTP error the list, total and label are all hidden. The messages
                        // are gathered into the message field, and this branch opens no dialog.
                        shimmer.setVisibility(View.GONE);
                        shimmer.stopShimmer();
                        nominal.setVisibility(View.GONE);
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        String errors = response.errorBody().string();
                        JSONObject jsonResults = new JSONObject(errors);
                        JSONArray data = jsonResults.getJSONArray("message");
                        for (int i = 0; i < data.length(); i++) {
                            message += data.getString(i) + "<br/>";
                        }
                    }

                } catch (IOException | JSONException e) {
                    // A parse or IO error hides the label and shimmer but leaves the list and
                    // total row as they were.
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
                Toast.makeText(EwalletActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the profile and writes its balance into saldo as the raw string from the response.
     * onResume calls it, so the balance refreshes each time the screen returns to the foreground.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getProfile(headers);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {

                        String res = response.body().string();
                        Log.v("log", res);
                        JSONObject jsonResults = new JSONObject(res);
                        if (jsonResults.getInt("code") == 200) {

                            String balance = jsonResults.getJSONObject("data").getString("balance");

                            saldo.setText(balance + "");
                        }
                    } else {

                        String errors = response.errorBody().string();
                        JSONObject jsonResults = new JSONObject(errors);
                        JSONArray data = jsonResults.getJSONArray("message");
                        for (int i = 0; i < data.length(); i++) {
                            message += data.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(EwalletActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(EwalletActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The default selling price from the most recent pay dialog; it is overwritten each time the
     * dialog opens.
     */
    public int hasil = 0;
    /**
     * Handles two kinds of intent on the "get-total" action: a scanned value in "qrcode", or a
     * chosen product in "kode", "produk" and "total".
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            // The total is expected as "Rp" followed by digits grouped with dots, as in "Rp
            // 10.500"; the parsing below depends on that form.
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            total.setText(total_bayar + "");

            // The pay button's listener is replaced on every product broadcast, so it always uses
            // the latest product. Until the first such broadcast, this code sets no listener on
            // it.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The phone number must be non-blank after trimming before the dialog opens.
                    if(idPelanggan.getText().toString().trim().length() != 0) {


                        final AlertDialog.Builder alert = new AlertDialog.Builder(EwalletActivity.this);
                        View mView = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);
                        final TextView tkode = (TextView) mView.findViewById(R.id.kode);
                        final TextView tproduk = (TextView) mView.findViewById(R.id.produk);
                        final TextView tpelanggan = (TextView) mView.findViewById(R.id.pelanggan);
                        final TextView ttotal = (TextView) mView.findViewById(R.id.total);
                        final EditText thargajual = (EditText) mView.findViewById(R.id.hargajual);
                        final TextView tlaba = (TextView) mView.findViewById(R.id.laba);
                        TextInputLayout spacePIN = (TextInputLayout) mView.findViewById(R.id.spacePIN);
                        Button bbatal = (Button) mView.findViewById(R.id.batal);
                        Button bbayar = (Button) mView.findViewById(R.id.bayar);
                        final TextInputEditText pin = (TextInputEditText) mView.findViewById(R.id.pin);

                        // The PIN field is shown only when the stored flag "set_pin" is true. Its
                        // text is still read and sent when it is hidden, so an empty PIN is sent
                        // then.
                        if(SharedPref.getBol("set_pin")){
                            spacePIN.setVisibility(View.VISIBLE);
                        } else{
                            spacePIN.setVisibility(View.GONE);
                        }

                        tkode.setText(kode+"");
                        tproduk.setText(produk+"");
                        tpelanggan.setText(idPelanggan.getText().toString().trim()+"");
                        ttotal.setText(total_bayar+"");

                        // Only "Rp" is removed here; part1 also trims the text and removes dots.
                        // If any other non-digit character remains, such as a comma,
                        // Integer.parseInt throws.
                        String hargaModal_replace_Rp = total_bayar.replace("Rp","");
                        String part1 = hargaModal_replace_Rp.trim().replace(".", "");

                        // Default selling price. For "Rp 10.500", all dots are removed to give
                        // 10500, which is rounded down to whole thousands, so hasil is
                        // 10000 + 2000 = 12000.
                        hasil = Integer.parseInt(part1) / 1000 * 1000 + 2000;


                        thargajual.setText(hasil+"");
                        // Puts the cursor at the end of the pre-filled price.
                        thargajual.setSelection(thargajual.getText().length());
                        Utils.setCurrencyEditText(thargajual);

                        // The initial profit is the default price minus the base total. For "Rp
                        // 10.500" that is 12000 - 10500 = 1500, shown as "Rp 1500" before
                        // formatting.
                        tlaba.setText("Rp " + (hasil - Integer.parseInt(hargaModal_replace_Rp.trim().replaceAll("\\.", ""))));
                        Utils.formatRupiah(tlaba);

                        thargajual.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // count is the number of characters just inserted. Typing
                                // recalculates the profit, while a deletion (count 0) shows "Rp 0"
                                // until the next insertion.
                                if(count >= 1) {
                                    // The profit is the typed price with its dots removed, minus
                                    // the base total with "Rp" and dots removed. For example,
                                    // "13.000" against "Rp 10.500" gives 13000 - 10500 = 2500.
                                    int lababersih = Integer.parseInt(s.toString().trim().replaceAll("\\.", "")) - Integer.parseInt(total_bayar.replace("Rp","").replaceAll("\\.", "").trim());
                                    tlaba.setText("Rp " + lababersih);
                                    Utils.formatRupiah(tlaba);

                                }else{
                                    tlaba.setText("Rp 0");
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });


                        alert.setView(mView);

                        // Only the Batal button closes this dialog. The pay button leaves it open
                        // behind the progress and result dialogs.
                        final AlertDialog alertDialog = alert.create();

                        bbatal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });

                        bbayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Sends the product code, the trimmed phone, the selling price
                                // with dots removed, the PIN text and the stored token.
                                onPayment(kode, idPelanggan.getText().toString().trim(), thargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));

                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();

                    }else{
                        // Shown when the phone field is blank, so no dialog opens.
                        Toast.makeText(v.getContext(), "Masukkan Nomor Telepon !", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    };

    /**
     * Order matters: views are bound before any code touches them, and the receiver is registered
     * before the list request starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewallet);

        ButterKnife.bind(this);

        // The permission prompt runs alongside the rest of setup; its outcome is handled in
        // onRequestPermissionsResult.
        checkAndRequestPermissions();

        // Paired with the unregister call in onDestroy, so the receiver lives as long as this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // This view is not among the bound fields and is looked up directly.
        final TextView selectedItems = (TextView) findViewById(R.id.txt);
        onList(SharedPref.getString("token"));
        // Created right after onList starts, with the items list that onList's callback fills
        // later.
        spinnerDialog= new SpinnerDialog(EwalletActivity.this,items,"Pilih E-Wallet", "Tutup");
        spinnerDialog.setShowKeyboard(true);
        spinnerDialog.setCancellable(false);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The position is used as an index into code, the list that runs parallel to
                // items.
                onPrice(SharedPref.getString("token"), code.get(position));
                selectedItems.setText(item);
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(EwalletActivity.this, TopupActivity.class);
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
                Intent i =new Intent(EwalletActivity.this, ScanBarcodeActivity.class);
                startActivity(i);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker; the chosen contact comes back in onActivityResult
                // under PICK_CONTACT.
                Intent i =new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, PICK_CONTACT);

            }
        });

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);


        // Only a successful PICK_CONTACT result is handled; any other request or result code falls
        // through and does nothing.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c =  managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number;
                        // otherwise the field is left unchanged.
                        String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Looks up the phone rows for that contact id and uses the first row's
                            // number.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,       null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            // "data1" is the column that holds the phone number in these rows.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            // Non-digits are stripped, then a leading "62" is replaced with "0".
                            // Example: "+62 812-3456" becomes "628123456", then "08123456".
                            cNumber = cNumber.replaceAll("[\\D]","").replaceFirst("^62", "0").trim();

                            idPelanggan.setText(cNumber+"");
                        }
                    }
                    break;
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the balance every time the screen resumes, including on return from the top-up
        // screen.
        onProfile(SharedPref.getString("token"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the receiver from delivering to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Only the first result decides the branch. If granted, the screen is recreated. If denied
     * (-1), permissions are requested again, but only while the system would still prompt for a
     * denied one, so a permanent denial asks no more. An empty result, as after an interrupted
     * request, also recreates the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(grantResults.length != 0 && grantResults != null){

            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                recreate();

            } else if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                // Asks again as soon as one denied permission still allows the system prompt, then
                // stops checking the rest.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        checkAndRequestPermissions();
                        break;
                    }
                }

            }

        } else {

            recreate();

        }
    }
}
