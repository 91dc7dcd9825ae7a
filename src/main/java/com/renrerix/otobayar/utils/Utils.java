/*
 * Static helpers with no state of their own. group is the core of both rupiah formatters:
 * formatRupiah applies it once to a TextView, and setCurrencyEditText applies it to an EditText's
 * current text and then again after every edit. The other helpers each wrap a single Android call
 * (keyboard, view intent, clipboard, calendar) and add a toast where the user needs feedback.
 */
package com.renrerix.otobayar.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.renrerix.otobayar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers the screens share: month names, rupiah formatting, keyboard, WhatsApp, browser,
 * clipboard and dates.
 */
public class Utils {

    /**
     * Ordered to match Calendar's zero-based month numbers.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};

    /** month is zero-based, as in Calendar: 0 gives "Januari". */
    public static String getMonth(int month) {
        // An index outside 0 to 11, such as 12, throws ArrayIndexOutOfBoundsException.
        return MONTHS[month];
    }

    /** Groups the digits of a text such as "Rp 12500" with dots: "Rp 12.500". */
    public static void formatRupiah(TextView textView) {
        // A text without digits is left exactly as it is.
        textView.setText(group(textView.getText().toString()));
    }

    /** Keeps the field's digits grouped with dots while the user types: "14000" shows "14.000". */
    public static void setCurrencyEditText(EditText editText) {
        // Groups the current content before the watcher is attached and puts the caret at the end.
        editText.setText(group(editText.getText().toString()));
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String grouped = group(s.toString());
                // This equality check ends the cycle: text that is already grouped comes back
                // unchanged, so nothing is set again.
                if (!grouped.equals(s.toString())) {
                    // Detached during setText so that setting the text does not call
                    // afterTextChanged again while it is running.
                    editText.removeTextChangedListener(this);
                    editText.setText(grouped);
                    // The caret jumps to the end because added or removed dots shift every
                    // position, so an edit in the middle of the number also leaves the caret at
                    // the end.
                    editText.setSelection(grouped.length());
                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * A TextInputEditText is an EditText, so the same watcher applies.
     */
    public static void setCurrency(TextInputEditText editText) {
        setCurrencyEditText(editText);
    }

    /** Regroups the first run of digits in text (a leading minus kept) with dots every three places. */
    static String group(String text) {
        StringBuilder digits = new StringBuilder();
        int first = -1, last = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (first < 0) first = i;
                digits.append(c);
                last = i;
            } else if (first >= 0 && c != '.') {
                break;
            }
        }
        // A text with no digits is returned unchanged.
        if (first < 0) return text;
        // The lookahead strips leading zeros but keeps the last digit: "007" becomes "7" and "000"
        // becomes "0".
        String number = digits.toString().replaceFirst("^0+(?=\\d)", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            // A dot goes before each position whose remaining digit count is a multiple of three.
            // For "12500" (length 5), that is before index 2, giving "12.500".
            if (i > 0 && (number.length() - i) % 3 == 0) grouped.append('.');
            grouped.append(number.charAt(i));
        }
        // The prefix before the first digit, such as "Rp " or "-", is kept as it is.
        return text.substring(0, first) + grouped + text.substring(last + 1);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View supplies the window token, so view never
        // needs a null check.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens a WhatsApp chat with customer service. */
    public static void sendWhatsApp(Context context) {
        // The number comes from a string resource, and openWebsite handles a device with no app
        // for the link.
        openWebsite(context, "https://wa.me/" + context.getString(R.string.cs_whatsapp));
    }

    public static void openWebsite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "Tidak ada aplikasi untuk membuka " + url, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Otobayar", text));
        Toast.makeText(context, "Disalin: " + text, Toast.LENGTH_SHORT).show();
    }

    /** Today moved by dayOffset days (-1 is yesterday), as yyyy-MM-dd. */
    public static String getDayCustome(int dayOffset) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so an offset of -1 on the first of a month
        // gives the last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }
}
