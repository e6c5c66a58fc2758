/*
 * Only sets the content view from its layout; the screen has no behaviour of its own beyond what
 * BaseActivity adds.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.os.Bundle;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;

//复制黏贴-晒机页面
public class BleacheryInputActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_input);
    }
}
