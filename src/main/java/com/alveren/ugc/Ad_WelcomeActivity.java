/*
 * Shows a full-screen ad image loaded with Glide from the URL passed in by the splash screen, with
 * a skip text driven by a CountDownButtonHelper. If the countdown finishes untouched, the app goes
 * to MainActivity. Tapping the image stops the countdown and opens CommonWebActivity with the ad
 * link. Tapping skip stops it and goes straight to MainActivity.
 */
package com.alveren.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.CommonWebActivity;
import com.alveren.ugc.common.CountDownButtonHelper;
import com.alveren.ugc.common.THLog;

/**
 * describe: 广告欢迎页
 */
public class Ad_WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Ad_WelcomeActivity";
    /**
     * Both come from intent extras set by SplashActivity.enterHome. They are null if the activity
     * is started without them.
     */
    private String ad_ImageUrl;
    private String ad_url;
    /**
     * Created in onCreate after initView, because it needs btSkip. It is stopped both on click and
     * in onDestroy.
     */
    private CountDownButtonHelper helper;
    private TextView btSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ad_ImageUrl = getIntent().getStringExtra("ad_ImageUrl");
        ad_url = getIntent().getStringExtra("ad_url");

        // This must run before the helper is built, since btSkip is only assigned inside initView.
        initView();

        helper = new CountDownButtonHelper(btSkip, "跳过", 3, 1);

        // The countdown's end takes the same route as the skip button, so an untouched ad still
        // reaches the main screen.
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                Intent intent = new Intent(Ad_WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                Ad_WelcomeActivity.this.finish();
            }
        });
        helper.start();

    }

    private void initView() {
        ImageView ivAd = (ImageView) findViewById(R.id.iv_ad);
        btSkip = (TextView) findViewById(R.id.bt_skip);
        // Skip stays hidden until onResourceReady fires. If the image fails to load it never
        // appears, but the countdown still ends and navigates.
        btSkip.setVisibility(View.INVISIBLE);
        ivAd.setOnClickListener(this);
        btSkip.setOnClickListener(this);

        Glide.with(this).load(ad_ImageUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's normal path for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                btSkip.setVisibility(View.VISIBLE);
                // Returning false lets Glide still put the drawable into ivAd; the listener only
                // reveals the skip text.
                return false;
            }
        }).into(ivAd);
    }

    @Override
    public void onClick(View v) {
        // Stopping the countdown first keeps its finish callback from launching MainActivity again
        // after this click has already navigated.
        helper.stop();
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_ad:
                THLog.e(TAG, "2131755228---iv_ad--");
                Intent intentCommonWeb = new Intent(Ad_WelcomeActivity.this, CommonWebActivity.class);
                intentCommonWeb.putExtra("myUrl", ad_url);
                intentCommonWeb.putExtra("from", "启动广告");
                startActivity(intentCommonWeb);
                finish();

                break;
            case R.id.bt_skip:
                THLog.e(TAG, "2131755229---bt_skip--");
                intent = new Intent(Ad_WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers leaving the activity by other means, such as back, so the countdown cannot
        // start MainActivity from a destroyed screen.
        helper.stop();
    }
}
