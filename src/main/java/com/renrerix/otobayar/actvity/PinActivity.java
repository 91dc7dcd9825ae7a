/*
 * Shows a six-digit PIN keypad that logs the user in through the API once the sixth digit is
 * entered, using the phone number and login OTP read from SharedPref. Each keypad tile appends one
 * digit to the pin EditText and the remove tile drops the last one. A TextWatcher on that field
 * repaints six indicator images and calls onCheckPIN when the length reaches six. onCheckPIN shows
 * a blocking progress dialog and posts the request asynchronously; a code-200 reply stores phone
 * and token in SharedPref and moves to MainActivity, while an error reply shows the server
 * messages and clears the entry. The "input_pin" preference is set true on entry and set false
 * only after a successful login.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

public class PinActivity extends AppCompatActivity{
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
    @BindView(R.id.angka5)
    public ImageView angka5;
    @BindView(R.id.angka6)
    public ImageView angka6;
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
    @BindView(R.id.lupaPIN)
    public TextView lupaPIN;
    @BindView(R.id.pin)
    public EditText pin;
    /**
     * Progress dialog of the request in flight; each request replaces it, so the callbacks cancel
     * whichever dialog the latest call created.
     */
    public SweetAlertDialog pDialog;
    /**
     * Last keypad digit pressed; each tile writes it and appends it to pin immediately, so it
     * carries nothing from one press to the next.
     */
    public int angka_lengkap;
    /**
     * Server messages joined by the current request, each followed by "<br/>"; reset at the start
     * of every request and read again later by the error dialog's confirm listener.
     */
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        // Must run before any use of the @BindView fields below, which are null until bind assigns
        // them.
        ButterKnife.bind(this);

        // Marks PIN entry as pending; onCheckPIN clears it only on a successful login, and the
        // reset tile wipes it along with every other preference.
        SharedPref.saveBol("input_pin", true);

        // Keeps the display from sleeping while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back icon is tinted white; SRC_ATOP draws the colour only over the icon's own
        // pixels, so its shape is kept.
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_back);
        mDrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);

        bantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.sendWhatsApp(PinActivity.this);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every stored preference, including phone, token and the input_pin flag,
                // so the next login starts with nothing saved.
                SharedPref.deleteAll();

                Toast.makeText(PinActivity.this, "Reset berhasil, Silahkan login ulang !", Toast.LENGTH_SHORT).show();
                // Waits 2000 ms so the toast can be read before this screen closes and
                // LoginActivity opens; the Handler posts to the looper of the thread running this
                // click, the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(PinActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }, 2000);
            }
        });

        lupaPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first removes this keypad from the back stack, so Back from
                // LupaPinActivity does not return here.
                finish();
                Intent intent = new Intent(PinActivity.this, LupaPinActivity.class);
                startActivity(intent);
            }
        });

        // Each digit tile only appends its digit to pin; the TextWatcher, not these listeners,
        // decides when the PIN is complete.
        satu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 1;
                pin.append(""+angka_lengkap);
            }
        });

        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 2;
                pin.append(""+angka_lengkap);
            }
        });

        tiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 3;
                pin.append(""+angka_lengkap);
            }
        });

        empat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 4;
                pin.append(""+angka_lengkap);
            }
        });

        lima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 5;
                pin.append(""+angka_lengkap);
            }
        });

        enam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 6;
                pin.append(""+angka_lengkap);
            }
        });

        tujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 7;
                pin.append(""+angka_lengkap);
            }
        });

        delapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 8;
                pin.append(""+angka_lengkap);
            }
        });

        sembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 9;
                pin.append(""+angka_lengkap);
            }
        });

        nol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                angka_lengkap = 0;
                pin.append(""+angka_lengkap);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Drops the last character; on empty text substring(0, -1) throws, the catch
                    // logs it and the field stays empty. setText replaces the whole text, so the
                    // watcher fires once with the new length.
                    pin.setText(""+pin.getText().toString().substring(0, pin.getText().toString().length()-1));
                    pin.setFocusableInTouchMode(false);
                    pin.setFocusable(false);

                    pin.setFocusableInTouchMode(true);
                    pin.setFocusable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // For a current length n, dot n becomes number_white and dot n+1 number_black. For
            // example, deleting from three digits to two repaints angka2 white and angka3 black,
            // which undoes the third dot. Length 0 resets only angka1, which is why the error path
            // resets angka2 to angka6 itself. Any length above six also falls into the else
            // branch, so digits typed past six never resubmit.
            @Override
            public void afterTextChanged(Editable editable) {
                // Highlight one dot per entered digit; the sixth digit submits the PIN
                if (editable.length() == 1) {
                    angka1.setImageResource(R.drawable.number_white);
                    angka2.setImageResource(R.drawable.number_black);
                } else
                if (editable.length() == 2) {
                    angka2.setImageResource(R.drawable.number_white);
                    angka3.setImageResource(R.drawable.number_black);
                } else
                if (editable.length() == 3) {
                    angka3.setImageResource(R.drawable.number_white);
                    angka4.setImageResource(R.drawable.number_black);
                } else
                if (editable.length() == 4) {
                    angka4.setImageResource(R.drawable.number_white);
                    angka5.setImageResource(R.drawable.number_black);
                } else
                if (editable.length() == 5) {
                    angka5.setImageResource(R.drawable.number_white);
                    angka6.setImageResource(R.drawable.number_black);
                } else
                if (editable.length() == 6) {
                    angka6.setImageResource(R.drawable.number_white);
                    // Runs synchronously inside the text change. Phone and OTP come from
                    // SharedPref, and the typed PIN is trimmed before sending.
                    onCheckPIN(SharedPref.getString("phone"), pin.getText().toString().trim(), SharedPref.getString("login_otp"));
                } else {
                    angka1.setImageResource(R.drawable.number_black);
                }
            }
        });
    }

    /**
     * Sends phone, PIN and OTP to the login endpoint and handles the reply in Retrofit's callback.
     * The progress dialog cannot be cancelled by the user, so every handled branch below cancels
     * it itself; otherwise the keypad would stay covered.
     */
    private void onCheckPIN (String phone, String pinCode, String otp) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        // Builds the service proxy from ApiClient's Retrofit instance on each call; enqueue runs
        // the request off the main thread, and on Android Retrofit delivers the callbacks back on
        // the main thread by default.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getLogin(phone, pinCode, otp);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads and closes the body, so it can be consumed only once; a
                        // body that is not JSON throws JSONException, which is caught below.
                        String jsonresponse = response.body().string();
                        JSONObject jsonRESULTS = new JSONObject(jsonresponse);

                        int code = jsonRESULTS.getInt("code");
                        // Only an in-body code of 200 counts as success; any other code in an HTTP
                        // 2xx reply just closes the progress dialog and leaves the six digits in
                        // place.
                        if (code == 200) {
                            // Clears the pending-PIN flag and the stored "ref" value before the
                            // new credentials are saved.
                            SharedPref.saveBol("input_pin", false);

                            SharedPref.deleteString("ref");

                            pDialog.cancel();
                            JSONObject data = jsonRESULTS.getJSONObject("data");
                            String token = data.getString("access_token");

                            // The phone sent with the request is stored again, trimmed, together
                            // with the access_token read from the "data" object.
                            SharedPref.saveString("phone", phone.trim());
                            SharedPref.saveString("token", token.trim());

                            SweetAlertDialog alert = new SweetAlertDialog(PinActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText("Login Berhasil !");
                            // Navigation to MainActivity waits for the confirm tap; the dialog is
                            // not cancelable, so that tap is the only way to continue.
                            alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                    Intent intent = new Intent(PinActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            pDialog.cancel();

                        }
                    } else {
                        // Non-2xx replies are parsed as JSON with a "message" array; each entry is
                        // appended with "<br/>", so ["A","B"] yields "A<br/>B<br/>".
                        String jsonresponse = response.errorBody().string();
                        Log.v("log", jsonresponse);
                        JSONObject jsonRESULTS = new JSONObject(jsonresponse);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i)+"<br/>";
                        }

                        // Clearing the text fires the watcher with length 0, which resets angka1;
                        // the other five dots are reset here because the watcher leaves them
                        // unchanged at length 0.
                        pin.setText("");
                        angka2.setImageResource(R.drawable.number_black);
                        angka3.setImageResource(R.drawable.number_black);
                        angka4.setImageResource(R.drawable.number_black);
                        angka5.setImageResource(R.drawable.number_black);
                        angka6.setImageResource(R.drawable.number_black);
                        new SweetAlertDialog(PinActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Matches only when the server sent exactly that single
                                        // message, because the join adds a trailing "<br/>". The
                                        // match opens another PinActivity with phone as an extra,
                                        // on top of this one, which is not finished.
                                        if (message.equals("Akun Anda belum aktif !<br/>")) {
                                            Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                                            intent.putExtra("phone", phone);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .show();

                        pDialog.cancel();
                    }
                } catch (IOException e) {
                    // An unreadable body or malformed JSON only closes the progress dialog; no
                    // message is shown and the entered digits remain.
                    e.printStackTrace();
                    pDialog.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout leave the entry as typed
                // and only report through a toast.
                pDialog.cancel();
                Toast.makeText(PinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow finishes this screen and reopens LoginActivity instead of plain
        // back navigation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Registers a PIN for phone with the same progress dialog and message-joining steps as
     * onCheckPIN. A code-200 reply leads to VerifikasiActivity with the phone extra. So does an
     * error reply whose single message matches the string checked below.
     */
    private void createPIN(final String phone, String pin) {
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.createPIN(phone, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonresponse = response.body().string();
                        Log.v("log", jsonresponse);
                        JSONObject jsonRESULTS = new JSONObject(jsonresponse);

                        int code = jsonRESULTS.getInt("code");
                        // On code 200 the joined messages become the dialog title rather than its
                        // content text.
                        if (code == 200) {
                            pDialog.cancel();
                            JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i)+"<br/>";
                            }

                            new SweetAlertDialog(PinActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                            finish();
                                            Intent intent = new Intent(PinActivity.this, VerifikasiActivity.class);
                                            intent.putExtra("phone", phone);
                                            // NEW_TASK starts VerifikasiActivity in the task
                                            // matching its affinity, creating one if none exists.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // Same parsing as the login error path: "message" is a JSON array, and
                        // each entry is appended with "<br/>".
                        String jsonresponse = response.errorBody().string();
                        JSONObject jsonRESULTS = new JSONObject(jsonresponse);
                        JSONArray jsonArray = jsonRESULTS.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message += jsonArray.getString(i)+"<br/>";
                        }
                        new SweetAlertDialog(PinActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        if(message.equals("Gagal membuat PIN, Anda sudah membuat PIN sebelumnya !<br/>")) {
                                            finish();
                                            Intent intent = new Intent(PinActivity.this, VerifikasiActivity.class);
                                            intent.putExtra("phone", phone);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                })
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
                Toast.makeText(PinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
