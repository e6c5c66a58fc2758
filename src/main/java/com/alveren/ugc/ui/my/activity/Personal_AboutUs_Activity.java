/*
 * Shows the about screen and runs the shared version check as soon as it opens.
 */
package com.alveren.ugc.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alveren.ugc.BuildConfig;
import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.UpdateAPP;

public class Personal_AboutUs_Activity extends BaseActivity implements View.OnClickListener {

    private TextView tv_tipnew;
    private TextView tv_newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_about_us_);
        setTitle(this,"关于晒健康");
        initView();
        //检查版本
        check_versionRequest();

    }


    private void initView() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void check_versionRequest() {
        // Passes "about" as the calling screen and the build flavor to the shared update check.
        UpdateAPP.check_versionRequest(this, "about", BuildConfig.FLAVOR);
    }

}
