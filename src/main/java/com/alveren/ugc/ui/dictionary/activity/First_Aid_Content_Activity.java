/*
 * Shows one first-aid entry that arrives as a JSON string. Its steps fill a list under a header
 * carrying its name, its first go-doctor entry fills an optional footer, and its make-call entries
 * back a dialog that can open the dialer. onCreate reads the intent extras, initView builds the
 * header and footer views, and initData parses the JSON into the three member lists and binds
 * them, so initData depends on initView having run first. The title-bar button fetches the user's
 * profile and only then opens the share sheet, and the praise row posts the entry id with an
 * identifier derived from the device.
 */
package com.alveren.ugc.ui.dictionary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.FirstAidContent_Bean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.lv_adpter.Lv_FirstAid_Adapter;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 急救详情界面
 */
public class First_Aid_Content_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "First_Aid_Content_Activity";
    private TextView backIv;
    private TextView titleTv;
    private TextView tvRightButton;
    private ListView lvFirstAidContent;
    private String content;  //第一个界面传过来的json串
    private FirstAidContent_Bean firstAidContent_bean;
    private Lv_FirstAid_Adapter adapter;
    /**
     * Flattened rows for the adapter: each do_step group adds a title row followed by its steps,
     * and initData rebuilds the list before the adapter is set.
     */
    private List<FirstAidContent_Bean.DoStepEntity.StepEntity> stepEntityList = new ArrayList<>();
    private List<FirstAidContent_Bean.GoDoctorEntity> goDoctorEntityList=new ArrayList<>();
    private List<FirstAidContent_Bean.MakecallEntity> makeCallEntityList=new ArrayList<>();
    private RelativeLayout rl_dianzhan;
    private TextView tv_zhan;
    private String first_aid_id;

    private View firstAid_headView;
    private TextView tvFirstAidTitle;
    private ScrollView scrollView;
    private RelativeLayout rlTitle;
    private CommonAdapter commonAdapter;
    private ListView lv_hospitalization;
    private TextView tv_caution;
    private TextView tv_first_aid_title_content;
    private View goDoctor_footView;
    private TextView tv_something;
    private TextView tv_hospital_title;
    private TextView tv_step_value;
    /**
     * Replaced in onCreate by the first_aid_tile extra, so it becomes null when that extra is
     * absent; showShare uses it as the share title.
     */
    private String ssdk_TitleName ="";
    /**
     * Fixed share body that is never reassigned; its 7 characters are below both the 70 and the 30
     * character limits in showShare, so it is shared whole on every platform.
     */
    private String ssdk_content1 ="健康生活晒出来";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid_content);
        setTitle(this,"急救详情");
        // The content extra must hold the entry's JSON; initData uses the parsed bean and its
        // do_step, makecall and go_doctor lists without null checks.
        content = getIntent().getStringExtra("content");
        first_aid_id = getIntent().getStringExtra("first_aid_id");
        ssdk_TitleName = getIntent().getStringExtra("first_aid_tile");
        // initView must come first, because initData writes into the header and footer views and
        // attaches the adapter.
        initView();
        initData();

        MobclickAgent.onEvent(this,"dict_aid_detail");
    }

    private void initView() {
        backIv = (TextView)findViewById(R.id.back_iv);
        titleTv = (TextView)findViewById(R.id.title_tv);
        tvRightButton = (TextView)findViewById(R.id.tv_right_button);

        tvRightButton.setBackgroundResource(R.drawable.share);
        lvFirstAidContent = (ListView)findViewById(R.id.lv_first_aid_content1);
        rl_dianzhan = (RelativeLayout) findViewById(R.id.rl_dianzhan);
        tv_zhan = (TextView)findViewById(R.id.tv_zhan);

        tvRightButton.setOnClickListener(this);
        rl_dianzhan.setOnClickListener(this);

        adapter = new Lv_FirstAid_Adapter(this, stepEntityList);

        // Inflated with the list as parent but not attached, so the layout params suit a list row;
        // it is attached as a header below.
        firstAid_headView = LayoutInflater.from(this).inflate(R.layout.rv_firstaid_headview, lvFirstAidContent, false);
        tv_caution = (TextView)firstAid_headView.findViewById(R.id.tv_caution);
        tv_caution.setOnClickListener(this);
        tv_first_aid_title_content = (TextView)firstAid_headView.findViewById(R.id.tv_first_aid_title_content);
        AutoUtils.autoSize(firstAid_headView);

        goDoctor_footView = LayoutInflater.from(this).inflate(R.layout.rv_firstaid_godoctor_footview, lvFirstAidContent, false);
        tv_something = (TextView)goDoctor_footView.findViewById(R.id.tv_something);
        tv_hospital_title = (TextView)goDoctor_footView.findViewById(R.id.tv_step_title2);
        tv_step_value = (TextView)goDoctor_footView.findViewById(R.id.tv_step_value);
        AutoUtils.autoSize(goDoctor_footView);

        // The header is added here and the footer in initData, both before setAdapter, because
        // older ListView versions reject header or footer views added after an adapter is set.
        lvFirstAidContent.addHeaderView(firstAid_headView);
    }


    /**
     * 解析json
     */
    private void initData() {
        // Clearing the three lists first keeps rows from doubling if this method runs again.
        stepEntityList.clear();
        goDoctorEntityList.clear();
        makeCallEntityList.clear();

        firstAidContent_bean = GsonUtils.jsonToBean(content, FirstAidContent_Bean.class);
        // Each do_step group gives one row with its title, null steps, kind 1 and index 0, then
        // one kind-2 row per step carrying its index j within the group. Groups A with two steps
        // and B with one give A(1,0), A1(2,0), A2(2,1), B(1,0), B1(2,0).
        for (int i = 0; i< firstAidContent_bean.getDo_step().size(); i++){
            stepEntityList.add(new FirstAidContent_Bean.DoStepEntity.StepEntity(firstAidContent_bean.getDo_step().get(i).getTitle(),null,1,0));
            List<FirstAidContent_Bean.DoStepEntity.StepEntity> stepList = firstAidContent_bean.getDo_step().get(i).getStep();
            for (int j = 0; j < stepList.size(); j++) {
                stepEntityList.add(new FirstAidContent_Bean.DoStepEntity.StepEntity(stepList.get(j).getTitle(),stepList.get(j).getStep(),2,j));
            }
        }

        makeCallEntityList.addAll(firstAidContent_bean.getMakecall());
        tv_first_aid_title_content.setText(firstAidContent_bean.getChinese_name());  //第二个界面的标题
        // INVISIBLE rather than GONE keeps the header's layout space when the caution link is
        // hidden.
        if (makeCallEntityList.size()<1){  //拨打120提示，如果数据为空就不显示，有数据就显示

            tv_caution.setVisibility(View.INVISIBLE);
        }
        goDoctorEntityList.addAll(firstAidContent_bean.getGo_doctor());
            if (firstAidContent_bean.getGo_doctor().size()>0) {

                goDoctorEntityList.addAll(firstAidContent_bean.getGo_doctor());
            }
            if (goDoctorEntityList.size()>1) {

                // The footer shows only the first go_doctor entry: its title, with the title view
                // set to GONE when the title is null or empty, followed by its steps as bullet
                // lines.
                lvFirstAidContent.addFooterView(goDoctor_footView);
                if (goDoctorEntityList.get(0).getTitle() != null && !"".equals(goDoctorEntityList.get(0).getTitle())) {

                    tv_hospital_title.setText(goDoctorEntityList.get(0).getTitle());
                }else {
                    tv_hospital_title.setVisibility(View.GONE);
                }
                // Steps a and b give "·", tab, a, newline, then "·", tab, b, newline; an empty
                // step array leaves the text empty.
                String[] contentStep=goDoctorEntityList.get(0).getStep();
                String contentValue="";
                if (contentStep.length>0){
                    for(String aContentStep:contentStep){
                        contentValue=contentValue+"·\t"+aContentStep+"\n";
                    }
                }
                tv_step_value.setText(contentValue);
            }

        THLog.e(TAG, stepEntityList.toString());

        // Binding happens last, once stepEntityList holds every row.
        lvFirstAidContent.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_button:
                getUseState_Request();  //分享按钮的详细内容在此方法里面

                break;
            case R.id.rl_dianzhan:   //赞
                // The name parameter is a UUID rebuilt from device identifiers, so the same device
                // sends the same value each time.
                zan_Request(first_aid_id,getDevice_UID());
                break;
            case R.id.tv_caution:
                getCautionDialog();   //拨打120
                break;
        }
    }

    /**
     * 拨打120
     */
    private void getCautionDialog() {
        // The dialog lists every make-call entry, each title followed by its steps rendered as
        // bullet lines in the same way as the footer.
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.first_aid_dialog_caution);
        ListView lv_make_call = (ListView) dialog.findViewById(R.id.lv_make_call);
        CommonAdapter commonAdapter = new CommonAdapter<FirstAidContent_Bean.MakecallEntity>(this, R.layout.lv_first_aid_makecall_item, makeCallEntityList) {
            @Override
            protected void convert(final ViewHolder viewHolder, final FirstAidContent_Bean.MakecallEntity item, int position) {


                viewHolder.setText(R.id.tv_step_title2,item.getTitle());  //每一项的标题
                String[] contentStep=item.getStep();
                String contentValue="";
                if (contentStep.length>0){
                    for(String aContentStep:contentStep){
                        contentValue=contentValue+"·\t"+aContentStep+"\n";
                    }
                }
                viewHolder.setText(R.id.tv_step_value,contentValue);   //每一项的内容

            }
        };
        lv_make_call.setAdapter(commonAdapter);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For a 1920 by 1080 pixel screen this gives a dialog 1152 pixels high and 864 pixels
        // wide.
        p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setAttributes(p);
        // ACTION_DIAL only opens the dialer with 120 filled in and needs no call permission; the
        // user still places the call.
        dialog.findViewById(R.id.rl_make_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:120"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ib_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // With cancel turned off, neither the back key nor an outside touch closes the dialog;
        // only the OK button or the call row dismiss it.
        dialog.setCancelable(false);
    }

    /***
     * 请求用户信息
     *
     */
    private void getUseState_Request() {
        // Sharing waits on the profile request: showShare runs only when Success receives non-null
        // data.
        HttpRequest_BaseInfor httpRequest_baseInfor = new HttpRequest_BaseInfor() {
            @Override
            public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                if (dataEntity != null) {
                        showShare();   //ssdk的分享
                }
            }
        };
        httpRequest_baseInfor.Personal_Center_Request(this);
    }


    /**
     * Builds a repeatable identifier from the device ID, the SIM serial and ANDROID_ID. Each is
     * turned into text with "" +, so a null becomes the word null. The ANDROID_ID hash gives the
     * UUID's most significant half, and the device-ID hash shifted left 32 bits, ORed with the
     * serial hash, gives the least significant half. The TelephonyManager reads need the
     * phone-state permission.
     */
    private String getDevice_UID() {

        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * 赞
     */
    private void zan_Request(final String first_aid_id, final String u_id) {
        // LinkedHashMap keeps id ahead of name when the parameters are iterated.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", first_aid_id);
        params.put("name", u_id);
        HttpRequest.post(First_Aid_Content_Activity.this, "aid/praise",
                params, true, new MyStringCallback() {

                    // This callback does nothing on error, so a failed praise shows no message
                    // from this screen.
                    @Override
                    public void myOnError(String str) {
                    }

                    @Override
                    public void myResponse(String str) {
                        try {
                            // The reply must carry a meta object with code and message; any parse
                            // failure is caught and only printed, so no toast appears.
                            JSONObject json = new JSONObject(str);
                            JSONObject meta = json.getJSONObject("meta");
                            String code = meta.getString("code");
                            String message = meta.getString("message");
                            if ("200".equals(code)) {
                                THToast.showText(First_Aid_Content_Activity.this, message);

                            }
                            THToast.showText(First_Aid_Content_Activity.this, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Passed to the share listener in showShare; a message whose what is 9 shows a success toast,
     * and every other value is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 9:
                    THToast.showText(First_Aid_Content_Activity.this,"分享成功");
                    break;
                default:
                    break;
            }
        }
    };
    // 分享dialog
    private void showShare() {
        // 对外网页
        final String url = "http://a.medinfo.example/firstaid.html?id=" + first_aid_id;
        // Builds the share sheet for this entry's public page, keyed by first_aid_id. The text is
        // ssdk_content1, cut to its first 60 characters only when it is longer than 70, and the
        // image is a logo expected at a fixed path on external storage.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize(); //关闭sso授权


        oks.setTitle(ssdk_TitleName); // 标题
        oks.setTitleUrl(url); // 点击跳转的链接
        if (ssdk_content1.length()>70){
            oks.setText(ssdk_content1.substring(0,60)); // 正文
        }
        else {
            oks.setText(ssdk_content1);
        }
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.alveren.ugc/logo.png"); // 分享图片
        oks.setSite("晒健康");
        oks.setSiteUrl(url);

        // Per-platform overrides: SinaWeibo gets the title, " --", up to 30 characters of the body
        // and the page address as one text; Wechat gets a web-page share whose body is cut to 50
        // characters when over 70; WechatMoments gets a web-page share titled with ssdk_TitleName.
        // Other platforms keep the defaults set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (ssdk_content1.length()>30){
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1.substring(0,30) + url);
                    }
                    else {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content1 + url);
                    }

                } else if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);

                    if (ssdk_content1.length()>70){
                        paramsToShare.setText(ssdk_content1.substring(0,50));
                    }
                    else
                    {
                        paramsToShare.setText(ssdk_content1);
                    }
                    THLog.e("First_Aid_Content_Activity",url+"");
                    // 微信好友
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(ssdk_TitleName);
                    paramsToShare.setUrl(url);
                    // 微信朋友圈

                }
            }
        });
        SharePlatformActionListener platformActionListener=new SharePlatformActionListener(this,handler);

        oks.setCallback(platformActionListener);
        oks.show(this);
    }
}
