package com.alveren.ugc.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * 嵌套在 ScrollView 中的 RecyclerView 用的 LinearLayoutManager：排出全部条目，使 RecyclerView 的高度包住所有内容
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * ScrollView 测量子视图时给的是带着剩余高度的 UNSPECIFIED：此时按高度 0（不限）排，条目全部排出
     */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
