/*
 * Thin wrappers that start a Glide load tied to the given context's lifecycle and put the result
 * into an ImageView, from either a path string or a Uri.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide 3）
 */
public class GlideUtils {

    public static void loadImageView(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImageViewLoading(Context context, String path, ImageView imageView, int placeholderRes, int errorRes) {
        // The placeholder shows while the image loads, and the error resource replaces it if the
        // load fails.
        Glide.with(context).load(path).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void loadImageUriView(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}
