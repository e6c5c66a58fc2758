/*
 * Shows a fixed screen. onCreate inflates its layout and sets a feedback title through the
 * BaseActivity setTitle helper, and there is no other logic.
 */
package com.alveren.ugc.ui.my.activity;

import android.os.Bundle;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;

public class MySuggestFinishActivity extends BaseActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggest_finish);
        setTitle(this, "意见反馈");
    }
}
