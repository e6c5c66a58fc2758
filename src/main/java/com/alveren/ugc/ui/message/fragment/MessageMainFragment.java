package com.alveren.ugc.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.eventbusbean.MessageUnReadEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.ui.message.activity.MessageCollectActivity;
import com.alveren.ugc.ui.message.activity.MessageCommentListActivity;
import com.alveren.ugc.ui.message.activity.MessageFansListActivity;
import com.alveren.ugc.ui.message.activity.MessageGetPraiseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息页（首页的一个tab）：未读数、评论/赞/被收藏/粉丝四个入口和通知列表
 */
public class MessageMainFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MessageMainFragment";
    private TextView tv_un_notice, tv_un_comment, tv_un_praise, tv_un_collection, tv_un_fans;
    private MessageNoticeFragment noticeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_message, container, false);
        tv_un_notice = (TextView) view.findViewById(R.id.tv_un_notice);
        tv_un_comment = (TextView) view.findViewById(R.id.tv_un_comment);
        tv_un_praise = (TextView) view.findViewById(R.id.tv_un_praise);
        tv_un_collection = (TextView) view.findViewById(R.id.tv_un_collection);
        tv_un_fans = (TextView) view.findViewById(R.id.tv_un_fans);
        view.findViewById(R.id.rl_message_comment).setOnClickListener(this);
        view.findViewById(R.id.rl_message_praise).setOnClickListener(this);
        view.findViewById(R.id.rl_message_collect).setOnClickListener(this);
        view.findViewById(R.id.rl_message_fans).setOnClickListener(this);

        noticeFragment = (MessageNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fl_message_notice);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            unReadRequest();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            unReadRequest();
        }
    }

    /**
     * 未读数返回后再加载通知列表（列出的通知即为已读）：第一次加入通知页，之后让它重新加载
     */
    private void showNotice() {
        if (getView() == null || !isAdded()) {
            return;
        }
        if (noticeFragment == null) {
            noticeFragment = MessageNoticeFragment.getInstance("通知");
            getChildFragmentManager().beginTransaction().add(R.id.fl_message_notice, noticeFragment).commitAllowingStateLoss();
        } else {
            noticeFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(View view) {
        //未登录先登录
        if ("".equals(GlobalData.getInstance().getGlobalData("user_id", ""))) {
            startActivity(new Intent(getActivity(), LoginMainActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.rl_message_comment:
                startActivity(new Intent(getActivity(), MessageCommentListActivity.class));
                break;
            case R.id.rl_message_praise:
                startActivity(new Intent(getActivity(), MessageGetPraiseActivity.class));
                break;
            case R.id.rl_message_collect:
                startActivity(new Intent(getActivity(), MessageCollectActivity.class));
                break;
            case R.id.rl_message_fans:
                startActivity(new Intent(getActivity(), MessageFansListActivity.class));
                break;
        }
    }

    /**
     * 查询未读消息数，显示角标并通知其他页面
     */
    private void unReadRequest() {
        Map<String, String> params = new LinkedHashMap<>();
        HttpRequest.post(getActivity(), "message/findUnreadNm", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getJSONObject("meta").getInt("code") != 200) {
                        showUnRead(new MessageUnReadEvent("0", "0", "0", "0", "0"));
                        showNotice();
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    MessageUnReadEvent event = new MessageUnReadEvent(data.optString("un_notice", "0"), data.optString("un_comment", "0"),
                            data.optString("un_praise", "0"), data.optString("un_collection", "0"), data.optString("un_fans", "0"));
                    showUnRead(event);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showNotice();
            }

            @Override
            public void myOnError(String responseString) {
                THLog.e(TAG, "未读消息数查询失败");
                showNotice();
            }
        });
    }

    private void showUnRead(MessageUnReadEvent event) {
        if (getView() == null) {
            return;
        }
        setCount(tv_un_notice, event.getUn_notice());
        setCount(tv_un_comment, event.getUn_comment());
        setCount(tv_un_praise, event.getUn_praise());
        setCount(tv_un_collection, event.getUn_collection());
        setCount(tv_un_fans, event.getUn_fans());
    }

    private void setCount(TextView textView, String count) {
        boolean none = count == null || "".equals(count) || "0".equals(count);
        textView.setText(none ? "" : count);
        textView.setVisibility(none ? View.GONE : View.VISIBLE);
    }
}
