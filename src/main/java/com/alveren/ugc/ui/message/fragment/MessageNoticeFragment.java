/*
 * Shows the user's notice messages as a paged list in a RecyclerView, with pull-to-refresh and
 * scroll-to-load-more. Pages of 20 rows come from "message/findNotice". Each response either
 * replaces the shared list_rows (page 1) or appends to it, and the adapter is then notified. The
 * fields page and total hold the paging state between requests. Each row is tinted and given an
 * icon and subtitle colour by its type. Tapping the subtitle opens another screen, or for type "5"
 * opens a dialog whose contact details are posted to "showActivity/saveContactInfoForPrize".
 */
package com.alveren.ugc.ui.message.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.MessageNoticeBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.LazyFragment;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.My_BleacheryActivity;
import com.alveren.ugc.ui.my.activity.Gold_TaskActivity;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessageNoticeFragment extends LazyFragment {

    private String mTitle;
    /**
     * Total notice count reported by the server; load-more and loadMoreEnd compare
     * list_rows.size() against it.
     */
    private int total = 0;
    /**
     * 1-based number of the last requested page; a failed load-more rolls it back by one.
     */
    private int page = 1;
    /**
     * Backing list passed to the adapter; requests clear and fill it in place rather than
     * reassigning it, so notifyDataSetChanged reflects the changes.
     */
    private List<MessageNoticeBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private QuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private String search_word = "";
    /**
     * Set in onCreateView after initView, so lazyLoad never sends a request before the adapter and
     * RecyclerView exist.
     */
    private boolean isPrepared;
    private View no_result_view;
    private MessageNoticeBean.DataEntity dataEntity;
    private Dialog addressDialog;
    private Personal_BaseInfo_JsonBean.DataEntity baseinfo;
    private String baseinfoImage;

    private static final String TAG = "MessageNoticeFragment";

    /**
     * The title is kept in a plain field, not in the argument Bundle.
     */
    public static MessageNoticeFragment getInstance(String title) {
        MessageNoticeFragment sf = new MessageNoticeFragment();
        sf.mTitle = title;
        THLog.e(TAG, "getInstance---------" + title + "===" + "title" + "RowsEntity getName");
        return sf;
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        THLog.e(TAG, "onCreateView..");
        isPrepared = true;
        // The stored value is cast to the profile type; baseinfoImage is only filled when a
        // non-null value comes back.
        baseinfo = (Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance().getGlobalData("baseInfo",null);
        if(baseinfo!=null){
            baseinfoImage = baseinfo.getImage();
        }
        return view;
    }


    @Override
    protected void lazyLoad() {
        // Loads only once the view is built and the inherited isVisible flag is set.
        if (!isPrepared || !isVisible) {
            return;
        }

        // Resetting to page 1 makes the response clear list_rows, so a repeated lazy load replaces
        // the list instead of duplicating it.
        page = 1;
        findMessageNoticeRequest(page);
    }

    private void initView(View view) {
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms before reloading. The isAdded check skips the work if the fragment
                // was detached during the delay, when getActivity would return null. The toast and
                // onRefreshComplete run straight after the request is sent, not after its
                // response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        page = 1;
                        findMessageNoticeRequest(page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        // Inflated without a parent. It becomes the empty view only when a successful response has
        // no rows and list_rows is still empty.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_rv_no_result_view = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_rv_no_result_view.setImageResource(R.drawable.loadingpic2);
        TextView tv_rv_no_result_view = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_rv_no_result_view.setText("还没有任何通知哦~");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_message_notice, list_rows);
        // Initial empty view, taken from the same layout resource before any request has returned.
        mQuickAdapter.setEmptyView(R.layout.rv_no_result_item, mRecyclerView);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page only while fewer rows are held than the server total; for
                // example, total 45 with 40 rows loaded asks for page 3, and with 45 rows nothing
                // is sent.
                if (list_rows.size() < total) {
                    page += 1;
                    findMessageNoticeRequest(page);
                }
            }
        }, mRecyclerView);

    }


    public class QuickAdapter extends BaseQuickAdapter<MessageNoticeBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<MessageNoticeBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MessageNoticeBean.DataEntity.RowsEntity item) {
            // The layout position drives the striping: position 0 is white, 1 is grey, 2 is white
            // again. The same value is later used by setInfoDialog as an index into list_rows.
            final int position = helper.getLayoutPosition();
            CircleImageView iv_infor_head_pic = helper.getView(R.id.iv_infor_head_pic);
            RelativeLayout rl_item = helper.getView(R.id.rl_item);
            if (position%2==0){
                rl_item.setBackgroundColor(Color.WHITE);
            }else {
                rl_item.setBackgroundColor(Color.parseColor("#f2f3f5"));
            }

            final TextView subtitle = helper.getView(R.id.tv_second_conent);
            helper.setText(R.id.tv_show_title, item.getContent());
            // The subtitle is shown only when if_reward_gold is exactly the string "0"; any other
            // value, null included, hides it.
            if("0".equals(item.getIf_reward_gold())){
                helper.setVisible(R.id.tv_second_conent,true);
                helper.setText(R.id.tv_second_conent,item.getSubtitle());
            }else{
                helper.setVisible(R.id.tv_second_conent,false);
            }
            helper.setText(R.id.tv_time, item.getTime());
            final String type = item.getType();
            // A switch on a null String throws NullPointerException. Types outside "1" to "6"
            // leave the subtitle colour and icon as they already were on this view.
            switch (type) {
                case "1":
                    subtitle.setTextColor(Color.parseColor("#51c3e7"));
                    iv_infor_head_pic.setImageResource(R.drawable.official_head_pic) ;
                    break;
                case "2":
                case "3":
                case "4":
                    subtitle.setTextColor(getResources().getColor(R.color.main_yellow_300));
                    iv_infor_head_pic.setImageResource(R.drawable.official_head_pic) ;
                    break;
                case "5"://中奖
                    subtitle.setTextColor(Color.parseColor("#51c3e7"));
                    iv_infor_head_pic.setImageResource(R.drawable.message_prize) ;
                    break;
                case "6"://通知
                    subtitle.setTextColor(Color.parseColor("#51c3e7"));
                    iv_infor_head_pic.setImageResource(R.drawable.message_notice) ;
                    break;
            }
            // The click reuses the captured type. "1" opens My_BleacheryActivity, "2" to "4" open
            // Gold_TaskActivity, "5" opens the address dialog, and "6" does nothing. Each opening
            // case logs its own analytics event first.
            helper.setOnClickListener(R.id.tv_second_conent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     switch(type){
                         case "1":
                             MobclickAgent.onEvent(getContext(),"msg_notice_show");
                             Intent intentMyBleachery = new Intent(getContext(), My_BleacheryActivity.class);
                             startActivity(intentMyBleachery);
                             break;
                         case "2":
                         case "3":
                         case "4":
                             MobclickAgent.onEvent(getContext(),"msg_notice_coin");
                             Intent intent = new Intent(getContext(), Gold_TaskActivity.class);
                            startActivity(intent);
                             break;
                         case "5":
                             MobclickAgent.onEvent(getContext(),"msg_notice_address");
                             setInfoDialog(position);
                            break;
                         case "6":
                            break;
                     }
                }
            });

        }
    }
    /**
     * Builds the contact dialog for the row at postion. The content id is read from list_rows only
     * when OK is pressed, so it reflects the list at that moment.
     */
    private void setInfoDialog(final int postion){
        addressDialog = new Dialog(getActivity(),R.style.AlertDialogStyle);
        addressDialog.setContentView(R.layout.message_getprize_address);
        final EditText et_name = (EditText) addressDialog.findViewById(R.id.et_name);
        final EditText et_phone_number = (EditText) addressDialog.findViewById(R.id.et_phone_number);
        final EditText et_address = (EditText) addressDialog.findViewById(R.id.et_address);
        // The keyboard request runs 100 ms later on the Timer's own thread, giving the dialog time
        // to show.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_name, 0);
            }
        }, 100);
        addressDialog.show();
        // Back presses and outside touches do not close the dialog; only the cancel button or the
        // upload callbacks dismiss it.
        addressDialog.setCancelable(false);
        addressDialog.findViewById(R.id.bt_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });
        addressDialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String tel = et_phone_number.getText().toString();
                String address = et_address.getText().toString();
                // Field values are sent exactly as typed, with no checks; the content id is turned
                // into a string by concatenation.
                upload_addressRequest(name,tel,address,""+(list_rows.get(postion).getContent_id()));
            }
        });
    }

    private void upload_addressRequest(String user_name, String tel, String address,String show_id) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("address", address);
        params.put("show_id", show_id);
        params.put("tel", tel);
        params.put("user_name", user_name);
        HttpRequest.post(getActivity(), "showActivity/saveContactInfoForPrize", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // For any meta code, the dialog is closed and the server's message is toasted.
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                int code = metaEntity.getCode();
                    addressDialog.dismiss();
                    THToast.showText(getActivity(), metaEntity.getMessage());

            }

            @Override
            public void myOnError(String responseString) {
                // On a request error the dialog closes with no message shown.
                addressDialog.dismiss();
            }
        });
    }


    /**
     * The parameter shadows the field. The callback uses this captured value, so a later change to
     * the field does not affect how this response is handled.
     */
    private void findMessageNoticeRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        // Page size is fixed at 20, which is what makes list_rows.size() line up with total as
        // pages accumulate.
        params.put("rows", "20");
        // Sends the app's version code along with the paging parameters.
        params.put("android",""+GetVersionUtil.getVersionCode(getContext()));
        HttpRequest.post(getActivity(), "message/findNotice", params, true,
                new MyStringCallback() {
                    @Override
                    public void myResponse(String responseString) {
                        MessageNoticeBean messageNoticeBean = GsonUtils.jsonToBean(responseString, MessageNoticeBean.class);
                        MessageNoticeBean.MetaEntity metaEntity = messageNoticeBean.getMeta();
                        int code = metaEntity.getCode();
                        if (code == 200) {
                            dataEntity = messageNoticeBean.getData();
                            total = dataEntity.getTotal();
                            if (dataEntity.getRows() != null) {
                                // A page-1 response replaces the list, which covers both
                                // pull-to-refresh and lazyLoad; later pages append.
                                if (page == 1) {
                                    list_rows.clear();
                                }
                                list_rows.addAll(dataEntity.getRows());
                            } else {
                                // 查询成功但列表仍为空时才显示空布局
                                if (list_rows.size()<1){
                                    mQuickAdapter.setEmptyView(no_result_view);
                                }

                                THLog.e(TAG,"查询成功，但没有数据");
                            }
                            mQuickAdapter.notifyDataSetChanged();
                            // loadMoreComplete ends the current load-more spinner. loadMoreEnd
                            // then stops further triggers once every row is held; for example,
                            // total 45 after page 3 gives 45 rows and ends paging.
                            mQuickAdapter.loadMoreComplete();
                            if (list_rows.size() >= total) {
                                mQuickAdapter.loadMoreEnd();
                            }
                        } else {
                            // A non-200 code shows the server message and leaves the list and
                            // paging fields unchanged.
                            THToast.showText(getActivity(), metaEntity.getMessage());
                        }
                    }

                    @Override
                    public void myOnError(String responseString) {
                        // A failed load-more steps the field back, for example from 3 to 2, so the
                        // next scroll retries page 3. A failed page 1 only shows the toast.
                        if (page > 1) {
                            MessageNoticeFragment.this.page = page - 1;
                            mQuickAdapter.loadMoreFail();
                        }
                        THToast.showText(getContext(), "网络异常");
                    }
                });
    }
}
