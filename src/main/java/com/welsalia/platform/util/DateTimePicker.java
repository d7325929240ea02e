/*
 * A FrameLayout holding three NumberPicker wheels in a horizontal row, for date, hour and minute,
 * all editing one shared Calendar that starts at the current time. The date wheel shows seven day
 * labels around the selected day and snaps back to its middle slot after each scroll, so its value
 * gives a direction and distance rather than a date. Each wheel's change handler writes into the
 * Calendar and then calls notifyChanged, which reports the full date and time to the listener if
 * one is set.
 */
package com.welsalia.platform.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择控件: 日期(前后三天滚动)、小时、分钟三个滚轮, 初始为当前时间
 */
public class DateTimePicker extends FrameLayout {

    /**
     * Odd count so one label sits in the middle: 7 / 2 = 3 days on either side.
     */
    private static final int DAYS_SHOWN = 7;

    private final NumberPicker dateSpinner;
    private final NumberPicker hourSpinner;
    private final NumberPicker minuteSpinner;
    /**
     * Single holder of the selection; the wheel handlers only write into it and updateDateDisplay
     * reads it.
     */
    private final Calendar date = Calendar.getInstance();
    private final String[] dateDisplayValues = new String[DAYS_SHOWN];
    private OnDateTimeChangedListener onDateTimeChangedListener;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);
    }

    public DateTimePicker(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        dateSpinner = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values change by scrolling.
        dateSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dateSpinner.setMinValue(0);
        dateSpinner.setMaxValue(DAYS_SHOWN - 1);
        // Labels are set before setValue(3) so the middle slot shows the current day; the range
        // 0..6 already matches the seven labels.
        updateDateDisplay();
        dateSpinner.setValue(DAYS_SHOWN / 2);
        dateSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Moves the date by the scroll distance, e.g. scrolling from slot 3 to 5 adds two
                // days; resetting the value to 3 afterwards makes the next scroll count from the
                // middle again.
                date.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
                updateDateDisplay();
                dateSpinner.setValue(DAYS_SHOWN / 2);
                notifyChanged();
            }
        });

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };

        hourSpinner = new NumberPicker(context);
        hourSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourSpinner.setMinValue(0);
        hourSpinner.setMaxValue(23);
        hourSpinner.setFormatter(twoDigits);
        // Hour and minute wheels start from the Calendar, so all three wheels show the same
        // initial moment.
        hourSpinner.setValue(date.get(Calendar.HOUR_OF_DAY));
        hourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the hour field changes, so the day labels need no refresh.
                date.set(Calendar.HOUR_OF_DAY, newVal);
                notifyChanged();
            }
        });

        minuteSpinner = new NumberPicker(context);
        minuteSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minuteSpinner.setMinValue(0);
        minuteSpinner.setMaxValue(59);
        minuteSpinner.setFormatter(twoDigits);
        minuteSpinner.setValue(date.get(Calendar.MINUTE));
        minuteSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                date.set(Calendar.MINUTE, newVal);
                notifyChanged();
            }
        });

        layout.addView(dateSpinner);
        layout.addView(hourSpinner);
        layout.addView(minuteSpinner);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 以当前日期为中间项, 显示前后各三天
     */
    private void updateDateDisplay() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTimeInMillis());
        // -DAYS_SHOWN / 2 is -3 with integer division, so labels run from three days before the
        // selected day to three after, index 3 being the selected day.
        cal.add(Calendar.DAY_OF_YEAR, -DAYS_SHOWN / 2);
        for (int i = 0; i < DAYS_SHOWN; i++) {
            // Each label is month.day plus the full weekday name in the default locale.
            dateDisplayValues[i] = DateFormat.format("MM.dd EEEE", cal).toString();
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        dateSpinner.setDisplayedValues(dateDisplayValues);
        dateSpinner.invalidate();
    }

    private void notifyChanged() {
        if (onDateTimeChangedListener != null) {
            // Month is Calendar's zero-based field, so January arrives as 0; changes made before a
            // listener is set are not reported.
            onDateTimeChangedListener.onDateTimeChanged(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
        }
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.onDateTimeChangedListener = listener;
    }
}
