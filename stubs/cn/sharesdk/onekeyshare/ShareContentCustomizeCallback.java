// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk, a service that can't be had here): lets the caller adjust
// what is shared to the chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
