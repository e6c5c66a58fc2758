/*
 * Builds a selectable menu item from an inflated icon and a CheckBox. The XML attributes supply
 * its text, text size, checked and unchecked colors, and checked and unchecked icons. A change
 * listener on the CheckBox swaps the icon and text color. Tapping the row only ever checks the
 * item and then notifies the registered listener, so a group of these must be unchecked by its
 * owner through setCheck.
 */
package com.alveren.ugc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alveren.ugc.R;
import com.alveren.ugc.common.THLog;

public class MenuRadioButton extends LinearLayout{
    private ImageView ivMenu;
    private CheckBox checkBox;
    private mClickListener mClickListener;
    private int color_value1;
    private int color_value2;
    private int src_value1;
    private int src_value2;
    private RelativeLayout relativeLayout;
    public MenuRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuRadioButton);
        String string_text = a.getString(R.styleable.MenuRadioButton_mrb0Text);
        color_value1 = a.getColor(R.styleable.MenuRadioButton_mrb2CheckedColor, 0x000000);
        color_value2 = a.getColor(R.styleable.MenuRadioButton_mrb3UncheckedColor, 0x000000);
        src_value1 = a.getResourceId(R.styleable.MenuRadioButton_mrb4CheckedIcon, 0);
        src_value2 = a.getResourceId(R.styleable.MenuRadioButton_mrb5UncheckedIcon, 0);
        // A plain dimension or a dimension reference, in pixels; 20sp when the layout sets none.
        float textSize_value = a.getDimension(R.styleable.MenuRadioButton_mrb1TextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        boolean aBoolean_check = a.getBoolean(R.styleable.MenuRadioButton_mrb6Checked, false);
        ivMenu.setImageResource(src_value2);
        checkBox.setText(string_text);
        checkBox.setTextColor(color_value2);
        // The dimension is already in pixels, so it is applied as PX to avoid scaling it a second
        // time.
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_value);
        THLog.e("MenuRadioButton",aBoolean_check+"-----");
        checkBox.setChecked(aBoolean_check);
        a.recycle();
    }
    private void initView(Context context){
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        View view = View.inflate(context,R.layout.myradiobutton,this);
        ivMenu = (ImageView)view.findViewById(R.id.iv_menu);
        checkBox =(CheckBox)view.findViewById(R.id.text);
        relativeLayout =(RelativeLayout)view.findViewById(R.id.rl_menu);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an already checked item does nothing. A tap on an unchecked one
                // requires setMyClickListener to have been called first, since the callback is
                // invoked without a check.
                if (!checkBox.isChecked()){
                    checkBox.setChecked(true);
                    mClickListener.onClick(MenuRadioButton.this);
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs for taps, for setCheck and for the constructor's setChecked alike, so the
                // look always follows the checked state.
                if (b){
                    ivMenu.setImageResource(src_value1);
                    checkBox.setTextColor(color_value1);
                }else{
                    ivMenu.setImageResource(src_value2);
                    checkBox.setTextColor(color_value2);
                }
            }


        });
    }
    /**
     * Changes the checked state and its look but never calls the click listener.
     */
    public void setCheck(boolean b){
        checkBox.setChecked(b);
    }
    public boolean getCheck(){
        return checkBox.isChecked();
    }
    public void setMyClickListener(mClickListener mClickListener){
        this.mClickListener = mClickListener;
    }
   public interface mClickListener{
        void onClick(MenuRadioButton menuRadioButton);
    }
}
