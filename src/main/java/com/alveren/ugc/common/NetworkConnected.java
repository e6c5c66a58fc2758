/*
 * Reports whether the device has an active network, and shows a toast when it has none.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alveren.ugc.view.THToast;

/*
判断网络是否连接
 */

public class NetworkConnected {
    public  static boolean isNetworkConnected(Context context) {
        boolean isNetwork = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network info counts as connected here, whatever its connection
        // state; only null returns false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            THToast.showText(context,"当前没有网络！");
            isNetwork = false;
        }
        return isNetwork;
    }
}
