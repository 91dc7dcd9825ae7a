/*
 * Screen for buying a prepaid product for a phone number. On creation it loads a product price
 * list from the server into the nominal RecyclerView, and each time it resumes it refreshes the
 * balance shown in saldo. Local broadcasts with action "get-total" feed the screen for its whole
 * lifetime: a "qrcode" extra fills the number field, and otherwise the chosen product's code, name
 * and total are attached to a new click listener on bayar. Tapping bayar opens a confirm dialog
 * that proposes a selling price, shows the margin and calls onPayment; on success, onPayment
 * returns to MainActivity with the transaction id. The number can also come from a picked contact,
 * and every request sends the stored token as a Bearer header.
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

public class ByUActivity extends AppCompatActivity {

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
     * Progress dialog of the payment in flight. onPayment replaces it on each call, and each
     * branch of that call's callback cancels it.
     */
    public SweetAlertDialog pDialog;
    /**
     * Shared text for server error messages, with "<br/>" after each entry. onPayment, onProfile
     * and onPrice each reset it to empty when they start.
     */
    public String message = "";
    /**
     * Proposed selling price, set only when the confirm dialog opens. The TextWatcher does not
     * update it; later edits are read from the price field itself.
     */
    public int hasil = 0;

    /**
     * Request code that links the contact picker, started from the contact icon, to the matching
     * branch in onActivityResult.
     */
    public final int PICK_CONTACT = 111 ;

    /**
     * Request code sent with the combined contacts-and-camera permission request.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Returns true when contacts reading and camera are both granted. Otherwise it asks only for
     * the missing ones in one system request and returns false, and the answer arrives in
     * onRequestPermissionsResult. Neither caller uses the return value.
     */
    private boolean checkAndRequestPermissions() {
        int READ_CONTACTS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int CAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (READ_CONTACTS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Buys product code for number nomor at selling price harga, sending the PIN and the token as
     * a Bearer header, while a progress dialog blocks the screen. A body code of 200 shows a
     * success dialog whose OKE button leaves for MainActivity with riwayat true and the trxid.
     * Other codes and HTTP errors show the server messages, a network failure shows a toast, and a
     * read or parse error only closes the progress.
     */
    private void onPayment(final String code, final String nomor, String harga, final String pin, final String token) {
        // Cleared so that messages from an earlier failure are not shown again.
        message = "";
        pDialog = new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Not cancelable, so the user cannot dismiss it while the request runs; only the callback
        // closes it.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " +token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getPulsaPayment(code,nomor, harga,pin,map);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they may update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() consumes the body, so it can be read only once.
                        String body = response.body().string();
                        Log.v("log", body);

                        JSONObject obj = new JSONObject(body);

                        // The HTTP response can succeed while the body's "code" is not 200. In
                        // that case the progress closes and the body's message is shown.
                        if (obj.getInt("code") == 200) {
                            pDialog.cancel();
                            // The title reads as data.code, then data.phone, then the word
                            // "Berhasil", then data.info.
                            String  content = obj.getJSONObject("data").getString("code")+" "+obj.getJSONObject("data").getString("phone")+" Berhasil "+obj.getJSONObject("data").getString("info");
                            // Kept final for the OKE listener, which passes it to MainActivity.
                            final String trxid = obj.getJSONObject("data").getString("trxid");
                            Dialog dialog = new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(content)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                            // This screen is finished before MainActivity starts,
                                            // so pressing back there does not return here.
                                            finish();
                                            Intent intent = new Intent(ByUActivity.this, MainActivity.class);
                                            intent.putExtra("riwayat", true);
                                            intent.putExtra("trxid", trxid);
                                            startActivity(intent);

                                        }
                                    });
                            dialog.show();
                            // Applied after show and still effective: back cannot close the
                            // success dialog, only OKE can.
                            dialog.setCancelable(false);

                        } else {
                            pDialog.cancel();
                            // A non-200 body must carry "message" as an array of strings. Each
                            // entry is followed by "<br/>", so the entries "a" and "b" become
                            // "a<br/>b<br/>".
                            JSONArray msg = obj.getJSONArray("message");

                            for (int i = 0; i < msg.length(); i++) {
                                message = message+msg.getString(i)+"<br/>";
                            }

                            new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        // An HTTP error body is parsed the same way. If it is not JSON with a
                        // "message" array, the catch branch only closes the progress.
                        String error = response.errorBody().string();
                        Log.v("log", error);
                        JSONObject obj = new JSONObject(error);
                        JSONArray msg = obj.getJSONArray("message");

                        for (int i = 0; i < msg.length(); i++) {
                            message = message+msg.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    // Read or parse errors close the progress without telling the user.
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure, or an error while building or converting the call, closes the
                // progress and shows a short toast.
                pDialog.cancel();
                Toast.makeText(ByUActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the profile with token t and writes data.balance into saldo unchanged. A non-200
     * body code is ignored, an HTTP error shows the server messages, and a read or parse error is
     * only logged.
     */
    private void onProfile(String t) {
        message = "";

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " +t);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getProfile(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log", body);

                        JSONObject obj = new JSONObject(body);

                        if (obj.getInt("code") == 200) {
                            String user_balance = obj.getJSONObject("data").getString("balance");
                            // The balance is read as a string, so any formatting comes from the
                            // server.
                            saldo.setText(user_balance+"");
                        }
                    } else {
                        String error = response.errorBody().string();
                        JSONObject obj = new JSONObject(error);
                        JSONArray msg = obj.getJSONArray("message");

                        for (int i = 0; i < msg.length(); i++) {
                            message = message+msg.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                Toast.makeText(ByUActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts only on a successful contact pick. If the chosen contact has a phone number, its first
     * phone row fills the number field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {

            // managedQuery hands the cursor's lifecycle to this activity, so it is not closed
            // here.
            Cursor people = managedQuery(data.getData(), null, null, null, null);

            if (people.moveToFirst()) {
                // _ID is required and the call throws if the column is absent. It links the
                // contact to its rows in the phone table.
                int idFieldColumnIndex = people.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                int phoneNumberColumnIndex = people
                        .getColumnIndex(String.valueOf(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER holds "1" when the contact has a number. A contact without one
                // leaves the field unchanged.
                if (people.getString(phoneNumberColumnIndex).equalsIgnoreCase("1")) {
                    // Querying by contact id returns every phone of that contact, and only the
                    // first row is used.
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + people.getString(idFieldColumnIndex),
                            null, null);

                    phones.moveToFirst();
                    // data1 is the number column of a Phone row. For "+62 812-345-678" the digits
                    // are 62812345678, and the field becomes 0812345678.
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    // Keep digits only and turn the leading country code 62 into a local 0 prefix
                    idPelanggan.setText(""+cNumber.replaceAll("[\\D]", "").replaceFirst("^62", "0").trim());
                }
            }
        }
    }

    /**
     * Loads the product list with token t, hiding the label and showing a shimmer placeholder
     * while waiting. On HTTP success it hides the shimmer, shows the total row as "Rp 0" and, if
     * the body code is 200, fills nominal with one PulsaInqueryModel per data entry in server
     * order. An HTTP error hides the shimmer, total row and label and shows the server messages; a
     * parse or network failure hides the shimmer and label.
     */
    private void onPrice(String t) {
        message = "";

        label.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " +t);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getPriceByU(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();

                        showTotal.setVisibility(View.VISIBLE);
                        // Reset before any get-total broadcast sets the chosen product's total.
                        total.setText("Rp 0");

                        String body = response.body().string();
                        Log.v("log", body);

                        JSONObject obj = new JSONObject(body);

                        if (obj.getInt("code") == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            List<PulsaInqueryModel> PulsaModelList = new ArrayList<>();
                            JSONArray data = obj.getJSONArray("data");
                            // Every entry must hold code, name, description, price and point.
                            // getString throws on a missing key, which sends the whole load to the
                            // catch branch, so no list is shown.
                            for (int i = 0; i < data.length(); i++) {
                                String code = data.getJSONObject(i).getString("code");
                                String name = data.getJSONObject(i).getString("name");
                                String description = data.getJSONObject(i).getString("description");
                                String price = data.getJSONObject(i).getString("price");
                                String point = data.getJSONObject(i).getString("point");

                                PulsaInqueryModel m = new PulsaInqueryModel(
                                        code,name,description,price,point
                                );
                                PulsaModelList.add(m);
                            }

                            // The layout manager and a new adapter are set on each successful
                            // load; onPrice is called only from onCreate.
                            nominal.setLayoutManager(new LinearLayoutManager(ByUActivity.this));
                            nominal.setHasFixedSize(false);

                            PulsaInqueryAdapter mainAdapter = new PulsaInqueryAdapter(PulsaModelList, ByUActivity.this);
                            nominal.setAdapter(mainAdapter);
                        }
                    } else {
                        shimmer.setVisibility(View.GONE);
                        shimmer.hideShimmer();
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);

                        String error = response.errorBody().string();
                        JSONObject obj = new JSONObject(error);
                        JSONArray msg = obj.getJSONArray("message");

                        for (int i = 0; i < msg.length(); i++) {
                            message = message+msg.getString(i)+"<br/>";
                        }

                        new SweetAlertDialog(ByUActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();

                    // An error after HTTP success leaves the total row visible at "Rp 0", because
                    // it was shown before parsing.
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
                Toast.makeText(ByUActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles "get-total" broadcasts, registered in onCreate. A broadcast without qrcode carries
     * the chosen product's kode, produk and total text. The receiver shows the total and replaces
     * the bayar listener, so the button acts on the latest product. Until such a broadcast
     * arrives, this class sets no listener on bayar.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText(""+intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }

            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            // The total arrives as text such as "Rp 12.500", and the dialog below strips "Rp" and
            // the dots before parsing it.
            total.setText(""+total_bayar);

            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank number shows a toast instead of the dialog.
                    if (idPelanggan.getText().toString().trim().length() != 0) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ByUActivity.this);

                        View view = getLayoutInflater().inflate(R.layout.item_dialog_pulsa, null);

                        final TextView akode = (TextView) view.findViewById(R.id.kode);
                        final TextView aproduk = (TextView) view.findViewById(R.id.produk);
                        final TextView apelanggan = (TextView) view.findViewById(R.id.pelanggan);
                        final TextView atotal = (TextView) view.findViewById(R.id.total);
                        final EditText hargajual = (EditText) view.findViewById(R.id.hargajual);
                        final TextView laba = (TextView) view.findViewById(R.id.laba);

                        TextInputLayout spaceShow = (TextInputLayout) view.findViewById(R.id.spacePIN);
                        final Button batal = (Button) view.findViewById(R.id.batal);
                        // This local bayar hides the field of the same name; it is the dialog's
                        // own pay button.
                        Button bayar = (Button) view.findViewById(R.id.bayar);
                        final TextInputEditText pin = (TextInputEditText) view.findViewById(R.id.pin);

                        // The PIN field is visible only when the stored set_pin flag is true. When
                        // it is hidden, the hidden field's text is still sent as the PIN.
                        if (SharedPref.getBol("set_pin")) {
                            spaceShow.setVisibility(View.VISIBLE);
                        } else {
                            spaceShow.setVisibility(View.GONE);
                        }

                        akode.setText(""+kode);
                        aproduk.setText(""+produk);
                        apelanggan.setText(idPelanggan.getText().toString().trim());
                        atotal.setText(""+total_bayar);

                        // Default selling price: the thousands part of the price plus a 2000 margin
                        String replace= total_bayar.replace("Rp", "");
                        // For "Rp 12.500": all grouping dots are removed to give 12500, which is
                        // rounded down to whole thousands, 12000. Adding 2000 makes hasil 14000.
                        // The int total here shadows the total TextView.
                        String coba = replace.trim().replace(".", "");
                        int total = Integer.parseInt(coba) / 1000 * 1000;

                        hasil = total + 2000;

                        hargajual.setText(hasil+"");
                        // Puts the cursor at the end so that typing continues after the proposed
                        // price.
                        hargajual.setSelection(hargajual.getText().length());

                        Utils.setCurrencyEditText(hargajual);
                        // Starting margin is hasil minus the dot-free total. For "Rp 12.500",
                        // 14000 - 12500 = 1500.
                        int selisih = hasil-Integer.parseInt(replace.trim().replaceAll("\\.", ""));
                        laba.setText("Rp "+selisih);
                        Utils.formatRupiah(laba);

                        hargajual.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // count is the number of characters just inserted. On any
                                // insertion the margin is the whole text without dots minus the
                                // total, so "15.000" against "Rp 12.500" gives 2500. A pure
                                // deletion shows "Rp 0".
                                if (count >= 1) {
                                    int selisih = Integer.parseInt(s.toString().trim().replaceAll("\\.", ""))-Integer.parseInt(total_bayar.replace("Rp","").replaceAll("\\.", "").trim());
                                    laba.setText("Rp "+selisih);
                                    Utils.formatRupiah(laba);
                                } else {
                                    laba.setText("Rp 0");
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });

                        dialog.setView(view);
                        // create() is called here so that the cancel and pay listeners below refer
                        // to the same AlertDialog.
                        final AlertDialog alert = dialog.create();

                        batal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.cancel();
                            }
                        });
                        bayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The edited selling price is sent without its grouping dots. The
                                // dialog stays open while onPayment runs.
                                onPayment(kode,idPelanggan.getText().toString().trim(),hargajual.getText().toString().trim().replace(".", ""),pin.getText().toString().trim(), SharedPref.getString("token"));
                            }
                        });

                        // Not cancelable, so back and outside taps do not close it; batal does.
                        alert.setCancelable(false);
                        alert.show();

                    } else {
                        Toast.makeText(ByUActivity.this, "Masukkan Nomor Tujuan !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_u);
        // Binding must follow setContentView so the @BindView fields exist before the listeners
        // and onPrice use them.
        ButterKnife.bind(this);

        checkAndRequestPermissions();

        // Registered for the activity's lifetime and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ByUActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        // The scanner is started without a result request. This screen reads a scanned number only
        // from a qrcode extra on the get-total broadcast.
        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ByUActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on contacts returns a contact URI, handled in onActivityResult under
                // PICK_CONTACT.
                Intent contactIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactIntent, PICK_CONTACT);
            }
        });

        // The price list loads once per creation, while the balance loads in onResume.
        onPrice(SharedPref.getString("token"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recreates the activity when no results came back or the first permission was granted.
     * Recreating runs onCreate again, which asks for any permission still missing and reloads the
     * price list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Asks again only while the system would still prompt for a denied permission, so
                // a permanent denial asks no more.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        checkAndRequestPermissions();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, for example back from TopupActivity, so the shown
        // balance is current.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no broadcast reaches the views after
        // destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
