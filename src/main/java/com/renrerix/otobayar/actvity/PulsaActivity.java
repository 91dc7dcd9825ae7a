/*
 * Sells a Pulsa product for a phone number typed in, scanned or picked from contacts. Once
 * idPelanggan holds at least ten characters, onInquery loads the product list into the nominal
 * RecyclerView through PulsaInqueryAdapter. Local broadcasts on "get-total" are handled by
 * mMessageReceiver: a "qrcode" extra fills the number, and a kode/produk/total extra set shows the
 * total and rewires bayar to a confirmation dialog. That dialog works out a selling price and
 * margin and calls onPayment, which on success opens MainActivity for the new transaction.
 * onResume refreshes the balance through onProfile, and all three network methods share the
 * message and pDialog fields.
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

/**
 * The bound fields are public so that PulsaActivity_ViewBinding can assign them directly;
 * ButterKnife.bind in onCreate must run before any of them is used.
 */
public class PulsaActivity extends AppCompatActivity {
    /**
     * Progress dialog for the current payment, replaced on each onPayment call; onProfile also
     * cancels it when a profile reply is not code 200.
     */
    public SweetAlertDialog pDialog;
    /**
     * Server error text, built by appending each entry of a "message" array followed by "<br/>";
     * each request method clears it first, so requests running at the same time share one buffer.
     */
    public String message = "";
    /**
     * Default selling price offered in the payment dialog, recomputed each time that dialog opens.
     */
    public int hasil = 0;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public final int PICK_CONTACT = 111;
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.saldo)
    public TextView saldo;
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
    @BindView(R.id.bayar)
    public Button bayar;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.scan_qrcode)
    public ImageView scan_qrcode;
    @BindView(R.id.contact)
    public ImageView contact;
    @BindView(R.id.shimmer_view_container)
    public ShimmerFrameLayout shimmer;
    /**
     * Registered in onCreate for the "get-total" action and unregistered in onDestroy, so
     * broadcasts reach it only while the activity exists.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("qrcode") != null) {
                idPelanggan.setText("" + intent.getStringExtra("qrcode"));
                return; // A scan carries only the number: the chosen product stays.
            }


            // Kept final so the click listener below uses the values from this broadcast; a later
            // broadcast installs a new listener with its own values.
            final String kode = intent.getStringExtra("kode");
            final String produk = intent.getStringExtra("produk");
            final String total_bayar = intent.getStringExtra("total");

            // Shows the total text exactly as received, for example "Rp 10.500"; the dialog below
            // parses this same string.
            total.setText("" + total_bayar);

            // Replaces any earlier listener on bayar, so the dialog always reflects the last
            // selected product; until such a broadcast arrives, this activity sets no listener on
            // bayar.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PulsaActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View content = inflater.inflate(R.layout.item_dialog_pulsa, null);
                    TextView kode_textView = (TextView) content.findViewById(R.id.kode);
                    TextView produk_textView = (TextView) content.findViewById(R.id.produk);
                    TextView pelanggan_textView = (TextView) content.findViewById(R.id.pelanggan);
                    TextView total_textView = (TextView) content.findViewById(R.id.total);
                    final EditText thargajual = (EditText) content.findViewById(R.id.hargajual);
                    final TextView tlaba = (TextView) content.findViewById(R.id.laba);

                    TextInputLayout spacePinLayout = (TextInputLayout) content.findViewById(R.id.spacePIN);
                    Button batal = (Button) content.findViewById(R.id.batal);
                    // A local button inside the dialog that hides the activity's bayar field of
                    // the same name.
                    Button bayar = (Button) content.findViewById(R.id.bayar);
                    final TextInputEditText pin = (TextInputEditText) content.findViewById(R.id.pin);

                    // The PIN row appears only when the "set_pin" preference is true; the pin
                    // field's text is sent either way, empty unless something was typed.
                    if (SharedPref.getBol("set_pin")) {
                        spacePinLayout.setVisibility(View.VISIBLE);
                    } else {
                        spacePinLayout.setVisibility(View.GONE);
                    }

                    kode_textView.setText("" + kode);
                    produk_textView.setText("" + produk);
                    pelanggan_textView.setText("" + idPelanggan.getText().toString().trim());
                    total_textView.setText("" + total_bayar);


                    // default selling price: the thousands part of the price plus a 2000 margin
                    String hrg = total_bayar.replace("Rp", "");
                    // Expects total as "Rp <thousands>.<rest>". For "Rp 10.500", hrg is " 10.500"
                    // and nom is "10500", so gethargajual is 10000 and hasil is 12000.
                    String nom = hrg.trim().replace(".", "");
                    int gethargajual = Integer.parseInt(nom) / 1000 * 1000;
                    hasil = gethargajual + 2000;

                    // The cursor moves to the end of the default price before the currency helper
                    // is attached.
                    thargajual.setText("" + hasil);
                    thargajual.setSelection(thargajual.getText().length());
                    Utils.setCurrencyEditText(thargajual);

                    // Margin against the full price, with the dots stripped: for "Rp 10.500" this
                    // is 12000 - 10500 = 1500.
                    int laba = hasil - Integer.parseInt(hrg.trim().replaceAll("\\.", ""));
                    tlaba.setText("Rp " + laba);
                    Utils.formatRupiah(tlaba);
                    thargajual.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // count is the number of characters just inserted, so a pure deletion
                            // shows "Rp 0" even when digits remain; for example, deleting the last
                            // digit of "12000" falls to the else branch.
                            if (count >= 1) {
                                // Strips dots from both the typed price and the total before
                                // subtracting: "13.000" against "Rp 10.500" gives 13000 - 10500 =
                                // 2500.
                                int laba = Integer.parseInt(s.toString().trim().replaceAll("\\.", "")) - Integer.parseInt(total_bayar.replace("Rp", "").replaceAll("\\.", "").trim());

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


                    builder.setView(content);
                    // The dialog is built only after setView, and the batal and bayar listeners
                    // below capture this instance.
                    final AlertDialog alertDialog = builder.create();

                    batal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });

                    bayar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends the broadcast's kode, the number as it stands in the field
                            // now, the selling price with dots removed ("12.000" becomes "12000"),
                            // the PIN and the stored token.
                            onPayment(kode, idPelanggan.getText().toString().trim(), thargajual.getText().toString().trim().replace(".", ""), pin.getText().toString().trim(), SharedPref.getString("token"));
                        }
                    });

                    // Back presses and outside touches don't close the dialog; batal or a finished
                    // payment does.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
            });


        }
    };

    /**
     * Gets the profile with a bearer token and, on body code 200, writes data.balance into saldo;
     * onResume calls it, so the balance refreshes each time the activity comes back to the
     * foreground.
     */
    private void onProfile(String token) {
        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getProfile(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();

                        Log.v("log", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        // An HTTP success whose body code is not 200 shows nothing; it only
                        // cancels a pending payment progress dialog, if one exists.
                        if (jsonObject.getInt("code") == 200) {
                            String wallet = jsonObject.getJSONObject("data").getString("balance");
                            saldo.setText("" + wallet);
                        } else {
                            if (pDialog != null) {
                                pDialog.cancel();
                            }
                        }


                    } else {
                        // The error body is read as JSON with a "message" array; for ["a","b"] the
                        // dialog text becomes "a<br/>b<br/>".
                        String responseData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray array = jsonObject.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(PulsaActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                    }
                } catch (IOException | JSONException e) {
                    // Read or parse errors are only logged, and saldo keeps its previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: only a toast, and the balance shown stays unchanged.
                Toast.makeText(PulsaActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up products for the number under the "PULSA" type, with the shimmer placeholder
     * visible until a response, an error or a failure hides it.
     */
    private void onInquery(String code, String token) {
        message = "";
        shimmer.setVisibility(View.VISIBLE);
        shimmer.showShimmer(true);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getPulsaInquery(code, "PULSA", headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        shimmer.hideShimmer();
                        shimmer.setVisibility(View.GONE);
                        showTotal.setVisibility(View.VISIBLE);
                        // Any successful reply resets the total to "Rp 0" and shows the total row,
                        // which clears the total of an earlier product choice.
                        total.setText("Rp 0");
                        label.setVisibility(View.VISIBLE);

                        String responseData = response.body().string();

                        Log.v("log", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        // Only body code 200 fills the list; every data element needs code, name,
                        // description, price and point, and a missing key throws JSONException
                        // into the catch below.
                        if (jsonObject.getInt("code") == 200) {
                            nominal.setVisibility(View.VISIBLE);
                            label.setVisibility(View.VISIBLE);

                            // Built fresh for each inquiry and handed to a new adapter, so earlier
                            // products are replaced rather than appended.
                            final List<PulsaInqueryModel> pulsaInqueryModels = new ArrayList<>();
                            String code;
                            String name;
                            String description;
                            String price;
                            String point;

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                code = jsonArray.getJSONObject(i).getString("code");
                                name = jsonArray.getJSONObject(i).getString("name");
                                description = jsonArray.getJSONObject(i).getString("description");
                                price = jsonArray.getJSONObject(i).getString("price");
                                point = jsonArray.getJSONObject(i).getString("point");
                                pulsaInqueryModels.add(new PulsaInqueryModel(code, name, description, price, point));
                            }
                            nominal.setLayoutManager(new LinearLayoutManager(PulsaActivity.this));
                            nominal.setHasFixedSize(false);
                            nominal.setAdapter(new PulsaInqueryAdapter(pulsaInqueryModels, PulsaActivity.this));

                        }


                    } else {
                        // HTTP error: the placeholder, total row and label are hidden, and the
                        // server messages are gathered into message.
                        shimmer.hideShimmer();
                        shimmer.setVisibility(View.GONE);
                        showTotal.setVisibility(View.GONE);
                        label.setVisibility(View.GONE);
                        String responseData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray array = jsonObject.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A parse failure hides the label and placeholder but leaves the list as the
                    // text watcher last set it.
                    e.printStackTrace();
                    label.setVisibility(View.GONE);
                    shimmer.hideShimmer();
                    shimmer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: the loading state is cleared and a toast is shown.
                label.setVisibility(View.GONE);
                shimmer.hideShimmer();
                shimmer.setVisibility(View.GONE);
                Toast.makeText(PulsaActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, and every outcome below (success, rejected body,
     * HTTP error, parse error, network failure) cancels it.
     */
    private void onPayment(final String code, String no, String price, String pin, String token) {
        message = "";
        pDialog = new SweetAlertDialog(PulsaActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getPulsaPayment(code, no, price, pin, headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();

                        Log.v("log", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        // HTTP success alone is not enough: the body code must be 200 for the
                        // purchase to count as done.
                        if (jsonObject.getInt("code") == 200) {

                            pDialog.cancel();
                            // Title joins data.code, data.phone, the word "Berhasil" and
                            // data.info, separated by spaces.
                            String title = jsonObject.getJSONObject("data").getString("code") + " " +
                                    jsonObject.getJSONObject("data").getString("phone") + " Berhasil " +
                                    jsonObject.getJSONObject("data").getString("info");

                            // Kept final so the confirm button can pass it to MainActivity.
                            final String trxid = jsonObject.getJSONObject("data").getString("trxid");


                            // OKE finishes this activity and opens MainActivity with riwayat=true
                            // and the trxid extra.
                            Dialog dialog = new SweetAlertDialog(PulsaActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(title).setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                    Intent i = new Intent(PulsaActivity.this, MainActivity.class);
                                    i.putExtra("riwayat", true);
                                    i.putExtra("trxid", trxid);
                                    startActivity(i);
                                }
                            });
                            dialog.show();
                            // Made non-cancelable after showing, so OKE is the only way out of the
                            // success dialog.
                            dialog.setCancelable(false);

                        } else {
                            // A body code other than 200 is a rejected purchase; its "message"
                            // array is joined into the error dialog.
                            pDialog.cancel();
                            JSONArray array = jsonObject.getJSONArray("message");
                            for (int i = 0; i < array.length(); i++) {
                                message += array.getString(i) + "<br/>";
                            }

                            new SweetAlertDialog(PulsaActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }


                    } else {
                        // The HTTP error body is logged and then parsed like the rejected case
                        // above.
                        String responseData = response.errorBody().string();

                        Log.v("log", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray array = jsonObject.getJSONArray("message");
                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }


                        new SweetAlertDialog(PulsaActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                        // The progress dialog is cancelled only after the error dialog is up.
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: the spinner is cancelled and a toast is shown.
                pDialog.cancel();
                Toast.makeText(PulsaActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a list of only the permissions not yet granted (READ_CONTACTS, CAMERA) and requests
     * them together in one call; it returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int permissionContact = ContextCompat.checkSelfPermission(PulsaActivity.this, Manifest.permission.READ_CONTACTS);
        int permissionCamera = ContextCompat.checkSelfPermission(PulsaActivity.this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionContact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // With nothing missing, no request is made, so onRequestPermissionsResult is not triggered
        // from here.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PulsaActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Every request code is handled the same way. Only the first result decides between
     * recreating and asking again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denial asks again only while the system still prompts for a denied permission, so a
        // permanent denial ("don't ask again") ends the requests.
        boolean askAgain = false;
        // shouldShowRequestPermissionRationale is true only for a permission the system can still
        // prompt for.
        for (int i = 0; i < grantResults.length; i++) {
            askAgain |= grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(PulsaActivity.this, permissions[i]);
        }
        if (grantResults.length != 0 && grantResults != null) {
            // A grant recreates the activity, so onCreate runs again. A denial requests again,
            // which repeats only while askAgain (the system would still show the prompt).
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                recreate();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && askAgain) {
                checkAndRequestPermissions();
            }
        } else {
            // An empty result array, which the system delivers when the request was interrupted,
            // also recreates the activity.
            recreate();
        }
    }

    /**
     * Only PICK_CONTACT results are handled; other request codes and cancelled picks change
     * nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):

                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    // Reads the picked contact's row; its _ID and HAS_PHONE_NUMBER decide whether
                    // a phone lookup follows.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number;
                        // otherwise the field is left unchanged.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            // Only the first phone row of the contact is used.
                            phones.moveToFirst();
                            // "data1" is the column behind
                            // ContactsContract.CommonDataKinds.Phone.NUMBER.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));

                            // Keeps digits only: "+62 812-345" becomes "62812345", then "0812345"
                            // below; setting the field fires its watcher, which runs an inquiry
                            // once the length reaches ten.
                            String number = cNumber.replaceAll("[\\D]", "");

                            // turn the 62 country code into the local 0 prefix
                            idPelanggan.setText("" + number.replaceFirst("^62", "0").trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Binds views, asks for missing permissions, registers the receiver, sets up the toolbar and
     * wires the number field and the three buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);
        ButterKnife.bind(this);

        // A grant recreates the activity, so this setup runs again once the user answers.
        checkAndRequestPermissions();

        // Matched by the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("get-total"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow drawable is tinted white before it becomes the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        idPelanggan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the product list and label at once, so stale products disappear
                // until the next inquiry fills them again.
                nominal.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change that leaves ten or more characters starts a new request, so typing
                // an eleventh and a twelfth digit sends two more inquiries.
                if (editable.length() >= 10) {
                    String code = idPelanggan.getText().toString().trim();
                    onInquery(code, SharedPref.getString("token"));
                }
            }
        });

        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from top-up passes through onResume, which reloads the balance.
                Intent intent = new Intent(PulsaActivity.this, TopupActivity.class);
                startActivity(intent);
            }
        });

        scan_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned number can reach this screen through the "qrcode" extra handled in
                // mMessageReceiver.
                Intent intent = new Intent(PulsaActivity.this, ScanBarcodeActivity.class);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contact URI comes back to onActivityResult under PICK_CONTACT.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back like the system back button, then the item still passes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the balance on every return to the foreground, including the first start.
        onProfile(SharedPref.getString("token"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so later broadcasts no longer reach this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
