/*
 * Walks every activity the app's manifest declares, after a sign-in, and starts each one with the
 * same intent carrying a fixed set of extras. The first test only checks that each screen is still
 * alive once it has started. The second builds each screen with Robolectric and denies whatever
 * permissions it asked for. It then destroys the screen and checks that the LocalBroadcastManager
 * no longer holds the receiver kept in its mMessageReceiver field. screens, screen and intent feed
 * both loops, while receiver and receivers read private fields by reflection.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Every screen of the manifest opens, for a signed-in member, without throwing. */
public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOpens() throws Exception {
        signIn(PHONE, PIN);
        for (ActivityInfo info : screens()) {
            // Printed before the start, so the test output names the screen that was opening when
            // a start throws.
            System.out.println("SCREEN " + info.name);
            Activity screen = AppDriver.start(screen(info), intent());
            // A screen that finished and was destroyed during its start, instead of throwing,
            // fails here with its class name as the message.
            assertFalse(info.name, screen.isDestroyed());
        }
    }

    /** A permission denied for good is not asked again, and a closed screen lets go of its scan receiver. */
    @Test
    public void aDeniedPermissionIsNotAskedAgainAndAClosedScreenLetsGoOfItsReceiver() throws Exception {
        signIn(PHONE, PIN);
        for (ActivityInfo info : screens()) {
            // setup() runs create, start and resume and makes the screen visible, so any
            // permission request made in those steps is recorded before the check below.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen(info), intent()).setup();
            AppDriver.settle(1000);
            Activity screen = controller.get();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                // Every requested permission is answered as denied, and the result goes to the
                // screen with the request code it asked with.
                int[] denied = new int[asked.requestedPermissions.length];
                Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
                AppDriver.settle(500);
                // The shadow keeps only the last request object, so the very same object still
                // being last shows that no new request followed the denial.
                assertSame(info.name + " asked again", asked, shadowOf(screen).getLastRequestedPermission());
            }
            // Read before destroying, so the check after destroy looks for the receiver the screen
            // held while it was open.
            BroadcastReceiver receiver = receiver(screen);
            controller.pause().stop().destroy();
            // Screens without the field give null and skip this check.
            if (receiver != null) assertFalse(info.name + " keeps its receiver", receivers().containsKey(receiver));
        }
    }

    private static ActivityInfo[] screens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The activities array of the app's own package, as declared in its manifest.
        return pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(ActivityInfo info) throws ClassNotFoundException {
        // Unchecked cast: the name comes from the manifest's activity list, so it is taken to name
        // an Activity subclass.
        return (Class<? extends Activity>) Class.forName(info.name);
    }

    private static Intent intent() {
        return new Intent().putExtra("trxid", "none").putExtra("external_id", "none")
                .putExtra("title", "Judul").putExtra("url", "https://pay.example/").putExtra("phone", PHONE)
                .putExtra("id", "1").putExtra("content", "Isi").putExtra("action", "home");
    }

    /** The screen's "get-total" receiver, for the screens that have one. */
    private static BroadcastReceiver receiver(Activity screen) throws IllegalAccessException {
        try {
            // getDeclaredField looks only at the screen's own class, so a receiver field declared
            // in a superclass is not found and null is returned.
            Field field = screen.getClass().getDeclaredField("mMessageReceiver");
            field.setAccessible(true);
            return (BroadcastReceiver) field.get(screen);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Map<?, ?> receivers() throws Exception {
        // mReceivers is the manager's private map keyed by registered receiver, so looking a
        // receiver up in it shows whether it is still registered.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
