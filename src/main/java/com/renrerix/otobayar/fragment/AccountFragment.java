/*
 * Shows the signed-in member's account screen. It fills profile fields from the server, offers
 * switches for a transaction PIN and a local 'rawbt' flag, and has rows that open reports,
 * Bluetooth settings, web pages, a store review, an upgrade site and logout. Views are bound in
 * onCreateView, listeners are attached in onActivityCreated, and onResume reloads the profile each
 * time the fragment returns to the front. All four network methods follow one pattern: reset the
 * shared message text, show a progress dialog stored in pDialog, send a Retrofit call with a
 * bearer token taken from SharedPref, then parse the JSON body or error body and cancel the
 * dialog.
 */
package com.renrerix.otobayar.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.LaporanActivity;
import com.renrerix.otobayar.actvity.LoginActivity;
import com.renrerix.otobayar.actvity.WebBasicActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;
import com.google.android.play.core.review.ReviewInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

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

public class AccountFragment extends Fragment {

    @BindView(R.id.kode_member)
    public TextView kodeMember;
    @BindView(R.id.full_name)
    public TextView fullName;
    @BindView(R.id.phone)
    public TextView phone;
    @BindView(R.id.email)
    public TextView email;
    @BindView(R.id.tipe_akun)
    public TextView tipeAkun;
    @BindView(R.id.tgl_daftar)
    public TextView tglDaftar;
    /**
     * Shows whether the server reports a transaction PIN as active. Its listener reacts only to
     * taps, so the code can set its state without starting a request.
     */
    @BindView(R.id.set_pin)
    public Switch setPin;
    /**
     * Mirrors the boolean stored under 'rawbt'. No request is sent for it; each user tap writes
     * the new value straight to SharedPref.
     */
    @BindView(R.id.set_rawbt)
    public Switch setRawbt;
    @BindView(R.id.laporan)
    public RelativeLayout laporan;
    @BindView(R.id.change_pin)
    public RelativeLayout changePin;
    @BindView(R.id.printer)
    public RelativeLayout printer;
    @BindView(R.id.syarat_ketentuan)
    public RelativeLayout syarat_ketentuan;
    @BindView(R.id.kebijakan_pivasi)
    public RelativeLayout kebijakan_pivasi;
    @BindView(R.id.rate)
    public RelativeLayout rate;
    /**
     * Becomes visible for 'personal' accounts and is hidden for 'agen' accounts once onProfile has
     * parsed the status.
     */
    @BindView(R.id.upgrade)
    public TextView upgrade;
    @BindView(R.id.version)
    public TextView version;
    @BindView(R.id.logout)
    public RelativeLayout logout;

    /**
     * Filled in onProfile by splitting the 'since' string. mMonth is held zero-based, so a month
     * part of 07 is stored as 6.
     */
    public int mYear, mMonth, mDay;
    /**
     * Holds the progress dialog of the most recently started request. Each network method replaces
     * it, and the callbacks cancel whatever dialog this field holds when they run.
     */
    public SweetAlertDialog pDialog;
    /**
     * Collects the server's 'message' array entries, each followed by "<br/>". Every request
     * method resets it to empty before sending.
     */
    public String message = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Binding happens before the view is returned, so every bound field is ready when
        // onActivityCreated attaches the listeners.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        version.setText("Versi 1.8");

        // setChecked calls in onProfile, in the dialogs and in onSetPINTransaksi also fire this
        // listener. The isPressed() checks below skip them, so only a real tap opens the
        // validation dialog.
        setPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // The switch was turned on by the user: ask for the current PIN and request
                // activation with status "1".
                if (isChecked && view.isPressed()) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View v = layoutInflater.inflate(R.layout.dialog_validasi_pin, null);

                    // Declared final so the anonymous click listener can read what the user typed.
                    final EditText pin = (EditText) v.findViewById(R.id.pin);

                    builder.setTitle("Validasi PIN Anda");
                    builder.setView(v);
                    builder.setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The input dialog is closed first, so only the progress dialog from
                            // onSetPINTransaksi stays on screen.
                            dialog.cancel();
                            String token = SharedPref.getString("token");
                            // By now the switch already shows the new state. The stored 'set_pin'
                            // flag changes only after the server confirms, and on failure
                            // onSetPINTransaksi puts the switch back.
                            onSetPINTransaksi(SharedPref.getString("token"), "1", pin.getText().toString().trim());
                        }
                    });
                    builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling puts the switch back to the last stored flag. The
                            // isPressed() guard stops this setChecked from opening the dialog
                            // again.
                            if (SharedPref.getBol("set_pin")) {
                                setPin.setChecked(true);
                            } else {
                                setPin.setChecked(false);
                            }
                            dialog.cancel();
                        }
                    });
                    Dialog dialog = builder.create();
                    // The dialog cannot be closed by back or an outside touch, so the tapped
                    // switch is either submitted or reverted through one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (!isChecked && view.isPressed()) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View v = layoutInflater.inflate(R.layout.dialog_validasi_pin, null);

                    final EditText pin = (EditText) v.findViewById(R.id.pin);

                    builder.setTitle("Validasi PIN Anda");
                    builder.setView(v);
                    builder.setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            String token = SharedPref.getString("token");
                            onSetPINTransaksi(SharedPref.getString("token"), "0", pin.getText().toString().trim());
                        }
                    });
                    builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getContext(), "" + SharedPref.getBol("set_pin"), Toast.LENGTH_SHORT).show();
                            // Restores the switch from the stored flag, as the cancel button of
                            // the enable dialog does.
                            if (SharedPref.getBol("set_pin")) {
                                setPin.setChecked(true);
                            } else {
                                setPin.setChecked(false);
                            }
                            dialog.cancel();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });

        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write the value back.
        if (SharedPref.getBol("rawbt")) {
            setRawbt.setChecked(true);
        } else {
            setRawbt.setChecked(false);
        }

        // Writes the new state to SharedPref only when the change came from a user tap.
        setRawbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked && view.isPressed()) {
                    SharedPref.saveBol("rawbt", true);
                } else if (!isChecked && view.isPressed()) {
                    SharedPref.saveBol("rawbt", false);
                }
            }
        });

        // Opens a dialog asking for the old and the new PIN. onChangePIN sends them and logs the
        // user out if the change succeeds.
        changePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = getLayoutInflater();
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View v = layoutInflater.inflate(R.layout.dialog_change_pin, null);
                final EditText old_pass = (EditText) v.findViewById(R.id.old_pin);
                final EditText new_pass = (EditText) v.findViewById(R.id.new_pin);

                builder.setTitle("Ubah PIN Baru");
                builder.setView(v);
                builder.setPositiveButton("UBAH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String token = SharedPref.getString("token");
                        // Both PINs are trimmed of surrounding whitespace. The session token is
                        // read again at click time rather than held by the fragment.
                        onChangePIN(token, old_pass.getText().toString().trim(), new_pass.getText().toString().trim());
                    }
                });
                builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

            }
        });

        // Opens LaporanActivity. When the user comes back, onResume runs and reloads the profile.
        laporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), LaporanActivity.class);
                startActivity(intent);
            }
        });

        // This row does not open an app screen; it sends an implicit intent for the system
        // Bluetooth settings.
        printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });

        // Opens WebBasicActivity with a page title and a URL from string resources as extras.
        syarat_ketentuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebBasicActivity.class);
                intent.putExtra("title", "Syarat & Ketentuan");
                intent.putExtra("url", getString(R.string.url_syarat_ketentuan));
                startActivity(intent);
            }
        });

        // Same flow as the terms row, but with the privacy-policy title and URL resource.
        kebijakan_pivasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebBasicActivity.class);
                intent.putExtra("title", "Kebijakan Privasi");
                intent.putExtra("url", getString(R.string.url_kebijakan_privasi));
                startActivity(intent);
            }
        });

        // Tries the Play in-app review first. If the review cannot be requested, or once the
        // review flow has finished, the app's store listing is opened.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept final so the nested callbacks can call launchReviewFlow on the same
                // manager.
                final ReviewManager manager = ReviewManagerFactory.create(getActivity());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        // A successful request returns the ReviewInfo needed to launch the review
                        // flow. An unsuccessful one goes straight to the store listing.
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                            // A failed launch only shows a toast; the complete listener below
                            // still runs afterwards.
                            flow.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getActivity(), "Rating Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // A complete listener fires whether the task succeeded or failed, so
                            // the store listing opens after any outcome of the review flow.
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    final String appPackageName = getActivity().getPackageName();
                                    // Tries the market: scheme first. If no app handles it,
                                    // ActivityNotFoundException sends the user to the web listing
                                    // instead. In both cases the package name is put after "id=".
                                    try {
                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            });

                        } else {
                            // The review request finished without success, so the same
                            // market-then-web fallback is used directly.
                            final String appPackageName = getActivity().getPackageName();
                            try {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                });
                // This listener also runs when the review request fails and opens the store
                // listing with the same fallback.
                request.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
            }
        });

        // Opens the upgrade URL from resources through Utils.openWebsite. The row is visible only
        // for personal accounts.
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openWebsite(getActivity(), getString(R.string.url_upgrade));
            }
        });

        // Asks for confirmation before logging out. The session is cleared only after the server
        // confirms, inside onLogout.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("LOGOUT");
                builder.setMessage("Anda yakin akan logout?");
                builder.setPositiveButton("LOGOUT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is sent to the server so it can end that session.
                        String token = SharedPref.getString("token");
                        onLogout(token);
                    }
                });
                builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    /**
     * Reloads the profile on every resume, so the fields and the PIN switch show the server's
     * state after returning from any opened screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        onProfile(SharedPref.getString("token"));
    }

    /**
     * Fetches the member profile with the bearer token and fills the labels, the account type, the
     * upgrade row and the PIN switch from the 'data' object.
     */
    private void onProfile(String token) {
        message = "";
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        // The colorPrimary resource is read as text and parsed by Color.parseColor into the color
        // int used for the progress bar.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        // The dialog cannot be cancelled by the user; it stays until one of the callbacks below
        // cancels it.
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<>();
        // The server expects the token as "Bearer <token>" in the Authorization header.
        header.put("Authorization", "Bearer " + token);

        // enqueue sends the request in the background, and Retrofit on Android calls onResponse or
        // onFailure on the main thread, so the views can be updated directly there.
        ApiClient.getClient().create(ApiInterface.class)
                .getProfile(header)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Success is checked at two levels: the HTTP status must be
                            // successful, and the JSON 'code' field must then equal 200.
                            if (response.isSuccessful()) {
                                // A response body can be read only once, so its text is kept in a
                                // local string for logging and parsing.
                                String responseJSON = response.body().string();
                                Log.v("log", responseJSON);
                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                // getInt throws JSONException when 'code' is missing or not
                                // numeric; the catch below handles that.
                                if (jsonRESULTS.getInt("code") == 200) {
                                    pDialog.cancel();
                                    JSONObject jsonData = jsonRESULTS.getJSONObject("data");

                                    String id_member = jsonData.getString("id_member");
                                    String full_name = jsonData.getString("full_name");
                                    String phone = jsonData.getString("phone");
                                    String email = jsonData.getString("email");
                                    String since = jsonData.getString("since");
                                    String status = jsonData.getString("status");
                                    String set_pin = jsonData.getString("set_pin");

                                    // 'since' is split on "-" into year, month and day parts. For
                                    // example, a month part of 07 gives mMonth 6, which goes to
                                    // Utils.getMonth for the displayed month name.
                                    mDay = Integer.valueOf(since.split("-")[2]);
                                    mMonth = Integer.valueOf(since.split("-")[1]) - 1;
                                    mYear = Integer.valueOf(since.split("-")[0]);

                                    kodeMember.setText(": " + id_member);
                                    fullName.setText(": " + full_name);
                                    // Qualified with AccountFragment.this because the local
                                    // strings phone and email hide the bound TextView fields of
                                    // the same names.
                                    AccountFragment.this.phone.setText(": " + phone);
                                    AccountFragment.this.email.setText(": " + email);
                                    tglDaftar.setText(": " + mDay + " " + Utils.getMonth(mMonth) + " " + mYear);

                                    // Only 'personal' and 'agen' are handled. Any other status
                                    // leaves the type label and the upgrade row as they were.
                                    if (status.equals("personal")) {
                                        tipeAkun.setText(": Personal");
                                        upgrade.setVisibility(View.VISIBLE);
                                    } else if (status.equals("agen")) {
                                        tipeAkun.setText(": Agen");
                                        upgrade.setVisibility(View.GONE);
                                    }

                                    // Only the switch is updated here. The stored 'set_pin' flag,
                                    // which the cancel and error paths restore from, is written
                                    // only in onSetPINTransaksi.
                                    if (set_pin.equals("1")) {
                                        setPin.setChecked(true);
                                    } else {
                                        setPin.setChecked(false);
                                    }

                                    // Keeps the raw 'since' string in SharedPref under
                                    // 'created_at'.
                                    SharedPref.saveString("created_at", since);

                                } else {
                                    // A non-200 code closes the progress dialog without showing
                                    // any message.
                                    pDialog.cancel();
                                }
                            } else {
                                // On an HTTP error the 'message' array from the error body is
                                // collected into message, but this method does not show it.
                                JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                JSONArray msg = jsonRESULTS.getJSONArray("message");
                                for (int i = 0; i < msg.length(); i++) {
                                    message += msg.getString(i) + "<br/>";
                                }
                                pDialog.cancel();
                            }
                        } catch (IOException | JSONException ex) {
                            ex.printStackTrace();
                            pDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        pDialog.cancel();
                        Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to end the session for this token. The local token is removed only after the
     * user confirms the success dialog.
     */
    private void onLogout(String token) {
        message = "";
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);

        ApiClient.getClient().create(ApiInterface.class)
                .getLogout(header)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String responseJSON = response.body().string();
                                Log.v("log", responseJSON);

                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                // The success messages become the title of a success dialog whose
                                // confirm button finishes the local logout.
                                if (jsonRESULTS.getInt("code") == 200) {
                                    pDialog.cancel();
                                    JSONArray msg = jsonRESULTS.getJSONArray("message");
                                    for (int i = 0; i < msg.length(); i++) {
                                        message += msg.getString(i) + "<br/>";
                                    }
                                    Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(message)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // The host activity is finished first, then the
                                                    // token and 'auto' flag are cleared and
                                                    // LoginActivity is started. finish() takes effect
                                                    // later, so getActivity() still returns the activity
                                                    // when the intent is built.
                                                    getActivity().finish();
                                                    SharedPref.deleteString("token");
                                                    SharedPref.saveBol("auto", false);

                                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                    // The success dialog cannot be dismissed by the user, so
                                    // leaving it always runs the logout steps above.
                                    dialog.setCancelable(false);
                                    dialog.show();

                                } else {
                                    pDialog.cancel();
                                }
                            } else {
                                // On an HTTP error the body's 'message' array is shown in an error
                                // dialog, and the session stays as it was.
                                String responseJSON = response.errorBody().string();
                                Log.d("error", responseJSON + "");

                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                JSONArray msg = jsonRESULTS.getJSONArray("message");
                                for (int i = 0; i < msg.length(); i++) {
                                    message += msg.getString(i) + "<br/>";
                                }
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(message)
                                        .show();

                                pDialog.cancel();
                            }
                        } catch (IOException | JSONException ex) {
                            ex.printStackTrace();
                            pDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        pDialog.cancel();
                        Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Enables ("1") or disables ("0") the transaction PIN. The third argument is the PIN typed in
     * the validation dialog. The stored 'set_pin' flag follows the server only on success, and
     * every failure path puts the switch back to that flag.
     */
    private void onSetPINTransaksi(String token, final String status, String old_pin) {
        message = "";
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);

        ApiClient.getClient().create(ApiInterface.class)
                .getSetPINTransaksi(header, status, old_pin)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String responseJSON = response.body().string();
                                Log.v("log", responseJSON);

                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                if (jsonRESULTS.getInt("code") == 200) {
                                    // The stored flag is changed only after a 200 code, so it
                                    // always holds the last state the server confirmed.
                                    if (status.equals("1")) {
                                        SharedPref.saveBol("set_pin", true);
                                    } else {
                                        SharedPref.saveBol("set_pin", false);
                                    }
                                    pDialog.cancel();
                                    JSONArray msg = jsonRESULTS.getJSONArray("message");
                                    for (int i = 0; i < msg.length(); i++) {
                                        message += msg.getString(i) + "<br/>";
                                    }
                                    Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(message)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    dialog.show();
                                    dialog.setCancelable(false);

                                } else {
                                    // A non-200 code reverts the switch to the confirmed state
                                    // without showing any message.
                                    setPin.setChecked(SharedPref.getBol("set_pin"));
                                    pDialog.cancel();
                                }
                            } else {
                                // On an HTTP error the switch is reverted first, then the server's
                                // messages are shown in an error dialog.
                                if (SharedPref.getBol("set_pin")) {
                                    setPin.setChecked(true);
                                } else {
                                    setPin.setChecked(false);
                                }

                                String responseJSON = response.errorBody().string();
                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                JSONArray msg = jsonRESULTS.getJSONArray("message");
                                for (int i = 0; i < msg.length(); i++) {
                                    message += msg.getString(i) + "<br/>";
                                }
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(message)
                                        .show();
                                pDialog.cancel();
                            }
                        } catch (IOException | JSONException ex) {
                            // On a read or parse error only the progress dialog is closed; the
                            // switch keeps the state the user tapped.
                            ex.printStackTrace();
                            pDialog.cancel();
                            Log.d("error", ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // If no response arrives at all, the switch still returns to the last
                        // confirmed state before the toast.
                        setPin.setChecked(SharedPref.getBol("set_pin"));
                        pDialog.cancel();
                        Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the old and new PIN. On a 200 code the success dialog's confirm button ends the local
     * session and goes to LoginActivity, the same way as logout.
     */
    private void onChangePIN(String token, String old_pin, String new_pin) {
        message = "";
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);

        ApiClient.getClient().create(ApiInterface.class)
                .getChangePIN(header, old_pin, new_pin)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                String responseJSON = response.body().string();
                                Log.v("log", responseJSON);

                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                if (jsonRESULTS.getInt("code") == 200) {
                                    pDialog.cancel();
                                    JSONArray msg = jsonRESULTS.getJSONArray("message");
                                    for (int i = 0; i < msg.length(); i++) {
                                        message += msg.getString(i) + "<br/>";
                                    }
                                    Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(message)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    // Finishing the activity and clearing the token
                                                    // means the user has to sign in again after the
                                                    // change.
                                                    getActivity().finish();
                                                    SharedPref.deleteString("token");
                                                    SharedPref.saveBol("auto", false);

                                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                    dialog.show();
                                    dialog.setCancelable(false);

                                } else {
                                    pDialog.cancel();
                                }
                            } else {
                                // The server's validation messages from the error body are shown
                                // in an error dialog, and the user stays signed in.
                                String responseJSON = response.errorBody().string();
                                JSONObject jsonRESULTS = new JSONObject(responseJSON);
                                JSONArray msg = jsonRESULTS.getJSONArray("message");
                                for (int i = 0; i < msg.length(); i++) {
                                    message += msg.getString(i) + "<br/>";
                                }
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(message)
                                        .show();
                                pDialog.cancel();
                            }
                        } catch (IOException | JSONException ex) {
                            ex.printStackTrace();
                            pDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        pDialog.cancel();
                        Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
