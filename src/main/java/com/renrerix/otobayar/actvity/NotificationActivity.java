/*
 * Shows the notification list for the token stored under "token" and lets the user delete all
 * notifications. Each resume and each swipe-to-refresh calls onListNotifikasi. That method sends
 * the token as a Bearer header, parses the JSON reply into NotificationModel objects and installs
 * a new NotificationAdapter. The delete menu item asks for confirmation, then calls
 * deleteNotification, which shows a progress dialog; after the user confirms the success dialog,
 * it clears the current adapter and shows the error panel. Both requests share the message field,
 * which each empties first and then fills from the server's message array, joining entries with
 * <br/>.
 */
package com.renrerix.otobayar.actvity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.renrerix.otobayar.adapter.NotificationAdapter;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.NotificationModel;
import com.renrerix.otobayar.utils.SharedPref;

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

public class NotificationActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;
    @BindView(R.id.showError)
    public LinearLayout showError;

    /**
     * Progress dialog for the delete request. It is created anew on each deleteNotification call
     * and cancelled in each branch of that request's callback.
     */
    public SweetAlertDialog pDialog;
    public NotificationAdapter adapter;

    /**
     * Holds server messages joined with <br/>. Both requests reset it to empty first, so text from
     * an earlier call does not carry over.
     */
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Must follow setContentView so the bound views exist before the toolbar and refresh
        // layout are used below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow is tinted white with SRC_ATOP, which keeps its shape but replaces its
        // colour, before it becomes the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The spinner is started by hand because the first load comes from onResume, not from a
        // swipe. The list callbacks turn it off.
        refresh.setRefreshing(true);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe runs the same request as onResume and reads the token again each time.
                onListNotifikasi(SharedPref.getString("token"));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delete_notif, menu);
        // Returning true makes the inflated delete item appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and starts MainActivity. NEW_TASK with CLEAR_TASK clears the
            // existing task first, so back does not return here.
            finish();
            Intent intent = new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else if (item.getItemId() == R.id.delete) {
            // Deletion runs only from the positive button. setCancelable(false) means the dialog
            // must be closed with one of its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
            builder.setMessage("Anda yakin akan hapus semua informasi (termasuk belum terbaca) ?");
            builder.setPositiveButton("YAKIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteNotification(SharedPref.getString("token"));
                }
            });
            builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        // Both branches fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is fetched again each time the screen returns to the foreground, including
        // right after onCreate.
        onListNotifikasi(SharedPref.getString("token"));
    }

    /**
     * Shows a blocking progress dialog, then asynchronously asks the server to delete all
     * notifications. It reports the outcome in a SweetAlert dialog built from the reply's message
     * array.
     */
    private void deleteNotification(String token) {
        message = "";
        pDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> auth = new HashMap<>();
        // The header is passed as a map to the Retrofit call, in the form "Bearer <token>".
        auth.put("Authorization", "Bearer " + token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getDeleteNotification(auth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // An OkHttp body can be read only once, so the text is kept in res for
                        // both logging and parsing.
                        String res = response.body().string();
                        Log.v("log", res);

                        JSONObject jsonObject = new JSONObject(res);

                        // The HTTP status can be 2xx while the JSON code still reports failure.
                        // The code field therefore decides between the success and error dialogs.
                        if (jsonObject.getInt("code") == 200) {
                            pDialog.cancel();

                            // For a message array ["A","B"], this loop gives message
                            // "A<br/>B<br/>", with a trailing <br/>. That string becomes the
                            // success dialog's title.
                            JSONArray ja_message = jsonObject.getJSONArray("message");
                            for (int i = 0; i < ja_message.length(); i++) {
                                message = message + ja_message.getString(i) + "<br/>";
                            }

                            Dialog alertDialog = new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // The list is cleared only after the user confirms the
                                            // success dialog.
                                            if (adapter != null) adapter.clear();
                                            showError.setVisibility(View.VISIBLE);
                                        }
                                    });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            JSONArray ja_message = jsonObject.getJSONArray("message");
                            for (int i = 0; i < ja_message.length(); i++) {
                                message = message + ja_message.getString(i) + "<br/>";
                            }
                            new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    })
                                    .show();
                            pDialog.cancel();
                        }
                    } else {
                        // For a non-2xx reply, the error body is parsed for the same message
                        // array. If it is not JSON, the catch below only closes the progress
                        // dialog.
                        String res = response.errorBody().string();

                        JSONObject jsonObject = new JSONObject(res);
                        JSONArray ja_message = jsonObject.getJSONArray("message");

                        for (int i = 0; i < ja_message.length(); i++) {
                            message = message + ja_message.getString(i) + "<br/>";
                        }
                        new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .setConfirmButton("OKE", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .show();
                        pDialog.cancel();
                    }

                } catch (IOException | JSONException e) {
                    // An unreadable body or malformed JSON closes the progress dialog without
                    // showing any message.
                    e.printStackTrace();
                    pDialog.cancel();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no usable HTTP reply was obtained. The progress dialog is closed and
                // a toast is shown instead of a dialog.
                pDialog.cancel();
                Toast.makeText(NotificationActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the notification list without a progress dialog, relying on the refresh spinner
     * instead. On a 200 code it rebuilds the RecyclerView contents; otherwise it shows the
     * showError panel.
     */
    private void onListNotifikasi(String token) {
        message = "";

        Map<String, String> auth = new HashMap<>();
        auth.put("Authorization", "Bearer " + token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getListNotification(auth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        Log.v("log", res);

                        JSONObject jsonObject = new JSONObject(res);

                        if (jsonObject.getInt("code") == 200) {
                            // The spinner is stopped in each branch so it does not keep spinning
                            // after a reply.
                            if (refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                            showError.setVisibility(View.GONE);
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<NotificationModel> listNotif = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // getString throws JSONException if a key is missing, which sends
                                // the whole load to the catch. is_read is true only when its
                                // string form is "1": for example, 1 or "1" gives true and 0 gives
                                // false.
                                NotificationModel notificationModel = new NotificationModel(
                                        data.getJSONObject(i).getString("id"),
                                        data.getJSONObject(i).getString("title"),
                                        data.getJSONObject(i).getString("content"),
                                        data.getJSONObject(i).getString("created_at"),
                                        data.getJSONObject(i).getString("action"),
                                        data.getJSONObject(i).getString("is_read").equals("1"));

                                listNotif.add(notificationModel);
                            }
                            // A new adapter and layout manager are set on each successful load.
                            // The field keeps the latest adapter for the delete flow.
                            adapter = new NotificationAdapter(listNotif);
                            recycler_view.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                            recycler_view.setAdapter(adapter);
                        } else {
                            if (refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                            // A non-200 code shows the error panel but leaves any previously shown
                            // list in place.
                            showError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String res = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(res);

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        showError.setVisibility(View.VISIBLE);

                        JSONArray ja_message = jsonObject.getJSONArray("message");
                        for (int i = 0; i < ja_message.length(); i++) {
                            message = message + ja_message.getString(i) + "<br/>";
                        }
                    }

                } catch (IOException | JSONException e) {
                    // Parse or read errors are treated like an empty result: the spinner stops and
                    // the error panel is shown.
                    e.printStackTrace();
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }

                    showError.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }

                showError.setVisibility(View.GONE);
                Toast.makeText(NotificationActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
