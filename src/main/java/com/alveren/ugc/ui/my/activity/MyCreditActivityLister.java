/*
 * Handles CreditActivity's store callbacks. A share click builds a OnekeyShare dialog with
 * per-platform parameters, a login click opens the login screen with the current page URL, and a
 * copy click asks for confirmation before writing the code to the clipboard. onLoginClick keeps
 * its WebView in a static field, and a later message with what == 2 on the static Myhandler loads
 * the carried "url" into that WebView. So a login click must have happened before such a message
 * is sent.
 */
package com.alveren.ugc.ui.my.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.common.THLog;
import com.alveren.ugc.ui.login.LoginMainActivity;

public class MyCreditActivityLister implements CreditActivity.CreditsListener
{
    /**
     * Static, so it survives between the login click and the handler message that reloads it.
     */
    private static WebView PointWebView;
    public static String MYURL;
    private Context context;

    public MyCreditActivityLister(Context context)
    {
        this.context = context;
    }

    @Override public void onShareClick(WebView webView, String shareUrl,
            String shareThumbnail, String shareTitle, String shareSubtitle)
    {

        THLog.e("分享积分商城", shareUrl
                + "分享的地址 --- "
                + shareThumbnail
                + " --- "
                + "分享的缩略图"
                + shareTitle
                + " --- "
                + "分享的标题"
                + shareSubtitle
                + " --- "
                + "分享的副标题");
        // Logs the four share values, then delegates to the static showShare with the stored
        // Context.
        showShare(context, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
    }

    @Override public void onLoginClick(WebView webView, String currentUrl)
    {
        // The WebView is stored before login starts so the handler can later load the returned URL
        // into it. The "from" extra marks this login as started from the store.
        PointWebView = webView;
        Intent intent1 = new Intent(context, LoginMainActivity.class);
        intent1.putExtra("from", "pointStore");
        intent1.putExtra("currentUrl", currentUrl);
        context.startActivity(intent1);
    }

    @Override public void onCopyCode(WebView webView, final String code)
    {
        // The dialog uses the WebView's own context. Choosing the positive button writes the code
        // to the clipboard through the android.text ClipboardManager, and the negative button only
        // dismisses.
        new AlertDialog.Builder(webView.getContext()).setTitle("复制券码")
                .setMessage("已复制，券码为：" + code)
                .setPositiveButton("是", new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        ClipboardManager copy = (ClipboardManager) context.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        copy.setText(code);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @Override public void onLocalRefresh(WebView mWebView, String credits)
    {
    }

    public static void showShare(final Context context, final String shareUrl,
            final String shareThumbnail, final String shareTitle, final String shareSubtitle)
    {
        // Common fields are set on the share dialog first. The callback then adjusts them for each
        // platform just before sharing.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);// 标题
        oks.setTitleUrl(shareUrl);// 链接
        oks.setImageUrl(shareThumbnail); //缩略图
        oks.setSite("晒健康");
        oks.setSiteUrl(shareUrl);// 分享此内容的网站地址
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // Platforms are matched by name. Unmatched platforms keep the common fields, and
                // every platform gets the thumbnail after the branch.
                if ("SinaWeibo".equals(platform.getName()))
                {
                    paramsToShare.setText(shareTitle + shareUrl);
                } else if ("Wechat".equals(platform.getName()))
                {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE); // 微信
                    paramsToShare.setUrl(shareUrl);
                } else if ("QZone".equals(platform.getName()))
                {
                    paramsToShare.setSite(shareTitle);
                    paramsToShare.setSiteUrl(shareUrl);
                } else if ("WechatMoments".equals(platform.getName()))
                {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE); // 微信朋友圈
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setTitle(shareTitle);
                }
                paramsToShare.setImageUrl(shareThumbnail);
            }
        });
        oks.show(context);
    }

    public static Handler Myhandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 2:

                    Bundle data = msg.getData();
                    MYURL = data.getString("url");
                    // Loads the URL into the WebView stored by the last onLoginClick.
                    PointWebView.loadUrl(MYURL);
                    break;
                default:
                    break;
            }
        }

    };
}
