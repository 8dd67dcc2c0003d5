// Stand-in for the PickerView library (not served by the registry): a plain dialog picking a year and month.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Shows a year column (limited to the range) and a month column, as the type asks; OK hands the
 * first day of the chosen month, moved into the range if it lies outside, to the listener.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
            Calendar start, Calendar end, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        Calendar d = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        if (start != null && d.before(start)) d = (Calendar) start.clone();
        if (end != null && d.after(end)) d = (Calendar) end.clone();
        this.date = d;
    }

    public void show() {
        final NumberPicker year = new NumberPicker(context);
        final NumberPicker month = new NumberPicker(context);
        year.setMinValue(start == null ? 1900 : start.get(Calendar.YEAR));
        year.setMaxValue(end == null ? 2100 : end.get(Calendar.YEAR));
        year.setValue(date.get(Calendar.YEAR));
        year.setWrapSelectorWheel(false);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(date.get(Calendar.MONTH) + 1);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        if (type == null || type.length < 1 || type[0]) columns.addView(year);
        if (type == null || type.length < 2 || type[1]) columns.addView(month);

        new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar picked = (Calendar) date.clone();
                    // Only year and month columns exist, whatever type asks for, so the day is
                    // always 1 and the time midnight; the PickerView library shows day and time
                    // columns when type asks and returns the values picked in them.
                    picked.set(year.getValue(), month.getValue() - 1, 1, 0, 0, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    if (start != null && picked.before(start)) picked = monthOf(start);
                    if (end != null && picked.after(end)) picked = monthOf(end);
                    if (listener != null) listener.onTimeSelect(picked.getTime(), null);
                })
                .show();
    }

    private static Calendar monthOf(Calendar c) {
        Calendar m = (Calendar) c.clone();
        m.set(Calendar.DAY_OF_MONTH, 1);
        return m;
    }
}
