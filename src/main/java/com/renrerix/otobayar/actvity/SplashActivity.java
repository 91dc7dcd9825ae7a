/*
 * Shows the launch screen and decides where the app goes next, while recording an install referrer
 * in the background. onCreate binds the version label, starts the referrer lookup on a single
 * background thread, and then picks a route. A launch carrying notification extras goes straight
 * to NotificationActivity. Otherwise the Firebase Dynamic Links result chooses between
 * registration with a referral code, a terms or privacy web page, or, with no usable link or on
 * failure, a two-second wait followed by MainActivity or LoginActivity depending on a saved token.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.renrerix.otobayar.R;
import com.renrerix.otobayar.utils.SharedPref;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.version)
    public TextView version;

    /**
     * A single-thread executor, so that the referrer client's startConnection is called off the
     * main thread.
     */
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    private void trackInstallReferrer(String referrer) {
        try {
            // The referrer string is parsed as a Uri and only its referrer query parameter is
            // kept, saved under the key ref. Any exception during parsing or saving is printed,
            // and the failed value is not stored.
            Uri uri = Uri.parse(referrer);
            SharedPref.saveString("ref", uri.getQueryParameter("referrer"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkInstallReferrer() {
        InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        // The client is built on the calling thread and connected on the executor thread. Its
        // result arrives through the listener set up in getInstallReferrerFromClient.
        backgroundExecutor.execute(() -> getInstallReferrerFromClient(installReferrerClient));
    }

    public void getInstallReferrerFromClient(InstallReferrerClient installReferrerClient) {

        installReferrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                // Only an OK response is read. Any other response code, and a service disconnect,
                // leave SharedPref unchanged.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    //connection established
                    ReferrerDetails response = null;
                    try {
                        response = installReferrerClient.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // On a RemoteException nothing is stored and the listener returns at once.
                        return;
                    }

                    String referrerUrl = response.getInstallReferrer();
                    trackInstallReferrer(referrerUrl);

                    // The connection is closed once the referrer has been stored, since the value
                    // is needed only this once.
                    installReferrerClient.endConnection();
                }

            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Track Install Referrer
        checkInstallReferrer();

        // All routing runs inside this one try. An exception thrown while the route is being set
        // up is only printed, and no route is started from here.
        try {
            // Memberi teks versi
            version.setText("v1.8");

            // A launch from a notification is recognised by either a notif extra or a non-null
            // collapse_key extra.
            String collapseKey = getIntent().getStringExtra("collapse_key");

            if(getIntent().hasExtra("notif") || collapseKey != null){

                // finish only marks the activity to close, so the startActivity below still runs
                // from it. Title and body are passed through as they are, and are null if absent.
                finish();
                Intent i = new Intent(SplashActivity.this, NotificationActivity.class);
                i.putExtra("title", getIntent().getStringExtra("title"));
                i.putExtra("body", getIntent().getStringExtra("body"));
                startActivity(i);

            } else {

                // Dynamic Link
                Task<PendingDynamicLinkData> pendingDynamicLinkDataTask = FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent());

                // Both listeners are tied to this activity, so they are removed if it stops before
                // the task completes. They run on the main thread.
                pendingDynamicLinkDataTask
                        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                                // getDynamicLink yields null when the launch intent carries no
                                // dynamic link, which sends control to the non-link branch.
                                if (pendingDynamicLinkData != null) {

                                    Log.d("link", "" + pendingDynamicLinkData.getLink().getQueryParameter("link"));

                                    // Kalau dapat extra ref, buka halaman register
                                    if (pendingDynamicLinkData.getLink()
                                            .getQueryParameter("ref") != null) {
                                        // A ref value opens registration with that code and closes
                                        // the splash. The sk and kp checks below are still
                                        // evaluated for the same link.
                                        finish();
                                        Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
                                        i.putExtra("ref", pendingDynamicLinkData.getLink()
                                                .getQueryParameter("ref"));
                                        startActivity(i);
                                    }

                                    // Sk
                                    if ("sk".equals(pendingDynamicLinkData.getLink()
                                            .getQueryParameter("link"))) {
                                        // The terms and privacy pages are opened without finishing
                                        // the splash, so Back from the web page returns to it.
                                        Intent i = new Intent(SplashActivity.this, WebviewActivity.class);
                                        i.putExtra("title", "Syarat & Ketentuan");
                                        i.putExtra("url", getString(R.string.url_syarat_ketentuan));
                                        startActivity(i);
                                    }

                                    // Kp
                                    else if ("kp".equals(pendingDynamicLinkData.getLink()
                                            .getQueryParameter("link"))) {
                                        Intent i = new Intent(SplashActivity.this, WebviewActivity.class);
                                        i.putExtra("title", "Kebijakan Privasi");
                                        i.putExtra("url", getString(R.string.url_kebijakan_privasi));
                                        startActivity(i);
                                    }

                                    // A link with neither ref nor a known page starts the app as a
                                    // launch without a link does.
                                    else if (pendingDynamicLinkData.getLink().getQueryParameter("ref") == null) {
                                        // Calling onSuccess(null) reuses the non-link branch. For
                                        // example, a link whose link parameter is abc and which
                                        // has no ref matches neither sk nor kp, so it ends here
                                        // and waits two seconds before opening MainActivity or
                                        // LoginActivity.
                                        onSuccess(null);
                                    }

                                }

                                // Untuk non-link
                                else {

                                    // A non-empty saved token counts as a signed-in user, who goes
                                    // to MainActivity; otherwise LoginActivity opens. Either way
                                    // the splash stays visible for 2000 ms first.
                                    if (!SharedPref.getString("token").isEmpty()) {
                                        // The Handler is created on the main thread where this
                                        // listener runs, so the delayed runnable also runs there.
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                finish();
                                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                                startActivity(i);
                                            }
                                        }, 2000);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                finish();
                                                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                                startActivity(i);
                                            }
                                        }, 2000);
                                    }

                                }

                            }

                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Failure is logged, and the app starts as a launch without a
                                // link does.
                                Log.d("TAG", "getDynamicLink:onFailure", e);
                                // The failure path makes the same token check as the non-link
                                // branch, but inside the runnable, so the token is read after the
                                // two-second wait rather than before it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        startActivity(new Intent(SplashActivity.this, SharedPref.getString("token").isEmpty() ? LoginActivity.class : MainActivity.class));
                                    }
                                }, 2000);
                            }
                        });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
