/*
 * Host screen that shows fragments in R.id.container, switched by the bottom navigation bar, and
 * sends the device's Firebase messaging token to the server. onCreate adds HomeFragment at once.
 * Depending on boolean extras in the launching intent, it then posts a delayed switch to another
 * tab or hands a transaction id to PreviewPrintActivity. Every fragment change here is put on the
 * back stack, and onBackPressed reads that stack's depth to decide how to close. The token upload
 * uses the token stored in SharedPref as a Bearer credential.
 */
package com.renrerix.otobayar.actvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.fragment.AccountFragment;
import com.renrerix.otobayar.fragment.HistoryFragment;
import com.renrerix.otobayar.fragment.HomeFragment;
import com.renrerix.otobayar.fragment.InviteFragment;
import com.renrerix.otobayar.utils.SharedPref;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned by ButterKnife.bind through MainActivity_ViewBinding, and null until bind runs in
     * onCreate.
     */
    @BindView(R.id.nav_view)
    public BottomNavigationView navView;

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() is 1, the activity closes and, under "auto", the stored token is deleted. Above
        // 1 it closes and keeps the token. Otherwise default back handling runs and the token is
        // again deleted under "auto".
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            if (SharedPref.getBol("auto")) SharedPref.deleteString("token");
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            finish();
        } else {
            super.onBackPressed();
            if (SharedPref.getBol("auto")) SharedPref.deleteString("token");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        try {
            // Only the first true extra among home, akun, undang and riwayat is handled. The 100
            // ms posts run after onCreate returns, so each replace is queued after the
            // HomeFragment added at the end of onCreate and ends up on top of it.
            if (getIntent().getBooleanExtra("home", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setChecked only highlights position 0 and does not call the selection
                        // listener, so the fragment is replaced by hand here.
                        navView.getMenu().getItem(0).setChecked(true);
                        HomeFragment fragment = new HomeFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }, 100);
            } else if (getIntent().getBooleanExtra("akun", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Position 4 is the fifth menu item, so the menu needs at least five
                        // items. An exception here would not reach the catch below, because this
                        // runnable runs later on the handler.
                        navView.getMenu().getItem(4).setChecked(true);
                        AccountFragment fragment = new AccountFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }, 100);
            } else if (getIntent().getBooleanExtra("undang", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navView.getMenu().getItem(3).setChecked(true);
                        InviteFragment fragment = new InviteFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }, 100);
            } else if (getIntent().getBooleanExtra("riwayat", false) && getIntent().getStringExtra("trxid") == null) {
                // From a notification: there is no transaction to show, so the history tab opens.
                new Handler().postDelayed(() -> navView.setSelectedItemId(R.id.nav_history), 100);
            } else if (getIntent().getBooleanExtra("riwayat", false)) {
                // Here the intent carries a trxid, so this activity closes and
                // PreviewPrintActivity opens with that id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(MainActivity.this, PreviewPrintActivity.class);
                        intent.putExtra("trxid", getIntent().getStringExtra("trxid"));
                        startActivity(intent);
                    }
                }, 100);
            }
        } catch (Exception e) {
            // This catch covers only reading extras and posting. The posted runnables run after
            // this try has ended.
            e.printStackTrace();
        }

        // Turns on automatic token generation, then fetches the current token. A fetched token is
        // sent with onUpdateFCM, and a failed fetch is only logged.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("log", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                onUpdateFCM(SharedPref.getString("token"), token);
            }
        });

        // A null tint list turns tinting off, so the menu icons keep their own colors.
        navView.setItemIconTintList(null);
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses add because the container is still empty here. The entry still goes on the back
        // stack, which gives a depth of 1 that onBackPressed handles as the last screen.
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Sends idToken to the server with token in a Bearer Authorization header. The reply is read
     * and parsed only so that a malformed reply shows up in the log. Nothing from it is kept, and
     * a network failure shows a toast.
     */
    private void onUpdateFCM(String token, String idToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getFCMUpdate(headers, idToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Log.v("log", data);
                        new JSONObject(data);
                    } else {
                        String data = response.errorBody().string();
                        new JSONObject(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each fragment tab replaces the container and pushes a back-stack entry, so switching tabs
     * grows the stack, and any depth above 1 makes back close the activity. nav_customer opens
     * WebBasicActivity with a title and url instead, and it still returns true, which marks that
     * tab as selected. Unknown ids return false, so they are not shown as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_home:
                    HomeFragment fragment = new HomeFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return true;
                case R.id.nav_history:
                    HistoryFragment historyFragment = new HistoryFragment();
                    FragmentTransaction historyTransaction = getSupportFragmentManager().beginTransaction();
                    historyTransaction.replace(R.id.container, historyFragment);
                    historyTransaction.addToBackStack(null);
                    historyTransaction.commit();
                    return true;
                case R.id.nav_customer:
                    Intent intent = new Intent(MainActivity.this, WebBasicActivity.class);
                    intent.putExtra("title", "Belanja");
                    intent.putExtra("url", getString(R.string.url_belanja));
                    startActivity(intent);
                    return true;
                case R.id.nav_invite:
                    InviteFragment inviteFragment = new InviteFragment();
                    FragmentTransaction inviteTransaction = getSupportFragmentManager().beginTransaction();
                    inviteTransaction.replace(R.id.container, inviteFragment);
                    inviteTransaction.addToBackStack(null);
                    inviteTransaction.commit();
                    return true;
                case R.id.nav_account:
                    AccountFragment accountFragment = new AccountFragment();
                    FragmentTransaction accountTransaction = getSupportFragmentManager().beginTransaction();
                    accountTransaction.replace(R.id.container, accountFragment);
                    accountTransaction.addToBackStack(null);
                    accountTransaction.commit();
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-open the unknown-sources settings until the request comes back OK
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
            } else {
                // The package: URI narrows the unknown-sources settings to this app's own entry.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), 1234);
            }
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), 1234);
        }
    }
}
