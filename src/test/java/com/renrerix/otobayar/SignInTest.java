/*
 * Runs the sign-up, sign-in, forgot-PIN, help and forced-update flows of the login screens against
 * the running stub server. It checks both the screens each step starts and what the server and
 * SharedPref hold afterwards. OTPs are read back from the server with lastOtp and typed through
 * keypad, and server state is checked with direct calls such as checkCode. The update test edits
 * the stub's seed record by reflection, under the lock the stub's handler holds. It puts every
 * saved key back in a finally block, so later tests see the original record.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.renrerix.otobayar.actvity.LoginActivity;
import com.renrerix.otobayar.actvity.LupaPinActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.PinActivity;
import com.renrerix.otobayar.actvity.RegisterActivity;
import com.renrerix.otobayar.actvity.VerifikasiActivity;
import com.renrerix.otobayar.actvity.VerifikasiLoginActivity;
import com.renrerix.otobayar.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/** J2-J5, J33: forced update, sign up, sign in, forgot PIN, CS contact, and their error paths. */
public class SignInTest extends AppTest {

    /** A phone number no earlier run has used: 0899 and eight digits of the clock. */
    static String title() {
        // Title of the SweetAlert dialog on top; dialog() must return one, or this throws.
        return ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    static String content() {
        return ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static int checkCode(String phone) throws Exception {
        // Posts the phone to api/v1/check and returns the code field of the response; the tests
        // expect 401 for a registered but unverified number and 200 once it is verified.
        return new JSONObject(call("POST", "api/v1/check", null, "phone", phone)).getInt("code");
    }

    /** The running stub's state, whose lock its request handler holds. */
    private static Object store() throws Exception {
        // getDeclaredField on the running stub's own class reads its private store field.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    /** The stub's update record: its seed's "update". */
    private static JsonObject updateRecord(Object store) throws Exception {
        Field seed = store.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        // The update record is returned by reference, so changing it changes what the stub serves.
        return ((JsonObject) seed.get(store)).getAsJsonObject("update");
    }

    private static void setUpdate(Object store, JsonObject record, String priority, String version) {
        // Both properties change under the store's lock, so the handler holding that lock never
        // sees only one of them changed.
        synchronized (store) {
            record.addProperty("priority", priority);
            record.addProperty("version", version);
        }
    }

    @Test
    public void highPriorityUpdateOfAnotherVersionMustBeTaken() throws Exception {
        Object store = store();
        JsonObject record = updateRecord(store);
        // A deep copy, so later edits to record leave the values that the finally block restores
        // untouched.
        JsonObject saved = record.deepCopy();
        try {
            setUpdate(store, record, "high", "1.8");
            AppDriver.start(LoginActivity.class, new Intent());
            // Priority high with version 1.8 must show no dialog; the assert message treats 1.8 as
            // the app's own version.
            assertNull("same version: no update asked", dialog());

            setUpdate(store, record, "high", "1.9");
            LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
            // With version 1.9 and priority high, the update dialog shows the saved title and
            // message and cannot be cancelled.
            AlertDialog update = (AlertDialog) dialog();
            assertNotNull(update);
            assertTrue(AppDriver.texts(login).contains(saved.get("title").getAsString()));
            assertTrue(AppDriver.texts(login).contains(saved.get("message").getAsString()));
            assertFalse(shadowOf(update).isCancelable());

            click(update.getButton(AlertDialog.BUTTON_POSITIVE));
            Intent market = nextScreen();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + login.getPackageName(), market.getDataString());
        } finally {
            synchronized (store) {
                // Every saved key is put back, even when an assert above failed.
                for (String key : saved.keySet()) record.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void newUserSignsUpAndVerifiesWithTheOtp() throws Exception {
        String phone = freshPhone();
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        click(login.daftar);
        RegisterActivity register = (RegisterActivity) AppDriver.follow();
        register.namaLengkap.setText("Andi Pratama");
        register.phone.setText(phone);
        register.email.setText("andi" + phone + "@example.com");
        register.pin.setText("246810");
        register.sk.setChecked(true);
        click(register.daftar);
        assertTrue(title(), title().startsWith("Pendaftaran berhasil"));
        // Right after sign-up the server already knows the number but reports it as unverified.
        assertEquals("registered, not yet verified", 401, checkCode(phone));

        confirm();
        Intent next = nextScreen();
        assertEquals(VerifikasiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        // The verification screen is started with the exact intent the sign-up alert sent, so it
        // gets the phone extra.
        VerifikasiActivity verify = AppDriver.start(VerifikasiActivity.class, next);
        // The OTP the server issued for this phone is typed on the screen's keypad.
        keypad(verify, server.lastOtp(phone));
        assertTrue(title(), title().startsWith("Verifikasi berhasil"));
        confirm();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // After verification the verify_otp flag is cleared and the phone is kept in SharedPref.
        assertFalse(SharedPref.getBol("verify_otp"));
        assertEquals(phone, SharedPref.getString("phone"));
        // Once the number is verified, check returns 200, and the assert message says the server
        // then sends the login OTP.
        assertEquals("verified: check now sends the login OTP", 200, checkCode(phone));
    }

    @Test
    public void memberSignsInWithOtpAndPin() throws Exception {
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        login.phone.setText(PHONE);
        click(login.masuk);
        Activity otpScreen = AppDriver.follow();
        assertEquals(VerifikasiLoginActivity.class, otpScreen.getClass());

        keypad(otpScreen, server.lastOtp(PHONE));
        confirm();
        Activity pinScreen = AppDriver.follow();
        assertEquals(PinActivity.class, pinScreen.getClass());

        // The right PIN ends the sign-in; the token the app stores is then checked against the
        // server's profile for PHONE.
        keypad(pinScreen, PIN);
        assertEquals("Login Berhasil !", title());
        confirm();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        String token = SharedPref.getString("token");
        assertFalse(token.isEmpty());
        assertEquals(PHONE, profile(token).getString("phone"));
        assertFalse(SharedPref.getBol("input_pin"));
    }

    @Test
    public void forgottenPinIsResetWithAnOtp() throws Exception {
        // registerMember returns the phone of a new member with PIN 135790; the phone is stored in
        // SharedPref before the PIN screen opens.
        String phone = registerMember("135790");
        SharedPref.saveString("phone", phone);
        PinActivity pinScreen = AppDriver.start(PinActivity.class, new Intent());
        click(pinScreen.lupaPIN);
        LupaPinActivity lupa = (LupaPinActivity) AppDriver.follow();
        // The OTP field stays disabled until sendOTP is tapped.
        assertFalse(lupa.otp.isEnabled());

        click(lupa.sendOTP);
        assertTrue(lupa.otp.isEnabled());
        lupa.otp.setText(server.lastOtp(phone));
        lupa.new_pin.setText("975310");
        click(lupa.simpan);
        assertTrue(title(), title().startsWith("PIN berhasil diubah"));
        confirm();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(SharedPref.getBol("input_pin"));
        // Signing in with the new PIN returns a token, which shows the server took the change.
        assertFalse(signIn(phone, "975310").isEmpty());
    }

    @Test
    public void helpOpensWhatsAppOfCs() {
        PinActivity pinScreen = AppDriver.start(PinActivity.class, new Intent());
        click(pinScreen.bantuan);
        Intent wa = nextScreen();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The help button opens wa.me with the cs_whatsapp number appended.
        assertEquals("https://wa.me/" + pinScreen.getString(R.string.cs_whatsapp), wa.getDataString());
    }

    @Test
    public void checkRoutesUnverifiedBlockedAndUnknownNumbers() {
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        // The assertions expect this number and the next two to be unverified, blocked and
        // unregistered at the server, each with its own alert and next screen.
        login.phone.setText("081200000001");
        click(login.masuk);
        assertEquals("Oops...", title());
        assertTrue(content(), content().contains("belum diverifikasi"));
        confirm();
        Intent next = nextScreen();
        assertEquals(VerifikasiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("081200000001", next.getStringExtra("phone"));

        login = AppDriver.start(LoginActivity.class, new Intent());
        login.phone.setText("081200000002");
        click(login.masuk);
        assertTrue(content(), content().contains("diblokir"));
        confirm();
        // A blocked number starts no screen after its alert is closed.
        assertNull(nextScreen());

        login = AppDriver.start(LoginActivity.class, new Intent());
        login.phone.setText("081300000009");
        click(login.masuk);
        assertTrue(content(), content().contains("tidak terdaftar"));
        // For an unknown number the confirm button reads DAFTAR and leads to registration.
        assertEquals("DAFTAR", ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).getText().toString());
        confirm();
        assertEquals(RegisterActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void wrongOtpAndWrongPinAreRefused() throws Exception {
        // Calling check directly makes the server issue an OTP for PHONE, which is then read back
        // as the correct code.
        call("POST", "api/v1/check", null, "phone", PHONE);
        String otp = server.lastOtp(PHONE);
        // A wrong code of the same length: for a four-digit code this is the OTP plus one, wrapped
        // to four digits, so 1234 gives 1235 and 9999 gives 0000.
        String wrong = String.format("%04d", (Integer.parseInt(otp) + 1) % 10000);
        SharedPref.saveString("phone", PHONE);
        VerifikasiLoginActivity otpScreen = AppDriver.start(VerifikasiLoginActivity.class, new Intent().putExtra("phone", PHONE));
        keypad(otpScreen, wrong);
        assertTrue(content(), content().contains("OTP salah"));
        // A refused OTP clears the field and starts no screen, so the correct code can be typed
        // straight after.
        assertEquals("", otpScreen.otp.getText().toString());
        assertNull(nextScreen());

        keypad(otpScreen, otp);
        confirm();
        PinActivity pinScreen = (PinActivity) AppDriver.follow();
        keypad(pinScreen, "000000");
        assertTrue(content(), content().contains("PIN salah"));
        assertEquals("", pinScreen.pin.getText().toString());
        // A wrong PIN leaves no token stored and starts no screen.
        assertTrue(SharedPref.getString("token").isEmpty());
        assertNull(nextScreen());
    }
}
