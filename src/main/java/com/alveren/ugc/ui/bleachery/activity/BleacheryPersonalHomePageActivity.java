/*
 * Shows another user's profile page: it fetches that user's profile and counts from the server,
 * fills the header, and lets the viewer follow or unfollow them, with two fragment lists below in
 * tabs. onCreate reads the viewed user's id from the intent and the viewer's id from global data,
 * starts the profile request, then binds views in initView. The field is_follow is the shared
 * follow state: the profile response sets it, the follow and unfollow responses overwrite it, and
 * onClick reads it to choose which request to send. Header taps open the follow/fans list, the
 * level page, or the full-size avatar.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.common.AppBarStateChangeListener;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.BaseFragmentAdapter;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryPersonHomeCollectListFragment;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryPersonHomePageListFragment;
import com.alveren.ugc.ui.my.activity.My_followAndFansMainActivity;
import com.alveren.ugc.ui.my.activity.UserLevelWebViewActivity;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BleacheryPersonalHomePageActivity extends BaseActivity implements View.OnClickListener{


    private CommonTabLayout tabLayout;
    private ViewPager mViewPager;

    /**
     * mFragments and mTabEntities are filled in the same order in initView, and pager position i
     * is tab i, so a new page must be added to both lists at the same index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Handed to the fragment adapter; the labels drawn in the tab strip come from mTabEntities,
     * not from this array.
     */
    private String[] mTitles = {"晒记", "收藏"};

    private BaseFragmentAdapter fragmentAdapter;
    private TextView title_tv;//主页面左上角的名字

    /**
     * Id of the profile being shown, read from the "userId" intent extra; it is sent as user_id in
     * the profile request, as follow_id in follow and unfollow calls, and passed to both list
     * fragments and to the follow/fans screen.
     */
    private String AuthorUserId = "";
    /**
     * The viewer's own id; onClick compares it with AuthorUserId to block following oneself.
     */
    private String user_id;
    private ImageView iv_gender;//性别
    /**
     * Follow state as the response handlers render it: "0" not following, "1" following, "2"
     * mutual. Starting at "0" means a tap before the profile response arrives sends a follow
     * request rather than opening the unfollow dialog.
     */
    private String is_follow = "0";

    private TextView tvZhanValue;//赞数量
    private TextView tv_followValue;//关注数量
    private TextView tvFansValue;//粉丝数量
    private TextView tv_sign;//签名
    private CircleImageView ivHeadPic;//头像
    private TextView tv_title,tv_name;
    private RelativeLayout rlFollow,rlFans;
    private TextView back_iv,tv_right_button;
    private String nm_praise;
    private String nm_collection;
    private String nm_read;
    /**
     * Avatar URL from the profile response; it stays null until a successful load, so tapping the
     * avatar does nothing before then.
     */
    private String image;
    private TextView tvLevelTitle;
    private TextView tv_follow_state;
    private ImageView iv_level;
    /**
     * Order matters here: the layout must be set before initView looks up views, and AuthorUserId
     * must be read before initView so the fragments receive it.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bleachery_personal_home_page3);
        AuthorUserId = getIntent().getStringExtra("userId");
        // Falls back to an empty string when no user id is stored, which never equals a real
        // AuthorUserId, so the self-follow check passes.
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id","");
        // The request is started before initView, yet its handler writes to view fields that
        // initView assigns; it relies on the response being delivered after onCreate returns,
        // otherwise the null views would throw into the catch and show the error toast.
        MyNum_Request(AuthorUserId);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        rlFollow = (RelativeLayout) findViewById(R.id.rl_guanzhu);
        rlFans = (RelativeLayout) findViewById(R.id.rl_ydl);
        tv_follow_state = (TextView) findViewById(R.id.tv_follow);
        tvLevelTitle = (TextView) findViewById(R.id.tv_chenghao);
        iv_level = (ImageView) findViewById(R.id.iv_level);
        tv_right_button = (TextView)findViewById(R.id.tv_right_button);

        rlFollow.setOnClickListener(this);
        tvLevelTitle.setOnClickListener(this);
        iv_level.setOnClickListener(this);
        rlFans.setOnClickListener(this);
        tv_follow_state.setOnClickListener(this);
        tv_right_button.setOnClickListener(this);

        //获取控件
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        tv_title = (TextView) findViewById(R.id.tv_show_title);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // The toolbar title starts hidden and becomes visible only when the app bar reports
        // COLLAPSED.
        tv_title.setVisibility(View.INVISIBLE);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        //设置返回按钮
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //AppBarLayout展开折叠监听
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

                        // Trace: fully expanded hides the right-hand follow button but leaves the
                        // title as it was; fully collapsed shows both; any in-between state hides
                        // the title but leaves the button as it was.
                        if (state == State.EXPANDED) {
                            tv_right_button.setVisibility(View.INVISIBLE);
                        } else if (state == State.COLLAPSED) {
                            tv_title.setVisibility(View.VISIBLE);
                            tv_right_button.setVisibility(View.VISIBLE);
                        } else {
                            tv_title.setVisibility(View.INVISIBLE);
                        }
            }
        });

        tvZhanValue = (TextView) findViewById(R.id.tv_zhan_value);
        tvFansValue = (TextView) findViewById(R.id.tv_fans_value);
        tv_followValue = (TextView) findViewById(R.id.tv_follow_value);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        ivHeadPic = (CircleImageView) findViewById(R.id.iv_head_pic);
        ivHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping before the profile response has filled image.
                if (image!= null && image.length()>0){
                    Intent intent = new Intent(BleacheryPersonalHomePageActivity.this, BleacheryImageActivity.class);
                    intent.putExtra("image",image);
                    startActivity(intent);
                }
            }
        });
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_information);
        title_tv = (TextView) findViewById(R.id.title_tv);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_gender.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Index 0 is the fragment listing the author's own posts and index 1 the collect-list
        // fragment; both receive AuthorUserId.
        mTabEntities.add(new TabEntity("晒记", 0, 0));
        mFragments.add(BleacheryPersonHomePageListFragment.getInstance("晒记",AuthorUserId));
        mTabEntities.add(new TabEntity("晒单", 0, 0));
        mFragments.add(BleacheryPersonHomeCollectListFragment.getInstance("晒单",AuthorUserId));
        // The adapter is built only once, so calling initView again would not replace it.
        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        }
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(fragmentAdapter);
        tabLayout.setTabData(mTabEntities);
        // This listener and the tab-select listener below keep pager and tab strip in step in both
        // directions: swiping updates the tab, tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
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

    /**
     * 查询用户的资料及统计数量
     */
    private void MyNum_Request(String userid){
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id",userid);
        // Posts the viewed user's id; the handler below updates the header only when meta.code is
        // 200.
        HttpRequest.post(this, "show/findNum", map, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    // Any missing meta, data or field makes the JSON calls throw, which lands in
                    // the catch and shows the "获取不到数据" toast; because data is read before the code
                    // check, a non-200 reply without data also shows that toast.
                    JSONObject json = new JSONObject(response);
                    JSONObject meta = json.getJSONObject("meta");
                    JSONObject data = json.getJSONObject("data");
                    meta.getString("message");
                    int code = meta.getInt("code");
                    if (code ==200) {
                        image = data.getString("image");
                        String nickname = data.getString("nickname");
                        nm_praise = data.getString("nm_praise");
                        nm_collection = data.getString("nm_collection");
                        nm_read = data.getString("nm_read");
                        String gender = data.getString("gender");
                        String signature = data.getString("signature");
                        String nm_followNum = data.getString("nm_followNum");
                        String nm_fansNum = data.getString("nm_fansNum");
                        String rank = data.getString("rank");
                        // The server value replaces the local follow state, so later taps act on
                        // what the server reported.
                        is_follow = data.getString("is_follow");

                        // Only the "1" branch sets the right-hand button's background; for "0" and
                        // "2" it keeps its layout default. Any other value leaves the follow label
                        // untouched.
                        if (!TextUtils.isEmpty(is_follow) && "1".equals(is_follow)) {
                            tv_follow_state.setText("已关注");
                            tv_follow_state.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
                            tv_right_button.setBackgroundResource(R.drawable.personal_follows);
                        } else if (!TextUtils.isEmpty(is_follow) && "0".equals(is_follow)) {
                            tv_follow_state.setText("关注");
                            tv_follow_state.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
                        } else if (!TextUtils.isEmpty(is_follow) && "2".equals(is_follow)) {
                            tv_follow_state.setText("相互关注");
                            tv_follow_state.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
                        }
                        // Rank text is handed to LevelInit together with the level icon and title
                        // views, which both open the level page when tapped.
                        LevelInit.initLevelText(iv_level,rank,tvLevelTitle);
                        //性别 0 女生 1 男生
                        if (!TextUtils.isEmpty(gender) && "0".equals(gender)) {
                            iv_gender.setVisibility(View.VISIBLE);
                            iv_gender.setImageResource(R.drawable.shaiji_women);
                        } else if (!TextUtils.isEmpty(gender) && "1".equals(gender)) {
                            iv_gender.setVisibility(View.VISIBLE);
                            iv_gender.setImageResource(R.drawable.shaiji_man);
                        }else {
                            iv_gender.setVisibility(View.GONE);
                        }

                        tv_sign.setText(signature);
                        tv_followValue.setText(nm_followNum);
                        tvFansValue.setText(nm_fansNum);
                        tvZhanValue.setText(nm_praise);
                        tv_title.setText(nickname);
                        tv_name.setText(nickname);
                        // The default head picture serves as both the loading placeholder and the
                        // error image.
                        GlideUtils.loadImageViewLoading(BleacheryPersonalHomePageActivity.this, image,
                                ivHeadPic, R.drawable.default_head_pic, R.drawable.default_head_pic);
                    }
                } catch (Exception e) {
                    THToast.showText(BleacheryPersonalHomePageActivity.this,"获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String response) {

            }
        });
    }

    /**
     * 关注
     */
    private void follow_Request(String user_id,String follow_id){
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id",user_id);
        map.put("follow_id",follow_id);
        HttpRequest.post(this, "user/follow", map, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject meta = json.getJSONObject("meta");
                    // The follow reply must carry data, even on failure codes, or parsing throws
                    // before the code check.
                    JSONObject data = json.getJSONObject("data");
                    int code = meta.getInt("code");
                    meta.getString("message");
                    // The returned value is used only to pick the label background below; it is
                    // then overwritten locally.
                    is_follow = data.getString("is_follow");
                    if (code == 200) {
                        // Example: a reply with is_follow "2" gives the eachother background, "1"
                        // or an empty value gives gray; in every 200 case the label reads "已关注".
                        if (!TextUtils.isEmpty(is_follow) && !"1".equals(is_follow)) {
                            tv_follow_state.setBackgroundResource(R.drawable.eachother);
                        }else {
                            tv_follow_state.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
                        }
                        tv_follow_state.setText("已关注");
                        // Forcing "1" means the next tap on either follow control opens the
                        // unfollow confirmation.
                        is_follow = "1";
                        tv_right_button.setBackgroundResource(R.drawable.personal_follows);
                    }
                } catch (Exception e) {
                    THToast.showText(BleacheryPersonalHomePageActivity.this,"获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String response) {

            }
        });
    }

    /**
     * 取消关注
     */
    private void followCanle_Request(String user_id, String follow_id) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("user_id", user_id);
        map.put("follow_id", follow_id);
        HttpRequest.post(this, "user/cancelFollow", map, true, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject meta = json.getJSONObject("meta");
                    meta.getString("message");
                    int code = meta.getInt("code");
                    // The unfollow reply's data is never read; on code 200 the local state is
                    // reset to "0" so the next tap sends a follow request again.
                    if (code == 200) {
                        is_follow = "0";
                        tv_follow_state.setText("关注");
                        tv_follow_state.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
                        tv_right_button.setBackgroundResource(R.drawable.personal_unfollows);
                    }
                } catch (Exception e) {
                    THToast.showText(BleacheryPersonalHomePageActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }

            @Override
            public void myOnError(String response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both follow controls share one branch, as do the two count rows and the two level views.
        switch (v.getId()){
            case R.id.tv_right_button:
            case R.id.tv_follow:
                //我关注Ta
                if (user_id.equals(AuthorUserId)) {
                    THToast.showText(BleacheryPersonalHomePageActivity.this,"不能关注自己");
                }else {
                    // Only "0" sends a follow request; any other value, including the mutual "2",
                    // goes to the unfollow confirmation.
                    if (is_follow.equals("0")) {
                        follow_Request(user_id,AuthorUserId);
                    }else {
                        // The unfollow request is sent only from the dialog's OK button; cancel
                        // just dismisses it.
                        final MyDialog dialog = new MyDialog(BleacheryPersonalHomePageActivity.this,"确定不再关注此人", "确定","取消");
                        dialog.show();
                        dialog.setOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                followCanle_Request(user_id,AuthorUserId);
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanel(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.rl_guanzhu:
            case R.id.rl_ydl:
                Intent intentFans = new Intent(this,My_followAndFansMainActivity.class);
                intentFans.putExtra("userId", AuthorUserId);
                // CurrentTab is passed as a string: the follow row (rl_guanzhu) sends "0", the
                // fans row (rl_ydl) sends "1", and both carry AuthorUserId so the list shows the
                // viewed user's relations.
                if (v.getId() == R.id.rl_guanzhu){
                    intentFans.putExtra("CurrentTab", "0");
                }else if (v.getId() == R.id.rl_ydl){
                    intentFans.putExtra("CurrentTab", "1");
                }
                startActivity(intentFans);
                break;
            case R.id.tv_chenghao:
            case R.id.iv_level:
                // The level page is opened with no extras, so it does not depend on which user's
                // profile is shown.
                Intent intentUserLevel = new Intent(this,UserLevelWebViewActivity.class);
                startActivity(intentUserLevel);
                break;
        }
    }

}
