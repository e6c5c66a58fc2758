/*
 * Runs a keyword search and shows the results, page by page, in a two-column grid. The keyword
 * arrives as a sticky EventBus event. That event, a pull-to-refresh and the adapter's load-more
 * trigger each call findBleacheryRequest, which posts page, row count and keyword. Parsed rows are
 * merged into list_rows, the same list the adapter displays. The fields page, total and
 * search_word carry state between these calls: page 1 replaces the rows, later pages append, and a
 * failed later page rolls page back by one.
 */
package com.alveren.ugc.ui.bleachery.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.eventbusbean.Bleachery_SearchEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleacherySearchShaijiFragment extends BaseFragment {
    private static final String TAG = "BleacherySearchShaijiFragment";
    private Bleachery_ContentBean.DataEntity dataEntity;
    private String mTitle;
    /**
     * Server-reported match count. Load-more only fires another request while fewer rows than this
     * are held, and loadMoreEnd is called once the held rows reach it.
     */
    private int total = 0;
    /**
     * Last page requested. It is reset to 1 for a new search or refresh, pre-incremented for
     * load-more, and decremented again when that request fails.
     */
    private int page = 1;
    /**
     * This exact instance is handed to QuickAdapter, so results are changed in place with clear
     * and addAll and then announced with notifyDataSetChanged; reassigning it would detach the
     * adapter's data.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private QuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private View no_result_view;


    /**
     * The title is stored straight on the new instance and is only logged in the shown code.
     */
    public static BleacherySearchShaijiFragment getInstance(String title) {
        BleacherySearchShaijiFragment sf = new BleacherySearchShaijiFragment();
        sf.mTitle = title;
        THLog.e(TAG, "getInstance---------"+title+"===titleRowsEntity getName");
        return sf;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_margin_right20px, container, false);
        initView(view);
        THLog.e(TAG, "onCreateView..");
        // Registered only after initView, because a pending sticky event is delivered during
        // register() and its handler needs mQuickAdapter and no_result_view. A rebuilt view finds
        // the fragment registered already; it is unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty until the first search event arrives, so a pull-to-refresh before then posts an empty
     * keyword.
     */
    private String search_word = "";

    /**
     * Being sticky, the last posted search event is delivered as soon as register() runs, so a
     * search posted before this fragment existed still loads. Empty content is ignored and the
     * current results stay. For content "abc", page becomes 1 and page 1 of "abc" is requested.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bleachery_SearchEvent event) {
        THLog.e(TAG, "onEventMainThread2");
        search_word = event.getContent();
        if (search_word.length() > 0) {
            page = 1;
            findBleacheryRequest(search_word, page);
        }
    }

    private void initView(View view) {
        // Inflated without a parent. It is only attached to the adapter as its empty view when a
        // successful response carries no rows.
        no_result_view = LayoutInflater.from(getActivity()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.loadingpic);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("搜索不到结果哦~");
        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Runs one second later. The isAdded check stops the work if the fragment has been
                // detached by then, when getActivity could return null. The toast and
                // onRefreshComplete follow the call at once, so the indicator closes when the
                // request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        page = 1;
                        findBleacheryRequest(search_word, page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        //表格样式
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // Two columns, so the result items are laid out in pairs.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        //数据处理
        mQuickAdapter = new QuickAdapter(R.layout.lv_mycollect_bleach_item, list_rows);
        mRecyclerView.setAdapter(mQuickAdapter);

        //设置加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With total 45 and 40 rows loaded, page goes from 2 to 3 and page 3 is requested.
                // Once 45 rows are held, nothing is sent.
                if (list_rows.size() < total) {
                    findBleacheryRequest(search_word, ++page);
                }
            }
        }, mRecyclerView);
        //设置点击事件
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到详情页面
                Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                // The clicked position indexes list_rows, the adapter's own data, and that row's
                // id goes to the detail screen as "shaiji_id".
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "show_search_show_detail");
            }
        });
    }

    public class QuickAdapter extends BaseQuickAdapter<Bleachery_ContentBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_ContentBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        /**
         * Fills one grid cell. Each displayed count is the sum of two numeric strings: for
         * example, praise weight "12" and praise count "3" show as "15".
         */
        @Override
        protected void convert(BaseViewHolder helper, Bleachery_ContentBean.DataEntity.RowsEntity item) {
            //赋值
            RoundedImageView iv_pic = helper.getView(R.id.iv_shaiji_pic);//图片
            ImageView iv_shaiji_jing = helper.getView(R.id.iv_shaiji_jing);//精
            helper.setText(R.id.tv_show_title, item.getTitle());//标题
            helper.setText(R.id.tv_author, item.getNickname());//作者
            helper.setText(R.id.tv_sc_zan, String.valueOf(Integer.parseInt(item.getPraise_num_weight()) + Integer.parseInt(item.getPrise_num())));//赞
            helper.setText(R.id.tv_sc_count, String.valueOf(Integer.parseInt(item.getCollect_num_weight()) + Integer.parseInt(item.getCollect_num())));//收藏
            //图片
            GlideUtils.loadImageView(getContext(), item.getCover_pic(), iv_pic);
            String essence = item.getIf_essence();
            // Only the exact value "1" shows the badge. Both branches set visibility because
            // holders are recycled and would otherwise keep a previous row's badge. INVISIBLE
            // keeps the badge's space in the layout.
            if (essence != null && "1".equals(essence)) {
                iv_shaiji_jing.setVisibility(View.VISIBLE);
            } else {
                iv_shaiji_jing.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // AutoUtils scales the item view's sizes before the holder wraps it, so every cell is
            // sized the same way.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }

    /**
     * The page parameter shadows the field. It is final so the callbacks can read the page this
     * request asked for, while the field is written through BleacherySearchShaijiFragment.this.
     * Each request asks for 20 rows.
     */
    private void findBleacheryRequest(String keyWord, final int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", "" + page);
        params.put("rows", "20");
        params.put("keyWord", keyWord);
        HttpRequest.post(getActivity(), "show/searchForApp", params, true, new MyStringCallback() {
            @Override
            public void myOnError(String responseString) {
                // Rolling back means a failed page 3 sets the field to 2, so the next load-more
                // asks for page 3 again. A failed page 1 only shows the toast.
                if (page > 1) {
                    BleacherySearchShaijiFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }

            @Override
            public void myResponse(String responseString) {
                // The response is parsed before its meta code is checked. Only code 200 touches
                // total and the list.
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    // Non-null rows replace the list on page 1 and are appended on later pages.
                    // Null rows on any page clear the whole list and show the no-result view.
                    if (dataEntity.getRows() != null) {
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        list_rows.clear();
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    // loadMoreComplete lets the adapter accept the next load-more. If the held
                    // rows already cover total, loadMoreEnd stops further load-more: for example,
                    // total 0 with no rows gives 0 >= 0.
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // On a non-200 code, the list and total stay as they were, and the page asked
                    // for is given back so the next load-more asks it again.
                    if (page > 1) {
                        BleacherySearchShaijiFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }
        });
    }
}
