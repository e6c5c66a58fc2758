/*
 * Backs the personal profile tab. It shows the signed-in user's avatar, name, signature, counts
 * and level, and routes taps to the settings, show, coin, feedback, level and follow/fans screens.
 * Profile data comes from three places: the "baseInfo" entry in GlobalData, read whenever the
 * fragment becomes visible; a "user/basicInfo" request on every resume after the first, which also
 * writes that entry back; and sticky EventBus events for the avatar and name. A "user/fetchDuiba"
 * request runs on each view creation to fill duiba_url. The coin-spending row later sends that URL
 * back as a redirect to get the page CreditActivity opens. initView must run before any of these
 * paths touch the view fields.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean.DataEntity;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean.MetaEntity;
import com.alveren.ugc.bean.eventbusbean.UserImageEvent;
import com.alveren.ugc.bean.eventbusbean.UserNameEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.My_BleacheryActivity;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.ui.my.activity.CreditActivity;
import com.alveren.ugc.ui.my.activity.Gold_TaskActivity;
import com.alveren.ugc.ui.my.activity.MyCreditActivityLister;
import com.alveren.ugc.ui.my.activity.My_followAndFansMainActivity;
import com.alveren.ugc.ui.my.activity.My_setting_Activity;
import com.alveren.ugc.ui.my.activity.Personal_InforActivity;
import com.alveren.ugc.ui.my.activity.Personal_Suggest_activity;
import com.alveren.ugc.ui.my.activity.UserLevelWebViewActivity;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The fragment is the single click listener for every tappable view, and onClick dispatches on the
 * view id.
 */
public class MyMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyMainFragment";
    private CircleImageView ivTouxiang;
    private TextView tvUsername;
    private View view;
    private TextView tv_praise_count, tv_follow_count, tv_fans_count;
    private ImageView iv_level;
    /**
     * Last profile snapshot taken from GlobalData in onHiddenChanged; it stays null until that
     * entry exists.
     */
    private DataEntity baseInfo;
    private TextView tv_level;
    private TextView tv_sign;
    private String imageUrl;
    /**
     * Set from the "data" field of the first fetchDuiba response even when the code is not 200. It
     * stays null until a response parses, and until then the coin-spending row opens nothing.
     */
    private String duiba_url;
    /**
     * Passed as "userId" to the follow/fans screen. Only onHiddenChanged and loginStatus fill it,
     * so it is null if neither has found profile data.
     */
    private String user_id;
    /**
     * Lets onResume skip the profile request on the first resume, when onCreateView has just shown
     * the cached data.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, so initView
        // rebinds the same widgets and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
        }
        // Started before the views are bound; on success its callback writes only fields, not
        // widgets.
        getGoldStore_Request();
        initView(view);
        // Called directly so the cached profile fills the widgets on first display, since the
        // framework calls onHiddenChanged only when a later transaction hides or shows the
        // fragment.
        onHiddenChanged(isHidden());
        // Paired with the unregister in onDestroy. Registered once the views are bound, since a
        // sticky avatar or name event is delivered at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reads the shared "baseInfo" entry, which loginStatus keeps up to date. With no entry
            // the default is null, and the widgets keep whatever they already showed.
            baseInfo = (DataEntity) GlobalData.getInstance().getGlobalData("baseInfo", null);
            if (baseInfo != null) {
                user_id = baseInfo.getId();
                // Concatenating with "" turns each count into a String before it is set as text.
                tv_fans_count.setText("" + baseInfo.getFansNum());
                tv_follow_count.setText("" + baseInfo.getFollowNum());
                tv_praise_count.setText("" + baseInfo.getPraiseNum());
                tv_sign.setText(baseInfo.getSignature());
                tvUsername.setText(baseInfo.getNickname());
                // LevelInit sets both the level icon and the title text from the rank.
                LevelInit.initLevelText(iv_level, baseInfo.getRank(), tv_level);
                // The avatar is loaded only here and in the image event handler; loginStatus never
                // touches it.
                GlideUtils.loadImageViewLoading(getContext(), baseInfo.getImage(), ivTouxiang, R.drawable.default_head_pic, R.drawable.default_head_pic);
            }
        }

    }





    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume; after that, each return to this screen refreshes the counts
        // from the server.
        if(!isFirst)
            loginStatus();
        THLog.e(TAG,"查询成功，但没有数据");
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last posted avatar event is delivered on
     * registration as well as any later ones. It runs on the main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventBus(UserImageEvent event) {
        imageUrl = event.getImage();
        // A null or empty URL resets the avatar to the default head picture instead of keeping the
        // old one.
        if (imageUrl != null && imageUrl.length() > 0) {
            GlideUtils.loadImageViewLoading(getContext(), event.getImage(), ivTouxiang, R.drawable.default_head_pic, R.drawable.default_head_pic);
        } else {
            ivTouxiang.setImageResource(R.drawable.default_head_pic);
        }


    }

    /**
     * Only a non-empty nickname replaces the shown name. An empty or null one leaves the current
     * name unchanged, unlike the avatar handler, which resets.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventBus(UserNameEvent event) {
        String nickName = event.getNiceNmae();
        if (nickName != null && nickName.length() > 0) {
            tvUsername.setText(nickName);
        }

    }

    /**
     * Binds widgets from the inflated layout and routes every tap to onClick; the two follow views
     * and the two fans views share one case there.
     */
    private void initView(View view) {
        ivTouxiang = (CircleImageView) view.findViewById(R.id.iv_touxiang);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        RelativeLayout rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        RelativeLayout rl_my_saiji = (RelativeLayout) view.findViewById(R.id.rl_my_saiji);
        RelativeLayout rl_zhuanJinBi = (RelativeLayout) view.findViewById(R.id.rl_zhuanjinbi);
        RelativeLayout rl_huajb = (RelativeLayout) view.findViewById(R.id.rl_huajb);
        RelativeLayout rl_suggest = (RelativeLayout) view.findViewById(R.id.rl_yjfk);
        LinearLayout ll_level = (LinearLayout) view.findViewById(R.id.ll_level);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);
        tv_praise_count = (TextView) view.findViewById(R.id.tv_praise_count);
        tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
        tv_follow_count = (TextView) view.findViewById(R.id.tv_follow_count);
        TextView tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        TextView tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_level = (TextView) view.findViewById(R.id.tv_chenghao);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);

        tv_fans.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_fans_count.setOnClickListener(this);
        tv_follow_count.setOnClickListener(this);
        ll_level.setOnClickListener(this);
        rl_set.setOnClickListener(this);
        rl_my_saiji.setOnClickListener(this);
        rl_zhuanJinBi.setOnClickListener(this);
        rl_huajb.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        ivTouxiang.setOnClickListener(this);
    }

    /**
     * Fetches the current profile. On meta code 200 it stores both "user_id" and "baseInfo" in
     * GlobalData, so onHiddenChanged sees the fresh copy, then updates counts, signature and
     * level. Name and avatar are left to onHiddenChanged and the events.
     */
    public void loginStatus() {
        HttpRequest.post(getContext(), "user/basicInfo", null, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {

                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Personal_BaseInfo_JsonBean.class);
                MetaEntity metaEntity = personal_info.getMeta();
                if (metaEntity.getCode() == 200) {
                    DataEntity dataEntity = personal_info.getData();
                    GlobalData.getInstance().setGlobalData("user_id", dataEntity.getId());
                    user_id = dataEntity.getId();
                    GlobalData.getInstance().setGlobalData("baseInfo", dataEntity);
                    tv_fans_count.setText("" + dataEntity.getFansNum());
                    tv_follow_count.setText("" + dataEntity.getFollowNum());
                    tv_praise_count.setText("" + dataEntity.getPraiseNum());
                    tv_sign.setText(dataEntity.getSignature());
                    LevelInit.initLevelText(iv_level, dataEntity.getRank(), tv_level);
                }

            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each case opens a screen, except the coin-spending one, which first needs a server
        // reply. The level and follow/fans cases record no analytics event.
        switch (view.getId()) {
            case R.id.rl_set: {
                Intent intent = new Intent(getActivity(), My_setting_Activity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_set");
                break;
            }
            case R.id.rl_my_saiji: {
                Intent intent = new Intent(getActivity(), My_BleacheryActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_myshowme_myshow_pub");
                break;
            }
            case R.id.iv_touxiang: {
                Intent intent = new Intent(getActivity(), Personal_InforActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_myinfo");
                break;
            }
            case R.id.rl_zhuanjinbi: {
                Intent intent = new Intent(getActivity(), Gold_TaskActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "main_me_getcoin");
                break;
            }
            case R.id.rl_huajb: {
                // Until the first fetchDuiba response has set duiba_url, a tap only records the
                // analytics event.
                if (duiba_url != null && !"".equals(duiba_url)) {
                    getGoldStore_Request(duiba_url);
                }
                MobclickAgent.onEvent(getContext(), "me_spendcoin");
                break;
            }
            case R.id.rl_yjfk: {
                Intent intent = new Intent(getActivity(), Personal_Suggest_activity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_feedback");
                break;
            }
            case R.id.ll_level: {
                Intent intent = new Intent(getActivity(), UserLevelWebViewActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_fans:
            case R.id.tv_follow:
            case R.id.tv_fans_count:
            case R.id.tv_follow_count: {
                Intent intent = new Intent(getActivity(), My_followAndFansMainActivity.class);
                // Follow views select tab "0" and fans views select tab "1"; the extra is a
                // String, not an int.
                if (view.getId() == R.id.tv_follow || view.getId() == R.id.tv_follow_count) {
                    intent.putExtra("CurrentTab", "0");
                } else if (view.getId() == R.id.tv_fans_count || view.getId() == R.id.tv_fans)
                    intent.putExtra("CurrentTab", "1");
                // user_id may still be null here if no profile data has loaded yet.
                intent.putExtra("userId", user_id);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches the store URL with no parameters each time the view is created. duiba_url is taken
     * from "data" before the code is checked, while HttpConstant.DUIBA is set only when the
     * integer code is 200.
     */
    private void getGoldStore_Request() {
        HttpRequest.post(getActivity(), "user/fetchDuiba", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    duiba_url = object.getString("data");
                    int code = meta.getInt("code");
                    String message = meta.getString("message");
                    if (code == 200) {
                        HttpConstant.DUIBA = duiba_url;
                    }
                } catch (Exception e) {
                    THToast.showText(getActivity(), "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * Asks the same endpoint again and, on a "200" code, opens CreditActivity on the URL it
     * returns. The current store URL is sent as the redirect.
     */
    private void getGoldStore_Request(String currentUrl) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("redirect", currentUrl);
        HttpRequest.post(getActivity(), "user/fetchDuiba", paramsMap, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {

                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    String url = object.getString("data");
                    // The code is read as a string here but as an int in the no-argument request.
                    // org.json's getString also converts a numeric code, so both a JSON 200 and
                    // "200" pass the check below.
                    String code = meta.getString("code");

                    if ("200".equals(code)) {
                        HttpConstant.DUIBA = url;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CreditActivity.class);
                        // The store page's nav bar and title bar colors are passed as hex strings.
                        intent.putExtra("navColor", "#ffffff");
                        intent.putExtra("titleColor", "#3d4550"); //标题栏颜色
                        intent.putExtra("url", url);
                        // The listener is a static field on CreditActivity, set just before the
                        // launch so the new activity finds it. Each tap replaces the previous
                        // listener.
                        CreditActivity.creditsListener = new MyCreditActivityLister(getActivity());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Same toast as the first request, shown when the reply cannot be parsed; an
                    // error callback shows nothing.
                    THToast.showText(getActivity(), "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });

    }
}
