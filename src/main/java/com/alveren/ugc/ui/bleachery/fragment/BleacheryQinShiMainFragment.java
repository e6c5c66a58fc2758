/*
 * Hosts three meal tabs, each a BleacheryBaseFragment built with its meal title, in a pager driven
 * by a CommonTabLayout, plus an image that opens BleacheryAllMixListActivity. initView fills the
 * fragment list and the tab list in the same order, so tab position i selects pager page i.
 * mTitles gives the adapter the same three titles.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.alveren.ugc.ui.bleachery.activity.BleacheryAllMixListActivity;
import com.alveren.ugc.view.NoScrollViewPager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class BleacheryQinShiMainFragment extends BaseFragment {

    private View view;
    private BaseFragmentAdapter fragmentAdapter;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The order here must match the order of the fragments and tab entities added in initView.
     */
    private String[] mTitles = {"早餐", "中餐", "晚餐"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_main_qingshi, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        // Clearing first keeps a re-created view from adding a second set of three fragments and
        // tabs.
        mTabEntities.clear();
        mFragments.clear();
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tab_information);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.vp_infor);
        mFragments.add(BleacheryBaseFragment.getInstance("早餐"));
        mFragments.add(BleacheryBaseFragment.getInstance("中餐"));
        mFragments.add(BleacheryBaseFragment.getInstance("晚餐"));
        // Each tab entity takes a title followed by two icons.
        mTabEntities.add(new TabEntity("早餐", R.drawable.zaocan, R.drawable.zaocan2));
        mTabEntities.add(new TabEntity("中餐", R.drawable.wucan, R.drawable.wucan2));
        mTabEntities.add(new TabEntity("晚餐", R.drawable.wancan, R.drawable.wancan2));
        // The adapter is built only on the first initView. Later calls set the existing adapter on
        // the new pager.
        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        }
        // With three pages, a limit of 2 keeps both other pages alive beside the current one, so
        // switching tabs does not re-create them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(fragmentAdapter);
        tabLayout.setTabData(mTabEntities);
        // Pages change when a tab is selected; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //点击跳转图片集合
        RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.iv_shaiji_pic);
        roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BleacheryAllMixListActivity.class);
                startActivity(intent);
            }
        });
    }
}
