/*
 * The picker is loaded from minutes when the dialog opens, and written back to minutes and storage
 * only on OK, after the change listener accepts. Initial values come from storage or from the XML
 * default.
 */
package com.bravotro.android.checkmyserver;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A preference whose dialog shows a TimePicker. The chosen time of day is persisted as a long,
 * in minutes after midnight, and shown as the summary.
 */
public class TimePreference extends DialogPreference {
    public long minutes = 0;
    public TimePicker picker = null;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Splits the stored total, for example 570 into hour 9 and minute 30; this relies on
        // onCreateDialogView having just made the picker.
        picker.setCurrentHour((int) (minutes / 60));
        picker.setCurrentMinute((int) (minutes % 60));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // The inverse of the split: 9 and 30 give 570, and 60L keeps the sum a long.
            long value = picker.getCurrentHour() * 60L + picker.getCurrentMinute();
            if (callChangeListener(value)) {
                minutes = value;
                persistLong(value);
                // Refreshes the shown summary with the new time.
                notifyChanged();
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Boxed as a Long because onSetInitialValue casts the default to Long.
        return (long) a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            minutes = getPersistedLong(minutes);
        } else {
            minutes = (Long) defaultValue;
            persistLong(minutes);
        }
    }

    @Override
    public CharSequence getSummary() {
        // Locale.US keeps ASCII digits; 570 shows as "09:30".
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
