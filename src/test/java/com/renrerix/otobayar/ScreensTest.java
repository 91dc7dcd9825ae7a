package com.renrerix.otobayar;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every screen of the manifest opens, for a signed-in member, without throwing. */
public class ScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() throws Exception {
        signIn(PHONE, PIN);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : screens) {
            Intent intent = new Intent().putExtra("trxid", "none").putExtra("external_id", "none")
                    .putExtra("title", "Judul").putExtra("url", "https://pay.example/").putExtra("phone", PHONE)
                    .putExtra("id", "1").putExtra("content", "Isi").putExtra("action", "home");
            System.out.println("SCREEN " + info.name);
            Activity screen = AppDriver.start((Class<? extends Activity>) Class.forName(info.name), intent);
            assertFalse(info.name, screen.isDestroyed());
        }
    }
}
