package com.renrerix.otobayar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.renrerix.otobayar.actvity.MainActivity;

import org.json.JSONObject;

/** Helpers of TopupTest, ListsTest and NotificationTest: top-ups, the home tab, dialogs. */
final class Members {

    /** Creates a top-up at the server as the app does; returns its external_id. */
    static String topup(String token, String amount) throws Exception {
        return new JSONObject(AppTest.call("POST", "api/v1/topup", token, "code", "BCA", "amount", amount))
                .getJSONObject("data").getString("external_id");
    }

    /** The payment gateway's "paid" call for a top-up. */
    static void paid(String externalId) throws Exception {
        AppTest.call("POST", "gateway/paid", null, "external_id", externalId);
    }

    /** Signs in the seeded member and opens the home tab, which keeps the member's start date. */
    static MainActivity home(String phone, String pin) throws Exception {
        AppTest.signIn(phone, pin);
        return AppDriver.start(MainActivity.class, new Intent());
    }

    /** Taps a button (e.g. BUTTON_POSITIVE) of the AlertDialog on top. */
    static void answer(int which) {
        AppTest.click(((AlertDialog) AppTest.dialog()).getButton(which));
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static String joined(Activity screen) {
        return String.join("\n", AppDriver.texts(screen));
    }
}
