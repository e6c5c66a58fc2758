// Stand-in for AndroidAutoLayout (com.zhy.autolayout, not served by any registry here): the app's layouts are
// used at their own sizes, so autoSize leaves the view's sizes as they are.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    private AutoUtils() {
    }

    public static void autoSize(View view) {
        // Sizes stay as the layout gives them: no design-size scaling here.
    }
}
