/*
 * Hosts the news category tabs. For each of the four titles it adds a tab entity and a
 * NewsFragment, shows them in a ViewPager under a CommonTabLayout, and keeps the selected tab and
 * page in step. Each page change also sends an analytics event chosen by position.
 */
package com.alveren.ugc.ui.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.BaseFragmentAdapter;
import com.alveren.ugc.common.THLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewsMainFragment extends BaseFragment {

    /**
     * This list stays in the same order as mTitles and mTabEntities, so position i in the pager,
     * the tab bar and mTitles refers to the same category.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"推荐", "疾病", "两性", "心理"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ViewPager mViewPager;
    private CommonTabLayout tabLayout;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_news, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        THLog.e("CollectionMainFragment", "outState..调用");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        THLog.e("CollectionMainFragment", "onDestroy..调用");
    }

    private BaseFragmentAdapter fragmentAdapter;

    private void initView(View view) {
        // Clearing first lets initView run again on a new view without duplicating tabs or
        // fragments.
        mTabEntities.clear();
        mFragments.clear();
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tab_information);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_infor);

        for (String mTitle : mTitles) {
            THLog.e("CollectionMainFragment", "----mTitle-----" + mTitle + "=== getName");
            mTabEntities.add(new TabEntity(mTitle, 0, 0));
            mFragments.add(NewsFragment.getInstance(mTitle));
        }
        // The adapter is built only on the first view creation. Later views reuse it with the
        // child fragment manager it was given at that time.
        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        }

        // Keeps up to two pages on each side of the current one alive, so nearby tabs keep their
        // views and loaded rows instead of rebuilding them and requesting page 1 again.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(fragmentAdapter);
        tabLayout.setTabData(mTabEntities);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the pager-to-tab half of the sync, and the tab listener below handles
                // the other direction. Positions 0 to 3 each log their own event name, and any
                // other position logs nothing.
                tabLayout.setCurrentTab(position);
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getContext(), "info_rec");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "info_condition");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "info_gender");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(), "info_psy");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Changing the pager item fires onPageSelected, which sets the tab again and logs
                // the event. Reselecting the current tab does nothing.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }
}
