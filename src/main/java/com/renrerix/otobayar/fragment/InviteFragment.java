/*
 * The code view starts empty and is filled in onResume from the profile that
 * HomeFragment.loadProfile fetches, so it refreshes each time the tab comes back. Sharing reads
 * the view's current text, so until a reply arrives there is nothing to share.
 */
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
            // An empty view means no profile reply has set the code yet, so the tap does nothing.
            if (kode.getText().length() == 0) return;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "Daftar di " + getString(R.string.app_name)
                    + " dengan kode referral saya: " + kode.getText());
            // The chooser lets the member pick any app that accepts plain text.
            startActivity(Intent.createChooser(send, "Bagikan kode referral"));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeFragment.loadProfile(data -> {
            // Runs only when the profile reply succeeds with code 200, and takes the code from its
            // "referral" value.
            if (kode != null) kode.setText(data.getString("referral"));
        });
    }
}
