/*
 * Lists the fans of the user whose id comes in the arguments, twenty per page, with pull-down
 * refresh, scroll-triggered load-more and a tap that looks the user up and opens a home page.
 * loadData resets to page 1 and calls findFansOrFollowsRequest, whose callback replaces or extends
 * list_rows, updates total and sets the adapter's load-more state. Creating the view and each
 * later time the page becomes visible both call loadData; isInit keeps the visibility path from
 * running before the views exist. A tap sends the row id to newsExperInfoRequest, which picks the
 * screen to open from the returned role.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alveren.ugc.R;
import com.alveren.ugc.bean.BlecheryExperBean;
import com.alveren.ugc.bean.UserFansOrFollowsBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryExperHomePageActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.ui.my.rv_adapter.BleacheryUserAdapter;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFansFragment extends BaseFragment {

    private static final String TAG = "BleacherySearchUserFragment";

    /**
     * Set by getInstance only; it is not restored from the arguments after recreation.
     */
    private String mTitle;

    private RecyclerView mRecyclerView;
    private BleacheryUserAdapter mQuickAdapter;

    /**
     * Whose fans are listed; read from the arguments in onCreateView, which replaces the value
     * getInstance set.
     */
    private String mUserId;
    /**
     * Holds the data part of the last successful fans response.
     */
    private UserFansOrFollowsBean.DataEntity dataEntity;
    private int total = 0;
    private int page = 1;
    private RelativeLayout rlBackTop;
    private String type = "";
    /**
     * Id of the signed-in user from GlobalData, passed to the adapter; separate from mUserId,
     * whose fans are loaded.
     */
    private String user_id;
    private List<UserFansOrFollowsBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String search_word = "";
    private View no_result_view;
    private int select = 0;

    /**
     * The user id is also kept in the arguments, so a fragment the system recreates still has it.
     */
    public static MyFansFragment getInstance(String title, String userId) {
        MyFansFragment sf = new MyFansFragment();
        sf.mTitle = title;
        sf.mUserId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        sf.setArguments(args);
        THLog.e("NewsFragment", "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }

    /**
     * setUserVisibleHint can run before onCreateView, so loading waits for this flag, which is
     * only set once the view is being created.
     */
    private boolean isInit = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 each time the page becomes visible after init.
        if (isVisibleToUser && isInit) {    //fragment可见，并且已经初始化
            loadData();
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initView, so any visibility callback from now on reloads; nothing in this
        // class resets it.
        isInit = true;
        View view = inflater.inflate(R.layout.fragment_list,container,false);
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        // getArguments() must be non-null here, so the fragment has to come from getInstance or
        // otherwise have arguments set.
        mUserId = getArguments().getString("userId");
        initView(view);
        THLog.e(TAG, "onCreateView..");

        loadData();
        return view;
    }

    /**
     * Used both on first creation and on each visibility change, so returning to the page requests
     * page 1 again.
     */
    private void loadData() {
        page = 1;
        findFansOrFollowsRequest(mUserId, page);
    }

    private void initView(final View view) {
        //--------------------没有粉丝或关注时显示的view----------
        no_result_view = LayoutInflater.from(getActivity()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.loadingpic);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("还没有任何小伙伴关注～");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        //----------------------下拉刷新--------------------------
        // 1、找到refreshLayout的id
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        // 2、设置标识上一次刷新的时间的key
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        // 3、设置布局在水平方向上滑动时，刷新不被触发，该属性默认为TRUE，即水平方向上滑动时也会触发刷新。
        mPtrRvLayout.disableWhenHorizontalMove(true);
        // 4、设置监听器
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is not cleared first, so old rows stay on screen until the
                        // page-1 response replaces them; the header closes right after the request
                        // is issued.
                        page = 1;
                        findFansOrFollowsRequest(mUserId, page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
        };

        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets list_rows and the signed-in user id; positions from its listeners index
        // into list_rows.
        mQuickAdapter = new BleacheryUserAdapter(getContext(), user_id, R.layout.rv_search_bleachery_user_item, list_rows);

        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With 20 rows per page and a total of 45, pages 1 to 3 bring the list to 20, 40
                // and 45; then this check blocks further requests.
                if (list_rows.size() < total) {
                    page += 1;
                    findFansOrFollowsRequest(mUserId, page);
                }
            }
        }, mRecyclerView);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row id is sent; the screen to open is chosen once the user lookup
                // returns.
                newsExperInfoRequest(list_rows.get(position).getId());
                MobclickAgent.onEvent(getContext(),"show_search_user_detail");
            }
        });
    }

    //粉丝列表请求
    private void findFansOrFollowsRequest(String user_id, final int page) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", user_id);
        params.put("page", "" + page);
        params.put("rows", "20");
        HttpRequest.post(getActivity(), "user/fansPage", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                UserFansOrFollowsBean searchUserbean = GsonUtils.jsonToBean(responseString, UserFansOrFollowsBean.class);
                UserFansOrFollowsBean.MetaEntity metaEntity = searchUserbean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = searchUserbean.getData();
                    // total is taken from every successful response before rows is checked, so a
                    // reply with null rows can still change it.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Page 1 replaces the list and later pages append, so a refresh does not
                        // duplicate fans.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        // Null rows on any page, load-more included, empties the whole list and
                        // shows the no-fans view.
                        list_rows.clear();
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // After loadMoreComplete resets the loading state, reaching total marks the
                    // end, so scrolling stops asking for pages.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // On non-200 codes the server message is shown and neither the list nor the
                    // load-more state changes.
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    MyFansFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }
    //用户信息请求
    private void newsExperInfoRequest(String userID) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", userID);
        HttpRequest.post(getContext(), "user/findById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                BlecheryExperBean blecheryExperBean = GsonUtils.jsonToBean(responseString, BlecheryExperBean.class);
                BlecheryExperBean.MetaEntity metaEntity = blecheryExperBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    BlecheryExperBean.DataEntity dataEntity = blecheryExperBean.getData();
                    // Role "4" opens the expert home page with nickname, signature, introduction,
                    // gender and id; any other role opens the personal home page with only the id.
                    if ("4".equals(dataEntity.getRole())) {
                        Intent intentExperHome = new Intent(getContext(), BleacheryExperHomePageActivity.class);
                        intentExperHome.putExtra("nickName", dataEntity.getNickname());
                        intentExperHome.putExtra("signature", dataEntity.getSignature());
                        intentExperHome.putExtra("introduction", dataEntity.getIntroduction());
                        intentExperHome.putExtra("gender", dataEntity.getGender());
                        intentExperHome.putExtra("experId", dataEntity.getId());
                        startActivity(intentExperHome);
                    } else {
                        Intent intentHome = new Intent(getContext(), BleacheryPersonalHomePageActivity.class);
                        intentHome.putExtra("userId", dataEntity.getId());
                        startActivity(intentHome);
                    }
                } else {
                    THToast.showText(getContext(), metaEntity.getMessage());
                }
            }

            // Lookup failures are ignored, so a failed tap opens nothing and shows no message.
            @Override
            public void myOnError(String responseString) {

            }
        });
    }

}
