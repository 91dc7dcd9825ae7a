/*
 * Lists gift products with their image, name and point cost, and wires each row's tukar button
 * from a profile request. Every bind fires its own authenticated getProfile call, and only a 200
 * code inside a successful reply attaches the listener that opens WhatsApp through
 * Utils.sendWhatsApp, so a new row's button has no listener until its reply arrives. A 401 error
 * shows an undismissable dialog whose OKE button logs out to LoginActivity, other error replies
 * show their message list in a dialog, and a network failure shows a toast.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.LoginActivity;
import com.renrerix.otobayar.actvity.PoinActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.GiftModel;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;

import com.bumptech.glide.Glide;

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

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    /**
     * Used for Glide loads, dialogs and the 401 navigation; the 401 path casts it to PoinActivity,
     * so the adapter must be created with that activity.
     */
    public Context context;
    public List<GiftModel> mObjects = new ArrayList<>();

    public GiftAdapter(Context c, List<GiftModel> items) {
        context = c;
        mObjects = items;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * Appends to the list given to the constructor and rebinds all rows, which sends one profile
     * request per visible row again.
     */
    public void update(List<GiftModel> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView root;
        public TextView point, product;
        public Button tukar;
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
            root = (CardView) v.findViewById(R.id.root);
            product = (TextView) v.findViewById(R.id.judul);
            image = (ImageView) v.findViewById(R.id.image);
            point = (TextView) v.findViewById(R.id.poin);
            tukar = (Button) v.findViewById(R.id.tukar);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final GiftModel item = mObjects.get(i);

        holder.product.setText(item.getProduct()+"");
        holder.point.setText(item.getPoint()+" Poin");

        Glide.with(context).load(item.getImage()).into(holder.image);

        onProfile(holder, SharedPref.getString("token"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Reset at the start of each request and filled only on a non-401 error reply, so it holds the
     * text of whichever error reply was handled last across all rows.
     */
    public String message = "";

    private void onProfile(ViewHolder holder, String token) {
        message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+ token);

        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class)
                .getProfile(headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Success here means an HTTP 2xx status; the JSON code field inside the body
                    // is then checked on its own.
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log",body);

                        JSONObject jsonResult = new JSONObject(body);
                        int code = jsonResult.getInt("code");

                        if (code == 200) {
                            JSONObject jsonObject = jsonResult.getJSONObject("data");
                            jsonObject.getString("cs_phone");
                            holder.tukar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Utils.sendWhatsApp(view.getContext());
                                }
                            });
                        }

                    } else {
                        // Error replies must be JSON with a numeric code; a non-JSON body throws
                        // JSONException, which the catch below only prints.
                        String body = response.errorBody().string();
                        JSONObject jsonResult = new JSONObject(body);
                        int code = jsonResult.getInt("code");

                        // 401 means the token is no longer accepted; setCancelable(false) leaves
                        // OKE as the only way out of the dialog.
                        if (code == 401){
                            //LOGOUT
                            AlertDialog.Builder aDialogs = new AlertDialog.Builder(context);
                            aDialogs.setCancelable(false);
                            aDialogs.setMessage(context.getString(R.string.info_expired))
                                    .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Drops the stored token, finishes the host activity
                                            // and opens LoginActivity; the cast throws
                                            // ClassCastException unless context is a PoinActivity.
                                            SharedPref.deleteString("token");
                                            ((PoinActivity) context).finish();
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    });

                            aDialogs.create().show();
                        } else {
                            JSONArray jsonArray = jsonResult.getJSONArray("message");

                            // Each entry is followed by <br/>, so ["A", "B"] becomes A<br/>B<br/>.
                            for (int v=0; v < jsonArray.length(); v++) {
                                message += (jsonArray.getString(v) + "<br/>");
                            }

                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText(message)
                                    .show();
                        }
                    }

                } catch (IOException | JSONException e) {
                    // IO and JSON errors end here after being printed, leaving the button as it
                    // was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Covers transport failures such as no connection; HTTP error statuses go to
                // onResponse instead.
                Toast.makeText(context, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
