/*
 * Shows the signed-in user's profile and lets each field be edited in place. In onResume, while
 * flag is set, personalInfo_Request loads "user/ownInfo" into dataEntity and fills the rows. Each
 * edit goes through personalInfo_Update_Request, which posts one field, or the address ids, to
 * "user/updateInfo"; on 200/201 it writes the value into dataEntity and the row and closes any
 * open edit dialog. A phone change is confirmed through SMSSDK, whose events reach the main thread
 * via handler. Account binding runs authorize, then onComplete, then MyHandler, then
 * userBand_Request, and an avatar goes to Qiniu and then to "user/uploadFace".
 */
package com.alveren.ugc.ui.my.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.bean.Personal_Infor_JsonBean;
import com.alveren.ugc.bean.Personal_address_bean;
import com.alveren.ugc.bean.eventbusbean.UserImageEvent;
import com.alveren.ugc.bean.eventbusbean.UserNameEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.CountDownButtonHelper;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.IsFastDoubleClickUtils;
import com.alveren.ugc.common.MyAddTextChangedListener;
import com.alveren.ugc.common.NetworkConnected;
import com.alveren.ugc.common.Regularexpression;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.db_access.ExternalDBQueryUtils;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpQiNiuTokenRequest;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.CustomGoldAnimationDialog;
import com.alveren.ugc.view.THToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */

public class Personal_InforActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Profile from the last successful personalInfo_Request; it is null until then. The binding
     * clicks treat null as "not bound", and the update callback creates an empty entity so a
     * change can still be recorded.
     */
    private Personal_Infor_JsonBean.DataEntity dataEntity = null;

    private Dialog selectImageDialog;
    private Dialog dialog2;          // 修改个人信息的Dialog
    private Dialog sex_dialog;       // 性别选择的Dialog
    /**
     * Phone-change dialog, rebuilt on every setPhoneNumber call; the update callback dismisses it
     * after a successful change.
     */
    private Dialog setPhoneNumber_dialo;
    /**
     * Built once in initView and shown again on each tap of the birthday row.
     */
    private TimePickerView pvTime;
    private Dialog passWordDialog;       // 修改密码 或者设置密码dialog

    /**
     * Local file of the avatar picked last. personalInfo_Request prefers it over the server image,
     * so the refetch in onResume does not swap the new preview back to the older remote picture.
     */
    private Uri imageUri1;
    //==================ShareSDK===============//
    //验证成功
    private static final int MSG_AUTH_COMPLETE = 4;

    //分发消息
    private MyHandler thirdHandler;

    //用户信息
    private String userId;
    /**
     * Platform code chosen in onComplete (QQ "1", Wechat "2", SinaWeibo "3") and read later by
     * MyHandler, so it holds whatever the most recent onComplete stored.
     */
    private String type;

    /**
     * tvNicheng and tvPhone are looked up by hand in initView instead of through ButterKnife.
     */
    private TextView tvNicheng;
    private TextView tvPhone;
    /**
     * et_content3 and bt_yanzma are fields because the dialog listeners use them; each
     * setPhoneNumber call points them at the new dialog's views.
     */
    private EditText et_content3;
    private Button bt_yanzma;
    /**
     * Number captured when OK is pressed in the phone dialog. handler reads it once SMSSDK
     * confirms the code, so the number sent is the one from that press, not the text field's later
     * content.
     */
    private String phoneNumber = "";
    /**
     * Trimmed text from the nickname dialog in setInfoDialog.
     */
    private String content;
    private static final String TAG = "Personal_InforActivity";

    /**
     * Reward popup created by the update callback; onDestroy dismisses it if it is still showing.
     */
    private CustomGoldAnimationDialog customGoldAnimationDialog;

    // 城市选择数据
    private String address;
    /**
     * address and the three ids are filled by the city picker and read by
     * personalInfo_Update_Request for the "address" key.
     */
    private String province_id;
    private String city_id;
    private String district_id;
    /**
     * Three parallel lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) the districts of city j in province i. The picker's positions
     * index all three lists along the same path.
     */
    private ArrayList<Personal_address_bean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Personal_address_bean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Personal_address_bean>>> options3Items = new ArrayList<>();

    @BindView(R.id.rl_touxiang)
    RelativeLayout rlTouxiang;
    @BindView(R.id.rl_nicheng)
    RelativeLayout rlNicheng;
    @BindView(R.id.rl_sign)
    RelativeLayout rlSign;
    @BindView(R.id.rl_xingbie)
    RelativeLayout rlXingbie;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.rl_city)
    RelativeLayout rlCity;
    @BindView(R.id.rl_shoujihaoma)
    RelativeLayout rlShoujihaoma;
    @BindView(R.id.rl_wx)
    RelativeLayout rlWx;
    @BindView(R.id.rl_wb)
    RelativeLayout rlWb;
    @BindView(R.id.rl_qq)
    RelativeLayout rl_qq;
    @BindView(R.id.rl_xiugaimima)
    RelativeLayout rlXiugaimima;
    @BindView(R.id.ib_touxiang)
    CircleImageView ib_touxiang;
    @BindView(R.id.tv_xiugaimima)
    TextView tvXiugaimima;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_sing_jinru)
    TextView tvSignJinru;
    @BindView(R.id.tv_xingbie)
    TextView tvXingbie;
    @BindView(R.id.tv_wx_bd)
    TextView tvWxBd;
    @BindView(R.id.tv_wb_bd)
    TextView tvWbBd;
    @BindView(R.id.tv_qq_bd)
    TextView tvQqBd;
    @BindView(R.id.tv_disanfang)
    TextView tvDisanfang;
    @BindView(R.id.tv_wb)
    TextView tvWb;
    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * "0" opens the password dialog in set mode. The value is replaced by password_exist from the
     * profile and set to "1" after a successful addPwd.
     */
    private String int_exist = "0";
    /**
     * qNtoken and upLoadQNurl are filled asynchronously when the avatar row is tapped. If the
     * picker returns before they arrive, onActivityResult skips the upload and shows an error
     * toast.
     */
    private String qNtoken;
    private String upLoadQNurl;
    /**
     * While true, every onResume refetches the profile, so changes made in
     * PersonalEditorInforActivity show when the user comes back.
     */
    private boolean flag = true;

    /**
     * Receives the SMSSDK events that eh forwards: arg1 is the event, arg2 the result, and obj the
     * data, which is a Throwable on failure. As a field initializer it is bound to the main
     * thread, so the toasts and updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {

                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    THLog.e(TAG, phoneNumber + "----");
                    // A successful submit means the code matched, so only now is the number stored
                    // at OK time sent to the server as "phone".
                    personalInfo_Update_Request("phone", phoneNumber);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                // On failure the Throwable's message is parsed as JSON and its "detail" field is
                // toasted. A message that is not JSON only prints the JSONException and shows no
                // toast.
                String message = ((Throwable) data).getMessage();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message);
                    String detail = jsonObject.getString("detail");
                    Toast.makeText(Personal_InforActivity.this, detail, Toast.LENGTH_SHORT).show();
                    THLog.e(TAG, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views would not exist yet.
        setContentView(R.layout.activity_personal_infor);
        unbinder = ButterKnife.bind(this);
        setTitle(this, "个人信息");

        thirdHandler = new MyHandler();

        //注册短信回调，用于获取验证码
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
        // Runs after binding, since the date picker and the manual view lookups need the inflated
        // layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        THLog.e(TAG, "onResume---");
        // Refetches on every resume, including the first after onCreate, so the rows show the
        // server's current data.
        if (flag) {
            personalInfo_Request();
        }
    }

    /**
     * Looks up the nickname and phone TextViews and builds the birthday picker, which offers only
     * the year, month and day columns.
     */
    private void initView() {
        tvNicheng = (TextView) findViewById(R.id.tv_nicheng);
        tvPhone = (TextView) findViewById(R.id.tv_shoujihaoma);


        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January in Calendar, so the range starts at the first day of 1900. endDate is
        // left at the current moment, so the wheel stops at today.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // On confirm, compare_date returns a value of 0 or more when the picked day is not after
        // today; the day is then sent as "birthday" in yyyy-MM-dd form. A later day only shows a
        // toast.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (compare_date(date) >= 0) {
                    personalInfo_Update_Request("birthday", getTime(date));
                } else {
                    THToast.showText(Personal_InforActivity.this, "不能选择大于当前系统时间");
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)//设置两横线颜色
                .setContentSize(21)//滚轮文字大小
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .setTitleBgColor(getResources().getColor(R.color.main_yellow_300))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .build();

    }

    /**
     * 弹出城市选择器
     */
    private void ShowCityPickerView() {
        // Builds a fresh three-level picker on each call. options1 to options3 are positions into
        // the parallel province, city and district lists.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province_id = options1Items.get(options1).getId() + "";
                // The city and district ids come from the same index path as the province, so they
                // belong to that province.
                city_id = options2Items.get(options1).get(options2).getId() + "";      //市id
                district_id = options3Items.get(options1).get(options2).get(options3).getId() + "";  //区id
                // For province ids "32", "33" and "34" the shown address is the province name
                // alone; for those ids personalInfo_Update_Request also sends only province_id.
                if (province_id.equals("32") || province_id.equals("33") || province_id.equals("34")) {
                    address = options1Items.get(options1).getPickerViewText();
                } else {
                    // For every other province the name is built as province, city and district
                    // names joined without separators.
                    address = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2).getCity()
                            + options3Items.get(options1).get(options2).get(options3).getCity();
                }
                // The value argument is empty because the "address" branch of
                // personalInfo_Update_Request builds its parameters from the id fields.
                if (!IsFastDoubleClickUtils.isFastDoubleClick()) {
                    //防止快速点击
                    personalInfo_Update_Request("address", "");
                }
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.main_yellow_300))
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // The lists must be set before show, and their shapes must match, or selecting would index
        // past a list's end.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器

        //选择地址
        pvOptions.show();
    }

    /**
     * 加载城市数据
     */
    private void initCityData() {
        //从数据库加载省份数据
        options1Items.addAll(ExternalDBQueryUtils.query_Allprovice());


        /*
         * 注意：市级和区级的list需在每个省份的循环内新建，
         * 否则单个省份下面的城市会一直累加，而不是
         * 切换省份后只显示本省的城市数据
         */
        for (int m = 0; m < options1Items.size(); m++) {
            /**
             * 为了区别开市级和区级
             */
            ArrayList<Personal_address_bean> list_city = new ArrayList<>();
            // Each province gets its own city and district lists, per the note above.
            ArrayList<ArrayList<Personal_address_bean>> list_distric = new ArrayList<>();

            // cityId holds the province's id and is used to query that province's cities.
            int cityId = options1Items.get(m).getId();
            list_city.addAll(ExternalDBQueryUtils.query_city(cityId));
            for (int n = 0; n < list_city.size(); n++) {
                ArrayList<Personal_address_bean> distric_list = new ArrayList<>();
                distric_list.addAll(ExternalDBQueryUtils.query_district(list_city.get(n).getId()));
                list_distric.add(distric_list);

            }
            // Both lists are appended after the inner loop, so index m refers to the same province
            // in all three lists.
            options2Items.add(list_city);
            options3Items.add(list_distric);

        }

        // The first tap on the city row opens the picker here once the data has loaded.
        ShowCityPickerView();
    }


    /**
     * ButterKnife wires the listed rows to this method; each case handles one row.
     */
    @OnClick({R.id.rl_touxiang, R.id.rl_nicheng, R.id.rl_sign, R.id.rl_xingbie, R.id.rl_birthday, R.id.rl_city, R.id.rl_shoujihaoma, R.id.rl_wx, R.id.rl_wb, R.id.rl_qq, R.id.rl_xiugaimima})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_touxiang:   //修改图像
                // The Qiniu token request is started, but the picker opens at once without waiting
                // for it. The token and upload URL land in qNtoken and upLoadQNurl when the
                // request succeeds.
                new HttpQiNiuTokenRequest() {
                    @Override
                    public void Success(String token, String upLoadURL) {
                        qNtoken = token;
                        upLoadQNurl = upLoadURL;
                    }
                }.getTokenRequest(this);
                // Picks one photo, cropped to a 1:1 ratio, with preview off; the result comes back
                // in onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);
                break;
            case R.id.rl_nicheng: // 修改昵称
                Intent intent = new Intent(this, PersonalEditorInforActivity.class);
                // The "from" extra marks this as a nickname edit; the signature row starts the
                // same activity without an extra.
                intent.putExtra("from", "昵称");
                startActivity(intent);
                break;
            case R.id.rl_sign:  // 签名
                startActivity(new Intent(this, PersonalEditorInforActivity.class));
                break;
            case R.id.rl_xingbie:   // 性别选择
                SelectSex();

                break;
            case R.id.rl_birthday:  // 生日选择
                pvTime.show();
                break;
            case R.id.rl_city:      // 城市选择
                // The first tap loads the region lists from the database; later taps reuse them.
                if (!IsFastDoubleClickUtils.isFastDoubleClick()) {
                    //防止快速点击
                    if (options3Items.size() <= 0) {
                        initCityData();
                    } else {
                        ShowCityPickerView();
                    }
                }
                break;

            case R.id.rl_shoujihaoma:   //修改手机号码
                setPhoneNumber();
                break;

            case R.id.rl_wx:
                // A non-empty uid in the loaded profile means the account is already bound. With
                // no profile loaded, authorization starts anyway; the Weibo and QQ cases work the
                // same way.
                if (dataEntity != null && dataEntity.getWx_uid() != null && !"".equals(dataEntity.getWx_uid())) {
                    THToast.showText(this, "已经绑定");
                } else {
                    Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(wx);
                }
                break;
            case R.id.rl_wb:
                if (dataEntity != null && dataEntity.getWb_uid() != null && !"".equals(dataEntity.getWb_uid())) {
                    THToast.showText(this, "已经绑定");
                } else {
                    Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                    authorize(wb);
                }
                break;
            case R.id.rl_qq:
                if (dataEntity != null && dataEntity.getQq_uid() != null && !"".equals(dataEntity.getQq_uid())) {
                    THToast.showText(this, "已经绑定");
                } else {
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    authorize(qq);
                }
                break;

            case R.id.rl_xiugaimima:
                // int_exist decides whether the dialog sets a first password ("0") or changes an
                // existing one.
                setPassWordDialog(int_exist);
                break;
            default:

                break;
        }

    }

    /**
     * Formats only the date part, e.g. a year, month and day become "yyyy-MM-dd", which is the
     * birthday format sent to the server.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Formatting today with yyyy-MM-dd and parsing it back drops the time, so now holds today at
     * midnight. The result is positive when DATE1 is earlier than that, 0 when equal, and negative
     * when DATE1 is later. A pick of today at 10:00 therefore returns a negative value.
     */
    public int compare_date(java.util.Date DATE1) {
        java.util.Date currentTime = new java.util.Date();//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String nowtime = formatter.format(currentTime);//现在的时间

        Calendar now = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();

        try {
            now.setTime(formatter.parse(nowtime));//将nowtime转换成时间格式
            c1.setTime(DATE1);
        } catch (ParseException e) {
            // If parsing fails, now keeps the current time, and the comparison then uses the full
            // timestamp.
            e.printStackTrace();
        }

        int result1 = now.compareTo(c1);//now大返回大于0，小于返回小于0，等于返回0

        return result1;

    }

    /**
     * Parses a yyyy-MM-dd string. A null, empty or unparseable input falls back to the current
     * date instead of returning null.
     */
    public static Date getDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        try {
            if (date == null || date.equals("")) {
                date1 = new Date();
            } else {
                date1 = format.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = new Date();
        }
        return date1;
    }

    /**
     * Posts the platform code and uid to "user/bind". A 200 or 201 marks the given row as bound
     * and toasts the message; 400 toasts the message only. Other codes and transport errors leave
     * the row unchanged with no feedback.
     */
    private void userBand_Request(String uuid, String type, final TextView tv) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("uuid", uuid);

        HttpRequest.post(this, "user/bind", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    String code = metaObject.getString("code");
                    String message = metaObject.getString("message");
                    if (code.equals("200") || code.equals("201")) {
                        tv.setText("已绑定");
                        THToast.showText(Personal_InforActivity.this, message);
                    }
                    if (code.equals("400")) {
                        THToast.showText(Personal_InforActivity.this, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    /**
     * 授权
     *
     * @param plat
     */
    private void authorize(final Platform plat) {
        //如果已经授权，先移除账号
        if (plat.isAuthValid()) {
            // Removes a stored authorization so that showUser goes through a fresh login and
            // returns the account now chosen.
            plat.removeAccount(true);
        }
        // This activity receives onComplete, onError and onCancel for the request started below.
        plat.setPlatformActionListener(this);
        //设置SSO授权方式
        plat.SSOSetting(false);
        //获取用户信息
        plat.showUser(null);
    }

    /**
     * ShareSDK may call this off the main thread, hence the hand-off to thirdHandler. The platform
     * name picks the message code and the type sent to the server. An unknown name leaves what at
     * 0, which MyHandler ignores.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        //action=8表示获取用户信息完成
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            userId = platDB.getUserId();

        }
        //数据传入主线程
        Message msg = thirdHandler.obtainMessage();
        //判断是哪个平台
        switch (platform.getName()) {
            case "Wechat"://微信
                type = "2";
                msg.what = 1;
                break;
            case "SinaWeibo"://新浪微博
                msg.what = 2;
                type = "3";
                break;
            case "QQ"://QQ
                type = "1";
                msg.what = 3;
                break;
            default:
                break;
        }
        // The uid travels in the bundle under the key "tokenID" and becomes the "uuid" parameter
        // of user/bind.
        Bundle bundle = new Bundle();
        //tokenID
        bundle.putString("tokenID", userId);
        msg.setData(bundle);
        //发送消息
        thirdHandler.sendMessage(msg);
    }

    /**
     * A failed authorization is ignored: no toast, and the binding row stays as it was.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * A cancelled authorization is likewise ignored.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Maps message code 1, 2 or 3 to the WeChat, Weibo or QQ row and calls userBand_Request with
     * the type field as it is when the message is handled.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String userId = msg.getData().getString("tokenID");

                    userBand_Request(userId, type, tvWxBd);

                    break;
                case 2:
                    String userId2 = msg.getData().getString("tokenID");
                    userBand_Request(userId2, type, tvWbBd);

                    break;
                case 3:
                    String userId3 = msg.getData().getString("tokenID");
                    userBand_Request(userId3, type, tvQqBd);

                    break;
                default:

                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 101 is handled. The picked path comes from
        // the "CAMEAR_PATH" extra.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String background_picPath = data.getStringExtra("CAMEAR_PATH");
            // The storage key is the avatar folder prefix plus a random UUID, so each upload gets
            // a new name and does not overwrite an earlier one.
            String background_name = HttpConstant.IMAGE_HEAD_PATH + UUID.randomUUID().toString();
            imageUri1 = Uri.fromFile(new File(background_picPath));
            // The local file is shown right away as a preview; imageUri1 also keeps it across the
            // next profile refetch.
            GlideUtils.loadImageUriView(this, imageUri1, ib_touxiang);
            if (qNtoken != null && qNtoken.length() > 0) {
                uploadImage(background_picPath, background_name, qNtoken);
                // The URL sent to the server is the upload base URL plus the same key the file is
                // stored under in Qiniu.
                uploadFile(upLoadQNurl + background_name);
            } else {
                THToast.showText(this, "上传服务器异常");
            }
        }
    }

    /**
     * Uploads the local file at data to Qiniu under key, using the token fetched earlier. The
     * completion handler only logs the outcome, and the progress handler does nothing.
     */
    private void uploadImage(String data, final String key, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            Log.e("qiniu complete", "Upload Success");
                        } else {
                            Log.e("qiniu complete", "Upload Fail");
                        }
                        Log.e("qiniu complete", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, "showhealth-dev", false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, null));
    }

    /**
     * Posts the avatar URL to "user/uploadFace". On code 200 it posts a sticky UserImageEvent so
     * that subscribers, even ones registered later, receive the new URL; the server message is
     * toasted for every parsed response.
     */
    private void uploadFile(final String ImagePath) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("face", ImagePath);

        HttpRequest.post(this, "user/uploadFace", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    EventBus.getDefault().postSticky(new UserImageEvent(ImagePath));
                }
                THToast.showText(Personal_InforActivity.this, metaEntity.getMessage());
            }

            @Override
            public void myOnError(String responseString) {

            }
        });

    }


    /**
     * 个人信息 修改
     */
    private void personalInfo_Update_Request(final String key, final String value) {

        // For "address" the three id fields replace key and value; any other key is sent as a
        // single pair.
        Map<String, String> params = new LinkedHashMap<>();
        /** 地址需要三个字段 针对**/
        if ("address".equals(key)) {
            // For the same three province ids the picker handles specially, only province_id is
            // sent.
            if (!province_id.equals("32") && !province_id.equals("33") && !province_id.equals("34")) {
                params.put("city_id", city_id);       //市id
                params.put("district_id", district_id);
            }
            params.put("province_id", province_id);
        } else {
            params.put(key, value);
        }
        HttpRequest.post(Personal_InforActivity.this, "user/updateInfo", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {

                JSONObject jsonObject = null;
                // code starts at 0 so a response that fails to parse falls to the else branch with
                // an empty message. If "meta" parses but "data" or a reward flag is missing, code
                // and message are already set, so a 200 still updates the row.
                int code = 0;
                String message = "";
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    code = metaObject.getInt("code");
                    message = metaObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String if_reward_basic = dataObject.getString("if_reward_basic");
                    String if_reward_contact = dataObject.getString("if_reward_contact");

                    // Either reward flag equal to "1" shows the gold-coin popup, which onDestroy
                    // dismisses if it is still open.
                    if ("1".equals(if_reward_basic) || "1".equals(if_reward_contact)) {
                        customGoldAnimationDialog = new CustomGoldAnimationDialog(Personal_InforActivity.this);
                        customGoldAnimationDialog.show(Personal_InforActivity.this, "恭喜获得20金币", false, true, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 400 only toasts the message. 200 and 201 apply the change locally, and any other
                // code just toasts.
                if (400 == code) {
                    THToast.showText(Personal_InforActivity.this, message);
                } else {
                    if (200 == code || 201 == code) {
                        // The profile may not have loaded yet; the change is then kept in a new one.
                        if (dataEntity == null) {
                            dataEntity = new Personal_Infor_JsonBean.DataEntity();
                        }
                        // Mirrors the accepted value into dataEntity and the row, and clearing the
                        // background removes the placeholder look. Gender "0" shows 女 and "1"
                        // shows 男; address uses the composed address field rather than value.
                        switch (key) {
                            case "nickname":
                                dataEntity.setUsername(value);
                                tvNicheng.setText(value);

                                tvNicheng.setBackgroundResource(0);
                                // A sticky UserNameEvent lets other screens pick up the new
                                // nickname, even if they subscribe later.
                                EventBus.getDefault().postSticky(new UserNameEvent(value));
                                break;
                            case "phone":
                                dataEntity.setPhone(value);
                                tvPhone.setText(dataEntity.getPhone());
                                tvPhone.setBackgroundResource(0);
                                break;
                            case "address":
                                dataEntity.setAddress(address);
                                tvCity.setText(address);
                                tvCity.setBackgroundResource(0);
                                break;
                            case "gender":
                                if ("0".equals(value)) {
                                    tvXingbie.setText("女");
                                    dataEntity.setGender("女");

                                } else if ("1".equals(value)) {
                                    tvXingbie.setText("男");
                                    dataEntity.setGender("男");
                                }
                                tvXingbie.setBackgroundResource(0);
                                break;
                            case "birthday":
                                dataEntity.setBirthday(value);
                                tv_birthday.setText(value);
                                tv_birthday.setBackgroundResource(0);
                                break;

                        }
                        // The key does not say which dialog started the change, so every dialog
                        // that might be open is checked and closed.
                        if (dialog2 != null && dialog2.isShowing()) {
                            dialog2.dismiss();
                        }
                        if (setPhoneNumber_dialo != null && setPhoneNumber_dialo.isShowing()) {
                            setPhoneNumber_dialo.dismiss();
                        }

                        if (sex_dialog != null && sex_dialog.isShowing()) {
                            sex_dialog.dismiss();
                        }
                    }
                    // The server message is shown for every code except 400, which was handled
                    // above.
                    THToast.showText(Personal_InforActivity.this, message);
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    /**
     * Builds a new dialog2 each call and pre-fills the old text when there is any. Only the
     * nickname row is acted on: the trimmed text must be 1 to 10 characters, so "  abc  " is sent
     * as "abc" and an 11-character name is rejected.
     */
    private void setInfoDialog(String title, final TextView tv_view, String oldContent) {
        dialog2 = new Dialog(this, R.style.AlertDialogStyle);
        dialog2.setContentView(R.layout.personal_dialog_addtext);
        final EditText editText = (EditText) dialog2.findViewById(R.id.et_name);
        TextView tv_title = (TextView) dialog2.findViewById(R.id.tv_show_title);
        if (oldContent != null && oldContent.length() > 0) {
            editText.setText(oldContent);
        }
        tv_title.setText(title);
        //自动弹出软件盘
        Timer timer = new Timer();
        // The keyboard is requested 100 ms later, on the Timer's thread, which gives the dialog
        // time to appear and the EditText time to attach.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);

        dialog2.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                content = editText.getText().toString().trim();
                switch (tv_view.getId()) {
                    case R.id.tv_nicheng:  //昵称
                        if (content.length() < 1) {
                            THToast.showText(Personal_InforActivity.this, "编辑内容不能为空");
                        } else if (content.length() > 10) {
                            THToast.showText(Personal_InforActivity.this, "昵称长度不能超过10位");
                        } else {
                            //修改昵称
                            personalInfo_Update_Request("nickname", content);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        dialog2.findViewById(R.id.bt_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * 性别选择 Dialog
     */
    private void SelectSex() {
        // Each tap on a radio button sends the gender at once, "1" for rb_man and "0" for
        // rb_woman. The dialog cannot be cancelled and is dismissed by the success branch of
        // personalInfo_Update_Request.
        sex_dialog = new Dialog(this, R.style.AlertDialogStyle);
        sex_dialog.setContentView(R.layout.personal_dialog_selectsex);
        final RadioGroup radioGroup = (RadioGroup) sex_dialog.findViewById(R.id.rg_sex);
        //  通过RadioGroup.setOnCheckedChangeListener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_man:
                        personalInfo_Update_Request("gender", "1");
                        break;
                    case R.id.rb_woman:
                        personalInfo_Update_Request("gender", "0");
                        break;
                }
            }
        });
        sex_dialog.show();
        // Back and outside taps do not close the dialog.
        sex_dialog.setCancelable(false);

    }

    //修改手机号码的 Dialog，需校验手机验证码
    private void setPhoneNumber() {
        // Builds the phone-change dialog anew and points et_content3 and bt_yanzma at its views.
        // The flow is: request a code, type it, then OK submits it to SMSSDK.
        setPhoneNumber_dialo = new Dialog(this, R.style.AlertDialogStyle);
        setPhoneNumber_dialo.setContentView(R.layout.personal_dialog_set_phonenubmer);
        et_content3 = (EditText) setPhoneNumber_dialo.findViewById(R.id.et_name);
        final EditText ed_yanzhengma = (EditText) setPhoneNumber_dialo.findViewById(R.id.ed_yanzhengma);
        bt_yanzma = (Button) setPhoneNumber_dialo.findViewById(R.id.yanzma);
        ImageView iv_Delete = (ImageView) setPhoneNumber_dialo.findViewById(R.id.ivDeleteText);
        ImageView iv_Delete2 = (ImageView) setPhoneNumber_dialo.findViewById(R.id.ivDeleteText2);

        iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content3.setText("");
            }
        });
        iv_Delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_yanzhengma.setText("");
            }
        });


        // The number must be non-empty and pass Regularexpression.isMobile. With no network
        // nothing is sent and no message is shown.
        bt_yanzma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //    校验手机号后发送验证码并倒计时60秒
                String phString = et_content3.getText().toString();
                if (TextUtils.isEmpty(et_content3.getText().toString())) {
                    THToast.showText(Personal_InforActivity.this, "电话不能为空");
                } else if (!(Regularexpression.isMobile(phString))) {
                    THToast.showText(Personal_InforActivity.this, "电话号码格式不正确");
                } else {
                    if (NetworkConnected.isNetworkConnected(Personal_InforActivity.this)) {
                        // Requests an SMS code for zone "86"; the outcome arrives in handler as
                        // EVENT_GET_VERIFICATION_CODE.
                        SMSSDK.getVerificationCode("86", et_content3.getText().toString());
                        //按钮倒计时
                        CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "后重新获取验证码", 60, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                                bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
                                bt_yanzma.setText("获取验证码");
                                bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            }
                        });
                        helper.start();
                    }

                }
            }
        });
        // Each input is tied to its own delete icon through MyAddTextChangedListener.
        et_content3.addTextChangedListener(new MyAddTextChangedListener(iv_Delete));
        ed_yanzhengma.addTextChangedListener(new MyAddTextChangedListener(iv_Delete2));
        setPhoneNumber_dialo.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is checked for emptiness here. The trimmed number is saved into
                // phoneNumber first, because handler sends that field once verification succeeds.
                if (!TextUtils.isEmpty(ed_yanzhengma.getText().toString())) {
                    phoneNumber = et_content3.getText().toString().trim();
                    SMSSDK.submitVerificationCode("86", phoneNumber, ed_yanzhengma.getText().toString().trim());
                } else {
                    Toast.makeText(Personal_InforActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setPhoneNumber_dialo.findViewById(R.id.bt_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPhoneNumber_dialo.dismiss();
            }
        });

        Window dialogWindow = setPhoneNumber_dialo.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值

        // Sets the dialog width to the full screen width taken from the default display.
        p.width = d.getWidth() * 1; //宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);

        setPhoneNumber_dialo.show();
        setPhoneNumber_dialo.setCancelable(false);
    }

    /**
     * 进行修改密码或者添加密码
     *
     * @param type
     */

    private void setPassWordDialog(final String type) {
        // In set mode ("0") the old-password row is hidden and the title reads 设置密码. Checks run in
        // this order: empty inputs, mismatch of the trimmed new and confirm values, confirm length
        // under 8, then Regularexpression.isPassWord. For example, a 7-character match fails at
        // the length check.
        passWordDialog = new Dialog(this, R.style.AlertDialogStyle);
        passWordDialog.setContentView(R.layout.activity_personal_update_password3);
        RelativeLayout rl_content1 = (RelativeLayout) passWordDialog.findViewById(R.id.rl_content1);
        final EditText tv_oldPssWord = (EditText) passWordDialog.findViewById(R.id.tv_oldPssword);
        final EditText tv_newPassword = (EditText) passWordDialog.findViewById(R.id.tv_newPassword);
        final EditText tv_configPassWord = (EditText) passWordDialog.findViewById(R.id.tv_configPasswordd);
        TextView tv_title = (TextView) passWordDialog.findViewById(R.id.tv_show_title);
        ImageButton bt_ok = (ImageButton) passWordDialog.findViewById(R.id.bt_ok);
        ImageButton ib_delete1 = (ImageButton) passWordDialog.findViewById(R.id.ib_delete1);
        ImageButton ib_delete2 = (ImageButton) passWordDialog.findViewById(R.id.ib_delete2);
        ImageButton ib_delete3 = (ImageButton) passWordDialog.findViewById(R.id.ib_delete3);

        if ("0".equals(type)) {
            rl_content1.setVisibility(View.GONE);
            tv_title.setText("设置密码");
        } else {
            tv_title.setText("修改密码");
        }
        // The delete icons start hidden; their text watchers decide when they appear.
        ib_delete1.setVisibility(View.GONE);
        ib_delete2.setVisibility(View.GONE);
        ib_delete3.setVisibility(View.GONE);
        tv_oldPssWord.addTextChangedListener(new MyAddTextChangedListener(ib_delete1));
        tv_newPassword.addTextChangedListener(new MyAddTextChangedListener(ib_delete2));
        tv_configPassWord.addTextChangedListener(new MyAddTextChangedListener(ib_delete3));

        ib_delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_oldPssWord.setText("");
            }
        });
        ib_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_newPassword.setText("");
            }
        });
        ib_delete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_configPassWord.setText("");
            }
        });

        // The dialog is shown before the OK listener is attached; the listener is in place before
        // any tap can be handled.
        passWordDialog.show();
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(type)) {
                    if (TextUtils.isEmpty(tv_newPassword.getText().toString()) || TextUtils.isEmpty(tv_configPassWord.getText().toString())) {
                        THToast.showText(Personal_InforActivity.this, "输入不能为空!");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(tv_oldPssWord.getText()) || TextUtils.isEmpty(tv_newPassword.getText()) || TextUtils.isEmpty(tv_configPassWord.getText().toString())) {
                        THToast.showText(Personal_InforActivity.this, "输入不能为空!");
                        return;
                    }
                }

                if (!tv_configPassWord.getText().toString().trim().equals(tv_newPassword.getText().toString().trim())) {
                    THToast.showText(Personal_InforActivity.this, "两次输入的密码不一致!");
                } else if (tv_configPassWord.getText().length() < 8) {
                    THToast.showText(Personal_InforActivity.this, "新密码长度需要8-16位");
                } else if (Regularexpression.isPassWord(tv_newPassword.getText().toString())) {
                    // Set mode posts only the new password; change mode also sends the old one.
                    if ("0".equals(type)) {
                        ADDPWD_Request(tv_newPassword.getText().toString());
                    } else {
                        ModifyPWD_Request(tv_oldPssWord.getText().toString(), tv_newPassword.getText().toString());
                    }

                } else {
                    THToast.showText(Personal_InforActivity.this, "密码由8-16位数字或者字母组成");
                }
            }
        });
    }

    /**
     * Posts with no parameters and replaces dataEntity with the parsed data. Each row is filled
     * only when its value is non-empty, so placeholders stay otherwise; gender is shown only when
     * it is 女 or 男.
     */
    private void personalInfo_Request() {
        HttpRequest.post(this, "user/ownInfo", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Personal_Infor_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Personal_Infor_JsonBean.class);
                dataEntity = personal_info.getData();

                if (dataEntity == null) {
                    THToast.showText(Personal_InforActivity.this, "没有查到数据");
                } else {
                    if ("女".equals(dataEntity.getGender()) || "男".equals(dataEntity.getGender())) {
                        tvXingbie.setText(dataEntity.getGender());
                        tvXingbie.setBackgroundResource(0);
                    }
                    if (dataEntity.getNickname() != null && !"".equals(dataEntity.getNickname())) {
                        tvNicheng.setText(dataEntity.getNickname());
                        tvNicheng.setBackgroundResource(0);
                    }
                    if (dataEntity.getPhone() != null && !"".equals(dataEntity.getPhone())) {
                        tvPhone.setText(dataEntity.getPhone());
                        tvPhone.setBackgroundResource(0);
                    }
                    if (dataEntity.getBirthday() != null && !"".equals(dataEntity.getBirthday())) {
                        tv_birthday.setText(dataEntity.getBirthday());
                        tv_birthday.setBackgroundResource(0);
                    }
                    if (dataEntity.getAddress() != null && !"".equals(dataEntity.getAddress())) {
                        tvCity.setText(dataEntity.getAddress());
                        tvCity.setBackgroundResource(0);
                    }
                    if (dataEntity.getSignature() != null && !"".equals(dataEntity.getSignature())) {
                        tvSign.setText(dataEntity.getSignature());
                        tvSignJinru.setVisibility(View.GONE);
                    }
                    // The avatar source is chosen in order: a locally picked file, then the server
                    // URL, then the default picture.
                    if (imageUri1 != null) {
                        GlideUtils.loadImageUriView(Personal_InforActivity.this, imageUri1, ib_touxiang);
                    } else if (dataEntity.getImage() != null && !"".equals(dataEntity.getImage())) {
                        GlideUtils.loadImageView(Personal_InforActivity.this, dataEntity.getImage(), ib_touxiang);
                    } else {
                        ib_touxiang.setImageResource(R.drawable.default_head_pic);
                    }

                    // The binding labels are always set, either bound or unbound, so a stale label
                    // from an earlier load is overwritten.
                    if (dataEntity.getWb_uid() != null && !"".equals(dataEntity.getWb_uid())) {
                        tvWbBd.setText("已绑定");
                    } else {
                        tvWbBd.setText("未绑定");
                    }
                    if (dataEntity.getWx_uid() != null && !"".equals(dataEntity.getWx_uid())) {
                        tvWxBd.setText("已绑定");
                    } else {
                        tvWxBd.setText("未绑定");
                    }

                    if (dataEntity.getQq_uid() != null && !"".equals(dataEntity.getQq_uid())) {
                        tvQqBd.setText("已绑定");
                    } else {
                        tvQqBd.setText("未绑定");
                    }
                    // Decides which mode the password dialog opens in next time.
                    int_exist = dataEntity.getPassword_exist();

                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    /**
     * Posts the old and new passwords to "user/modifyPwd". Once "meta" parses, the server message
     * is toasted and the dialog closed, whatever the code; a parse failure shows a network-error
     * toast instead.
     */
    private void ModifyPWD_Request(String old_password, String newPassword) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("old_password", old_password);
        params.put("new_password", newPassword);

        HttpRequest.post(Personal_InforActivity.this, "user/modifyPwd", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                JSONObject jsonObject;
                String message;
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    message = meta.getString("message");
                    meta.getString("code");
                    THToast.showText(Personal_InforActivity.this, message);

                    if (passWordDialog != null && passWordDialog.isShowing()) {
                        passWordDialog.dismiss();
                    }
                } catch (Exception e) {
                    THToast.showText(Personal_InforActivity.this, "网络异常,请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }


    /**
     * Posts the new password to "user/addPwd". On 200 or 201 it records password_exist "1" in
     * GlobalData and in int_exist, so the next tap opens change mode, and it closes the dialog;
     * other codes leave the dialog open.
     */
    private void ADDPWD_Request(String newPassword) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("password", newPassword);
        HttpRequest.post(Personal_InforActivity.this, "user/addPwd", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                JSONObject jsonObject;
                int code;
                String message;
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    message = meta.getString("message");
                    code = meta.getInt("code");
                    if (201 == code || 200 == code) {
                        THToast.showText(Personal_InforActivity.this, "设置密码成功");
                        GlobalData.getInstance().setGlobalData("password_exist", "1");
                        int_exist = "1";
                        if (passWordDialog != null && passWordDialog.isShowing()) {
                            passWordDialog.dismiss();
                        }
                    }

                } catch (Exception e) {
                    THToast.showText(Personal_InforActivity.this, "网络异常,请稍后重试");

                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, including the one registered in onCreate, so later
        // SMS events do not reach this destroyed activity.
        SMSSDK.unregisterAllEventHandler();
        unbinder.unbind();
        // Dismissing a still-visible reward dialog keeps its window from outliving the activity.
        if (customGoldAnimationDialog != null && customGoldAnimationDialog.isShowing()) {
            customGoldAnimationDialog.dismiss();
        }
    }
}
