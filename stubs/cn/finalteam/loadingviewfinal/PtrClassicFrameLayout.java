// Stand-in for LoadingViewFinal 1.x (not served by any registry here): the pull-to-refresh layout with the classic header, which also
// tells when the screen tied to it (setLastUpdateTimeRelateObject) was last refreshed.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final String PREFS_NAME = "ptr_classic_last_update";
    private String mLastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps the last refresh time under the class name of the given screen. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateTimeKey = object == null ? null : object.getClass().getName();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected CharSequence getLastUpdateText() {
        if (mLastUpdateTimeKey == null) {
            return null;
        }
        long time = prefs().getLong(mLastUpdateTimeKey, -1);
        if (time < 0) {
            return null;
        }
        return "最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    @Override
    protected void onRefreshCompleted() {
        if (mLastUpdateTimeKey != null) {
            prefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }
}
