/*
 * Drives phone-number login. onCreate uses SharedPref flags to redirect to a pending verification,
 * PIN or main screen, wires the two buttons, and asks the server whether a forced update is due.
 * Tapping masuk sends the trimmed phone to onCheck, which shows a blocking progress dialog, posts
 * the check through Retrofit and routes on the JSON "code" field. The callbacks share the pDialog
 * and message fields, and each method that opens a progress dialog cancels it on its success,
 * error-body, parse-failure and network-failure paths. On the update path, the user goes from
 * onUpdateApp's UPDATE button to onUpdateShowLater, which recreates the activity on a 2xx reply.
 */
package com.renrerix.otobayar.actvity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled by LoginActivity_ViewBinding during ButterKnife.bind in onCreate; holds the phone
     * number that is prefilled from SharedPref and read trimmed on masuk.
     */
    @BindView(R.id.phone) public TextInputEditText phone;
    @BindView(R.id.masuk) public Button masuk;
    @BindView(R.id.daftar) public TextView daftar;
    @BindView(R.id.version) public TextView version;

    /**
     * Progress dialog shared by onCheck and onResetPassword. Each call replaces it before sending,
     * and the callbacks cancel whichever instance the field holds when they run.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects server messages, each followed by "<br/>", for the error and success dialogs.
     */
    public String message = "";

    /**
     * The "code" field decides the route. On the response.isSuccessful() branch, 200 saves the phone and
     * opens VerifikasiLoginActivity. On the other branch, 401 opens VerifikasiActivity after OKE,
     * 402 only shows the messages, and any other code offers DAFTAR to RegisterActivity.
     */
    private void onCheck(String phone) {

        // Cleared first so lines from an earlier request do not carry into this check's dialog.
        message = "";

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Non-cancelable, so the user cannot dismiss the spinner while the request is pending;
        // only the callbacks close it.
        pDialog.setCancelable(false);
        pDialog.show();

        // enqueue runs the request in the background and delivers onResponse or onFailure on the
        // main thread, which lets the callbacks show dialogs and start activities.
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getCheck(phone)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            // isSuccessful covers HTTP 2xx only. The JSON code is checked
                            // separately, so a 2xx reply with a code other than 200 just closes
                            // the spinner.
                            if(response.isSuccessful()){

                                // A response body can be read only once, so the text is kept in
                                // data for both the log and the parser.
                                String data = response.body().string();
                                Log.v("log", data);

                                JSONObject jsonRootObject = new JSONObject(data);

                                if(jsonRootObject.getInt("code") == 200){

                                    pDialog.cancel();

                                    // Saved before leaving so that a later onCreate prefills the
                                    // phone field with it.
                                    SharedPref.saveString("phone", phone);

                                    // finish comes before the next screen starts, so pressing back
                                    // from VerifikasiLoginActivity does not return to this login
                                    // screen.
                                    finish();
                                    //insert otp
                                    Intent intentVerif = new Intent(LoginActivity.this, VerifikasiLoginActivity.class);
                                    intentVerif.putExtra("phone", phone);
                                    startActivity(intentVerif);

                                }else {

                                    pDialog.cancel();
                                }

                            }else {

                                JSONObject jsonObj = null;

                                // A non-2xx reply carries its JSON in errorBody. If the text is
                                // not JSON or lacks code or message, a JSONException ends in the
                                // catch below.
                                String data = response.errorBody().string();
                                Log.v("log", data);

                                jsonObj = new JSONObject(data);

                                if(jsonObj.getInt("code") == 401){

                                    // Saved as soon as the 401 arrives, before the dialog is
                                    // built, so the number persists even if OKE is never pressed.
                                    SharedPref.saveString("phone", phone);

                                    JSONArray messages = jsonObj.getJSONArray("message");

                                    // Appends every entry with a trailing "<br/>". For example,
                                    // the array ["A","B"] gives "A<br/>B<br/>" as the dialog
                                    // content.
                                    for(int i=0;i<messages.length();i++){
                                        message = message + messages.getString(i) + "<br/>";
                                    }

                                    SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText(message)
                                            .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                    // Closes login before opening VerifikasiActivity
                                                    // with the same phone as an extra.
                                                    finish();
                                                    //insert otp
                                                    Intent intentVerif = new Intent(LoginActivity.this, VerifikasiActivity.class);
                                                    intentVerif.putExtra("phone", phone);
                                                    startActivity(intentVerif);
                                                }
                                            });
                                    pDialogr.show();
                                }else if (jsonObj.getInt("code") == 402) {

                                    JSONArray messages = jsonObj.getJSONArray("message");

                                    for(int i=0;i<messages.length();i++){
                                        message = message + messages.getString(i) + "<br/>";
                                    }

                                    SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText(message)
                                            .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    pDialogr.show();


                                }else{

                                    // Any code other than 401 or 402 lands here. finish is not
                                    // called, so login stays beneath RegisterActivity if the user
                                    // picks DAFTAR.
                                    JSONArray messages = jsonObj.getJSONArray("message");

                                    for(int i=0;i<messages.length();i++){
                                        message = message + messages.getString(i) + "<br/>";
                                    }

                                    SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText(message)
                                            .setConfirmButton("DAFTAR", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    //entry data
                                                    Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                    pDialogr.show();

                                }

                                // Closes the spinner after whichever error dialog was shown; that
                                // dialog stays open until its button is pressed.
                                pDialog.cancel();

                            }

                        } catch (IOException | JSONException e1) {
                            // An unreadable body or malformed JSON is only logged before the
                            // spinner closes; no message reaches the user.
                            e1.printStackTrace();

                            pDialog.cancel();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls this for transport failures such as no connection or a
                        // timeout. HTTP error codes arrive in onResponse instead.
                        pDialog.cancel();

                        Toast.makeText(LoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Sends phone and otp to getVerifyGoogle with the fixed third argument "password", then shows
     * the returned messages. It uses the same spinner and message pattern as onCheck but never
     * routes by code on the error side.
     */
    private void onResetPassword(String phone, String otp) {

        // Cleared first so only this request's messages are shown.
        message = "";

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getVerifyGoogle(phone, otp, "password")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if(response.isSuccessful()){

                                String data = response.body().string();
                                Log.v("log", data);

                                JSONObject jsonRootObject = new JSONObject(data);

                                if(jsonRootObject.getInt("code") == 200){

                                    pDialog.cancel();

                                    // On success the joined messages become the dialog title, not
                                    // its content; a one-entry array ["OK"] gives the title
                                    // "OK<br/>".
                                    JSONArray messages = jsonRootObject.getJSONArray("message");

                                    for(int i=0;i<messages.length();i++){
                                        message = message + messages.getString(i) + "<br/>";
                                    }

                                    //dialog
                                    SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(message)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                }
                                            });
                                    pDialogr.show();

                                }else {

                                    // A 2xx reply whose code is not 200 closes the spinner without
                                    // any message.
                                    pDialog.cancel();
                                }

                            }else {

                                // Every non-2xx reply is handled alike: its message array is shown
                                // in an error dialog that has no confirm listener set.
                                String data = response.errorBody().string();

                                JSONObject jsonObj = new JSONObject(data);

                                JSONArray messages = jsonObj.getJSONArray("message");

                                for(int i=0;i<messages.length();i++){
                                    message = message + messages.getString(i) + "<br/>";
                                }

                                SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(message);
                                pDialogr.show();

                                pDialog.cancel();
                            }

                        } catch (IOException | JSONException e1) {
                            // As in onCheck, read or parse errors are only logged before the
                            // spinner closes.
                            e1.printStackTrace();

                            pDialog.cancel();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        pDialog.cancel();

                        Toast.makeText(LoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Fetches update info without a spinner while the screen loads. It blocks the screen with a
     * dialog only for a high-priority release whose version differs.
     */
    private void onUpdateApp(){
        ApiClient.getClient()
                .create(ApiInterface.class)
                .getUpdate()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if(response.isSuccessful()){

                                String data = response.body().string();
                                Log.v("log", data);

                                JSONObject jsonRootObject = new JSONObject(data);

                                // All four keys are required. getString throws JSONException if
                                // any is missing, and the update prompt is then skipped.
                                String title = jsonRootObject.getString("title");
                                String pesan = jsonRootObject.getString("message");
                                String priority = jsonRootObject.getString("priority");
                                String versi = jsonRootObject.getString("version");

                                // Compares against the literal "1.8", the same number onCreate
                                // shows in its version label. A differing version without priority
                                // "high" shows nothing.
                                if(priority.equals("high") && !versi.equals("1.8")){

                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setTitle(""+title);
                                    builder.setMessage(""+pesan);
                                    builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            // Reports the choice with "1" before leaving for the
                                            // store. When that call's response.isSuccessful() is true, the
                                            // activity is recreated.
                                            onUpdateShowLater(SharedPref.getString("token"),"1");

                                            // The installed package name builds the store link for
                                            // this same app.
                                            final String appPackageName = getPackageName();

                                            // The market: scheme opens a store app if one is
                                            // installed. ActivityNotFoundException means no app
                                            // handles it, so the web store page is opened instead.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });

                                    // Not cancelable and with only the UPDATE button, so back
                                    // presses and outside taps cannot dismiss it.
                                    Dialog dialog = builder.create();
                                    dialog.setCancelable(false);
                                    dialog.show();

                                }

                            }else {
                                String data = response.errorBody().string();

                            }

                        } catch (IOException e1) {
                            // Read and parse failures are only logged; the login screen stays
                            // usable without the update prompt.
                            Log.v("log", e1.getMessage());
                            e1.printStackTrace();

                        }catch (JSONException e2){
                            Log.v("log", e2.getMessage());
                            e2.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Because this check runs from onCreate, a device with no connection shows
                        // this toast as the screen opens.
                        Toast.makeText(LoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Reports the update choice to the server, passing later as the value and the stored token as
     * a Bearer Authorization header.
     */
    private void onUpdateShowLater(String token, String later) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer "+token);

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getUpdateShowLater(header, later)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if(response.isSuccessful()){

                                String data = response.body().string();
                                Log.v("log", data);

                                // recreate runs onCreate again, which repeats the SharedPref
                                // redirects and the update check.
                                recreate();

                            }else {

                                // A non-2xx reply shows its message array in an error dialog and
                                // leaves the activity as it is.
                                String data = response.errorBody().string();

                                JSONObject jsonObj = new JSONObject(data);

                                JSONArray messages = jsonObj.getJSONArray("message");

                                for(int i=0;i<messages.length();i++){
                                    message = message + messages.getString(i) + "<br/>";
                                }

                                SweetAlertDialog pDialogr = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(message);
                                pDialogr.show();

                            }

                        } catch (IOException e1) {
                            Log.v("log", e1.getMessage());
                            e1.printStackTrace();

                        }catch (JSONException e2){
                            Log.v("log", e2.getMessage());
                            e2.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(LoginActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since binding looks the views up in the decor view that the
        // layout has just filled.
        ButterKnife.bind(this);

        // Each flag resumes a pending step. verify_otp opens VerifikasiActivity, verify_otp_login
        // opens VerifikasiLoginActivity and input_pin opens PinActivity. finish does not stop
        // onCreate, so the code below still runs.
        if(SharedPref.getBol("verify_otp")) {
            finish();
            //insert otp
            Intent intentVerif = new Intent(LoginActivity.this, VerifikasiActivity.class);
            intentVerif.putExtra("phone", SharedPref.getString("phone"));
            startActivity(intentVerif);
        }

        if(SharedPref.getBol("verify_otp_login")) {
            finish();
            //insert otp
            Intent intentVerif = new Intent(LoginActivity.this, VerifikasiLoginActivity.class);
            intentVerif.putExtra("phone", SharedPref.getString("phone"));
            startActivity(intentVerif);
        }

        if(SharedPref.getBol("input_pin")){
            finish();
            startActivity(new Intent(LoginActivity.this, PinActivity.class));
        }

        phone.setText(SharedPref.getString("phone"));
        // Kept in step with the "1.8" compared in onUpdateApp; changing one without the other
        // changes when the forced-update dialog appears.
        version.setText("Versi 1.8");

        // A stored token starts MainActivity. Unlike the flag checks, this does not finish the
        // login screen, which stays on the back stack.
        if(!SharedPref.getString("token").isEmpty()) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }

        masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so leading or trailing spaces never reach the server; an empty field is
                // still sent to onCheck.
                String hp = phone.getText().toString().trim();

                onCheck(hp);
            }
        });

        daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //entry data
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Opens registration without closing login, so back returns here.
                startActivity(intent);
            }
        });

        //app update
        onUpdateApp();

    }

}
