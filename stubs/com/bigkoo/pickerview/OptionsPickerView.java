// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry here): up to three linked
// wheels (the second and third follow the choice before them); submit reports the chosen indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * The real Android-PickerView draws its own wheel views. This stub shows up to three platform
 * NumberPicker wheels in a PickerDialog and wires the linking itself, so the look and scrolling
 * are NumberPicker's.
 */
public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.titleColor, builder.titleBgColor, builder.cancelColor,
                builder.submitColor, builder.outSideCancelable, 0x60000000, builder.contentTextSize, builder.textColorCenter);
        this.listener = builder.listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel(null);
        wheel2 = options2 != null ? addWheel(null) : null;
        wheel3 = options2 != null && options3 != null ? addWheel(null) : null;
        setValues(wheel1, texts(options1), 0);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillThird(0);
                }
            });
        }
        fillSecond(0);
    }

    private void fillSecond(int selected) {
        if (wheel2 == null) {
            return;
        }
        setValues(wheel2, texts(at(options2, wheel1.getValue())), selected);
        fillThird(0);
    }

    private void fillThird(int selected) {
        if (wheel3 == null) {
            return;
        }
        setValues(wheel3, texts(at(at(options3, wheel1.getValue()), wheel2.getValue())), selected);
    }

    @Override
    protected void onSubmit() {
        if (listener == null || wheel1 == null) {
            return;
        }
        // The view argument is always null here. In the real picker it is the view that was passed
        // to show(View).
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                wheel3 == null ? 0 : wheel3.getValue(), null);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int titleColor = Color.BLACK;
        private int titleBgColor = Color.parseColor("#f5f5f5");
        private int cancelColor = Color.parseColor("#057dff");
        private int submitColor = Color.parseColor("#057dff");
        private int textColorCenter;
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** NumberPicker dividers take no colour: kept for the caller's chain only. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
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

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
