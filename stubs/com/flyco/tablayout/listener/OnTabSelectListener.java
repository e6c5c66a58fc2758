// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry here): tab tap listener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
