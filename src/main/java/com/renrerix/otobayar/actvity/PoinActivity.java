/*
 * Shows the signed-in user's point balance and a two-column grid of gifts, and refreshes both on
 * pull-down. onCreate reads the saved token and starts two independent Retrofit calls, onProfile
 * and onListHadiah, each sending it as a Bearer header. Each callback parses the JSON reply, fills
 * its own views and stops the shared SwipeRefreshLayout spinner, so whichever reply arrives first
 * ends the animation. Both calls reset and append to the shared message field when building error
 * text. Tapping the balance or the history row opens HistoryPoinActivity.
 */
package com.renrerix.otobayar.actvity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.adapter.GiftAdapter;
import com.renrerix.otobayar.adapter.MutasiAdapter;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.GiftModel;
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

public class PoinActivity extends AppCompatActivity
{
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.refresh) public SwipeRefreshLayout refresh;
    @BindView(R.id.poin) public TextView poin;
    @BindView(R.id.hadiah) public RecyclerView hadiah;
    @BindView(R.id.tentang) public LinearLayout info;
    @BindView(R.id.riwayatPoin) public LinearLayout riwayatPoin;
    public MutasiAdapter adapter;
    /**
     * Collects server error lines joined with "<br/>" for the error dialog; each request clears it
     * before it starts.
     */
    public String message = "";

    /**
     * Requests the gift catalogue and rebuilds the grid from the "data" array of the reply.
     */
    private void onListHadiah(final String tkn)
    {
        message = "";
        Map<String,String > headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tkn);
        ApiInterface _api = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = _api.getHadiah(headers);
        // Retrofit on Android runs these callbacks on the main thread, which is why views are
        // updated directly inside them.
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        // The body can be read only once, and a read failure raises IOException,
                        // which the catch below handles.
                        String json = response.body().string();
                        Log.v("log", json);
                        JSONObject _j = new JSONObject(json);

                        // Only a body code of 200 fills the grid; this is the only place on the
                        // success path that stops the spinner.
                        if (_j.getInt("code") == 200)
                        {
                            if (refresh.isRefreshing())
                            {
                                refresh.setRefreshing(false);
                            }

                            JSONArray data = _j.getJSONArray("data");

                            String product, image, description, point;

                            List<GiftModel> gift = new ArrayList<GiftModel>();

                            // Each element needs all four keys; one missing key throws
                            // JSONException, so the grid is left untouched rather than partly
                            // filled.
                            for(int i = 0; i < data.length(); i++)
                            {
                                product = data.getJSONObject(i).getString("product");
                                image = data.getJSONObject(i).getString("image");
                                description = data.getJSONObject(i).getString("description");
                                point = data.getJSONObject(i).getString("point");
                                gift.add(new GiftModel(product, image, description, point));
                            }

                            // A new layout manager and adapter replace the previous ones on every
                            // refresh, so the list is never merged with old items.
                            hadiah.setLayoutManager(new GridLayoutManager(PoinActivity.this, 2));
                            GiftAdapter adapter = new GiftAdapter(PoinActivity.this, gift);
                            hadiah.setAdapter(adapter);
                            // Half the spacing goes on the list padding and half on each side of
                            // every item. With a 16px dimension, spacing is 8, so two neighbours
                            // are 8+8=16 apart and edge items get 8 padding plus 8 offset, also
                            // 16.
                            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_middle);
                            int spacing = spacingInPixels / 2;
                            hadiah.setPadding(spacing, spacing, spacing, spacing);
                            hadiah.setClipToPadding(false);
                            hadiah.setClipChildren(false);
                            // Without this guard, each refresh would add another decoration and
                            // the offsets would grow by 8px per pull.
                            if(hadiah.getItemDecorationCount() == 0) {
                                hadiah.addItemDecoration(new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                        outRect.set(spacing, spacing, spacing, spacing);
                                    }
                                });
                            }
                        }
                    }

                    else
                    {
                        // The error body must hold a "message" array; otherwise JSONException
                        // skips the dialog and only the catch runs.
                        String json = response.errorBody().string();
                        JSONObject error = new JSONObject(json);

                        if (refresh.isRefreshing())
                        {
                            refresh.setRefreshing(false);
                        }

                        JSONArray data = error.getJSONArray("message");

                        for(int i = 0; i < data.length(); i++)
                        {
                            // For ["a","b"] the message becomes "a<br/>b<br/>".
                            message += data.getString(i)  + "<br/>";
                        }

                        new SweetAlertDialog(PoinActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(message)
                            .show();
                    }
                }

                catch (IOException | JSONException e)
                {
                    // Parse or read failures show nothing to the user; only the spinner is
                    // stopped.
                    e.printStackTrace();


                    if (refresh.isRefreshing())
                    {
                        refresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (refresh.isRefreshing())
                {
                    refresh.setRefreshing(false);
                }

                Toast.makeText(PoinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the profile, shows its point balance and wires the info row to a dialog with the
     * referral note.
     */
    private void onProfile(final String tkn)
    {
        message = "";
        Map<String,String > headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tkn);
        ApiInterface _api = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = _api.getProfile(headers);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        // Unlike the gift request, the spinner is stopped before parsing, so it
                        // stops even when the body code is not 200.
                        if (refresh.isRefreshing())
                        {
                            refresh.setRefreshing(false);
                        }

                        String json = response.body().string();
                        Log.v("log", json);
                        JSONObject _j = new JSONObject(json);

                        if (_j.getInt("code") == 200)
                        {
                            JSONObject data = _j.getJSONObject("data");

                            String name;

                            name = data.getString("point");
                            final String infos = data.getString("note_referral");

                            // The point value is shown as text with a suffix, for example "150"
                            // becomes "150 Poin".
                            poin.setText(name + " Poin");

                            // The listener is replaced on each successful refresh, so the dialog
                            // always shows the latest note_referral text.
                            info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PoinActivity.this);
                                    builder.setTitle("Informasi");
                                    builder.setMessage(infos);

                                    builder.setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    Dialog dialog = builder.create();
                                    // Not cancelable, so the back key and outside taps do nothing;
                                    // only the OKE button closes it.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            });
                        }
                    }

                    else
                    {
                        String json = response.errorBody().string();
                        JSONObject error = new JSONObject(json);

                        if (refresh.isRefreshing())
                        {
                            refresh.setRefreshing(false);
                        }

                        JSONArray data = error.getJSONArray("message");

                        for(int i = 0; i < data.length(); i++)
                        {
                            message += data.getString(i)  + "<br/>";
                        }

                        new SweetAlertDialog(PoinActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();
                    }
                }

                catch (IOException | JSONException e)
                {
                    e.printStackTrace();


                    if (refresh.isRefreshing())
                    {
                        refresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (refresh.isRefreshing())
                {
                    refresh.setRefreshing(false);
                }

                Toast.makeText(PoinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poin);
        // Must run before any bound field is used; until then toolbar, refresh and the other views
        // are null.
        ButterKnife.bind(this);

        // setSupportActionBar must come first, or getSupportActionBar below returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP tints every opaque pixel of the back icon white while keeping its shape.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        String tkn = SharedPref.getString("token");

        onProfile(tkn);
        onListHadiah(tkn);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String tkn = SharedPref.getString("token");
                // The token is read again on each pull, so a token saved after the screen opened
                // is used.
                onProfile(tkn);
                onListHadiah(tkn);
            }
        });

        riwayatPoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoinActivity.this, HistoryPoinActivity.class);
                startActivity(intent);
            }
        });

        // The balance text leads to the same history screen as the history row.
        poin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoinActivity.this, HistoryPoinActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow reports android.R.id.home; it behaves like the back key, and the
        // event still passes to super.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
