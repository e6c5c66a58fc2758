package com.alveren.ugc.ui.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.BaseFragmentAdapter;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.ui.my.fragment.MyFansFragment;
import com.alveren.ugc.ui.my.fragment.MyFollowsFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 关注和粉丝：两个页面（关注、粉丝）。
 * intent携带数据：CurrentTab（"0" 关注，"1" 粉丝），userId（要查看的用户，空时为自己）
 */
public class My_followAndFansMainActivity extends BaseActivity {

    private String[] mTitles = {"关注", "粉丝"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_fans);
        String userId = getIntent().getStringExtra("userId");
        String ownId = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            userId = ownId;
        }
        setTitle(this, userId.equals(ownId) ? "我的关注和粉丝" : "TA的关注和粉丝");
        int currentTab = "1".equals(getIntent().getStringExtra("CurrentTab")) ? 1 : 0;

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MyFollowsFragment.getInstance(mTitles[0], userId));
        fragments.add(MyFansFragment.getInstance(mTitles[1], userId));
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : mTitles) {
            tabEntities.add(new TabEntity(title, 0, 0));
        }

        final CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.tab_follow_fans);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_follow_fans);
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments, mTitles));
        tabLayout.setTabData(tabEntities);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.setCurrentItem(currentTab);
        tabLayout.setCurrentTab(currentTab);
    }
}
