/*
 * Implements the banner library's Holder<String>. createView inflates the banner item layout and
 * stores its image and title views in fields, and UpdateUI receives each position and data string.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.alveren.ugc.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class NetworkImageHolderView implements Holder<String> {
    private static final String TAG = "NetworkImageHolderView";
    private RoundedImageView iv_mage;
    private TextView tv_tile;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.rv_my_shaiji_banner_headview, null);
        // Each call overwrites both fields, so they refer to the views of the most recently
        // created item.
        iv_mage = (RoundedImageView) view.findViewById(R.id.iv_shaiji_pic);
        tv_tile = (TextView) view.findViewById(R.id.tv_show_title);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
    }
}
