/*
 * Screen that lets a user set a new PIN in two steps against the server. The send button asks for
 * an OTP for the phone number kept in SharedPref. The save button then submits that phone, the
 * typed OTP and the new PIN. Both requests go through ApiClient's Retrofit service asynchronously
 * and show a non-cancelable progress dialog held in pDialog. The server's message array is joined
 * into the shared message field for the result dialog. The OTP field stays disabled until the OTP
 * request returns code 200, and a successful PIN change clears the input_pin flag and leads to
 * LoginActivity.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;
import com.google.android.material.textfield.TextInputEditText;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LupaPinActivity extends AppCompatActivity {
    /**
     * Progress dialog of the request in flight. kirimOTP and changePIN each replace it with a new
     * one and cancel it on every response, error and failure path.
     */
    public SweetAlertDialog pDialog;
    /**
     * Text built from the server's message array, with each entry followed by <br/>. It is reset
     * to empty at the start of each request so that text from an earlier call is not shown again.
     */
    public String message = "";

    /**
     * These five views are assigned by ButterKnife.bind through LupaPinActivity_ViewBinding. They
     * stay null until bind runs in onCreate, and they must be visible to that class so it can set
     * them.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.otp)
    public TextInputEditText otp;
    @BindView(R.id.sendOTP)
    public Button sendOTP;
    @BindView(R.id.new_pin)
    public TextInputEditText new_pin;
    @BindView(R.id.simpan)
    public Button simpan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_pin);
        // Must run after setContentView so the bound ids exist in the inflated layout. Before it
        // every bound field is null, and the toolbar setup below would throw.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the back drawable white with SRC_ATOP so only its opaque pixels take the color. A
        // tap on it is handled in onOptionsItemSelected.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // OTP entry stays off until kirimOTP gets a code 200 reply.
        otp.setEnabled(false);
        sendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign argument is always passed empty here.
                kirimOTP(SharedPref.getString("phone"), "");
                // The button is disabled for 30 seconds and re-enabled in onFinish, whatever the
                // request's outcome. onTick does nothing because no countdown is displayed.
                sendOTP.setEnabled(false);
                new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        sendOTP.setEnabled(true);
                    }
                }.start();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed but not checked here. Empty OTP or PIN values are sent as
                // they are, and any rejection comes back from the server.
                changePIN(SharedPref.getString("phone"), otp.getText().toString().trim(), new_pin.getText().toString().trim(), "");
            }
        });
    }

    /**
     * Asks the server to send an OTP to phone. A successful HTTP reply with JSON code 200 enables
     * the OTP field and shows the joined messages as a success title. Any other code only closes
     * the progress dialog. An HTTP error reads the error body's message array into an error dialog
     * and keeps the OTP field disabled.
     */
    private void kirimOTP(String phone, String sign) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getSendOTP(phone, sign);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() consumes the body stream, so it is read once into data. A reply
                        // that is not JSON, or lacks code or message, throws JSONException and
                        // ends in the catch below.
                        String data = response.body().string();
                        JSONObject jObj = new JSONObject(data);
                        if (jObj.getInt("code") == 200) {
                            otp.setEnabled(true);
                            JSONArray messageArray = jObj.getJSONArray("message");
                            for (int i = 0; i < messageArray.length(); i++) {
                                // For a message array ["A","B"] this yields "A<br/>B<br/>".
                                message = message + messageArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(LupaPinActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .show();
                            pDialog.cancel();
                        } else {
                            pDialog.cancel();
                        }
                    } else {
                        otp.setEnabled(false);
                        String data = response.errorBody().string();
                        JSONObject jObj = new JSONObject(data);
                        JSONArray messageArray = jObj.getJSONArray("message");
                        for (int i = 0; i < messageArray.length(); i++) {
                            message = message + messageArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(LupaPinActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(LupaPinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits phone, OTP and new PIN. On code 200 it sets input_pin to false and shows the
     * messages in a success dialog whose OKE button closes this screen and opens LoginActivity.
     * The other branches mirror kirimOTP, except that the OTP field's enabled state is left as it
     * is.
     */
    private void changePIN(String phone, String otp, String new_pin, String sign) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getForgetPIN(phone, otp, new_pin, sign);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject jObj = new JSONObject(data);
                        if (jObj.getInt("code") == 200) {
                            // The flag is saved before the dialog appears, so it is already
                            // cleared even if the user leaves without pressing OKE.
                            SharedPref.saveBol("input_pin", false);
                            JSONArray messageArray = jObj.getJSONArray("message");
                            for (int i = 0; i < messageArray.length(); i++) {
                                message = message + messageArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(LupaPinActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // finish only schedules the close, so starting
                                            // LoginActivity right after it still works from this
                                            // callback.
                                            finish();
                                            Intent intent = new Intent(LupaPinActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                            pDialog.cancel();
                        } else {
                            // A 2xx reply with another code only logs the body, and the user gets
                            // no dialog.
                            Log.d("log", data.toString());
                            pDialog.cancel();
                        }
                    } else {
                        // An HTTP error body is expected to carry the same message array. If it
                        // does not, the JSONException path closes the dialog without showing
                        // anything.
                        String data = response.errorBody().string();
                        JSONObject jObj = new JSONObject(data);
                        JSONArray messageArray = jObj.getJSONArray("message");
                        for (int i = 0; i < messageArray.length(); i++) {
                            message = message + messageArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(LupaPinActivity.this, SweetAlertDialog.ERROR_TYPE)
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(LupaPinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(LupaPinActivity.this, LoginActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
