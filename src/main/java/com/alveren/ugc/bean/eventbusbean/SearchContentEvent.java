/*
 * Pairs a search string with the ViewPager it applies to, so a receiver gets both the query and
 * the pager together.
 */
package com.alveren.ugc.bean.eventbusbean;

import android.support.v4.view.ViewPager;

public class SearchContentEvent {
    private String search;
    /**
     * A reference to the view object itself, not a copy of its state.
     */
    private ViewPager viewPager;
    public SearchContentEvent(String search, ViewPager viewPager) {
        this.search=search;
        this.viewPager=viewPager;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
