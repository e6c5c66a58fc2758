/*
 * Shows or hides a back-to-top button from the scroll state changes of a RecyclerView. The layout
 * manager must be a LinearLayoutManager or a subclass, because the cast fails for any other
 * manager.
 */
package com.alveren.ugc.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 列表的滑动监听：拖动时隐藏返回顶部按钮，停下后第一条不可见才显示
 */
public class MyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private RelativeLayout rlBackTop;

    public MyRecyclerViewScrollListener(RelativeLayout rlBackTop) {
        this.rlBackTop = rlBackTop;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // An empty list reports position -1, which counts as the top. The settling state
            // leaves visibility unchanged, and INVISIBLE keeps the button's layout space.
            if (firstVisibleItemPosition <= 0) {
                rlBackTop.setVisibility(View.INVISIBLE);
            } else {
                rlBackTop.setVisibility(View.VISIBLE);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            rlBackTop.setVisibility(View.INVISIBLE);
        }
    }
}
