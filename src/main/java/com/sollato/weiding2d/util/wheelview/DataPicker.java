package com.sollato.weiding2d.util.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels side by side. The day wheel follows the month and the year (28 to 31
 * days). After each change made on a wheel the listener gets the date, month and day as two digits.
 */
public class DataPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnFinishListener {
        void onFinish(String year, String month, String day);
    }

    private static final int MIN_YEAR = 1900;

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private OnFinishListener onFinishListener;

    public DataPicker(Context context) {
        super(context);
        initView();
    }

    public DataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), 1980);
        yearPicker = createPicker(MIN_YEAR, maxYear, false);
        monthPicker = createPicker(1, 12, true);
        dayPicker = createPicker(1, 31, true);
        setCurrentData(1980, 1, 1);
    }

    private NumberPicker createPicker(int min, int max, boolean twoDigits) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (twoDigits) {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return twoDigits(value);
                }
            });
        }
        picker.setOnValueChangedListener(this);
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(picker, lp);
        return picker;
    }

    /**
     * Shows the given date without calling the listener. Values out of range are moved to the
     * nearest valid one.
     */
    public void setCurrentData(int year, int month, int day) {
        yearPicker.setValue(clamp(year, yearPicker.getMinValue(), yearPicker.getMaxValue()));
        monthPicker.setValue(clamp(month, 1, 12));
        updateDayRange();
        dayPicker.setValue(clamp(day, 1, dayPicker.getMaxValue()));
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) {
            updateDayRange();
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish(String.valueOf(yearPicker.getValue()),
                    twoDigits(monthPicker.getValue()), twoDigits(dayPicker.getValue()));
        }
    }

    /** Sets the day wheel's last day to the length of the chosen month; a later day moves back. */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayPicker.getValue(), maxDay);
        dayPicker.setMaxValue(maxDay);
        dayPicker.setValue(day);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
