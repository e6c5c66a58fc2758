/*
 * A fragment that shows users found by a keyword search in a paged list. A sticky search event
 * sets the keyword and restarts at page 1. findUserRequest posts the keyword, the page and a page
 * size of 20; it replaces the rows on page 1 and appends them on later pages, and pull-to-refresh
 * and load-more call the same request. list_rows backs the adapter, and the server's total decides
 * when load-more stops. Tapping a row fetches that user's profile and opens one of two home pages
 * by role, while the follow button posts a follow or cancel request and then updates the row
 * stored in select.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alveren.ugc.bean.Bleachery_SearchUserBean;
import com.alveren.ugc.bean.BlecheryExperBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_SearchEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryExperHomePageActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <p>
 * 描述 ： 搜索用户
 */

public class BleacherySearchUserFragment extends BaseFragment {

    private static final String TAG = "BleacherySearchUserFragment";

    private String mTitle;
    private QuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlBackTop;
    /**
     * search_word starts empty, so a pull-to-refresh or load-more before any search event sends an
     * empty keyword.
     */
    private String mUserId,search_word = "";
    private Bleachery_SearchUserBean.DataEntity dataEntity;
    /**
     * Count of matching users reported by the server for the current keyword; load-more compares
     * the loaded row count against it.
     */
    private int total = 0;
    /**
     * The 1-based page of the latest request. Load-more raises it before asking, and a failed
     * later page sets it back.
     */
    private int page = 1;
    private String type = "";
    /**
     * The adapter is built on this exact list, so every search result is written into it in place
     * with clear and addAll, followed by a notify call.
     */
    private List<Bleachery_SearchUserBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private View no_result_view;
    private String user_id;
    /**
     * Layout position of the row whose follow button was tapped last. The follow responses update
     * the row at this index, so the index in force when a response arrives decides which row
     * changes.
     */
    private int select = 0;

    public static BleacherySearchUserFragment getInstance(String title, String userId) {
        // The title and user id are set straight on the new instance's fields and the title is
        // logged.
        BleacherySearchUserFragment sf = new BleacherySearchUserFragment();
        sf.mTitle = title;
        sf.mUserId = userId;
        THLog.e("NewsFragment", "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        // The fragment is registered when its view is first created and unregistered in
        // onDestroy, so search events arrive only while it exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Id of the logged-in user, or "" if none is stored. The adapter compares each row with it
        // to hide the follow button, and the follow requests send it as user_id.
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id","");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 关闭EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, a search posted before this fragment registered is still
     * delivered when it registers. Delivery on the main thread lets the handler touch the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bleachery_SearchEvent event) {
        search_word = event.getContent();
        // An empty keyword is ignored, so the page and the shown rows stay as they are.
        if(search_word.length() > 0){
            // Page 1 makes the response clear the old rows instead of appending to them.
            page = 1;
            findUserRequest(search_word,page);
        }

    }

    private void initView(View view) {
        // Inflated once with no parent and kept, to be set as the adapter's empty view whenever a
        // search returns no rows.
        no_result_view = LayoutInflater.from(getActivity()).inflate(R.layout.rv_no_result_item, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.loadingpic);
        ((TextView) no_result_view.findViewById(R.id.tv_no_result)).setText("搜索不到结果哦~");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request is sent after a 1000 ms delay. The isAdded check stops the work if
                // the fragment was detached during the delay, since getActivity would then give no
                // context. The toast and onRefreshComplete run right after the request is sent,
                // not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        page = 1;
                        findUserRequest(search_word,page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        // The anonymous subclass adds nothing, so it acts as a plain vertical LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.rv_search_bleachery_user_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with total 45 and pages 1 and 2 loaded, the list holds 40 rows, so page
                // 3 is requested. At 45 rows no request is sent. The prefix ++ stores the new page
                // in the field before the call.
                if (list_rows.size() < total) {
                    findUserRequest(search_word,++page);
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's position indexes list_rows directly. The full profile is fetched first
                // because the user's role decides which home page opens.
                newsExperInfoRequest(list_rows.get(position).getUser_id());
               MobclickAgent.onEvent(getContext(), "show_search_user_detail");
            }
        });
    }

    /**
     * Binds each found user to a row: avatar, name, signature, post and fan counts, level badge
     * and a follow button whose look follows is_follow.
     */
    public class QuickAdapter extends BaseQuickAdapter<Bleachery_SearchUserBean.DataEntity.RowsEntity, BaseViewHolder> {
        @Override
        protected void convert(final BaseViewHolder helper, final Bleachery_SearchUserBean.DataEntity.RowsEntity item) {
            CircleImageView iv_touxiang = helper.getView(R.id.iv_touxiang);
            // The default head picture is used both while the avatar loads and when it fails.
            GlideUtils.loadImageViewLoading(getContext(), item.getImage(), iv_touxiang, R.drawable.default_head_pic, R.drawable.default_head_pic);
            helper.setText(R.id.tv_show_title, item.getNickname());
            helper.setText(R.id.tv_sign, item.getSignature());
            helper.setText(R.id.tv_type, "晒记：" + item.getShow_num());
            helper.setText(R.id.tv_fans, "粉丝：" + item.getFansNum() + "人");

            TextView tv_follow = helper.getView(R.id.tv_follow);
            //当前搜索的用户与登录用户一致时不显示关注按钮
            if(item.getUser_id().equals(user_id)){
                // INVISIBLE keeps the button's space, so the user's own row keeps the same layout
                // as the others.
                tv_follow.setVisibility(View.INVISIBLE);
            }else{
                tv_follow.setVisibility(View.VISIBLE);
            }
            /**登录用户搜到的所有用户，显示用户关注状态
             * is_follow : 1 已关注
             * is_follow : 0 未关注
             *  is_follow : 2 相互关注
             * */
            if(!TextUtils.isEmpty(item.getIs_follow()) && "1".equals(item.getIs_follow())){
                tv_follow.setText("已关注");
                tv_follow.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
            }
            else if(!TextUtils.isEmpty(item.getIs_follow()) && "0".equals(item.getIs_follow())){
                tv_follow.setText("关注");
                tv_follow.setBackgroundResource(R.drawable.rect_yanzhengma_yellow);
            }else if(!TextUtils.isEmpty(item.getIs_follow()) && "2".equals(item.getIs_follow())){
                tv_follow.setText("");
                tv_follow.setBackgroundResource(R.drawable.eachother);
            }
            ImageView iv_level = helper.getView(R.id.iv_level);
            // The level badge image is set from the row's rank through LevelInit.
            LevelInit.initLevel(iv_level, item.getRank());

            //关注用户
            helper.setOnClickListener(R.id.tv_follow, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored so the asynchronous follow response knows which row to update.
                    select = helper.getLayoutPosition();
                    // Both followed states, 1 and mutual 2, ask for confirmation and then cancel;
                    // 0 follows at once without a dialog.
                    if(item.getIs_follow().equals("1") ||
                            item.getIs_follow().equals("2")){//取消关注

                        final MyDialog dialog = new MyDialog(getContext(), "确定不再关注此人", "确定", "取消");
                        dialog.show();
                        dialog.setOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The logged-in user is sent as user_id and the row's user as
                                // follow_id. The dialog closes right after the request is sent,
                                // before any reply.
                                followCanle_Request(user_id, item.getUser_id());
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanel(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }else if(item.getIs_follow().equals("0")){
                        follow_Request(user_id, item.getUser_id());
                    }

                }
            });
        }

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_SearchUserBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales each newly inflated row view with the autolayout library, so this runs once
            // per created holder and not on every bind.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }


    //关注用户
    private void follow_Request(String user_id, String follow_id) {
        // On code 200 the row at select is set to "1" and the list is redrawn, so a follow that
        // makes the link mutual shows as followed until a new search reloads is_follow. The server
        // message is toasted for any code. A parse failure toasts "获取不到数据", and a network error
        // shows nothing.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("follow_id", follow_id);
        HttpRequest.post(getContext(), "user/follow", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                    String message = jsonObjectMeta.getString("message");
                    int code = jsonObjectMeta.getInt("code");
                    if (code == 200) {
                        list_rows.get(select).setIs_follow("1");
                        mQuickAdapter.notifyDataSetChanged();
                    }
                    THToast.showText(getContext(), message);
                } catch (Exception e) {
                    THToast.showText(getContext(), "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    //取消关注
    private void followCanle_Request(String user_id, String follow_id) {
        // Mirrors follow_Request on the cancel endpoint. On code 200 the row at select becomes
        // "0", whichever of 1 or 2 it was before.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("follow_id", follow_id);
        HttpRequest.post(getContext(), "user/cancelFollow", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                    String message = jsonObjectMeta.getString("message");
                    int code = jsonObjectMeta.getInt("code");
                    if (code == 200) {
                        list_rows.get(select).setIs_follow("0");
                        mQuickAdapter.notifyDataSetChanged();
                    }
                    THToast.showText(getContext(), message);
                } catch (Exception e) {
                    THToast.showText(getContext(), "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    /**
     * The parameter page shadows the field. The callbacks read the captured value and write the
     * field through BleacherySearchUserFragment.this.page.
     */
    private void findUserRequest(String keyWord,final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("keyWord", keyWord);
        // Page size; load-more stops by comparing the row count with total, not by counting full
        // pages.
        params.put("rows", "20");
        HttpRequest.post(getActivity(), "show/findUsers", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_SearchUserBean searchUserbean = GsonUtils.jsonToBean(responseString, Bleachery_SearchUserBean.class);
                Bleachery_SearchUserBean.MetaEntity metaEntity = searchUserbean.getMeta();
                // The fields of the response are read without null checks, so a body without meta
                // or data throws inside the callback.
                if (metaEntity.getCode() == 200) {
                    dataEntity = searchUserbean.getData();
                    total = dataEntity.getTotal();

                    // Null rows on a successful reply count as no result: the list is cleared and
                    // the empty view is set. Non-null rows replace the list on page 1 and are
                    // appended on any later page.
                    if(dataEntity.getRows() != null){
                        if(page == 1){
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    }else{
                        list_rows.clear();
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG,"查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    // loadMoreComplete resets the footer for the next load. When the rows reach
                    // total, loadMoreEnd stops further requests. Example: total 0 with null rows
                    // gives 0 >= 0, so load-more ends.
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }

                } else {
                    // The page asked for is given back, so the next load-more asks it again.
                    if (page > 1) {
                        BleacherySearchUserFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // Same rollback as the non-200 case. A failed page 1 keeps page at 1 and leaves
                // the shown rows untouched; only the toast appears.
                if (page > 1) {
                    BleacherySearchUserFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }

    /**
     * 获取用户信息，跳转到对应的主页
     */
    private void newsExperInfoRequest(String userID) {
        // Role "4" opens the expert home page with the profile fields passed as extras. Any other
        // role opens the personal home page with only the id. A non-200 code toasts the server
        // message, and a network error opens nothing.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", userID);
        HttpRequest.post(getContext(), "user/findById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                BlecheryExperBean blecheryExperBean = GsonUtils.jsonToBean(responseString, BlecheryExperBean.class);
                BlecheryExperBean.MetaEntity metaEntity = blecheryExperBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    BlecheryExperBean.DataEntity dataEntity = blecheryExperBean.getData();
                    if("4".equals(dataEntity.getRole())){//达人
                        Intent intentExperHome = new Intent(getContext(), BleacheryExperHomePageActivity.class);
                        intentExperHome.putExtra("nickName", dataEntity.getNickname());
                        intentExperHome.putExtra("signature", dataEntity.getSignature());
                        intentExperHome.putExtra("introduction", dataEntity.getIntroduction());
                        intentExperHome.putExtra("gender", dataEntity.getGender());
                        intentExperHome.putExtra("experId", dataEntity.getId());
                        startActivity(intentExperHome);
                    }else{//普通用户
                        Intent intentHome = new Intent(getContext(), BleacheryPersonalHomePageActivity.class);
                        intentHome.putExtra("userId",dataEntity.getId());
                        startActivity(intentHome);
                    }

                } else {
                    THToast.showText(getContext(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }
}
