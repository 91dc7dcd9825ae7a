package com.renrerix.otobayar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.MutasiActivity;
import com.renrerix.otobayar.actvity.NotificationActivity;
import com.renrerix.otobayar.actvity.PoinActivity;
import com.renrerix.otobayar.actvity.SemuaProdukActivity;
import com.renrerix.otobayar.actvity.TopupActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab: the member's balance from the profile, and the ways into the products, top-up,
 * notifications, points and balance mutations. It also keeps the profile's start date and
 * transaction-PIN setting, which the other screens read.
 */
public class HomeFragment extends Fragment {

    private TextView saldo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        saldo = view.findViewById(R.id.saldo);
        open(view, R.id.semuaProduk, SemuaProdukActivity.class);
        open(view, R.id.topup, TopupActivity.class);
        open(view, R.id.notifikasi, NotificationActivity.class);
        open(view, R.id.poin, PoinActivity.class);
        open(view, R.id.mutasi, MutasiActivity.class);
        return view;
    }

    private void open(View view, int id, Class<?> screen) {
        view.findViewById(id).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile(data -> {
            if (saldo == null) return;
            saldo.setText(data.getString("balance"));
            // As the account tab does: the member's first day bounds the date ranges of the
            // lists, and the pay dialogs ask for the PIN when it is on.
            SharedPref.saveString("created_at", data.getString("since"));
            SharedPref.saveBol("set_pin", "1".equals(data.getString("set_pin")));
        });
    }

    /** What a tab does with the signed-in member's profile data. */
    interface OnProfile {
        void onProfile(JSONObject data) throws JSONException;
    }

    /** Asks the server for the member's profile; a reply without it is left unshown. */
    static void loadProfile(OnProfile onProfile) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + SharedPref.getString("token"));
        ApiClient.getClient().create(ApiInterface.class).getProfile(header).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) return;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("code") == 200) onProfile.onProfile(json.getJSONObject("data"));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
