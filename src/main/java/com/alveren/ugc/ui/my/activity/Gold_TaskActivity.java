/*
 * Shows the user's credit balance and two task lists, novice and daily, which it loads from the
 * server. onCreate takes the invite code and balance from the cached base info in GlobalData, lets
 * a saved balance override that value, builds views and adapters in initView, and only then posts
 * the task request. The response refills the two lists that the adapters share, and then the
 * adapters are notified. Tapping a task row either shows a toast because the task is done or opens
 * the screen for that task. The store entry fetches a redirect link and opens CreditActivity with
 * a MyCreditActivityLister installed.
 */
package com.alveren.ugc.ui.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.My_GoldTask_bean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.ListViewForScrollView;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryReleaseActivity;
import com.alveren.ugc.view.THToast;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class Gold_TaskActivity extends BaseActivity
{
    private TextView tv_my_gold;
    /**
     * Both adapters are created in initView, and the task response calls notifyDataSetChanged on
     * them. They must therefore exist before that callback runs.
     */
    private CommonAdapter dailyResultsCommonAdapter2, noviceResultCommonAdapter1;
    private String inviteCode;
    /**
     * These lists are handed to the adapters by reference. The response handler clears and refills
     * them in place, so assigning new list objects would leave the adapters showing the old rows.
     */
    private List<My_GoldTask_bean.DataEntity.TaskMapEntity.DailyResultsEntity> dailyResultsEntityList = new ArrayList<>();
    private List<My_GoldTask_bean.DataEntity.TaskMapEntity.NoviceResultsEntity> noviceResultsEntityList = new ArrayList<>();
    /**
     * Holds the data section of the latest parsed task response. It is assigned before the meta
     * code is checked, so it is also overwritten by responses whose code is not 200.
     */
    private My_GoldTask_bean.DataEntity dataEntity;
    /**
     * The balance text comes from the cached base info and is overridden by saved instance state.
     * onSaveInstanceState writes it back.
     */
    private String gold_value;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_task);
        StatusBarUtil.setColor(this, Color.parseColor("#f05957"), 255);
        // The cast assumes that GlobalData stored this entity under "baseInfo". When nothing is
        // stored, inviteCode and gold_value stay null.
        Personal_BaseInfo_JsonBean.DataEntity baseInfo =
                (Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance()
                        .getGlobalData("baseInfo", null);
        if (baseInfo != null)
        {
            inviteCode = baseInfo.getInviteCode();
            gold_value = baseInfo.getCredits();
        }
        // A restored state wins over the base info. If null was saved, getString returns the ""
        // default, and initView then leaves the layout's own text in place.
        if (savedInstanceState != null)
        {
            gold_value = savedInstanceState.getString("gold_value", "");
        }

        // initView must run before the request, because the response handler uses the adapters
        // that initView creates.
        initView();
        getGold_Task_Request();
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("gold_value", gold_value);
    }

    private void initView()
    {
        RelativeLayout rl_inviteFriend = (RelativeLayout) findViewById(R.id.rl_invitefriend);
        tv_my_gold = (TextView) findViewById(R.id.tv_my_gold);
        // The balance is applied only when it is non-empty. Null or "" keeps whatever text the
        // layout defines.
        if (gold_value != null && gold_value.length() > 0)
        {
            tv_my_gold.setText(gold_value);
        }
        // The invite row opens the share-code screen and reports the invite event to analytics on
        // every tap.
        rl_inviteFriend.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent intent = new Intent(Gold_TaskActivity.this,
                        Personal_shareAPPcode_Activity.class);
                startActivity(intent);
                //上报友盟 邀请好友
                MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_inv");
            }
        });
        TextView tv_huajb = (TextView) findViewById(R.id.tv_huajb);
        TextView tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent intent = new Intent(Gold_TaskActivity.this,
                        Personal_Gold_recordList_Activity.class);
                startActivity(intent);
            }
        });
        final ListViewForScrollView lv_gold_Novice_task1 =
                (ListViewForScrollView) findViewById(R.id.rv_gold_task1);
        final ListViewForScrollView Lv_gold_Daily_task2 =
                (ListViewForScrollView) findViewById(R.id.rv_gold_task2);

        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Gold_TaskActivity.this.finish();
            }
        });

        // For novice rows, each one shows its credit value and title, plus a done or enter icon
        // picked by status, where "1" means done.
        noviceResultCommonAdapter1 = new CommonAdapter<My_GoldTask_bean.DataEntity.TaskMapEntity.NoviceResultsEntity>(
                Gold_TaskActivity.this,
                R.layout.rv_gold_activity_item,
                noviceResultsEntityList)
        {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder,
                    My_GoldTask_bean.DataEntity.TaskMapEntity.NoviceResultsEntity item,
                    int position)
            {
                viewHolder.setText(R.id.tv_task_point, item.getCredit()); //积分
                viewHolder.setText(R.id.tv_task_name, item.getTitle()); //积分描述

                // Reading the shared list at the row's position gives the same entity as item,
                // because the adapter was built on that list.
                if ("1".equals(noviceResultsEntityList.get(position).getStatus()))
                {
                    //0-未完成 1-完成
                    viewHolder.setImageResource(R.id.iv_gold_jr, R.drawable.over_task);
                } else
                {
                    viewHolder.setImageResource(R.id.iv_gold_jr, R.drawable.sy_jinru);
                }
            }

            // AutoUtils sizing is applied once, when a row view is inflated. Recycled rows reuse
            // that processed view.
            @Override public void onViewHolderCreated(ViewHolder holder, View itemView)
            {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };

        // Daily rows share the novice row layout. The title's bracketed part is styled
        // differently, and only the first row shows a status icon.
        dailyResultsCommonAdapter2 = new CommonAdapter<My_GoldTask_bean.DataEntity.TaskMapEntity.DailyResultsEntity>(
                Gold_TaskActivity.this,
                R.layout.rv_gold_activity_item,
                dailyResultsEntityList)
        {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder,
                    My_GoldTask_bean.DataEntity.TaskMapEntity.DailyResultsEntity item,
                    int position)
            {
                TextView tv_task_name = (TextView) viewHolder.getConvertView()
                        .findViewById(R.id.tv_task_name);
                ImageView iv_gold_jr = (ImageView) viewHolder.getConvertView()
                        .findViewById(R.id.iv_gold_jr);
                viewHolder.setText(R.id.tv_task_point, item.getCredit()); //积分
                String title = item.getTitle();
                SpannableString msp = new SpannableString(title);
                // For example, take the title "Sign in (x2)". Start is 8 and end is indexOf(")")+1
                // = 12, so "(x2)" gets the smaller grey style. Only the first "(" and first ")"
                // are used.
                if (title.contains("("))
                {
                    int start = title.indexOf("(");
                    int end = title.indexOf(")") + 1;
                    // AbsoluteSizeSpan with a single int argument sets the size in pixels, not
                    // dip.
                    msp.setSpan(new AbsoluteSizeSpan(22),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#9fa1a9")),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // Either branch calls setText, so a recycled row never keeps the previous
                    // row's title.
                    tv_task_name.setText(msp);
                } else
                {
                    tv_task_name.setText(title); //积分描述
                }

                // Rows are recycled, so position 0 must reset the icon to VISIBLE, because its
                // view may come from a row that was set INVISIBLE. INVISIBLE keeps the icon's
                // space, so titles stay aligned.
                if (position == 0)
                {
                    iv_gold_jr.setVisibility(View.VISIBLE);
                    if ("1".equals(dailyResultsEntityList.get(position).getStatus()))
                    {
                        //0-未完成 1-完成
                        iv_gold_jr.setImageResource(R.drawable.over_task);
                    } else
                    {
                        iv_gold_jr.setImageResource(R.drawable.sy_jinru);
                    }
                } else
                {
                    iv_gold_jr.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onViewHolderCreated(ViewHolder holder, View itemView)
            {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };

        // Novice clicks are dispatched by fixed position, so the server order has to match the
        // mapping in the comment below. Each case shows a toast when the status is "1" and
        // otherwise opens that task's screen. The analytics event is sent either way.
        lv_gold_Novice_task1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            /**
             * 1、发布一条需求 ---> 发布页面
             2、上传头像 ---> 个人信息页面
             3、填写你的手机号 ---> 个人信息页面
             4、填写邀请码 ---> 填写邀请码页面
             */
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Click positions come from rows the adapter is showing, so get(position) is
                // within the list. Positions above 3 do nothing.
                switch (position)
                {
                    case 0:
                        if ("1".equals(noviceResultsEntityList.get(0).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        } else
                        {
                            startActivity(new Intent(Gold_TaskActivity.this,
                                    BleacheryReleaseActivity.class));
                        }

                        //                         统计
                        MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_pub");
                        break;
                    case 1:
                        if ("1".equals(noviceResultsEntityList.get(1).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        } else
                        {
                            startActivity(new Intent(Gold_TaskActivity.this,
                                    Personal_InforActivity.class));
                        }
                        MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_me");
                        break;
                    case 2:
                        if ("1".equals(noviceResultsEntityList.get(2).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        } else
                        {
                            startActivity(new Intent(Gold_TaskActivity.this,
                                    Personal_InforActivity.class));
                        }
                        //                         统计
                        MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_phone");
                        break;
                    case 3:
                        if ("1".equals(noviceResultsEntityList.get(3).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        } else
                        {
                            Intent intent = new Intent(Gold_TaskActivity.this,
                                    Personal_WriteInviteCode_Activity.class);
                            // inviteCode is passed through as-is. It is null when no base info was
                            // cached at startup.
                            intent.putExtra("InviteCode", inviteCode);
                            startActivity(intent);
                        }
                        MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_inputcode");
                        break;

                }
            }
        });

        // For daily clicks, position 0 follows the novice pattern and opens the suggestion screen.
        // Position 1 only shows the toast and sends no event.
        Lv_gold_Daily_task2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                switch (position)
                {
                    case 0:
                        if ("1".equals(dailyResultsEntityList.get(0).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        } else
                        {
                            startActivity(new Intent(Gold_TaskActivity.this,
                                    Personal_Suggest_activity.class));
                        }
                        MobclickAgent.onEvent(Gold_TaskActivity.this, "me_getcoin_suggest");
                        break;
                    case 1:

                        // This check is the negation of "0", so any status other than "0",
                        // including null, counts as done here.
                        if (!"0".equals(dailyResultsEntityList.get(1).getStatus()))
                        {
                            //0-未完成 1-完成
                            THToast.showText(Gold_TaskActivity.this, "任务已完成");
                        }

                        break;

                }
            }
        });
        // The adapters are attached after the listeners. They start on the empty lists until the
        // task response arrives.
        lv_gold_Novice_task1.setAdapter(noviceResultCommonAdapter1);
        Lv_gold_Daily_task2.setAdapter(dailyResultsCommonAdapter2);

        tv_huajb.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The current value of HttpConstant.DUIBA is sent as the redirect. After a
                // successful fetch that field holds the last returned link, so the next tap sends
                // that link.
                getGoldStore_Request(HttpConstant.DUIBA);
            }
        });
    }

    //获取金币任务列表
    private void getGold_Task_Request()
    {
        // The request is posted with no parameters. The body is parsed with GsonUtils, and the
        // lists are replaced only when the meta code is 200 and data is non-null. Errors are
        // ignored and the current rows are left in place.
        HttpRequest.post(this, "user/credits/signin", null, true, new MyStringCallback()
        {

            @Override public void myResponse(String s)
            {
                My_GoldTask_bean my_goldTask_bean = GsonUtils.jsonToBean(s,
                        My_GoldTask_bean.class);
                My_GoldTask_bean.MetaEntity metaEntity = my_goldTask_bean.getMeta();
                dataEntity = my_goldTask_bean.getData();
                if (metaEntity.getCode() == 200)
                { // 代表获取金币任务列表成功
                    if (dataEntity != null)
                    {
                        // Clearing before addAll keeps repeated responses from duplicating rows.
                        // Both lists are replaced before either adapter is notified.
                        dailyResultsEntityList.clear();
                        noviceResultsEntityList.clear();

                        dailyResultsEntityList.addAll(dataEntity.getTaskMap()
                                .getDailyResults());
                        noviceResultsEntityList.addAll(dataEntity.getTaskMap()
                                .getNoviceResults());
                        dailyResultsCommonAdapter2.notifyDataSetChanged();
                        noviceResultCommonAdapter1.notifyDataSetChanged();
                    }
                }
            }

            @Override public void myOnError(String e)
            {

            }
        });
    }

    //获取兑吧商城链接

    private void getGoldStore_Request(String currentUrl)
    {
        // LinkedHashMap keeps the parameters in insertion order. Here the map carries only
        // "redirect".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("redirect", currentUrl);
        HttpRequest.post(this, "user/fetchDuiba", params, true, new MyStringCallback()
        {

            @Override public void myResponse(String s)
            {
                try
                {
                    // getJSONObject and getString throw on missing keys or malformed text. The
                    // catch turns any such failure into a retry toast.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonMeta = jsonObject.getJSONObject("meta");
                    String url = jsonObject.getString("data");
                    String code = jsonMeta.getString("code");
                    // The code is compared as a string. getString turns a numeric 200 into "200",
                    // so both forms match. Any other code does nothing.
                    if ("200".equals(code))
                    {
                        HttpConstant.DUIBA = url;
                        Intent intent = new Intent();
                        intent.setClass(Gold_TaskActivity.this, CreditActivity.class);
                        intent.putExtra("navColor", "#ffffff");
                        intent.putExtra("titleColor", "#3d4550");
                        intent.putExtra("url", url);
                        // The static listener is set before the activity starts, so CreditActivity
                        // can reach it. It holds this activity as the Context used for sharing,
                        // login and clipboard.
                        CreditActivity.creditsListener = new MyCreditActivityLister(
                                Gold_TaskActivity.this);
                        startActivity(intent);
                    }

                } catch (Exception e)
                {
                    THToast.showText(Gold_TaskActivity.this, "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }

            @Override public void myOnError(String e)
            {

            }
        });
    }

    /**
     * Adds nothing beyond BaseActivity's own teardown.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
    }
}
