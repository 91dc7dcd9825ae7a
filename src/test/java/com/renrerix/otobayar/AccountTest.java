/*
 * Drives the account tab as a user would, against the server stub through AppTest's helpers. Each
 * test signs in at the server, starts MainActivity, switches to the account fragment, acts on its
 * views and dialogs, then checks three places: what the screen shows, what SharedPref holds, and
 * what the server reports. Tests that change the seeded member restore it in finally so that later
 * tests find its PIN off. Tests that change a PIN or end a session use a freshly registered
 * member.
 */
package com.renrerix.otobayar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrerix.otobayar.actvity.LoginActivity;
import com.renrerix.otobayar.actvity.MainActivity;
import com.renrerix.otobayar.actvity.RegisterActivity;
import com.renrerix.otobayar.actvity.WebBasicActivity;
import com.renrerix.otobayar.actvity.WebviewActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.fragment.AccountFragment;
import com.renrerix.otobayar.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/** J24-J31: the account tab: profile, transaction PIN, change PIN, logout, printer, pages, rate, upgrade. */
public class AccountTest extends AppTest {

    /** Opens the account tab of the main screen, as the bottom bar does, and lets the profile load. */
    private static AccountFragment openAccount() {
        // AppDriver.start lets three seconds of app time pass, so the profile request made at
        // start-up has answered before the tab is opened.
        MainActivity main = AppDriver.start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.nav_account));
        // The cast fails if the container holds any fragment other than the account tab.
        return (AccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** A switch flipped by a finger: pressed while it toggles. */
    private static void touch(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Settles for one second of app time rather than the three seconds that click uses.
        AppDriver.settle(1000);
    }

    private static AlertDialog alert() {
        // When no dialog shows, dialog() returns null, and the caller fails on its first use of
        // the result.
        return (AlertDialog) dialog();
    }

    private static void answer(int button) {
        // button is one of the AlertDialog.BUTTON_* constants.
        click(alert().getButton(button));
    }

    private static int status(String token) throws Exception {
        // Reads only the reply's code field. The tests use it to tell whether a token still works:
        // 200 while the session lives and 401 after it has ended.
        return new JSONObject(call("POST", "api/v1/profile", token)).getInt("code");
    }

    @Test
    public void accountTabShowsTheProfile() throws Exception {
        signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        // Every profile value is shown behind ": ".
        assertEquals(": AG0001", text(account.kodeMember));
        assertEquals(": Budi Santoso", text(account.fullName));
        assertEquals(": " + PHONE, text(account.phone));
        assertEquals(": budi@example.com", text(account.email));
        // The screen spells the month out, while SharedPref keeps the same date as yyyy-MM-dd.
        assertEquals(": 15 Januari 2023", text(account.tglDaftar));
        assertEquals(": Agen", text(account.tipeAkun));
        // The agent account gets no upgrade offer. Compare personalMemberIsOfferedTheAgentUpgrade.
        assertEquals(View.GONE, account.upgrade.getVisibility());
        assertFalse(account.setPin.isChecked());
        assertEquals("Versi 1.8", text(account.version));
        assertEquals("2023-01-15", SharedPref.getString("created_at"));
    }

    @Test
    public void transactionPinIsTurnedOnAndOff() throws Exception {
        String token = signIn(PHONE, PIN);
        // The finally block turns the seeded member's PIN back off on the server even when an
        // assertion fails midway.
        try {
            AccountFragment account = openAccount();
            touch(account.setPin);
            assertTrue(AppDriver.texts(account.getActivity()).contains("Validasi PIN Anda"));
            ((EditText) alert().findViewById(R.id.pin)).setText(PIN);
            answer(AlertDialog.BUTTON_POSITIVE);
            // The server, the saved flag and the switch must all agree after each toggle.
            assertEquals("1", profile(token).getString("set_pin"));
            assertTrue(SharedPref.getBol("set_pin"));
            assertTrue(account.setPin.isChecked());

            touch(account.setPin);
            ((EditText) alert().findViewById(R.id.pin)).setText(PIN);
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals("0", profile(token).getString("set_pin"));
            assertFalse(SharedPref.getBol("set_pin"));
            assertFalse(account.setPin.isChecked());
        } finally {
            call("POST", "api/v1/setPINTransaction", token, "status", "0", "pin", PIN);
        }
    }

    @Test
    public void memberChangesPinAndSignsInAgain() throws Exception {
        // A throwaway member is used, so changing its PIN leaves PHONE and PIN valid for the other
        // tests.
        String phone = registerMember("112233");
        String token = signIn(phone, "112233");
        AccountFragment account = openAccount();
        click(account.changePin);
        assertTrue(AppDriver.texts(account.getActivity()).contains("Ubah PIN Baru"));
        ((EditText) alert().findViewById(R.id.old_pin)).setText("112233");
        ((EditText) alert().findViewById(R.id.new_pin)).setText("445566");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Taps the confirm button of the success alert that follows the PIN dialog. Only after
        // that does the app go to Login.
        confirm();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(SharedPref.getString("token").isEmpty());
        // The token from before the change no longer works at the server.
        assertEquals("old session ended", 401, status(token));
        // signIn returns a non-empty token only if the new PIN is accepted.
        assertFalse(signIn(phone, "445566").isEmpty());
    }

    @Test
    public void memberLogsOut() throws Exception {
        String token = signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        click(account.logout);
        assertTrue(AppDriver.texts(account.getActivity()).contains("Anda yakin akan logout?"));
        answer(AlertDialog.BUTTON_POSITIVE);
        confirm();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(SharedPref.getString("token").isEmpty());
        // Logging out also clears the auto flag along with the token.
        assertFalse(SharedPref.getBol("auto"));
        assertEquals(401, status(token));
    }

    @Test
    public void printerPreferencesAreKept() throws Exception {
        signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        touch(account.setRawbt);
        assertTrue(SharedPref.getBol("rawbt"));
        // openAccount starts a new MainActivity, so this switch's state can only come from what
        // was saved.
        assertTrue("restored on the next visit", openAccount().setRawbt.isChecked());

        account = openAccount();
        // Switches rawbt back off, leaving the flag false for the other tests.
        touch(account.setRawbt);
        assertFalse(SharedPref.getBol("rawbt"));

        click(account.printer);
        // The printer entry opens the system Bluetooth settings rather than a screen of the app.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextScreen().getAction());
    }

    @Test
    public void webPagesOpenWithTheirUrl() throws Exception {
        signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        click(account.syarat_ketentuan);
        // follow starts the screen the click asked for, so its WebView has loaded the URL it was
        // given.
        WebBasicActivity terms = (WebBasicActivity) AppDriver.follow();
        assertEquals(terms.getString(R.string.url_syarat_ketentuan), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        click(account.kebijakan_pivasi);
        WebBasicActivity privacy = (WebBasicActivity) AppDriver.follow();
        assertEquals(privacy.getString(R.string.url_kebijakan_privasi), shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());

        RegisterActivity register = AppDriver.start(RegisterActivity.class, new Intent());
        Spanned sk = (Spanned) register.sk_text.getText();
        ClickableSpan[] links = sk.getSpans(0, sk.length(), ClickableSpan.class);
        // The terms text on the registration screen holds two links, and the first opens the terms
        // page.
        assertEquals(2, links.length);
        links[0].onClick(register.sk_text);
        WebviewActivity page = (WebviewActivity) AppDriver.follow();
        assertTrue(AppDriver.texts(page).contains("Syarat & Ketentuan"));
        assertEquals(page.getString(R.string.url_syarat_ketentuan), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Moves the page elsewhere first, so the refresh check below can show it reloads the
        // current page and not the first URL.
        page.webview.loadUrl("https://pay.example/bantuan");
        // The listener is read by reflection from the SwipeRefreshLayout field and called
        // directly, which is the same as a pull-down.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.refresh)).onRefresh();
        assertEquals("https://pay.example/bantuan", shadowOf(page.webview).getLastLoadedUrl());
        // Exactly one reload, and the URL stays the one loaded last.
        assertEquals(1, shadowOf(page.webview).getReloadInvocations());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        click(account.rate);
        Intent store = nextScreen();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market: scheme with this app's own package name.
        assertEquals("market://details?id=" + account.getActivity().getPackageName(), store.getDataString());
    }

    @Test
    public void personalMemberIsOfferedTheAgentUpgrade() throws Exception {
        // A newly registered member is personal, so the tab offers the upgrade.
        signIn(registerMember("778899"), "778899");
        AccountFragment account = openAccount();
        assertEquals(": Personal", text(account.tipeAkun));
        assertEquals(View.VISIBLE, account.upgrade.getVisibility());
        click(account.upgrade);
        Intent web = nextScreen();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(account.getString(R.string.url_upgrade), web.getDataString());
    }

    @Test
    public void wrongPinIsRefusedOnTheAccountTab() throws Exception {
        String token = signIn(PHONE, PIN);
        AccountFragment account = openAccount();
        touch(account.setPin);
        ((EditText) alert().findViewById(R.id.pin)).setText("000000");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The collected texts serve as the failure message, so a miss shows what was on screen.
        assertTrue(AppDriver.texts(account.getActivity()).toString(), AppDriver.texts(account.getActivity()).contains("Oops..."));
        assertFalse("switch rolled back", account.setPin.isChecked());
        assertEquals("0", profile(token).getString("set_pin"));

        // Points the app at a port with no listener. The finally block sets the field back to null
        // whatever happens, so the offline client is used only for this toggle.
        ApiClient.retrofit = offline();
        try {
            touch(account.setPin);
            ((EditText) alert().findViewById(R.id.pin)).setText(PIN);
            answer(AlertDialog.BUTTON_POSITIVE);
        } finally {
            ApiClient.retrofit = null;
        }
        // A failed request also rolls the switch back, just as a rejected PIN did.
        assertFalse("switch rolled back when the server can't be reached", account.setPin.isChecked());

        // A wrong old PIN is refused without signing out: the token stays saved and the server
        // still accepts it.
        click(account.changePin);
        ((EditText) alert().findViewById(R.id.old_pin)).setText("000000");
        ((EditText) alert().findViewById(R.id.new_pin)).setText("999999");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.texts(account.getActivity()).toString().contains("PIN lama salah"));
        assertFalse(SharedPref.getString("token").isEmpty());
        assertEquals("session kept", 200, status(token));
    }
}
