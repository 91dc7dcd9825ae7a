/*
 * Starts SplashActivity with different launch intents and checks which screen it opens next.
 * Without a stored token it opens LoginActivity, and after a sign-in it opens MainActivity. An
 * intent with a collapse_key extra opens NotificationActivity, and a link with a ref parameter
 * opens RegisterActivity with that code as its ref extra. A link with only an unknown parameter
 * falls back to the login screen.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renrerix.otobayar.actvity.LoginActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.NotificationActivity;
import com.renrerix.otobayar.actvity.RegisterActivity;
import com.renrerix.otobayar.actvity.SplashActivity;
import com.renrerix.otobayar.utils.SharedPref;

import org.junit.Test;

/** J1: the start screen routes by stored token, push tap and dynamic link. */
public class StartTest extends AppTest {

    @Test
    public void withoutTokenTheAppOpensLogin() {
        AppDriver.start(SplashActivity.class, new Intent());
        // Here the splash is followed into the started screen, so the login screen is actually
        // created, not only named in an intent.
        Activity next = AppDriver.follow();
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void withTokenTheAppOpensMain() throws Exception {
        signIn(PHONE, PIN);
        AppDriver.start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void pushTapOpensNotifications() {
        AppDriver.start(SplashActivity.class, new Intent().putExtra("collapse_key", "x"));
        assertEquals(NotificationActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void inviteLinkOpensRegisterWithReferral() {
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://pay.example/?ref=BUDI1501")));
        Intent next = nextScreen();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BUDI1501", next.getStringExtra("ref"));
        // Opening the invite link signs no one in; the stored token stays empty.
        assertTrue(SharedPref.getString("token").isEmpty());
    }

    @Test
    public void aLinkWithNothingKnownStartsAsAPlainLaunch() {
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://pay.example/?link=promo")));
        // The link parameter is not acted on, so with no token the splash opens login as on a
        // plain launch.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
