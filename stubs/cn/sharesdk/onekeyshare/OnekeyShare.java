// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk, a service that can't be had here): show() offers the
// platforms in a list dialog; the chosen one gets the content (after the customize callback) and the callback's
// onComplete is called with it and ACTION_SHARE.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The real OnekeyShare shows a panel of platform icons and posts the content to the chosen
 * platform. This stub offers the five platforms in a plain list dialog and posts nothing. It logs
 * the parameters after the customize callback and always reports onComplete, never onError or
 * onCancel.
 */
public class OnekeyShare {
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "新浪微博", "QQ", "QQ空间"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        for (String name : ShareSDK.PLATFORM_NAMES) {
            ShareSDK.getPlatform(name).SSOSetting(true);
        }
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(ShareSDK.PLATFORM_NAMES[which]));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams toShare = new Platform.ShareParams(params.toMap());
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, toShare);
        }
        Log.i("ShareSDK", "shared to " + platform.getName() + ": " + toShare.toMap());
        if (callback != null) {
            callback.onComplete(platform, Platform.ACTION_SHARE, toShare.toMap());
        }
    }
}
