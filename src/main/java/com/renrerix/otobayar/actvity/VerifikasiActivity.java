/*
 * Runs the screen where the user enters a four-digit OTP on an on-screen keypad and sends it to
 * the server for verification. Each digit button appends to the otp field, and a TextWatcher on
 * that field highlights one box per entered digit and calls verifikasiOTP once the length reaches
 * four. A one-minute Hourglass countdown keeps the "resend" label disabled until it finishes; the
 * label then calls sendOTPVerify. Both network methods share the pDialog and message fields and
 * turn the server's "message" array into a dialog. A successful verification clears the stored
 * verify_otp flag and sends the user to LoginActivity.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ankushgrover.hourglass.Hourglass;
import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifikasiActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.bantuan)
    public LinearLayout bantuan;
    @BindView(R.id.reset)
    public LinearLayout reset;
    @BindView(R.id.angka1)
    public ImageView angka1;
    @BindView(R.id.angka2)
    public ImageView angka2;
    @BindView(R.id.angka3)
    public ImageView angka3;
    @BindView(R.id.angka4)
    public ImageView angka4;
    @BindView(R.id.satu)
    public LinearLayout satu;
    @BindView(R.id.dua)
    public LinearLayout dua;
    @BindView(R.id.tiga)
    public LinearLayout tiga;
    @BindView(R.id.empat)
    public LinearLayout empat;
    @BindView(R.id.lima)
    public LinearLayout lima;
    @BindView(R.id.enam)
    public LinearLayout enam;
    @BindView(R.id.tujuh)
    public LinearLayout tujuh;
    @BindView(R.id.delapan)
    public LinearLayout delapan;
    @BindView(R.id.sembilan)
    public LinearLayout sembilan;
    @BindView(R.id.nol)
    public LinearLayout nol;
    @BindView(R.id.remove)
    public RelativeLayout remove;
    @BindView(R.id.otp)
    public EditText otp;
    @BindView(R.id.timer)
    public TextView timer;
    /**
     * Holds the digit from the most recent keypad press; each button sets it and then appends it
     * as text to otp.
     */
    public int angka_lengkap;
    /**
     * Shared progress dialog: each network call replaces it, and its callbacks cancel whatever
     * dialog the field holds at that moment.
     */
    public SweetAlertDialog pDialog;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Counts down 60000 ms (1 * 60 * 1000) and ticks every 1000 ms, so the label updates once a
     * second for one minute.
     */
    public Hourglass hourglass = new Hourglass(1 * 60 * 1000, 1000) {
        @Override
        public void onTimerTick(long timeRemaining) {
            // While ticking, the label is grey and disabled, so the resend click listener set in
            // onTimerFinish cannot fire during the countdown.
            timer.setVisibility(View.VISIBLE);
            timer.setTextColor(Color.parseColor("#cbcbcb"));
            timer.setText("Kirim ulang OTP (" + timeFormat.format(timeRemaining) + ")");
            timer.setPaintFlags(timer.getPaintFlags() | Paint.LINEAR_TEXT_FLAG);
            timer.setEnabled(false);
        }

        @Override
        public void onTimerFinish() {
            // At the end the label turns white, underlined and enabled; a new click listener is
            // set on each finish and replaces the previous one.
            timer.setText("Kirim ulang OTP");
            timer.setTextColor(Color.WHITE);
            timer.setPaintFlags(timer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            timer.setEnabled(true);
            timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts the countdown before the request, so the label is disabled again
                    // while the new code is pending; the resend uses the phone stored in
                    // SharedPref with an empty code.
                    hourglass.startTimer();
                    sendOTPVerify(SharedPref.getString("phone"), "");
                }
            });
            timer.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Built by concatenating the server's message entries; each network method resets it to ""
     * first, because the loops append to the field.
     */
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi);
        ButterKnife.bind(this);

        try {
            // A missing extra gives null, and "".equals(null) is false, so the flag is saved as
            // true in that case as well; only an empty string skips it.
            if (!"".equals(getIntent().getStringExtra("phone"))) {
                SharedPref.saveBol("verify_otp", true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the display on while this screen is open, so it does not sleep during the
        // countdown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the back arrow white with SRC_ATOP before it is used as the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The countdown starts as soon as the screen opens, so resend is unavailable for the first
        // minute.
        timer.setVisibility(View.VISIBLE);
        hourglass.startTimer();

        bantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendWhatsApp(VerifikasiActivity.this);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes every stored preference, then waits 2000 ms so the toast can be seen
                // before the screen closes and LoginActivity opens.
                SharedPref.deleteAll();
                Toast.makeText(VerifikasiActivity.this, "Reset berhasil, Silahkan login ulang !", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                VerifikasiActivity.this.finish();
                                Intent intent = new Intent(VerifikasiActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        },
                        2000);
            }
        });

        satu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each keypad button follows this pattern: set angka_lengkap to its digit and
                // append it to otp, which fires the TextWatcher below.
                angka_lengkap = 1;
                otp.append(angka_lengkap + "");
            }
        });
        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 2;
                otp.append(angka_lengkap + "");
            }
        });
        tiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 3;
                otp.append(angka_lengkap + "");
            }
        });
        empat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 4;
                otp.append(angka_lengkap + "");
            }
        });
        lima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 5;
                otp.append(angka_lengkap + "");
            }
        });
        enam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 6;
                otp.append(angka_lengkap + "");
            }
        });
        tujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 7;
                otp.append(angka_lengkap + "");
            }
        });
        delapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 8;
                otp.append(angka_lengkap + "");
            }
        });
        sembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 9;
                otp.append(angka_lengkap + "");
            }
        });
        nol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angka_lengkap = 0;
                otp.append(angka_lengkap + "");
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Drops the last character; on an empty field substring(0, -1) throws, and the
                    // catch leaves the field unchanged.
                    otp.setText(otp.getText().toString().substring(0, otp.getText().toString().length() - 1) + "");
                    // Turning focusability off and back on again resets the field's focus state
                    // after the text is replaced.
                    otp.setFocusableInTouchMode(false);
                    otp.setFocusable(false);
                    otp.setFocusableInTouchMode(true);
                    otp.setFocusable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        otp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Maps the current length to the digit boxes: length n paints box n white and box n+1
            // black, so deleting from 2 back to 1 turns box 2 black again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    angka1.setImageResource(R.drawable.number_white);
                    angka2.setImageResource(R.drawable.number_black);
                } else if (s.length() == 2) {
                    angka2.setImageResource(R.drawable.number_white);
                    angka3.setImageResource(R.drawable.number_black);
                } else if (s.length() == 3) {
                    angka3.setImageResource(R.drawable.number_white);
                    angka4.setImageResource(R.drawable.number_black);
                } else if (s.length() == 4) {
                    // At exactly four characters the code is submitted, using the phone from the
                    // launching intent rather than the one in SharedPref.
                    angka4.setImageResource(R.drawable.number_white);
                    String phone = getIntent().getStringExtra("phone");
                    verifikasiOTP(phone, otp.getText().toString().trim());
                } else {
                    // Length 0 (a cleared field) or more than four lands here and turns only box 1
                    // black; boxes 2 to 4 are reset by whoever clears the field.
                    angka1.setImageResource(R.drawable.number_black);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, posts user and kode through Retrofit asynchronously,
     * and handles the reply on the callback. Three outcomes are possible: a 2xx reply with JSON
     * code 200, a 2xx reply with another code, or a non-2xx reply whose JSON is read from the
     * error body.
     */
    private void verifikasiOTP(String user, final String kode) {
        message = "";

        pDialog = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.verifikasiOTP(user, kode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is saved as a string before it is
                        // logged and parsed.
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject obj = new JSONObject(json);
                        // Success is decided by the "code" field in the JSON, not only by the HTTP
                        // status; a 2xx reply with any other code takes the error branch.
                        int status_code = obj.getInt("code");
                        if (status_code == 200) {
                            // Clearing verify_otp marks the OTP as done in stored state before the
                            // success dialog is shown.
                            SharedPref.saveBol("verify_otp", false);
                            pDialog.cancel();
                            JSONArray temp = obj.getJSONArray("message");
                            // Joins the entries with a trailing break each, so ["A","B"] becomes
                            // "A<br/>B<br/>".
                            for (int i = 0; i < temp.length(); i++) {
                                message += temp.getString(i) + "<br/>";
                            }

                            SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            VerifikasiActivity.this.finish();
                                            Intent intent = new Intent(VerifikasiActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            // Not cancelable, so the only way out is the confirm button, which
                            // closes this screen and opens LoginActivity.
                            sw.setCancelable(false);
                            sw.show();
                        } else {
                            JSONArray temp = obj.getJSONArray("message");
                            for (int i = 0; i < temp.length(); i++) {
                                message += temp.getString(i) + "<br/>";
                            }
                            SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message);
                            sw.show();
                            pDialog.cancel();
                        }
                    } else {
                        // The response.isSuccessful() false branch reads its JSON from response.errorBody() instead
                        // of response.body().
                        String json = response.errorBody().string();
                        JSONObject obj = new JSONObject(json);
                        JSONArray temp = obj.getJSONArray("message");
                        for (int i = 0; i < temp.length(); i++) {
                            message += temp.getString(i) + "<br/>";
                        }

                        // Clearing the field makes the TextWatcher see length 0 and turn box 1
                        // black, and the next three lines reset boxes 2 to 4, so all four boxes
                        // start over.
                        otp.setText("");
                        angka2.setImageResource(R.drawable.number_black);
                        angka3.setImageResource(R.drawable.number_black);
                        angka4.setImageResource(R.drawable.number_black);

                        SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        sw.show();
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
                Toast.makeText(VerifikasiActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to send a new code, using the same dialog and parsing flow as verifikasiOTP.
     * On success it only shows the message, which the user dismisses, and the screen stays open
     * for entry.
     */
    private void sendOTPVerify(String user, final String kode) {
        message = "";

        pDialog = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.sendOTPVerify(user, kode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        Log.v("log", json);

                        JSONObject obj = new JSONObject(json);
                        int status_code = obj.getInt("code");
                        if (status_code == 200) {
                            pDialog.cancel();
                            JSONArray temp = obj.getJSONArray("message");
                            for (int i = 0; i < temp.length(); i++) {
                                message += temp.getString(i) + "<br/>";
                            }
                            SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                            sw.show();
                        } else {
                            JSONArray temp = obj.getJSONArray("message");
                            for (int i = 0; i < temp.length(); i++) {
                                message += temp.getString(i) + "<br/>";
                            }
                            SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message);
                            sw.show();
                            pDialog.cancel();
                        }
                    } else {
                        // A rejected request also clears the entered digits and resets boxes 2 to
                        // 4, just as a failed verification does.
                        String json = response.errorBody().string();
                        JSONObject obj = new JSONObject(json);
                        JSONArray temp = obj.getJSONArray("message");
                        for (int i = 0; i < temp.length(); i++) {
                            message += temp.getString(i) + "<br/>";
                        }

                        otp.setText("");
                        angka2.setImageResource(R.drawable.number_black);
                        angka3.setImageResource(R.drawable.number_black);
                        angka4.setImageResource(R.drawable.number_black);

                        SweetAlertDialog sw = new SweetAlertDialog(VerifikasiActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message);
                        sw.show();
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
                Toast.makeText(VerifikasiActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen and does not go to LoginActivity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume freezes the countdown while the screen is in the
        // background, so the minute counts only visible time.
        hourglass.pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        hourglass.resumeTimer();
    }
}
