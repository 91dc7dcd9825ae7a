/*
 * Stand-in for the spinner date-picker library's dialog (see SpinnerDatePickerDialogBuilder): shows
 * a DatePicker and reports the picked date when OK is tapped.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /** monthOfYear is zero-based, as in java.util.Calendar. */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, final DatePicker picker, final OnDateSetListener callback, boolean showTitle) {
        super(context);
        setView(picker);
        if (showTitle) {
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(picker.getDate().getTime()));
            picker.setOnDateChangedListener(() ->
                    setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(picker.getDate().getTime())));
        }
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface dialog, int which) -> {
            if (callback != null) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, "Batal", (DialogInterface dialog, int which) -> dialog.cancel());
    }
}
