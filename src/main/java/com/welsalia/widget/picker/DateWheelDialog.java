package com.welsalia.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
public class DateWheelDialog extends Dialog {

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
    private final TextView cancelView;
    private final TextView confirmView;
    private OnDateSelectedListener onDateSelectedListener;

    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;

    public DateWheelDialog(Context context, int type) {
        super(context);
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(context, 14);
        cancelView = new TextView(context);
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setText(android.R.string.cancel);
        confirmView = new TextView(context);
        confirmView.setPadding(padding, padding, padding, padding);
        confirmView.setText(android.R.string.ok);
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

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
        if (type == TYPE_YEAR_MONTH) {
            dayPicker.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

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
        yearPicker.setValue(now.get(Calendar.YEAR));
        updateRanges();
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        updateRanges();
        dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectedListener != null) {
                    String year = String.format(Locale.US, "%04d", yearPicker.getValue());
                    String month = String.format(Locale.US, "%02d", monthPicker.getValue());
                    if (DateWheelDialog.this.type == TYPE_YEAR_MONTH) {
                        onDateSelectedListener.onDateSelected(month + "/" + year, month);
                    } else {
                        String day = String.format(Locale.US, "%02d", dayPicker.getValue());
                        onDateSelectedListener.onDateSelected(day + "/" + month + "/" + year, day + "/" + month);
                    }
                }
                dismiss();
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        return picker;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 按起止日期限制月、日的可选范围
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(maxMonth);
        int month = monthPicker.getValue();

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int minDay = (year == startYear && month == startMonth) ? startDay : 1;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            maxDay = Math.min(maxDay, endDay);
        }
        dayPicker.setMinValue(Math.min(minDay, maxDay));
        dayPicker.setMaxValue(maxDay);
    }

    public void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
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

    public void setSelectedDate(int year, int month) {
        yearPicker.setValue(year);
        updateRanges();
        monthPicker.setValue(month);
        updateRanges();
    }

    public void setLabels(String year, String month, String day) {
        setLabel(yearLabel, year);
        setLabel(monthLabel, month);
        if (type != TYPE_YEAR_MONTH) {
            setLabel(dayLabel, day);
        }
    }

    private static void setLabel(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setCancelTextSize(float size) {
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setConfirmTextSize(float size) {
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
