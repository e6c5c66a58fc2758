// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry here): year / month / day /
// hour / minute / second wheels (those setType turns on) within the range; submit reports the chosen Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date;
    private final String[] labels;
    private final boolean centerLabel;
    private final NumberPicker[] pickers = new NumberPicker[6];

    TimePickerView(Builder b) {
        super(b.context, null, Color.BLACK, b.titleBgColor, b.cancelColor, b.submitColor, true,
                b.backgroundId, b.contentSize, 0);
        listener = b.listener;
        start = b.start != null ? (Calendar) b.start.clone() : yearStart(1900);
        end = b.end != null ? (Calendar) b.end.clone() : yearStart(2100);
        date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        clamp(date);
        labels = b.labels;
        centerLabel = b.centerLabel;
        for (int i = 0; i < FIELDS.length; i++) {
            if (b.type[i]) {
                pickers[i] = addWheel(centerLabel ? labels[i] : null);
                final int field = i;
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        date.set(FIELDS[field], FIELDS[field] == Calendar.DAY_OF_MONTH ? newVal + 1 : rangeLow(field) + newVal);
                        if (field < 2) {
                            refreshDays();
                        }
                    }
                });
            }
        }
        refreshAll();
    }

    private void refreshAll() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int low = rangeLow(i);
            int high = FIELDS[i] == Calendar.YEAR ? end.get(Calendar.YEAR) : date.getActualMaximum(FIELDS[i]);
            String[] values = new String[high - low + 1];
            for (int v = low; v <= high; v++) {
                int shown = FIELDS[i] == Calendar.MONTH ? v + 1 : v;
                values[v - low] = centerLabel ? String.valueOf(shown) : shown + labels[i];
            }
            setValues(pickers[i], values, date.get(FIELDS[i]) - low);
        }
    }

    /** The month's length may have changed: keep the day inside it. */
    private void refreshDays() {
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int max = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = pickers[2] != null ? pickers[2].getValue() + 1 : date.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
        date.setTimeInMillis(first.getTimeInMillis());
        refreshAll();
    }

    private int rangeLow(int field) {
        switch (FIELDS[field]) {
            case Calendar.YEAR:
                return start.get(Calendar.YEAR);
            case Calendar.DAY_OF_MONTH:
                return 1;
            default:
                return 0;
        }
    }

    private void clamp(Calendar c) {
        if (c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }

    @Override
    protected void onSubmit() {
        Calendar chosen = (Calendar) date.clone();
        clamp(chosen);
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), null);
        }
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int contentSize = 18;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private int backgroundId = 0x60000000;
        private int titleBgColor = Color.parseColor("#f5f5f5");
        private int cancelColor = Color.parseColor("#057dff");
        private int submitColor = Color.parseColor("#057dff");

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: one label beside each wheel; false: the label follows every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** NumberPicker dividers take no colour: kept for the caller's chain only. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        /** Colour of the veil over the screen behind the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** The picker always shows as a dialog: the decor view is not used. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
