/*
 * Shows the guide layout; tapping the enter button records firstEnter as true through SPUtils,
 * opens MainActivity with the tran_in/tran_out animation and finishes the guide.
 */
package com.alveren.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.SPUtils;

/**
 * 引导页：首次进入时显示，记下 firstEnter 后进入首页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.bt_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(GuideActivity.this, "firstEnter", true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                // Finishing here keeps the guide off the back stack, so pressing Back in
                // MainActivity does not return to it.
                finish();
            }
        });
    }
}
