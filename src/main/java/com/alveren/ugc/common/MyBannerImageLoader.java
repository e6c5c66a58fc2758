/*
 * Supplies banner page views by inflating a banner item layout, and loads each image path through
 * GlideUtils.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public class MyBannerImageLoader implements ImageLoaderInterface {
    private RoundedImageView iv_mage;
    private View view;
    private TextView tv_tile;

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // Loads into the iv_mage field set by the most recent createImageView call, not into the
        // imageView argument. path must be a String, or the cast throws ClassCastException.
        GlideUtils.loadImageView(context, (String) path, iv_mage);
    }

    @Override
    public View createImageView(Context context) {

        view = View.inflate(context, R.layout.rv_my_shaiji_banner_headview, null);
        iv_mage =  view.findViewById(R.id.iv_shaiji_pic);
        tv_tile =  view.findViewById(R.id.tv_show_title);

        return view;
    }
}
