package com.renrerix.otobayar;

import android.app.Activity;
import android.content.Intent;

import com.renrerix.otobayar.actvity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here (README: "Start the app"): opens the manifest's
 * launcher screen, follows the screens the app opens by itself, then prints the screen it reached
 * with its visible texts and saves a screenshot to target/screen.png. The server is the one
 * -Dotobayar.base_url points at. With -Dphone=<number>, it then signs in with that number on the
 * Login screen as a user would, up to the screen that asks for the OTP the server sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = AppDriver.start(screen, launch);
        for (Activity next = AppDriver.follow(); next != null; next = AppDriver.follow()) {
            activity = next;
        }
        String phone = System.getProperty("phone");
        if (phone != null && activity instanceof LoginActivity) {
            // As a user would: types the phone number and taps MASUK.
            ((LoginActivity) activity).phone.setText(phone);
            ((LoginActivity) activity).masuk.performClick();
            AppDriver.settle(3000);
            for (Activity next = AppDriver.follow(); next != null; next = AppDriver.follow()) {
                activity = next;
            }
        }
        File png = new File("target/screen.png");
        AppDriver.screenshot(activity, png);
        System.out.println("Server:  " + System.getProperty("otobayar.base_url", "(default of ApiClient)"));
        System.out.println("Screen:  " + activity.getClass().getName());
        System.out.println("Texts:   " + AppDriver.texts(activity));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
