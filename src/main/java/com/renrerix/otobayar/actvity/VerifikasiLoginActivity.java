/*
 * Drives the login OTP screen. Keypad buttons append digits to the otp field, and a TextWatcher
 * lights one of four indicator images per digit; at the fourth digit it posts the code, with the
 * intent's "phone" extra, to the login-verification endpoint. A 200 code clears the
 * "verify_otp_login" flag that onCreate sets, stores the code under "login_otp" and opens
 * PinActivity once the user confirms. A 60-second Hourglass countdown keeps the resend link
 * disabled; when it ends, tapping the link restarts the countdown and requests a new code for the
 * phone saved in SharedPref. Both requests share the pDialog and message fields, and the countdown
 * pauses and resumes with the activity.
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

public class VerifikasiLoginActivity extends AppCompatActivity {

    /**
     * Fields filled by ButterKnife.bind in onCreate; they stay null until that call, so no view
     * may be touched before it.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.bantuan)
    public LinearLayout bantuan;
    @BindView(R.id.reset)
    public LinearLayout reset;
    /**
     * Four indicator images, one per OTP digit; afterTextChanged switches them between
     * number_white (filled) and number_black (empty).
     */
    @BindView(R.id.angka1)
    public ImageView angka1;
    @BindView(R.id.angka2)
    public ImageView angka2;
    @BindView(R.id.angka3)
    public ImageView angka3;
    @BindView(R.id.angka4)
    public ImageView angka4;
    /**
     * Keypad buttons for the digits 1 to 9 and 0; each click listener appends its own digit to
     * otp.
     */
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
    /**
     * Backspace button; it removes the last character of otp.
     */
    @BindView(R.id.remove)
    public RelativeLayout remove;
    /**
     * Holds the typed code; its TextWatcher drives the indicators and starts verification when the
     * text reaches four characters.
     */
    @BindView(R.id.otp)
    public EditText otp;
    /**
     * Resend link; the hourglass callbacks rewrite its text, colour, paint flags and enabled
     * state.
     */
    @BindView(R.id.timer)
    public TextView timer;

    /**
     * Progress dialog of the request in flight; each request creates a new one, and its callbacks
     * cancel whichever dialog this field holds at that time.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects the server's message lines joined by <br/>; each request resets it to empty first,
     * so lines from an earlier response don't carry over.
     */
    public String message = "";
    /**
     * Digit of the last keypad press; used only to build the string appended to otp.
     */
    public int angka_lengkap;

    /**
     * Turns the remaining milliseconds into minutes and seconds, e.g. 45000 ms becomes 00:45.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * A 60000 ms countdown with a 1000 ms tick interval; onCreate starts it, each resend tap
     * starts it again, and onPause/onResume pause and continue it.
     */
    public Hourglass hourglass = new Hourglass(60000, 1000) {
        @Override
        public void onTimerTick(long timeRemaining) {
            timer.setVisibility(View.VISIBLE);
            timer.setTextColor(Color.parseColor("#cbcbcb"));
            timer.setText("Kirim ulang OTP (" + timeFormat.format(timeRemaining) + ")");
            timer.setPaintFlags(timer.getPaintFlags() | Paint.LINEAR_TEXT_FLAG);
            timer.setEnabled(false);
        }

        @Override
        public void onTimerFinish() {
            timer.setText("Kirim ulang OTP");
            timer.setTextColor(Color.WHITE);
            timer.setPaintFlags(timer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            timer.setEnabled(true);
            timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //reset timer
                    hourglass.startTimer();
                    //kirim ulang otp
                    sendOTPVerify(SharedPref.getString("phone"), "");
                }
            });
            timer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Asks the server to send a new OTP to telpon; only the resend link calls it, always with an
     * empty kode. It shows a blocking progress dialog and enqueues the call; a 200 code shows the
     * server's message as a success title, and any other code or HTTP error shows it in an error
     * dialog.
     */
    private void sendOTPVerify(String telpon, String kode) {
        message = "";

        pDialog = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.sendOTPVerify(telpon, kode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.v("log", jsonData);
                        JSONObject jObj = new JSONObject(jsonData);
                        // The JSON code field, not just the HTTP status, decides success; a 2xx
                        // response with any other code goes to the error dialog.
                        if (jObj.getInt("code") == 200) {
                            pDialog.cancel();

                            JSONArray jArrMessage = jObj.getJSONArray("message");
                            // Joins every entry of the message array, e.g. ["A","B"] becomes
                            // A<br/>B<br/>.
                            for (int i = 0; i < jArrMessage.length(); i++) {
                                message = message + jArrMessage.getString(i) + "<br/>";
                            }

                            SweetAlertDialog pDialog3 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog3.setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        } else {
                            JSONArray jArrMessage = jObj.getJSONArray("message");
                            for (int i = 0; i < jArrMessage.length(); i++) {
                                message = message + jArrMessage.getString(i) + "<br/>";
                            }
                            SweetAlertDialog pDialog4 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog4.setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                            pDialog.cancel();
                        }
                    } else {
                        // Non-2xx responses carry the same JSON shape in errorBody; the typed code
                        // is cleared so the user starts over.
                        String jsonData = response.errorBody().string();
                        JSONObject jObj = new JSONObject(jsonData);
                        JSONArray jArrMessage = jObj.getJSONArray("message");
                        for (int i = 0; i < jArrMessage.length(); i++) {
                            message = message + jArrMessage.getString(i) + "<br/>";
                        }

                        // Clearing otp fires afterTextChanged with length 0, which empties angka1;
                        // the other three indicators are emptied here.
                        otp.setText("");
                        angka2.setImageResource(R.drawable.number_black);
                        angka3.setImageResource(R.drawable.number_black);
                        angka4.setImageResource(R.drawable.number_black);

                        SweetAlertDialog pDialog4 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog4.setTitleText("Oops...")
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
                Toast.makeText(VerifikasiLoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits the four-digit code for telpon; the TextWatcher calls it once otp reaches four
     * characters. Dialogs and message handling match sendOTPVerify, but success also updates
     * SharedPref and leads on to PinActivity.
     */
    private void verifikasiOTP(String telpon, String kode) {
        message = "";

        pDialog = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.verifikasiOTPLogin(telpon, kode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        Log.v("log", jsonData);
                        JSONObject jObj = new JSONObject(jsonData);
                        if (jObj.getInt("code") == 200) {
                            // Marks verification as done and keeps the accepted code; onCreate
                            // sets the same flag to true, and this screen sets it back to false
                            // only here.
                            SharedPref.saveBol("verify_otp_login", false);
                            SharedPref.saveString("login_otp", kode);

                            pDialog.cancel();

                            JSONArray jArrMessage = jObj.getJSONArray("message");
                            for (int i = 0; i < jArrMessage.length(); i++) {
                                message = message + jArrMessage.getString(i) + "<br/>";
                            }

                            SweetAlertDialog pDialog3 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog3.setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            finish();
                                            Intent intent = new Intent(VerifikasiLoginActivity.this, PinActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            // Not cancelable, so the only way out is the confirm button, which
                            // finishes this screen before opening PinActivity.
                            pDialog3.setCancelable(false);
                            pDialog3.show();
                        } else {
                            JSONArray jArrMessage = jObj.getJSONArray("message");
                            for (int i = 0; i < jArrMessage.length(); i++) {
                                message = message + jArrMessage.getString(i) + "<br/>";
                            }
                            SweetAlertDialog pDialog4 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog4.setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                            pDialog.cancel();
                        }
                    } else {
                        String jsonData = response.errorBody().string();
                        JSONObject jObj = new JSONObject(jsonData);
                        JSONArray jArrMessage = jObj.getJSONArray("message");
                        for (int i = 0; i < jArrMessage.length(); i++) {
                            message = message + jArrMessage.getString(i) + "<br/>";
                        }

                        // As in sendOTPVerify, clearing otp also empties angka1 through the
                        // TextWatcher, so a rejected code is retyped from the first indicator.
                        otp.setText("");
                        angka2.setImageResource(R.drawable.number_black);
                        angka3.setImageResource(R.drawable.number_black);
                        angka4.setImageResource(R.drawable.number_black);

                        SweetAlertDialog pDialog4 = new SweetAlertDialog(VerifikasiLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog4.setTitleText("Oops...")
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
                Toast.makeText(VerifikasiLoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi);
        ButterKnife.bind(this);

        //tandai verifikasi OTP login bila nomor telepon tidak kosong
        try {
            // Any value other than an empty string sets the flag, including a missing extra, for
            // which getStringExtra returns null.
            if (!"".equals(getIntent().getStringExtra("phone"))) {
                SharedPref.saveBol("verify_otp_login", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the display on while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tints the back arrow white before installing it as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // start the resend countdown
        timer.setVisibility(View.VISIBLE);
        hourglass.startTimer();

        // Help button; it hands off to Utils.sendWhatsApp.
        bantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.sendWhatsApp(VerifikasiLoginActivity.this);
            }
        });

        // Clears every SharedPref entry, shows a toast, and 2000 ms later closes this screen and
        // opens LoginActivity through a Handler post on the main thread.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref.deleteAll();
                Toast.makeText(VerifikasiLoginActivity.this, "Reset berhasil, Silahkan login ulang !", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            finish();
                            Intent intent = new Intent(VerifikasiLoginActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }, 2000);
            }
        });

        //Tombol angka
        satu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 1;
                otp.append(""+angka_lengkap);
            }
        });

        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 2;
                otp.append(""+angka_lengkap);
            }
        });

        tiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 3;
                otp.append(""+angka_lengkap);
            }
        });

        empat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 4;
                otp.append(""+angka_lengkap);
            }
        });

        lima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 5;
                otp.append(""+angka_lengkap);
            }
        });

        enam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 6;
                otp.append(""+angka_lengkap);
            }
        });

        tujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 7;
                otp.append(""+angka_lengkap);
            }
        });

        delapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 8;
                otp.append(""+angka_lengkap);
            }
        });

        sembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 9;
                otp.append(""+angka_lengkap);
            }
        });

        nol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 0;
                otp.append(""+angka_lengkap);
            }
        });

        // Backspace keeps all but the last character, e.g. 123 becomes 12. On an empty field
        // substring(0, -1) throws, and the catch leaves the text unchanged. The focusable flags
        // are then switched off and back on.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    otp.setText(""+ otp.getText().toString().substring(0, otp.getText().toString().length() - 1));
                    otp.setFocusableInTouchMode(false);
                    otp.setFocusable(false);
                    otp.setFocusableInTouchMode(true);
                    otp.setFocusable(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Maps the length to the indicators after each change: at length n it fills indicator n
        // and empties n+1. Earlier indicators were filled on the way up, so typing and deleting
        // one character both end with the first n filled.
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1){
                    angka1.setImageResource(R.drawable.number_white);
                    angka2.setImageResource(R.drawable.number_black);
                }else if (editable.length() == 2){
                    angka2.setImageResource(R.drawable.number_white);
                    angka3.setImageResource(R.drawable.number_black);
                }else if (editable.length() == 3){
                    angka3.setImageResource(R.drawable.number_white);
                    angka4.setImageResource(R.drawable.number_black);
                }else if (editable.length() == 4){
                    angka4.setImageResource(R.drawable.number_white);

                    //kirim otp
                    verifikasiOTP(getIntent().getStringExtra("phone"), otp.getText().toString().trim());
                }else {
                    angka1.setImageResource(R.drawable.number_black);
                }
            }
        });
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        hourglass.pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        hourglass.resumeTimer();
    }
}
