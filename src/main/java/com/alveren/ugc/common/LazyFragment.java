/*
 * Calls lazyLoad when the fragment becomes visible and its view exists. The call comes from
 * setUserVisibleHint, or from onActivityCreated if the hint was already true.
 */
package com.alveren.ugc.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载：页面可见时才调用 lazyLoad()
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the visible hint may have come before the view existed
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        }
    }

    /**
     * No loaded flag is kept, so lazyLoad runs again every time the page becomes visible, and
     * subclasses must guard against repeated loading themselves.
     */
    protected void onVisible() {
        if (getView() != null) {
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

    protected abstract void lazyLoad();
}
