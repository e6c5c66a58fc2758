/*
 * Shows one user's follow list, paged 20 rows at a time, above a separate list of recommended
 * users, and opens a user's home page when a row is tapped. onCreateView reads the ids, builds
 * both lists in initView, then calls loadData, which sends the follow request for page 1 and the
 * recommend request. Pull-to-refresh and becoming visible again repeat those two requests. The
 * fields page and total are shared between the load-more listener and the follow-list callback,
 * which together decide whether another page is asked for. Each adapter holds the same list object
 * its callback fills, so the callbacks change the list in place and then notify the adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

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
import com.alveren.ugc.ui.my.rv_adapter.BleacheryFollowUserAdapter;
import com.alveren.ugc.ui.my.rv_adapter.BleacheryUserAdapter;
import com.alveren.ugc.view.THToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFollowsFragment extends BaseFragment {
    private static final String TAG = "BleacherySearchUserFragment";
    private String mTitle;
    /**
     * Id of the logged-in user, read from GlobalData with "" as default and given to both
     * adapters; mUserId below is the user whose follows are listed.
     */
    private String user_id;
    private String mUserId;
    /**
     * Row count the server reported in the last successful follow answer; load-more compares it
     * with list_rows.size() to decide whether pages remain.
     */
    private int total=0;
    /**
     * Next follow page to ask for, starting at 1: loadData and refresh reset it, load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int page = 1;
    private UserFansOrFollowsBean.DataEntity dataEntity;
    private RecyclerViewFinal mRecyclerView;
    private BleacheryFollowUserAdapter mQuickAdapter;
    private BleacheryUserAdapter mRecommendQuickAdapter;
    /**
     * Backing list of mQuickAdapter; it is emptied only by a page-1 answer or by a successful
     * answer whose rows are null.
     */
    private List<UserFansOrFollowsBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private List<UserFansOrFollowsBean.DataEntity.RowsEntity> list_rows_recommend = new ArrayList<>();
    private int select = 0;
    private RelativeLayout rl_follow_bar;
    /**
     * Set in onCreateView so that setUserVisibleHint reloads only after initView has created the
     * adapters and views that the request callbacks use.
     */
    private boolean isInit = false;
    /**
     * mTitle is kept only in the field, while mUserId is also written into the arguments.
     */
    public static MyFollowsFragment getInstance(String title, String userId) {
        MyFollowsFragment sf = new MyFollowsFragment();
        sf.mTitle = title;
        sf.mUserId = userId;
        // Also kept in the arguments, so a fragment the system recreates still has it.
        Bundle args = new Bundle();
        args.putString("userId", userId);
        sf.setArguments(args);
        THLog.e("NewsFragment", "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after its view exists, both lists are reloaded
        // from page 1.
        if (isVisibleToUser && isInit) {
            loadData();
        }
    }
    public MyFollowsFragment() {
        // Required empty public constructor
    }
    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isInit = true;
        View view = inflater.inflate(R.layout.fragment_follows_list, container, false);
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        // Reading the id from the arguments replaces the field value, so it is also set when the
        // system recreated the fragment without getInstance.
        mUserId = getArguments().getString("userId");
        initView(view);
        THLog.e(TAG, "onCreateView..");
        // Loads at once on view creation, so a fragment that is already visible does not wait for
        // a visibility change.
        loadData();
        return view;
    }
    /**
     * Loads page 1 again, which replaces the list; the answer turns load-more back on.
     */
    private void loadData() {
        page = 1;
        findFansOrFollowsRequest(mUserId, page);
        RecommendFollowsRequest(mUserId);
    }
    private void initView(View view) {
        //顶部刷新控制部件
        final PtrClassicFrameLayout mPtrRvLayout = view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms before sending both requests; the toast and onRefreshComplete run
                // right after the requests are sent, not when their answers arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        findFansOrFollowsRequest(mUserId, page);
                        RecommendFollowsRequest(mUserId);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        //点击刷新
        TextView tv_refresh = view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reloads only the recommend list, replacing it.
                RecommendFollowsRequest(mUserId);
            }
        });

        //推荐关注
        RecyclerView rv_recommend = view.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManagerRecommend = new LinearLayoutManager(getActivity());
        rv_recommend.setLayoutManager(layoutManagerRecommend);
        // The recommend adapter shares list_rows_recommend, and its load-more is turned off
        // because the recommend list is always replaced whole.
        mRecommendQuickAdapter = new BleacheryUserAdapter(getContext(),user_id,R.layout.rv_search_bleachery_user_item, list_rows_recommend);
        rv_recommend.setAdapter(mRecommendQuickAdapter);
        mRecommendQuickAdapter.setEnableLoadMore(false);
        mRecommendQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes list_rows_recommend directly; the tapped user's id is looked
                // up to choose which home page to open.
                newsExperInfoRequest(list_rows_recommend.get(i).getId());
            }
        });

        //关注列表
        rl_follow_bar = view.findViewById(R.id.rl_follow_bar);
        // Stays hidden until a follow answer brings at least one row.
        rl_follow_bar.setVisibility(View.INVISIBLE);
        mRecyclerView  = view.findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mQuickAdapter = new BleacheryFollowUserAdapter(getContext(),user_id,R.layout.rv_search_bleachery_user_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // With total 45 and pages 1 and 2 loaded (40 rows), page 3 is requested; once 45
                // rows are held, the next scroll takes this branch and, after 1 s, ends the
                // spinner and turns load-more off.
                if (list_rows.size() >= total){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.onLoadMoreComplete();
                            mRecyclerView.setHasLoadMore(false);
                        }
                    }, 1000);
                }else {
                    page = page + 1;
                    findFansOrFollowsRequest(mUserId, page);
                }
            }
        });
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Opens the tapped followed user's home page through the same lookup as the
                // recommend list.
                newsExperInfoRequest(list_rows.get(position).getId());
            }
        });
    }
    //请求关注列表
    private void findFansOrFollowsRequest(String user_id, final int page) {
        // The page is final and captured by the callback, so the answer knows which page it
        // belongs to even if the field has moved on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);//用户ID
        params.put("page", page+"");
        // Page size is fixed at 20 rows.
        params.put("rows", "20");
        HttpRequest.post(getActivity(), "user/followPage", params, true,new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                UserFansOrFollowsBean searchUserbean = GsonUtils.jsonToBean(responseString, UserFansOrFollowsBean.class);
                UserFansOrFollowsBean.MetaEntity metaEntity = searchUserbean.getMeta();
                // Only code 200 counts as success; any other code shows the server message and
                // leaves the list unchanged.
                if (metaEntity.getCode() == 200) {
                    dataEntity = searchUserbean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {//当返回的数据不为空的时候
                        // Page 1 replaces the list; later pages are appended to it.
                        if (page == 1){
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    }else{
                        // Null rows empty the list whatever page was asked for.
                        list_rows.clear();
                        THLog.e(TAG,"查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    // With total 25, page 1 gives 20 rows, so 20 < 25 turns load-more on; page 2
                    // adds 5, so 25 >= 25 ends loading.
                    if(list_rows.size() >= total){
                        mRecyclerView.onLoadMoreComplete();
                    }else {
                        mRecyclerView.setHasLoadMore(true);
                    }
                    // The follow bar is shown only while the list has rows.
                    if (list_rows.size() > 0){
                        rl_follow_bar.setVisibility(View.VISIBLE);
                    }else {
                        rl_follow_bar.setVisibility(View.INVISIBLE);
                    }
                }else{
                    THToast.showText(getActivity(),metaEntity.getMessage());
                }
            }
            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    // The parameter shadows the field, hence the qualified name; if page 3 fails,
                    // the field goes back to 2 and the next load-more asks for 3 again.
                    MyFollowsFragment.this.page = page - 1;
                }
                // Stops the load-more spinner on any failure, page 1 included.
                mRecyclerView.onLoadMoreComplete();
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }
    //请求推荐关注
    private void RecommendFollowsRequest(String user_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);//用户ID
        HttpRequest.post(getActivity(), "user/recommend", params, false,new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                UserFansOrFollowsBean searchUserbean = GsonUtils.jsonToBean(responseString, UserFansOrFollowsBean.class);
                UserFansOrFollowsBean.MetaEntity metaEntity = searchUserbean.getMeta();
                if (metaEntity.getCode() == 200) {
                    UserFansOrFollowsBean.DataEntity dataEntity = searchUserbean.getData();
                        // Unlike the follow list, null rows here keep the previous recommend list.
                        if (dataEntity.getRows() != null) {//当返回的数据不为空的时候
                            // The recommend list has no pages: each answer replaces it.
                            list_rows_recommend.clear();
                            list_rows_recommend.addAll(dataEntity.getRows());
                        }
                        mRecommendQuickAdapter.notifyDataSetChanged();
                        // Closes any load-more state of the recommend adapter, which has load-more
                        // turned off.
                        mRecommendQuickAdapter.loadMoreComplete();
                }else{
                    THToast.showText(getActivity(),metaEntity.getMessage());
                }
            }
            @Override
            public void myOnError(String responseString) {

            }
        });
    }
    //根据用户角色跳转到对应的主页
    private void newsExperInfoRequest(String userID) {
        // Fetches the tapped user by id; the role in the answer picks which home page activity is
        // started.
        Map<String, String> paramss = new LinkedHashMap<>();
        paramss.put("id", userID);
        HttpRequest.post(getContext(), "user/findById", paramss, true,new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                BlecheryExperBean blecheryExperBean = GsonUtils.jsonToBean(responseString, BlecheryExperBean.class);
                BlecheryExperBean.MetaEntity metaEntity = blecheryExperBean.getMeta();
                if (metaEntity.getCode() == 200){//成功
                        BlecheryExperBean.DataEntity dataEntity = blecheryExperBean.getData();
                        // Role "4" opens BleacheryExperHomePageActivity with the profile fields as
                        // extras; every other role, null included, falls to the else branch.
                        if ("4".equals(dataEntity.getRole())){
                            Intent intentExperHome = new Intent(getContext(), BleacheryExperHomePageActivity.class);
                            intentExperHome.putExtra("nickName",dataEntity.getNickname());
                            intentExperHome.putExtra("signature",dataEntity.getSignature());
                            intentExperHome.putExtra("introduction",dataEntity.getIntroduction());
                            intentExperHome.putExtra("gender",dataEntity.getGender());
                            intentExperHome.putExtra("experId",dataEntity.getId());
                            startActivity(intentExperHome);
                        }else{
                            // The personal home page gets only the user id, so it has to load the
                            // rest itself.
                            Intent intentHome = new Intent(getContext(), BleacheryPersonalHomePageActivity.class);
                            intentHome.putExtra("userId",dataEntity.getId());
                            startActivity(intentHome);

                        }
                }else{
                    // A non-200 answer shows the server message and opens nothing; network errors
                    // show nothing at all.
                    THToast.showText(getContext(),metaEntity.getMessage());
                }
            }
            @Override
            public void myOnError(String responseString) {

            }
        });
    }

}
