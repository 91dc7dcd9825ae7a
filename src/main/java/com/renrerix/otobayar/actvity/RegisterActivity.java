/*
 * Runs a sign-up screen: it collects name, phone, email, PIN and a referral code, sends them
 * through ApiInterface.getRegisters, and on a success code moves to VerifikasiActivity carrying
 * the phone number. onCreate binds the views, locks a referral taken from the launch extra or from
 * SharedPref, builds the credentials client, and sets focus listeners that launch the phone-number
 * hint picker and the account chooser. Those pickers report back through onActivityResult, which
 * tells them apart by request code. The fields message and pDialog are shared between onRegister's
 * asynchronous callback and onActivityResult. The terms text is rendered from HTML, with its links
 * opening in-app web views.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.UserEmailFetcher;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.textfield.TextInputEditText;

import com.google.android.gms.common.api.GoogleApiClient;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient connection callback and failure listener; those callbacks only
 * log the events.
 */
public class RegisterActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Built up from the server's message array inside onRegister's callback, and reset at the
     * start of each onRegister so messages from an earlier attempt do not carry over.
     */
    public String message = "";
    /**
     * Request code for the GET_ACCOUNTS permission; getPermission sends it and
     * onRequestPermissionsResult matches on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Request code for the phone-number hint picker; it differs from PICK_ACCOUNT_REQUEST (111) so
     * onActivityResult can tell the two results apart.
     */
    public static final int RC_HINT = 1000;
    /**
     * Built in onCreate before the focus listeners are set, because requestPhoneNumber needs it to
     * create the hint picker intent.
     */
    public GoogleApiClient mCredentialsApiClient;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.nama_lengkap)
    public TextInputEditText namaLengkap;
    @BindView(R.id.phone)
    public TextInputEditText phone;
    @BindView(R.id.email)
    public TextInputEditText email;
    @BindView(R.id.pin)
    public TextInputEditText pin;
    @BindView(R.id.referral_by)
    public TextInputEditText referralBy;
    @BindView(R.id.daftar)
    public Button daftar;
    @BindView(R.id.sk)
    public CheckBox sk;
    @BindView(R.id.sk_text)
    public TextView sk_text;

    /**
     * Progress dialog created by each onRegister call; it stays null until the first registration
     * attempt, which matters for the cancel in onActivityResult.
     */
    public SweetAlertDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run after setContentView so the generated binding can find the views in the
        // inflated layout.
        ButterKnife.bind(this);

        // A non-empty ref extra is stored under "ref", and the referral field is filled and
        // disabled so the user cannot change it.
        if(getIntent().getExtras() != null){
            String referral = getIntent().getExtras().getString("ref");
            if(referral != null && !referral.isEmpty()) {
                SharedPref.saveString("ref",referral);
                referralBy.setText(referral);
                referralBy.setEnabled(false);
            }
        }

        // Reading the stored "ref" value back also covers launches without the extra, whenever
        // SharedPref returns non-empty text for that key.
        if(!SharedPref.getString("ref").equals("")){
            String referral = SharedPref.getString("ref");
            referralBy.setText(referral);
            referralBy.setEnabled(false);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
        // Tints the back arrow white; SRC_ATOP keeps the drawable's shape and replaces its colour.
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        getPermission();

        setTextViewHTML(sk_text,getString(R.string.sk));

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection errors to onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.enableAutoManage(this, this);
        builder.addApi(Auth.CREDENTIALS_API);
        mCredentialsApiClient = builder.build();

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint picker is launched each time the phone field gains focus; any exception
                // from building or starting it is only printed.
                if (hasFocus) {
                    try{
                        requestPhoneNumber();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // On M and later, the system account chooser opens, limited to the
                        // com.google account type, and its pick arrives in onActivityResult; older
                        // versions fill the field directly from UserEmailFetcher.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent googlePicker = AccountManager.newChooseAccountIntent(null, null,
                                    new String[]{"com.google"}, null, null, null, null);
                            startActivityForResult(googlePicker, PICK_ACCOUNT_REQUEST);
                        }else{
                            email.setText(""+UserEmailFetcher.getEmail(RegisterActivity.this));
                            // Disabling the field after filling it stops it from gaining focus
                            // again, so the picker does not reopen.
                            email.setEnabled(false);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.d("error",ex.getMessage());
                    }
                }
            }
        });

        daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namalengkap              = namaLengkap.getText().toString().trim();
                String phones                   = phone.getText().toString().trim();
                String emails                   = email.getText().toString().trim();
                String pins                     = pin.getText().toString().trim();
                String referral                 = referralBy.getText().toString().trim();
                // Sends the checkbox state as the text "true" or "false"; nothing here validates
                // the inputs, so the server's reply decides the outcome.
                String agree                    = ""+sk.isChecked();
                onRegister(namalengkap,phones,emails,pins,referral,agree);
            }
        });
    }

    private void getPermission(){
        // Request the accounts permission unless a rationale should be shown first
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the registration asynchronously; each
     * handled outcome cancels that dialog. The reply is read as JSON with an integer code and a
     * message array, and code 200 counts as success.
     */
    private void onRegister(String namalengkap,String phones,String emails,String pins,String referral,String agree){
        message = "";
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // The colour resource is read as a string and parsed, so it must resolve to a form
        // Color.parseColor accepts, such as #RRGGBB.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getRegisters(namalengkap, phones, emails, pins,referral,agree);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()) {
                        JSONArray run;
                        // An OkHttp body can be read only once, so it is kept as a string for both
                        // logging and parsing.
                        String responses = response.body().string();
                        Log.v("log",responses);
                        JSONObject jsonRootObject = new JSONObject(responses);
                        int code = jsonRootObject.getInt("code");
                        // An HTTP success can still carry a non-200 code in the JSON, which is
                        // shown as an error dialog just like an HTTP failure.
                        if(code==200){
                            pDialog.cancel();
                            run = jsonRootObject.getJSONArray("message");
                            // Each message entry is followed by <br/>, so ["A","B"] becomes
                            // "A<br/>B<br/>".
                            for (int i = 0; i < run.length(); i++) {
                                message = message + run.getString(i) + "<br/>";
                            }
                            // The joined messages become the success dialog's title; the dialog
                            // cannot be cancelled, so only its confirm button leads on.
                            SweetAlertDialog success = new SweetAlertDialog(RegisterActivity.this,SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(message)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // 1000 ms after the dismiss starts, the activity finishes,
                                        // the phone number is stored under "phone", and
                                        // VerifikasiActivity starts with it as the phone extra.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                                SharedPref.saveString("phone",phones);
                                                Intent i = new Intent(RegisterActivity.this, VerifikasiActivity.class);
                                                i.putExtra("phone",phones);
                                                startActivity(i);
                                            }
                                        }, 1000);
                                    }
                                });
                            success.setCancelable(false);
                            success.show();
                        }else{
                            run = jsonRootObject.getJSONArray("message");
                            for (int i = 0; i < run.length(); i++) {
                                message = message + run.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(RegisterActivity.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            }).show();
                            pDialog.cancel();
                        }
                    }else{
                        // Re-enables the email field so it can gain focus and reopen the account
                        // chooser after an HTTP error.
                        email.setEnabled(true);
                        // The error body is parsed in the same shape, with a message array joined
                        // the same way, and is shown in an error dialog.
                        String responses = response.errorBody().string();
                        JSONObject jsonRootObject = new JSONObject(responses);
                        JSONArray run;
                        run = jsonRootObject.getJSONArray("message");
                        for (int i = 0; i < run.length(); i++) {
                            message = message + run.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(RegisterActivity.this,SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        }).show();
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
                Toast.makeText(RegisterActivity.this,"Unable to retrieve data from server !",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Request code for the account chooser launched from the email focus listener.
     */
    public static final int PICK_ACCOUNT_REQUEST = 111;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case PICK_ACCOUNT_REQUEST:
                // A cancelled chooser leaves the email field as it was, still enabled.
                if (resultCode == RESULT_OK) {
                    String mEmail = data.getStringExtra(
                            AccountManager.KEY_ACCOUNT_NAME);

                    Log.d("TAG","Account Name="+mEmail);
                    email.setText(""+mEmail);
                    email.setEnabled(false);
                }
                break;
            case RC_HINT:
                // onActivityResult runs on the UI thread, so runOnUiThread runs the cancel at
                // once; the try absorbs an exception from it, for example when no onRegister call
                // has created pDialog yet.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.cancel();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (resultCode == RESULT_OK) {
                    // substring(3) drops exactly the first three characters of the credential id,
                    // so a 13-character id becomes "0" plus its last 10, which is 11 characters in
                    // all.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    // Replace the country code prefix with a leading zero
                    phone.setText("0"+credential.getId().substring(3));
                } else {
                    // Without a picked number, focus returns to the phone field for manual entry.
                    phone.requestFocus();
                }
                break;
        }
    }

    /**
     * The connection callbacks only log; requestPhoneNumber does not wait for onConnected before
     * using the client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "GoogleApiClient is suspended with cause code: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "GoogleApiClient failed to connect: " + result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen without any further action.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A denial asks again only while the system would still show the prompt.
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If the permission was not granted and not denied for good, ask for it again.
                if ((grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.GET_ACCOUNTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                return;
            }
        }
    }

    /**
     * Builds a phone-number hint request with a cancel button and starts its picker under RC_HINT;
     * the chosen Credential comes back in onActivityResult.
     */
    public void requestPhoneNumber(){
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("TAG", "Could not start hint picker Intent", e);
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same start, end and flags, so clicks stay
     * in the app. Only the hrefs syarat_ketentuan and kebijakan_privasi open WebviewActivity, each
     * with a title and a URL from string resources; any other href does nothing once its URLSpan
     * is removed.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan(){
            @Override
            public void onClick(View view){
                if (span.getURL().equals("syarat_ketentuan")) {
                    Intent intent = new Intent(view.getContext(),WebviewActivity.class);
                    intent.putExtra("title","Syarat & Ketentuan");
                    intent.putExtra("url",getString(R.string.url_syarat_ketentuan));
                    startActivity(intent);
                }else if (span.getURL().equals("kebijakan_privasi")){
                    Intent intent = new Intent(view.getContext(),WebviewActivity.class);
                    intent.putExtra("title","Kebijakan Privasi");
                    intent.putExtra("url",getString(R.string.url_kebijakan_privasi));
                    startActivity(intent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan keeps it from opening its href as an ordinary web link alongside
        // the new span.
        strBuilder.removeSpan(span);
    }

    /**
     * Converts the HTML to spans, rewires every URLSpan it contains, and sets the result;
     * LinkMovementMethod is what makes the TextView deliver taps to the ClickableSpans.
     */
    public void setTextViewHTML(TextView text, String html){
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns a separate array, so swapping spans inside the loop does not disturb
        // the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls){
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
