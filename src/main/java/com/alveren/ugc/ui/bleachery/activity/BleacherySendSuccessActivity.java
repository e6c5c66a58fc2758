/*
 * Shows a confirmation after publishing and registers itself through MyApplication.addActivity.
 * Its finish button opens MainActivity and logs the "show_pub" analytics event; this activity does
 * not call finish() itself.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alveren.ugc.MainActivity;
import com.alveren.ugc.MyApplication;
import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BleacherySendSuccessActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bleachery_send_success);
        MyApplication.addActivity(this);
		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BleacherySendSuccessActivity.this, MainActivity.class);
				startActivity(intent);
                MobclickAgent.onEvent(BleacherySendSuccessActivity.this,"show_pub");
			}
		});
	}
}
