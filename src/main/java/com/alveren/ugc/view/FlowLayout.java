package com.alveren.ugc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子控件（如热词标签）从左到右排列，一行放不下时换行（用 flowlayout 库的布局）
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
