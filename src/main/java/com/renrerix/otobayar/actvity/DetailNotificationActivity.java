/*
 * Displays one notification whose title and content arrive as intent extras, and lets the kunjungi
 * button jump to another screen chosen by the "action" extra. onCreate binds the views, styles the
 * toolbar, fills in the texts and wires the button. It then always sends an update request through
 * onUpdateNotifikasi, using the stored token and the "id" extra. The request runs asynchronously.
 * Its callback logs and parses the reply but changes nothing on screen, and only a transport
 * failure produces a visible toast.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNotificationActivity extends AppCompatActivity {


    public String message = "";

    /**
     * Each bound view field is set by ButterKnife.bind in onCreate, and stays null before that
     * call and after the binding's unbind.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.content)
    public TextView content;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.kunjungi)
    public Button kunjungi;


    /**
     * Sends the update for one notification id with a bearer header built from the token. A null
     * token still yields a header, since string concatenation gives "Bearer null". The call
     * returns at once and the callback runs later.
     */
    private void onUpdateNotifikasi(String token, String id) {
        message="";
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer " + token);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getUpdateNotification(headerMap, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only this once.
                        String json = response.body().string();
                        Log.v("log", json);
                        JSONObject jObjError = new JSONObject(json);
                        // getInt throws JSONException when "code" is absent or not a number, and
                        // the catch below only prints it.
                        jObjError.getInt("code");
                    } else {
                        // A non-2xx status lands here. The error body is parsed but not used, so
                        // malformed JSON simply ends in the catch.
                        String errorBody = response.errorBody().string();
                        JSONObject responses = new JSONObject(errorBody);

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport-level failures reach onFailure, so this toast is the one message
                // the user can see from this request.
                Toast.makeText(DetailNotificationActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification);
        // bind must follow setContentView because the views are looked up in the inflated window
        // content.
        ButterKnife.bind(this);

        // setSupportActionBar has to run first, or getSupportActionBar below returns null and the
        // following calls throw.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        try {
            if (getIntent().getExtras() != null) {
                String getTitle = getIntent().getStringExtra("title");
                String getContent = getIntent().getStringExtra("content");
                // Prefixing with "" turns a missing extra into the text "null" instead of
                // throwing. For example, an intent without "title" shows "null" in both the
                // toolbar and the heading.
                toolbar_title.setText("" + getTitle);
                title.setText("" + getTitle);
                content.setText("" + getContent);

                kunjungi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is read at tap time. Comparing from the literal side keeps a
                        // null action from throwing, and a null or unknown value makes the tap do
                        // nothing.
                        String action = getIntent().getStringExtra("action");
                        if ("saldo".equals(action)) {
                            // finish comes before startActivity, so the target replaces this
                            // screen and Back does not return here.
                            finish();
                            Intent intent = new Intent(v.getContext(), TopupActivity.class);
                            startActivity(intent);
                        } else if ("mutasi".equals(action)) {
                            finish();
                            Intent intent = new Intent(v.getContext(), MutasiActivity.class);
                            startActivity(intent);
                        } else if ("poin".equals(action)) {
                            finish();
                            Intent intent = new Intent(v.getContext(), PoinActivity.class);
                            startActivity(intent);
                        } else if ("bantuan".equals(action)) {
                            // The "bantuan" branch alone leaves this activity open.
                            Utils.sendWhatsApp(DetailNotificationActivity.this);
                        }  else if ("riwayat".equals(action)) {
                            finish();
                            // Each MainActivity branch passes a true boolean extra whose key
                            // equals the action string; for example, "riwayat" sends riwayat=true.
                            Intent intent = new Intent(v.getContext(), MainActivity.class);
                            intent.putExtra("riwayat",true);
                            startActivity(intent);
                        }   else if ("undang".equals(action)) {
                            finish();
                            Intent intent = new Intent(v.getContext(), MainActivity.class);
                            intent.putExtra("undang",true);
                            startActivity(intent);
                        } else if ("akun".equals(action)) {
                            finish();
                            Intent intent = new Intent(v.getContext(), MainActivity.class);
                            intent.putExtra("akun", true);
                            startActivity(intent);
                        }   else if ("home".equals(action)) {
                            finish();
                            Intent intent = new Intent(v.getContext(), MainActivity.class);
                            intent.putExtra("home",true);
                            startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while filling the views is only printed, and onCreate goes on to send
            // the update anyway.
            e.printStackTrace();
        }
        // Runs even when there are no extras, in which case the id argument is null.
        onUpdateNotifikasi(SharedPref.getString("token"),getIntent().getStringExtra("id"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system Back key, and the call still falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
