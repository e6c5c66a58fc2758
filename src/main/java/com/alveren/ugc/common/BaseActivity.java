/*
 * Base activity that wires a shared title bar and sends both the back arrow and the system back
 * key through the beforeFinish hook before the page closes.
 */
package com.alveren.ugc.common;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alveren.ugc.R;

/**
 * 所有页面的父类：标题栏（返回、标题），返回前调用 beforeFinish()
 */
public class BaseActivity extends AppCompatActivity {

    /** 填写标题栏（include_title_bar）的标题，返回键关闭页面 */
    public void setTitle(Activity activity, String title) {
        TextView titleTv = (TextView) activity.findViewById(R.id.title_tv);
        // Both views are looked up with null checks, so a layout without the title bar include
        // simply gets no title and no back handling.
        if (titleTv != null) {
            titleTv.setText(title);
        }
        View back = activity.findViewById(R.id.back_iv);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beforeFinish();
                    finish();
                }
            });
        }
    }

    /** 页面关闭前调用，子类可重写 */
    public void beforeFinish() {
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        super.onBackPressed();
    }
}
