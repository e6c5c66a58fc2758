/*
 * Lists the user's collected show posts in a two-column grid, fetched page by page from
 * user/findCollectionShow with 15 rows per page. Every onResume and every pull-to-refresh starts
 * again at page 1, and a page-1 response clears list_rows before adding its rows. Scrolling to the
 * end asks for the next page while list_rows holds fewer rows than the server's total. Tapping an
 * item opens its detail screen, and a confirmed long press sends a delete request and drops the
 * row from the adapter at once.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：个人中心我的收藏（晒记）界面
 */
public class MyCollect_Bleach_Fragment extends Fragment {
    private static final String TAG = "MyCollect_Bleach_Fragment";
    private RecyclerView rv_collect;
    private String user_id;
    /**
     * Last page requested; load-more advances it by one and a failed load-more steps it back.
     */
    private int page;
    private BaseQuickAdapter mQuickAdapter;
    /**
     * The same list instance is given to the adapter, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private Bleachery_ContentBean.DataEntity dataEntity;
    /**
     * Row count reported by the last successful response; it starts at 0, so load-more requests
     * nothing until a first page has arrived.
     */
    private int total = 0;
    private View no_result_view;
    protected View rootView;

    private boolean hasCreateView;//是否已经创建了视图
    private boolean isFragmentVisible;//Fragment当前状态是否可见
    /**
     * 是否进行了初始化操作
     */
    private boolean isInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect_shaiji, container, false);
        isInit = true;
        initView(view);
        return view;
    }

    private void initData() {
        page = 1;
        // Read again on each call, with an empty string as the default when nothing is stored.
        user_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        collectShow_Request(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, for example on returning from a detail
        // screen.
        initData();
    }

    private void initView(View view) {
        rv_collect = (RecyclerView) view.findViewById(R.id.lv_collect);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_collect.setLayoutManager(gridLayoutManager);
        final PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload starts after one second, and the indicator is closed and the toast
                // shown right after the request is sent, before its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        collectShow_Request(page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mQuickAdapter = new BleacheryBaseAdapter(getContext(), R.layout.lv_mycollect_bleach_item, list_rows);
        // Inflated once without a parent; it is attached only when a reply has no rows and
        // list_rows is still empty.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.collect_no_result);
        TextView no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        no_result.setText("暂无收藏晒记");
        rv_collect.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With total 40, pages 1 and 2 give 30 rows, so page 3 is requested; after it
                // list_rows holds 40, equal to total, and further calls do nothing.
                if (list_rows.size() < total) {
                    page++;
                    collectShow_Request(page);
                }
            }
        }, rv_collect);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                // The clicked position is used to index list_rows, the list the adapter displays.
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "me_mycollect_show_detail");

            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final MyDialog myDialog = new MyDialog(getContext(), "确定要删除这条晒记吗？", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The id is read before the row is removed, because remove shifts later
                        // rows down; the row leaves the list without waiting for the server's
                        // answer.
                        deleteCollectBleachery_Request(list_rows.get(position).getId());
                        mQuickAdapter.remove(position);
                        myDialog.dismiss();
                    }
                });
                myDialog.setCanel(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                // Marks the long press as handled.
                return true;
            }
        });
    }


    /**
     * Requests one page of 15 rows for user_id; the reply either fills list_rows, shows the empty
     * view, or shows the server's message.
     */
    private void collectShow_Request(int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("rows", "15");
        params.put("user_id", user_id);
        // The callback's page is this method's parameter, which shadows the field, so each reply
        // is judged by the page it actually asked for.
        HttpRequest.post(getContext(), "user/findCollectionShow", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                // Any code other than 200 only shows the server message and leaves the list and
                // the load-more state as they were.
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    // A null rows value on page 1 skips the clear below, so earlier rows stay in
                    // place; the empty view is set only when list_rows holds nothing.
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {//取第一页数据，清空集合
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(no_result_view);
                            THLog.e(TAG, "查询成功，但没有数据");
                        }
                    }
                    // After each successful reply the load-more footer is reset, then ended once
                    // list_rows has reached total, e.g. 40 of 40.
                    mQuickAdapter.loadMoreComplete();
                    mQuickAdapter.notifyDataSetChanged();
                    // With a total of 0 this holds at once, so an empty result also ends
                    // load-more.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    MyCollect_Bleach_Fragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                // The toast shows for a failed first page as well, where page stays at 1 and the
                // footer is not set to failed.
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }

    private void deleteCollectBleachery_Request(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("type", "5");//5 是晒记
        HttpRequest.post(getContext(), "user/collectionDelete", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean NoDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = NoDataBean.getMeta();
                // Success is silent, since the caller has already removed the row from the list.
                if (metaEntity.getCode() != 200) {
                    THToast.showText(getContext(), metaEntity.getMessage());
                }
            }

            // Network failures are ignored here; a row whose delete did not reach the server is
            // listed again on the next reload if the server still has it.
            @Override
            public void myOnError(String responseString) {

            }
        });
    }
}
