/*
 * Builds the main screen of a four-tab section: a CommonTabLayout header above a ViewPager of four
 * child fragments, plus a publish button and a search row that each open their own activity. All
 * setup runs from onCreateView through initView. Tabs and pager are linked both ways: a tab tap
 * moves the pager, and each selected page highlights its tab and logs one MobclickAgent event.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.BaseFragmentAdapter;
import com.alveren.ugc.ui.bleachery.activity.BleacheryReleaseActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacherySearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BleacheryMainFragment extends BaseFragment {
    private CommonTabLayout tabLayout;
    /**
     * Pages for the pager, in the same order as mTabEntities and mTitles, so index i in each of
     * the three lists means the same tab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"推荐", "好物", "轻食", "活动"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ViewPager mViewPager;
    private BaseFragmentAdapter fragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_bleachery, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tab_information);//推荐 好物 轻食  活动
        ImageButton ib_fabu = (ImageButton) view.findViewById(R.id.ib_fabu);
        ib_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BleacheryReleaseActivity.class);
                startActivity(intent);
            }
        });


        mViewPager = (ViewPager) view.findViewById(R.id.vp_infor);
        // Both lists are fields and outlive the view, so clearing them first keeps a second
        // onCreateView on this instance from ending up with eight tabs and eight pages.
        mTabEntities.clear();
        mFragments.clear();
        RelativeLayout rl_ss = (RelativeLayout) view.findViewById(R.id.rl_ss);
        rl_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BleacherySearchActivity.class);
                startActivity(intent);
            }
        });

        // Each tab entity is added beside its page so positions line up; three pages come from
        // getInstance with the tab label, and the third page is built directly.
        mTabEntities.add(new TabEntity("推荐", 0, 0));
        mFragments.add(BleacheryTuijianFragment.getInstance("推荐"));
        mTabEntities.add(new TabEntity("好物", 0, 0));
        mFragments.add(BleacheryBaseFragment.getInstance("好物"));
        mTabEntities.add(new TabEntity("轻食", 0, 0));
        mFragments.add(new BleacheryQinShiMainFragment());
        mTabEntities.add(new TabEntity("活动", 0, 0));
        mFragments.add(BleacheryHuoDongFragment.getInstance("活动"));

        // Built on the child fragment manager, so this fragment owns the pages; the adapter is
        // made only on the first call and reused afterwards.
        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        }

        // Keeps one page on each side of the current one alive; on the second page, for example,
        // the first and third stay created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(fragmentAdapter);
        tabLayout.setTabData(mTabEntities);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; the switch then logs one event per
                // page, and any index outside 0 to 3 logs nothing.
                tabLayout.setCurrentTab(position);
                switch (position){
                    case 0:
                        MobclickAgent.onEvent(getContext(), "show_rec");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "show_goodthing");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "show_food");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(), "activity");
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
                // A tap moves the pager, which fires onPageSelected when the page changes, so tab
                // taps are logged too; reselecting the current tab does nothing.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


}
