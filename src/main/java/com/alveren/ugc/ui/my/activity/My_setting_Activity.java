/*
 * Settings screen that reads the user id, the login flag, the image cache size and the saved push
 * choice before building its rows, then handles each row tap. The push checkbox swaps the user id
 * between two Umeng push pairings and saves the choice under "If_push" and "push_alias". Logout
 * reads "push_alias" back to know which pairing to remove. A server code of 200 posts
 * LoginStateEvent(0) and clears the stored user id. The activity stays on the EventBus from
 * onCreate to onDestroy so another screen can close it by posting MySettingFinshSateEvent with
 * state 0.
 */
package com.alveren.ugc.ui.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.eventbusbean.LoginStateEvent;
import com.alveren.ugc.bean.eventbusbean.MySettingFinshSateEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideCacheUtil;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 设置
 */

public class My_setting_Activity extends BaseActivity implements View.OnClickListener {
    private String TAG = "My_setting_Activity";
    private TextView tvLogout;
    private String if_login="";//判断是否登录
    private TextView tv_cache_value;//缓存值
    private CheckBox cb_push;
    /**
     * Holds only the value loaded from SPUtils in onCreate, where a missing entry gives 1. After
     * that the checkbox and its listener keep the stored value up to date.
     */
    private int if_push=1;//1表示推送打开，0表示关闭
    /**
     * Read once in onCreate and used as the first argument of every alias call, so logout can
     * still remove the pairing after GlobalData's copy is cleared.
     */
    private String user_id;
    /**
     * Measured once in onCreate and shown unchanged until the clear-cache row overwrites the
     * label.
     */
    private String cacheSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // Must match the unregister in onDestroy, or the bus keeps a reference to the finished
        // activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        setTitle(this, "设置");
        // 获取GlobalData中的user_id
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        //得到登录的标志位
        if_login = getIntent().getStringExtra("if_login");
        //缓存
        cacheSize = GlideCacheUtil.getInstance().getCacheSize(My_setting_Activity.this);
        if_push = (int) SPUtils.get(My_setting_Activity.this, "If_push", 1);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    //接收关闭设置界面的消息
    @Subscribe
    public void onMainEventBus(MySettingFinshSateEvent event){
        // Only state 0 closes the screen; any other state is ignored.
        if(event.getState() == 0){//0代表关闭设置
            THLog.e("MySettingFinshSateEvent",event.toString()+"关闭设置界面");
            finish();
        }

    }

    private void initView() {
        View rl_person_infor = findViewById(R.id.rl_person_infor);
        ((TextView) rl_person_infor.findViewById(R.id.tv_text)).setText("个人信息");
        View rl_about = findViewById(R.id.rl_about);
        ((TextView) rl_about.findViewById(R.id.tv_text)).setText("关于晒健康");
        View rl_share = findViewById(R.id.rl_share);
        ((TextView) rl_share.findViewById(R.id.tv_text)).setText("分享应用");
        View rl_yhxy = findViewById(R.id.rl_yhxy);
        ((TextView) rl_yhxy.findViewById(R.id.tv_text)).setText("用户协议");
        View rl_statement = findViewById(R.id.rl_bqsm);
        ((TextView) rl_statement.findViewById(R.id.tv_text)).setText("版权声明");
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        RelativeLayout rl_clean_cache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        tv_cache_value = (TextView) findViewById(R.id.tv_cache_value);
        tv_cache_value.setText(cacheSize);
        //1.推送
        RelativeLayout rl_push = (RelativeLayout) findViewById(R.id.rl_push);
        cb_push = (CheckBox) findViewById(R.id.cb_push);
        // The checked state is set before the listener is attached, so restoring it does
        // not fire alias changes, toasts or analytics.
        if(if_push == 1){
            cb_push.setChecked(true);
        }else {
            cb_push.setChecked(false);
        }
        cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The old pairing is removed before the new one is added. Both calls only write
                // their result to the log, so a failed call leaves the checkbox, toast and saved
                // preference as if it had worked.
                if(b){//打开
                    removeAlias("SHOWHEALTH_NO");
                    addAlias("SHOWHEALTH");
                    THToast.showText(My_setting_Activity.this,"推送通知已打开");
                    // "push_alias" is what Logout_Request reads to decide which pairing to remove,
                    // so it must always be saved together with "If_push".
                    SPUtils.put(My_setting_Activity.this, "If_push", 1);//1表示打开
                    SPUtils.put(My_setting_Activity.this, "push_alias", "SHOWHEALTH");

                }else {//关闭
                    removeAlias("SHOWHEALTH");
                    addAlias("SHOWHEALTH_NO");
                    THToast.showText(My_setting_Activity.this,"推送通知已关闭");
                    SPUtils.put(My_setting_Activity.this, "If_push", 0);//0表示关闭
                    SPUtils.put(My_setting_Activity.this, "push_alias", "SHOWHEALTH_NO");
                }
                // The same analytics event is sent for both on and off.
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_switch");
            }
        });
        rl_about.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);
        rl_statement.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rl_person_infor.setOnClickListener(this);
        rl_clean_cache.setOnClickListener(this);
        rl_share.setOnClickListener(this);

    }

    /**
     * 删除推送别名
     */
    private void removeAlias( String alias) {
        // The user id is passed together with the given string. The callback reports success or
        // failure only to the log.
        PushAgent.getInstance(this).removeAlias(user_id, alias,new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                THLog.e(TAG, "删除推送回调信息： " + message);

            }
        });
    }
    /**
     * 添加推送别名
     */
    private void addAlias(String alias) {
        PushAgent.getInstance(this).addAlias(user_id, alias, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                THLog.e(TAG, "添加推送回调信息： " + message);

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_person_infor:

                Intent intent = new Intent(My_setting_Activity.this, Personal_InforActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_me");
                break;
            case R.id.rl_clean_cache://清除缓存
                GlideCacheUtil.getInstance().clearImageAllCache(My_setting_Activity.this);
                THToast.showText(this, "清除完成");
                // The label is set to "0M" directly instead of measuring the cache again after
                // clearing it.
                tv_cache_value.setText("0M");
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_clear");
                break;
            case R.id.rl_share://分享应用

                Intent intentshare = new Intent(My_setting_Activity.this, Personal_shareAPPcode_Activity.class);
                startActivity(intentshare);
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_share");
                break;
            case R.id.rl_about:

                Intent intentaboutme = new Intent(My_setting_Activity.this, Personal_AboutUs_Activity.class);
                startActivity(intentaboutme);
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_about");
                break;
            case R.id.rl_yhxy://用户协议

                Intent intent_yhxy = new Intent(My_setting_Activity.this, Regiseter_WebAgreement_Activity.class);
                startActivity(intent_yhxy);
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_deal");
                break;
            case R.id.rl_bqsm://版权声明

                // A new dialog is built on every tap and closed only by its own OK button.
                final Dialog dialog_statement = new Dialog(this,R.style.MyDialogTheme);
                dialog_statement.setContentView(R.layout.symptom_dialog_statement);
                View tv_ok = dialog_statement.findViewById(R.id.bt_statement_ok);
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog_statement.dismiss();
                    }
                });
                dialog_statement.show();
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_copyright");

                break;
            case R.id.tv_logout://退出登录
                MobclickAgent.onEvent(My_setting_Activity.this,"me_set_getout");
                // The server request is started before the platform authorization below is
                // cleared, and that clearing happens whatever the server answers.
                Logout_Request();
                //1.退出登录之前，判断什么方式登录的，退出同时，清除 授权信息

                //判断用户的登录方式
                String pingtai_logo = (String) GlobalData.getInstance().getGlobalData("Platform", "");
                // When no platform was recorded, nothing more needs undoing, so the method leaves
                // here.
                if (TextUtils.isEmpty(pingtai_logo)) {
                    return;
                }
                // Only "wb", "qq" and "wx" are handled; any other value removes no authorization.
                switch (pingtai_logo) {
                    case "wb"://微博，退出授权
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        if (weibo.isAuthValid()) {//判断是否授权
                            weibo.removeAccount(true);
                        }

                        break;
                    case "qq":
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        if (qq.isAuthValid()) {//判断是否授权
                            qq.removeAccount(true);
                        }
                        break;
                    case "wx":
                        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                        if (wx.isAuthValid()) {//判断是否授权
                            wx.removeAccount(true);
                        }
                        break;
                }

                break;
        }
    }

        /*
        退出登录
         */

    private void Logout_Request() {
        // Sends no form data. The reply is handled in myResponse, while myOnError does nothing, so
        // a network failure shows no message and leaves the user logged in.
        HttpRequest.post(My_setting_Activity.this, "user/logout", null, true, new MyStringCallback() {

            @Override

            public void myOnError(String responseString) {

            }

            @Override
            public void myResponse(String responseString) {
                try {
                    // A reply that is not JSON, or that lacks meta, message or code, lands in the
                    // catch and shows "获取不到数据".
                    JSONObject jsonObject = new JSONObject(responseString);//接收到的数据
                    JSONObject json_meta = jsonObject.getJSONObject("meta");//获取meta中问题
                    String message = json_meta.getString("message");
                    int json_meta_code = json_meta.getInt("code");
                    // Only code 200 changes local state; any other code just shows the server
                    // message below.
                    if (json_meta_code == 200) {
                        EventBus.getDefault().post(new LoginStateEvent(0));//退出登录状态为0
                        //注销成功后判断推送状态删除相应的别名 且 ，将user_id  = ""
                        String push = (String) SPUtils.get(My_setting_Activity.this, "push_alias", "SHOWHEALTH");
                        if(push!= null&&push.equals("SHOWHEALTH")){
                            removeAlias("SHOWHEALTH");

                        }else {
                            removeAlias("SHOWHEALTH_NO");
                        }

                        // The in-memory user id and base info are cleared, and so is the saved
                        // user_id, so the logged-out state persists.
                        GlobalData.getInstance().setGlobalData("user_id","");
                        GlobalData.getInstance().setGlobalData("baseInfo",null);
                        SPUtils.put(My_setting_Activity.this,"user_id","");

                    }
                    THToast.showText(My_setting_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(My_setting_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        });
    }
}
