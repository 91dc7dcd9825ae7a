package com.renrerix.otobayar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.renrerix.otobayar.utils.SharedPref;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/**
 * Base of the tests: the app runs under Robolectric against the server stub, started once on a free
 * port of this machine, and the tests use it through its screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded member: agent, transaction PIN off, Rp 1.000.000 at start. */
    public static final String PHONE = "081234567890";
    public static final String PIN = "123456";

    protected static final StubServer server = StubServer.start(0);

    static {
        System.setProperty("otobayar.base_url", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Signs in at the server as the app does (check, OTP, PIN) and stores the token in the app. */
    protected static String signIn(String phone, String pin) throws Exception {
        call("POST", "api/v1/check", null, "phone", phone);
        String otp = server.lastOtp(phone);
        call("POST", "api/v1/verifyUserLogin", null, "phone", phone, "otp", otp);
        String body = call("POST", "api/v1/login", null, "phone", phone, "pin", pin, "otp", otp);
        String token = new JSONObject(body).getJSONObject("data").getString("access_token");
        SharedPref.saveString("token", token);
        SharedPref.saveString("phone", phone);
        return token;
    }

    /** A phone number no member has yet. */
    protected static String freshPhone() {
        return String.format("0899%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    /** Registers and verifies a new member (a `personal` one, balance 0) at the server; returns its phone. */
    protected static String registerMember(String pin) throws Exception {
        String phone = freshPhone();
        call("POST", "api/v1/register", null, "full_name", "Sari Dewi", "phone", phone,
                "email", "sari" + phone + "@example.com", "pin", pin, "referral_by", "", "sk", "true");
        call("POST", "api/v1/verifyUser", null, "phone", phone, "otp", server.lastOtp(phone));
        return phone;
    }

    /** One request to the server as a client of its API; returns the body of any reply. */
    protected static String call(String method, String path, String token, String... form) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (query.length() > 0) query.append('&');
            query.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        String url = "http://127.0.0.1:" + server.port() + "/" + path;
        if (method.equals("GET") && query.length() > 0) url += "?" + query;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString("UTF-8");
    }

    /** The member's profile data as the server has it now. */
    protected static JSONObject profile(String token) throws Exception {
        return new JSONObject(call("POST", "api/v1/profile", token)).getJSONObject("data");
    }

    /** Types digits on a screen's number keypad (views nol, satu, ..., sembilan). */
    protected static void keypad(Activity screen, String digits) {
        String[] keys = {"nol", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "delapan", "sembilan"};
        for (char d : digits.toCharArray()) {
            int id = screen.getResources().getIdentifier(keys[d - '0'], "id", screen.getPackageName());
            screen.findViewById(id).performClick();
        }
        AppDriver.settle(3000);
    }

    /** The dialog on top, if one shows. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the confirm button of the alert dialog on top, then lets the app go on. */
    protected static void confirm() {
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.settle(3000);
    }

    protected static void click(View view) {
        view.performClick();
        AppDriver.settle(3000);
    }

    /** A client of a port of this machine that nothing listens on, as when the network is down. */
    protected static Retrofit offline() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /** The screen the app asked to open last, without opening it. */
    protected static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
