/*
 * Hosts six bottom-menu tabs in one container. Each MenuRadioButton listed in MENU_IDS calls
 * showTab with its index, and showTab creates that tab's fragment on first use and afterwards only
 * hides and shows it. The menus and fragments arrays share MENU_IDS order, and current holds the
 * visible index. On create the activity also registers with EventBus, runs the version check and
 * restores a saved user_id. A logout LoginStateEvent returns to tab 0 and drops the index-5
 * fragment so it is built again.
 */
package com.alveren.ugc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.bean.eventbusbean.LoginStateEvent;
import com.alveren.ugc.bean.eventbusbean.MySettingFinshSateEvent;
import com.alveren.ugc.bean.eventbusbean.UserImageEvent;
import com.alveren.ugc.bean.eventbusbean.UserNameEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.DataTimeUtil;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.UpdateAPP;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryMainFragment;
import com.alveren.ugc.ui.collection.fragment.CollectionMainFragment;
import com.alveren.ugc.ui.dictionary.fragement.DictionaryMainFragment;
import com.alveren.ugc.ui.message.fragment.MessageMainFragment;
import com.alveren.ugc.ui.my.fragment.MyMainFragment;
import com.alveren.ugc.ui.news.fragment.NewsMainFragment;
import com.alveren.ugc.view.MenuRadioButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部菜单切换 晒单、资讯、字典、收藏、消息、我的
 */
public class MainActivity extends BaseActivity {

    /**
     * The order here fixes tab indices: index i must match case i in createTab, and
     * onLoginStateEvent treats index 5 as the my tab.
     */
    private static final int[] MENU_IDS = {R.id.menu_bleachery, R.id.menu_news, R.id.menu_dictionary,
            R.id.menu_collection, R.id.menu_message, R.id.menu_my};

    private final MenuRadioButton[] menus = new MenuRadioButton[MENU_IDS.length];
    private final Fragment[] fragments = new Fragment[MENU_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab call has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        for (int i = 0; i < MENU_IDS.length; i++) {
            // Copied into a final local so each listener keeps its own index instead of the loop
            // variable.
            final int index = i;
            menus[i] = (MenuRadioButton) findViewById(MENU_IDS[i]);
            menus[i].setMyClickListener(new MenuRadioButton.mClickListener() {
                @Override
                public void onClick(MenuRadioButton menuRadioButton) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        checkVersion();
        // 登录状态在重启后从 SP 恢复，再刷新资料
        String userId = (String) SPUtils.get(this, "user_id", "");
        // An empty default from SPUtils means no saved login. Otherwise the id is copied into
        // GlobalData and the personal-center request is sent; its Success override does nothing
        // here.
        if (!"".equals(userId)) {
            GlobalData.getInstance().setGlobalData("user_id", userId);
            new HttpRequest_BaseInfor() {
                @Override
                public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                }
            }.Personal_Center_Request(this);
        }
    }

    /** 每天检查一次新版本（“下次再说”记下当天日期） */
    private void checkVersion() {
        String dataTime = (String) SPUtils.get(this, "dataTime", "2016-01-01");
        // The version request runs only when compare_date returns a positive value for the stored
        // dataTime. The fallback string is used when nothing has been stored yet.
        if (DataTimeUtil.compare_date(dataTime) > 0) {
            UpdateAPP.check_versionRequest(this, "main", BuildConfig.FLAVOR);
        }
    }

    /**
     * Any index outside 0–4 falls through to MyMainFragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new BleacheryMainFragment();
            case 1:
                return new NewsMainFragment();
            case 2:
                return new DictionaryMainFragment();
            case 3:
                return new CollectionMainFragment();
            case 4:
                return new MessageMainFragment();
            default:
                return new MyMainFragment();
        }
    }

    public void showTab(int index) {
        // Selecting the tab that is already visible does nothing, so no empty transaction is
        // committed.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // Each fragment is added once and then toggled with hide/show, so a tab's views and state
        // survive switching. For example, going from 0 to 2 for the first time hides fragment 0
        // and adds a new DictionaryMainFragment.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.fl_main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved. The cost is that this change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        current = index;
        // Leaves exactly the menu at index checked and all the others unchecked.
        for (int i = 0; i < menus.length; i++) {
            menus[i].setCheck(i == index);
        }
    }

    /** 退出登录后关闭设置界面，回到首页第一栏；“我的”一栏下次重新建立，显示未登录 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateEvent(LoginStateEvent event) {
        if (event.getState() == 0) {
            EventBus.getDefault().post(new MySettingFinshSateEvent(0));
            // Switching to tab 0 first means the my fragment is already hidden, and current no
            // longer points at it, when it is removed below.
            showTab(0);
            // Removing the sticky user-name and user-image events means a subscriber that
            // registers later does not receive the logged-out user's name and picture.
            EventBus.getDefault().removeStickyEvent(UserNameEvent.class);
            EventBus.getDefault().removeStickyEvent(UserImageEvent.class);
            if (fragments[5] != null) {
                getSupportFragmentManager().beginTransaction().remove(fragments[5]).commitAllowingStateLoss();
                // Clearing the slot makes the next showTab(5) create a fresh MyMainFragment.
                fragments[5] = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in onCreate; without it EventBus would keep a
        // reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
