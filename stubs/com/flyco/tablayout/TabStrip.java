// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry here): the row of tab TextViews
// shared by CommonTabLayout and SlidingTabLayout; the selected tab is drawn bold and dark.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends LinearLayout {
    /**
     * The selected and unselected text colours are fixed here, the selected tab is made bold, and
     * no indicator is drawn. FlycoTabLayout instead takes text colours, size and boldness from its
     * tl_ layout attributes and draws an indicator under the selected tab.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");

    protected int currentTab;
    protected OnTabSelectListener listener;
    private int[] selectedIcons = new int[0];
    private int[] unselectedIcons = new int[0];

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs: one TextView per title, icons may be null. */
    protected void buildTabs(String[] titles, int[] selected, int[] unselected) {
        removeAllViews();
        selectedIcons = selected != null ? selected : new int[titles.length];
        unselectedIcons = unselected != null ? unselected : new int[titles.length];
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabs();
    }

    /** A tap on a tab. */
    protected abstract void onTabClick(int position);

    protected void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            int icon = i < selectedIcons.length ? (selected ? selectedIcons[i] : unselectedIcons[i]) : 0;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
