/*
 * Stand-in for the spinner date-picker library's view (see SpinnerDatePickerDialogBuilder): day,
 * month and year spinners kept within the minimum and maximum dates.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

    interface OnDateChangedListener {
        void onDateChanged();
    }

    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;
    private final Calendar min;
    private final Calendar max;
    private final Calendar date;
    private OnDateChangedListener listener;

    DatePicker(Context context, int theme, boolean showDaySpinner, Calendar min, Calendar max, Calendar initial) {
        super(theme == 0 ? context : new ContextThemeWrapper(context, theme));
        Context c = getContext();
        this.min = min;
        this.max = max;
        date = (Calendar) initial.clone();
        day = new NumberPicker(c);
        month = new NumberPicker(c);
        year = new NumberPicker(c);
        month.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        if (showDaySpinner) addView(day);
        addView(month);
        addView(year);
        NumberPicker.OnValueChangeListener change = (picker, oldValue, newValue) -> {
            int y = year.getValue(), m = month.getValue();
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(y, m, 1);
            int d = Math.min(day.getValue(), first.getActualMaximum(Calendar.DAY_OF_MONTH));
            date.clear();
            date.set(y, m, d);
            update();
        };
        day.setOnValueChangedListener(change);
        month.setOnValueChangedListener(change);
        year.setOnValueChangedListener(change);
        update();
    }

    void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    Calendar getDate() {
        return date;
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    /** Clamps the date into [min, max] and sets each spinner's range and value from it. */
    private void update() {
        if (min != null && date.before(min)) date.setTimeInMillis(min.getTimeInMillis());
        if (max != null && date.after(max)) date.setTimeInMillis(max.getTimeInMillis());
        int y = getYear(), m = getMonth();
        year.setMinValue(min != null ? min.get(Calendar.YEAR) : y - 100);
        year.setMaxValue(max != null ? max.get(Calendar.YEAR) : y + 100);
        year.setValue(y);
        boolean minYear = min != null && y == min.get(Calendar.YEAR);
        boolean maxYear = max != null && y == max.get(Calendar.YEAR);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setValue(m);
        boolean minMonth = minYear && m == min.get(Calendar.MONTH);
        boolean maxMonth = maxYear && m == max.get(Calendar.MONTH);
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(getDayOfMonth());
        if (listener != null) listener.onDateChanged();
    }
}
