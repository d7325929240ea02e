/*
 * Bottom-sheet date chooser made of NumberPicker wheels for year, month and day, each followed by
 * an optional unit label; in year-month mode the day wheel is hidden. Whenever the year or month
 * changes, updateRanges limits the month wheel by the start and end dates and limits the day wheel
 * to that month's days within those dates. The limits default to 1900-01-01 through 2100-12-31 and
 * are changed by setStartDate and setEndDate. On confirm the values are zero-padded and passed to
 * the listener, if one is set.
 */
package com.welsalia.widget.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期滚轮. type 为 TYPE_YEAR_MONTH 时只选年月(如卡有效期), 否则选年月日.
 * 确定后回调 onDateSelected(fullDate, selectedDate):
 * 年月: fullDate = "MM/yyyy", selectedDate = "MM";
 * 年月日: fullDate = "dd/MM/yyyy", selectedDate = "dd/MM".
 */
public class DateWheelDialog extends BottomPickerDialog {

    public static final int TYPE_YEAR_MONTH = 1;

    public interface OnDateSelectedListener {
        void onDateSelected(String fullDate, String selectedDate);
    }

    private final int type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;
    private OnDateSelectedListener onDateSelectedListener;

    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;

    public DateWheelDialog(Context context, int type) {
        super(context);
        this.type = type;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = createPicker(context);
        yearLabel = new TextView(context);
        monthPicker = createPicker(context);
        monthLabel = new TextView(context);
        dayPicker = createPicker(context);
        dayLabel = new TextView(context);
        wheels.addView(yearPicker);
        wheels.addView(yearLabel);
        wheels.addView(monthPicker);
        wheels.addView(monthLabel);
        wheels.addView(dayPicker);
        wheels.addView(dayLabel);
        // The hidden day wheel is still re-ranged by updateRanges, but its value is not reported
        // in this mode.
        if (type == TYPE_YEAR_MONTH) {
            dayPicker.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
        }
        addContent(wheels, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only year and month changes alter other wheels' limits, so the day wheel gets no
        // listener.
        NumberPicker.OnValueChangeListener rangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);

        Calendar now = Calendar.getInstance();
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        // setValue does not fire the change listener, so updateRanges is called by hand after each
        // step. The year is set first so the month range is correct before the month is set.
        yearPicker.setValue(now.get(Calendar.YEAR));
        updateRanges();
        // Calendar months are 0-based, so MONTH 0 (January) becomes wheel value 1.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        updateRanges();
        // The day is set last, once the day range matches the current month; NumberPicker clamps
        // an out-of-range value to the nearest bound.
        dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onConfirm() {
        if (onDateSelectedListener != null) {
            // Locale.US keeps ASCII digits whatever the device language, so month 3 becomes "03"
            // and year 987 becomes "0987".
            String year = String.format(Locale.US, "%04d", yearPicker.getValue());
            String month = String.format(Locale.US, "%02d", monthPicker.getValue());
            if (type == TYPE_YEAR_MONTH) {
                onDateSelectedListener.onDateSelected(month + "/" + year, month);
            } else {
                String day = String.format(Locale.US, "%02d", dayPicker.getValue());
                onDateSelectedListener.onDateSelected(day + "/" + month + "/" + year, day + "/" + month);
            }
        }
    }

    private static NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking focus to the wheel's inner text field stops it from being typed into or raising
        // the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrap-around, scrolling past 12 stops at 12 instead of jumping back to 1.
        picker.setWrapSelectorWheel(false);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        return picker;
    }

    /**
     * 按起止日期限制月、日的可选范围
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        // Months are narrowed only in the boundary years: with startMonth 5, the start year allows
        // months 5–12 and any other year allows 1–12.
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(maxMonth);
        // The month is read after the new range is set because NumberPicker pulls its value into
        // the range, so 3 becomes 5 when the minimum rises to 5.
        int month = monthPicker.getValue();

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so that only the year, month and day 1 count;
        // getActualMaximum then gives 28 to 31, for example 29 for February of a leap year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int minDay = (year == startYear && month == startMonth) ? startDay : 1;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            maxDay = Math.min(maxDay, endDay);
        }
        // This keeps the minimum no larger than the maximum: a startDay of 31 in a 30-day start
        // month gives the range 30–30.
        dayPicker.setMinValue(Math.min(minDay, maxDay));
        dayPicker.setMaxValue(maxDay);
    }

    public void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        // A current year below the new minimum is pulled up to it by NumberPicker before
        // updateRanges reads it.
        yearPicker.setMinValue(year);
        updateRanges();
    }

    public void setEndDate(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        yearPicker.setMaxValue(year);
        updateRanges();
    }

    /**
     * The steps follow the constructor's order (year, re-range, month, re-range) so the day range
     * fits the new month; the day keeps its value if it still fits and is otherwise clamped.
     */
    public void setSelectedDate(int year, int month) {
        yearPicker.setValue(year);
        updateRanges();
        monthPicker.setValue(month);
        updateRanges();
    }

    public void setLabels(String year, String month, String day) {
        setLabel(yearLabel, year);
        setLabel(monthLabel, month);
        // In year-month mode the day label stays hidden whatever text is passed.
        if (type != TYPE_YEAR_MONTH) {
            setLabel(dayLabel, day);
        }
    }

    private static void setLabel(TextView view, String text) {
        view.setText(text);
        // A null or empty text hides the label instead of leaving an empty slot.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }
}
