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
 * Invite tab: the member's referral code from the profile, which friends enter
 * when they register, shared through any app that sends text.
 */
public class InviteFragment extends Fragment {

    private TextView kode;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        kode = view.findViewById(R.id.kode);
        view.findViewById(R.id.bagikan).setOnClickListener(v -> {
            if (kode.getText().length() == 0) return;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "Daftar di " + getString(R.string.app_name)
                    + " dengan kode referral saya: " + kode.getText());
            startActivity(Intent.createChooser(send, "Bagikan kode referral"));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + SharedPref.getString("token"));
        ApiClient.getClient().create(ApiInterface.class).getProfile(header).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || kode == null) return;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("code") == 200) {
                        kode.setText(json.getJSONObject("data").getString("referral"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
