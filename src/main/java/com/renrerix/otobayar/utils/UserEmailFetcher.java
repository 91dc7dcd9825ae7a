package com.renrerix.otobayar.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the e-mail of the device's Google account, for pre-filling the registration form on
 * Android versions before 6.0 (no account chooser there).
 */
public class UserEmailFetcher {

    /** null when the device has no Google account. */
    public static String getEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
