/*
 * Builds a four-page collection screen. onCreateView inflates the layout and passes it to
 * initView, which fills matching lists of child fragments and tab entries, attaches the fragments
 * to a ViewPager through a BaseFragmentAdapter, and links the pager and the tab bar in both
 * directions. A swipe changes the page, and the page listener then moves the tab highlight and
 * logs an analytics event for that index. A tab tap sets the pager's current item, which fires the
 * same page listener when the position changes.
 */
package com.alveren.ugc.ui.collection.fragment;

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
import com.alveren.ugc.ui.bleachery.fragment.BleacheryPersonHomeCollectListFragment;
import com.alveren.ugc.ui.my.fragment.MyCollect_Disease_Fragment;
import com.alveren.ugc.ui.my.fragment.MyCollect_Mix_Fragment;
import com.alveren.ugc.ui.my.fragment.MyCollect_News_Fragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Collection screen with four tabs, kept on the same index as a ViewPager holding four child
 * fragments.
 */
public class CollectionMainFragment  extends BaseFragment {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private CommonTabLayout tabLayout;
    private ViewPager mViewPager;
    private BaseFragmentAdapter fragmentAdapter;
    private String[] mTitles={"晒记","膳食搭配","疾病","资讯"};
    private View view;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_news, container, false);
        initView(view);

        return view;
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        // onCreateView runs again whenever the view is recreated while this fragment instance
        // lives on, so the lists must be cleared first; otherwise a second pass would leave eight
        // fragments and eight tabs.
        mTabEntities.clear();
        mFragments.clear();
        tabLayout=view.findViewById(R.id.tab_information);
        mViewPager=view.findViewById(R.id.vp_infor);
        // This order must match the tab entries below: the pager, the tab bar and the analytics
        // switch all share indices 0 to 3.
        mFragments.add(new BleacheryPersonHomeCollectListFragment());
        mFragments.add(new MyCollect_Mix_Fragment());
        mFragments.add(new MyCollect_Disease_Fragment());
        mFragments.add(new MyCollect_News_Fragment());
        mTabEntities.add(new TabEntity("晒单", 0, 0));
        mTabEntities.add(new TabEntity("膳食搭配", 0, 0));
        mTabEntities.add(new TabEntity("疾病", 0, 0));
        mTabEntities.add(new TabEntity("资讯", 0, 0));
        // The adapter is built only on the first view creation and reused after that. It is given
        // the child fragment manager, so the four pages belong to this fragment rather than to the
        // activity.
        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments,mTitles);
        }
        // With four pages, a page keeps only its neighbours alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(fragmentAdapter);
        tabLayout.setTabData(mTabEntities);

        // This is the pager-to-tab direction of the link, and the tab listener below is the
        // reverse direction.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the tab highlight matched to the page after a swipe, and also after a
                // tab tap, because the tap reaches here through setCurrentItem.
                tabLayout.setCurrentTab(position);
                // Only indices 0 to 3 log an event, and any other position falls through without
                // logging.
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
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }
}
