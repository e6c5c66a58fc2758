/*
 * Subclass that only forwards both constructors to the view package class of the same name, so
 * code that imports either package gets the same measuring behavior.
 */
package com.alveren.ugc.common;

import android.content.Context;

/**
 * 嵌套在 ScrollView 中的 RecyclerView 用的 LinearLayoutManager（与 view.FullyLinearLayoutManager 相同）
 */
public class FullyLinearLayoutManager extends com.alveren.ugc.view.FullyLinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
