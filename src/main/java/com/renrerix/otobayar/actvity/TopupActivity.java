/*
 * Runs the balance top-up screen. On each resume and each swipe-to-refresh, it sends three
 * separate authenticated requests with the stored token: payment methods, top-up history and
 * profile balance. Each callback stops the refresh spinner and fills its own view. Picking a
 * payment method from the dropdown installs the top-up button's handler, which checks the amount,
 * asks for confirmation and calls onTopup with that method's code and the amount without dots.
 * onTopup shows a blocking progress dialog, sends the request and, on success, closes this screen
 * and opens DetailTopupActivity with the returned external_id.
 */
package com.renrerix.otobayar.actvity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.adapter.HistoryTopupAdapter;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.HistoryTopupModel;
import com.renrerix.otobayar.model.ListPaymentModel;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;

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

public class TopupActivity extends AppCompatActivity {

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate and are null before that
     * call, so no method that touches them may run earlier.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.jumlah)
    public TextInputEditText jumlah;
    @BindView(R.id.pembayaran)
    public AutoCompleteTextView pembayaran;
    @BindView(R.id.historyTopup)
    public RecyclerView historyTopup;
    @BindView(R.id.topup)
    public Button topup;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.saldo)
    public TextView saldo;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    /**
     * Collects server error lines, each followed by "<br/>"; only onProfile and onTopup reset it,
     * so lines appended by listPayment and listTopup stay until one of those runs.
     */
    public String message = "";
    /**
     * Holds the progress dialog of the latest top-up request; every callback path of onTopup
     * cancels it through this field, so a newer onTopup call replaces the reference.
     */
    public SweetAlertDialog pDialog;

    /**
     * Uses the window token of the focused view to close the soft keyboard; when nothing has focus
     * there is no token, so it does nothing.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Loads the payment methods into the dropdown and keeps a parallel list of models, so a
     * dropdown position indexes the matching model.
     */
    private void listPayment(final String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getListPayment(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Each of the three loads stops the shared spinner on success, error and
                        // failure, so whichever request finishes first ends the refresh animation.
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        String json = response.body().string();

                        Log.v("log", json);

                        JSONObject object = new JSONObject(json);

                        // Only a body code of 200 is handled; any other code leaves the dropdown
                        // and the top-up button as they were.
                        int code = object.getInt("code");
                        if (code == 200) {
                            JSONArray data = object.getJSONArray("data");
                            // Both lists grow in the same order, so position i in the dropdown
                            // matches models.get(i); with data [{code "A", name "X"}, {code "B",
                            // name "Y"}], choosing "Y" at position 1 sends code "B".
                            List<String> list = new ArrayList<>();
                            final List<ListPaymentModel> models = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {

                                String code_payment = data.getJSONObject(i).getString("code");
                                String name = data.getJSONObject(i).getString("name");
                                String admin = data.getJSONObject(i).getString("admin");

                                models.add(new ListPaymentModel(code_payment, name, admin));
                                list.add(name);
                            }

                            // A new adapter replaces the previous items on every load, so
                            // refreshing never duplicates entries.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(TopupActivity.this, android.R.layout.simple_dropdown_item_1line, list);
                            pembayaran.setAdapter(adapter);
                            // This replaces the keyboard-hiding item listener set in onCreate,
                            // because the view holds one item click listener at a time.
                            pembayaran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

                                    // The top-up button only acts once a payment method has been picked
                                    topup.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The amount text must be non-empty and not exactly
                                            // "0" before the confirmation dialog opens.
                                            if (!jumlah.getText().toString().isEmpty() && !jumlah.getText().toString().equals("0")){
                                                AlertDialog.Builder builder = new AlertDialog.Builder(TopupActivity.this);
                                                builder.setTitle("Topup Saldo");
                                                builder.setMessage("Anda yakin akan Top Up sebesar "+jumlah.getText().toString());
                                                builder.setPositiveButton("YAKIN", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        // position1 is the most recent pick, because each
                                                        // pick installs a fresh button handler; dots are
                                                        // stripped before sending, so "1.500.000" is sent as
                                                        // "1500000".
                                                        onTopup(SharedPref.getString("token"), models.get(position1).getCode(), jumlah.getText().toString().replace(".","").trim());
                                                    }
                                                });
                                                builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                Dialog dialog = builder.create();
                                                // Not cancelable, so the dialog closes only through
                                                // YAKIN or BATAL.
                                                dialog.setCancelable(false);
                                                dialog.show();

                                            } else {
                                                Toast.makeText(TopupActivity.this, "Jumlah tidak boleh kosong !", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    } else {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        // The error body must be JSON with a "message" array; if it is not, the
                        // JSONException is caught below and only logged.
                        String json = response.errorBody().string();
                        final JSONObject obj = new JSONObject(json);
                        JSONArray array = obj.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (refresh.isRefreshing()){
                    refresh.setRefreshing(false);
                }
                Toast.makeText(TopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the top-up history into the RecyclerView, one HistoryTopupModel per entry of "data".
     */
    private void listTopup(final String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getListTopup(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        // The history label becomes visible on any HTTP-success response, before
                        // the body code is checked and even when the list is empty.
                        label.setVisibility(View.VISIBLE);
                        String json = response.body().string();

                        Log.v("log", json);

                        JSONObject object = new JSONObject(json);

                        int code = object.getInt("code");
                        if (code == 200) {
                            JSONArray data = object.getJSONArray("data");
                            final List<HistoryTopupModel> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {

                                // Every entry must carry all eight keys; one missing key throws
                                // JSONException, and the catch drops the whole list.
                                String external_id = data.getJSONObject(i).getString("external_id");
                                String payment_code = data.getJSONObject(i).getString("code");
                                String account_number = data.getJSONObject(i).getString("account_number");
                                String admin = data.getJSONObject(i).getString("admin");
                                String amount = data.getJSONObject(i).getString("amount");
                                String status = data.getJSONObject(i).getString("status");
                                String expired = data.getJSONObject(i).getString("expired");
                                String guide = data.getJSONObject(i).getString("guide");

                                list.add(new HistoryTopupModel(external_id, payment_code, account_number, admin, amount, status, expired, guide));
                            }

                            // The layout manager and adapter are created again on each load, so
                            // the list shows only the latest response.
                            historyTopup.setLayoutManager(new LinearLayoutManager(TopupActivity.this));
                            historyTopup.setAdapter(new HistoryTopupAdapter(list));
                        }
                    } else {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        String json = response.errorBody().string();
                        final JSONObject obj = new JSONObject(json);
                        JSONArray array = obj.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (refresh.isRefreshing()){
                    refresh.setRefreshing(false);
                }
                Toast.makeText(TopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the user's balance into saldo and, on an HTTP error, shows the server's message lines
     * in an error dialog.
     */
    private void onProfile(final String token) {
        // Cleared first, so the error dialog starts from this call's lines, apart from any that
        // the concurrent list loads append before this response arrives.
        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getProfile(headers);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        String json = response.body().string();

                        Log.v("log", json);

                        JSONObject object = new JSONObject(json);

                        int code = object.getInt("code");
                        if (code == 200) {
                            JSONObject data = object.getJSONObject("data");
                            String balance = data.getString("balance");

                            // The balance is shown exactly as the server's string, with no
                            // formatting.
                            saldo.setText("" + balance);
                        }
                    } else {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        String json = response.errorBody().string();
                        final JSONObject obj = new JSONObject(json);
                        JSONArray array = obj.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        // The message text contains "<br/>" separators from the loop above.
                        new SweetAlertDialog(TopupActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                if (refresh.isRefreshing()){
                    refresh.setRefreshing(false);
                }
                Toast.makeText(TopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the top-up for the chosen method code and dot-free amount while a non-cancelable
     * progress dialog blocks the screen.
     */
    private void onTopup(final String token, String code, String jumlah) {
        message = "";
        pDialog = new SweetAlertDialog(TopupActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // The progress bar is tinted with the app's primary color resource.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getTopup(headers, code, jumlah);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();

                        Log.v("log", json);

                        JSONObject object = new JSONObject(json);

                        int code = object.getInt("code");
                        if (code == 200) {
                            // Every exit path cancels the progress dialog: body code 200, other
                            // codes, error body, parse exception and network failure. Without
                            // this, the non-cancelable dialog would stay on screen.
                            pDialog.cancel();

                            JSONObject data = object.getJSONObject("data");
                            String payment_code = data.getString("payment_method_code");
                            String name = data.getString("payment_code");
                            // These three values are read and discarded, but a missing key still
                            // throws JSONException, which sends control to the catch before any
                            // success dialog appears.
                            data.getString("admin");
                            data.getString("amount");
                            data.getString("guide");

                            // Final so that the confirm listener below can pass it to the detail
                            // screen.
                            final String external_id = data.getString("external_id");

                            // The title joins the payment method code and the payment code
                            // returned by the server.
                            Dialog dialog = new SweetAlertDialog(TopupActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(payment_code + " " + name)
                                    .setContentText("Silahkan lakukan pembayaran sesuai dengan jumlah yang ditampilkan, klik OKE untuk melihat detail pembayaran")
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The activity finishes before the detail screen
                                            // starts, so back from the detail screen does not
                                            // return here.
                                            sDialog.hide();

                                            finish();
                                            Intent intent = new Intent(TopupActivity.this, DetailTopupActivity.class);
                                            intent.putExtra("external_id", external_id);
                                            startActivity(intent);
                                        }
                                    });

                            // Only OKE can close this dialog, so the user always goes on to the
                            // detail screen.
                            dialog.setCancelable(false);
                            dialog.show();

                        } else{
                            pDialog.cancel();
                        }
                    } else {
                        String json = response.errorBody().string();
                        final JSONObject obj = new JSONObject(json);
                        JSONArray array = obj.getJSONArray("message");

                        for (int i = 0; i < array.length(); i++) {
                            message += array.getString(i) + "<br/>";
                        }

                        new SweetAlertDialog(TopupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                        // The progress dialog is cancelled after the error dialog has been shown.
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // A parse failure closes the progress dialog silently: only the stack trace is
                    // printed and no message reaches the user.
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(TopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets up the views and listeners only; data loads in onResume, which runs right after this on
     * first start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The up arrow is enabled here and handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // The back icon is tinted white before it becomes the up indicator.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // Hidden until listTopup gets its first successful response.
        label.setVisibility(View.GONE);

        // The keyboard is hidden before any text change in the dropdown, including when a chosen
        // item fills in its text.
        pembayaran.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideKeyboard();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pembayaran.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }
        });

        pembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Utils.setCurrency is applied to the amount field; the confirmation path later removes
        // dots from this text before sending.
        Utils.setCurrency(jumlah);

        // A pull to refresh reissues the same three requests as onResume, with the token read
        // again at that moment.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String token = SharedPref.getString("token");
                listPayment(token);
                listTopup(token);
                onProfile(token);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the system back button; the event is still passed
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads all three data sets whenever the screen comes to the foreground, so the balance and
     * history are current after returning from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        String token = SharedPref.getString("token");
        listPayment(token);
        listTopup(token);
        onProfile(token);
    }
}
