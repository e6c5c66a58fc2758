/*
 * Shows one picture full screen: the URL comes from the "image" extra, Glide loads it into a
 * PhotoView with a loading placeholder, and enable() switches on the view's gestures.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bm.library.PhotoView;
import com.alveren.ugc.R;
import com.alveren.ugc.common.GlideUtils;

//大图页面 - 晒机模块
public class BleacheryImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beachery_image);

        String imageUrl = getIntent().getStringExtra("image");
        PhotoView img = (PhotoView) findViewById(R.id.img);
        GlideUtils.loadImageViewLoading(BleacheryImageActivity.this, imageUrl, img, R.drawable.loadingpic, R.drawable.loadingpic);
        img.enable();
    }
}
