/*
 * Shows the details of one top-up, identified by the "external_id" intent extra, and lets the user
 * copy its payment code or cancel it. onCreate binds the views, wires the copy link and calls
 * detailTopup both at once and on every pull-to-refresh. detailTopup fills the text fields, loads
 * the guide URL into the web view, stores the external id in SharedPref and makes panduan open the
 * guide. The refresh spinner is shared state: it is switched on before each load and switched off
 * by the response handlers and by MyWebViewClient. The batal menu item asks for confirmation and
 * then calls deleteTopup. On success, deleteTopup clears the stored id and reopens TopupActivity.
 */
package com.renrerix.otobayar.actvity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTopupActivity extends AppCompatActivity {

    /**
     * Holds the last server error text, rebuilt from a "message" array by both request callbacks
     * and reset to empty before each build.
     */
    public String message = "";


    /**
     * Created anew on each deleteTopup call and closed by that call's callbacks; a second call
     * replaces the reference.
     */
    public SweetAlertDialog pDialog;

    /**
     * Bound by ButterKnife.bind in onCreate; the ViewBinding's unbind sets these back to null.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.kodebayar)
    public TextView kodebayar;
    @BindView(R.id.pembayaran)
    public TextView pembayaran;
    @BindView(R.id.jumlah)
    public TextView jumlah;
    @BindView(R.id.admin)
    public TextView admin;
    @BindView(R.id.status)
    public TextView status;
    @BindView(R.id.expired)
    public TextView expired;
    @BindView(R.id.panduan)
    public TextView panduan;
    @BindView(R.id.copy)
    public TextView copy;
    @BindView(R.id.web_view)
    public WebView webview;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_topup);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // OR-ing in the underline flag keeps whatever paint flags the view already had.
        panduan.setPaintFlags(panduan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DetailTopupActivity.this, "Copy berhasil !", Toast.LENGTH_SHORT).show();
                // Copies the trimmed text of kodebayar. Before the first successful load this is
                // whatever text the layout gives it. The toast is shown before the copy happens.
                Utils.setClipboard(DetailTopupActivity.this, kodebayar.getText().toString().trim());
            }
        });

        final Intent intent = getIntent();

        if (intent != null){
            refresh.setRefreshing(true);
            // The listener captures the final intent, so every pull re-requests the same
            // external_id with the token current at that moment.
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    detailTopup(SharedPref.getString("token"),intent.getStringExtra("external_id"));
                }
            });
            detailTopup(SharedPref.getString("token"),intent.getStringExtra("external_id"));
        }else {
            // Without an intent no request or refresh listener is set up, and the spinner is just
            // stopped.
            refresh.setRefreshing(false);
        }


    }

    /**
     * Inner class, so it reaches the activity's refresh field directly. detailTopup installs it
     * only after a successful load, right after calling loadUrl.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // Hides the spinner 500 ms after the page reports finished. The Handler is tied to the
            // thread running this callback, the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(false);
                }
            }, 500);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Turns the spinner on for every page start, including navigation inside the web view,
            // not only the first load.
            refresh.setRefreshing(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_topup, menu);
        // Returning true makes the inflated menu, including the batal item, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection


        if (item.getItemId() == android.R.id.home) {
            // Up does not go back. It closes this screen and opens TopupActivity explicitly, then
            // still falls through to the superclass.
            finish();
            startActivity(new Intent(this, TopupActivity.class));
        }else if (item.getItemId() == R.id.batal){
            // Confirmation for cancelling the top-up. The positive button runs deleteTopup and the
            // negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(DetailTopupActivity.this);
            builder.setMessage("Anda yakin akan batalkan Top Up ?");
            builder.setPositiveButton("YAKIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The id is the one this screen was opened for, from the intent.
                    deleteTopup(SharedPref.getString("token"),
                            getIntent().getStringExtra("external_id"));
                }
            });
            builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            Dialog alertDialog = builder.create();
            // Not cancelable, so tapping outside or pressing Back cannot close it; only the two
            // buttons can.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Loads one top-up by id with a bearer token and renders it. Success requires both a 2xx HTTP
     * status and a body "code" of 200. Every path through the callback stops the spinner.
     */
    private void detailTopup(String token, String externalId) {
        // Switching the spinner on here covers refresh-triggered calls as well as the first call
        // from onCreate.
        refresh.setRefreshing(true);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getDetailTopup(headerMap, externalId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        Log.v("log", json);
                        JSONObject jObjError = new JSONObject(json);
                        int success = jObjError.getInt("code");
                        // The body's own code is checked separately from HTTP: a 200 response
                        // whose body says 422 goes to the error branch.
                        if (success == 200) {
                            refresh.setRefreshing(false);
                            // getString throws JSONException if any of these keys is missing. The
                            // catch then stops the spinner and the fields keep their previous
                            // text.
                            JSONObject jObj = jObjError.getJSONObject("data");
                            final String external_id =  jObj.getString("external_id");
                            String payment_code =  jObj.getString("code");
                            String kode_bayar =  jObj.getString("account_number");
                            String fee_admin =  jObj.getString("admin");
                            String jumlah =  jObj.getString("amount");
                            String stat =  jObj.getString("status");
                            String expiredz =  jObj.getString("expired");
                            final String guide =  jObj.getString("guide");

                            kodebayar.setText(""+kode_bayar);
                            pembayaran.setText(""+payment_code);
                            admin.setText(""+ fee_admin);
                            // Qualified with DetailTopupActivity.this because the local String
                            // named jumlah shadows the field.
                            DetailTopupActivity.this.jumlah.setText(""+jumlah);
                            status.setText(""+stat);
                            expired.setText(""+expiredz);

                            webview.loadUrl(guide);
                            WebSettings webSettings = webview.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setAllowFileAccess(true);
                            webSettings.setDomStorageEnabled(true);
                            // LOAD_NO_CACHE together with clearCache(true) below makes the guide
                            // page come from the network on each load.
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setSupportZoom(false);
                            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                            webview.clearHistory();
                            webview.clearFormData();
                            webview.clearCache(true);
                            webview.setWebViewClient(new DetailTopupActivity.MyWebViewClient());

                            // Stored under "external_id"; the cancel action uses the intent's id.
                            SharedPref.saveString("external_id",external_id);
                            // panduan gets its click handler only after a successful load, so
                            // before that tapping it does nothing; afterwards it opens the guide
                            // URL with ACTION_VIEW in another app.
                            panduan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(guide));
                                    startActivity(browserIntent);
                                }
                            });
                        } else {
                            refresh.setRefreshing(false);
                            // Error items are joined with "<br/>" after each one; for example,
                            // ["A","B"] becomes "A<br/>B<br/>". If "message" is not an array,
                            // JSONException is thrown.
                            JSONArray jsonArray = jObjError.getJSONArray("message");
                            message = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message = message + jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        refresh.setRefreshing(false);
                        // A non-2xx response is expected to carry the same "message" array in its
                        // error body.
                        String errorBody = response.errorBody().string();
                        JSONObject responses = new JSONObject(errorBody);
                        JSONArray jsonArray = responses.getJSONArray("message");
                        message = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message = message + jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    // A read or parse failure only stops the spinner, with no dialog shown.
                    e.printStackTrace();
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure: stop the spinner and show a short toast; the screen keeps
                // whatever it showed before.
                refresh.setRefreshing(false);
                Toast.makeText(DetailTopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Asks the server to cancel the top-up with this external id, blocking the screen with a
     * progress dialog until the reply arrives.
     */
    private void deleteTopup(String token, String externalId) {
        pDialog = new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // getString on a color resource yields its text form, which parseColor turns back into an
        // int for the progress bar.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // Non-cancelable so the user cannot dismiss it while the request is in flight.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getDeleteTopup(headerMap, externalId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // For a 2xx status the progress dialog closes before the body is read, so
                        // later parse errors leave it already closed.
                        pDialog.cancel();
                        String json = response.body().string();
                        Log.v("log", json);
                        JSONObject jObjError = new JSONObject(json);
                        int success = jObjError.getInt("code");
                        if (success == 200) {
                            // The body's "data" string becomes the title of the success dialog.
                            final String messageZ = jObjError.getString("data");
                            new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(messageZ)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.hide();
                                            // The stored external_id is removed only when the user
                                            // confirms the success dialog, not when the reply
                                            // arrives.
                                            SharedPref.deleteString("external_id");
                                            finish();
                                            Intent intent = new Intent(DetailTopupActivity.this, TopupActivity.class);
                                            // FLAG_ACTIVITY_NEW_TASK is set on an intent started
                                            // from an activity that has just called finish.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                        } else {
                            // A body code other than 200 shows the joined error messages and
                            // leaves the screen open.
                            JSONArray jsonArray = jObjError.getJSONArray("message");
                            message = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message = message + jsonArray.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    } else {
                        pDialog.cancel();
                        String errorBody = response.errorBody().string();
                        JSONObject responses = new JSONObject(errorBody);
                        JSONArray jsonArray = responses.getJSONArray("message");
                        message = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message = message + jsonArray.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(DetailTopupActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Closing the dialog here covers a failure while reading the error body, which
                    // happens before any other cancel on that path.
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure: close the progress dialog and show a toast; the top-up stays
                // as it was.
                pDialog.cancel();
                Toast.makeText(DetailTopupActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
