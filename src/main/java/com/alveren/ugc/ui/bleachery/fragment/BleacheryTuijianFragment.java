/*
 * Shows a two-column grid of posts loaded page by page from "show/find", topped by a single
 * headline post from "show/findHeadLine" that is drawn into a header view. The first page is
 * requested when the view is created, and the headline is requested each time the fragment
 * resumes. Pull-to-refresh waits one second and then asks for both again from page 1. Load-more
 * raises the shared page counter while fewer rows are held than the server's total, and a failed
 * request lowers it again. Tapping a row or the header opens the details screen with that post's
 * id under "shaiji_id".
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.Bleachery_HeadBean;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.MyRecyclerViewScrollListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleacheryTuijianFragment extends BaseFragment {

    private  RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter: newsRequest replaces or extends it in place and then
     * calls notifyDataSetChanged, so it must stay the same list object.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Row count the server last reported; load-more and loadMoreEnd compare list_rows.size()
     * against it, and while it is 0 the load-more check never passes.
     */
    private  int total=0;
    /**
     * One-based number of the last page asked for; it is raised before a load-more request and
     * lowered again when that request fails.
     */
    private int page=1;
    private Bleachery_ContentBean.DataEntity dataEntity;

    private QuickAdapter mQuickAdapter;
    private View mRecyclerHeadView;
    private ImageView iv_head_shouc,iv_head_dianz;
    private TextView tv_head_title, tv_head_dianzhan_value, tv_head_shouc_value, tv_head_tv_author;
    private RoundedImageView iv_head_pic;
    private String type = "";
    /**
     * Id of the headline post; while it is empty, a tap on the header does nothing.
     */
    private String showid_header="";
    private String mTitle;
    private static final String TAG = "BleacheryTuijianFragment";

    /**
     * The title is set straight on the new instance, so when the system recreates the fragment it
     * comes back only through the "title" key restored in onCreateView.
     */
    public static BleacheryTuijianFragment getInstance(String title) {
        BleacheryTuijianFragment sf = new BleacheryTuijianFragment();
        sf.mTitle = title;
        THLog.e(TAG, "getInstance---------" + title + "===titleRowsEntity getName");
        return sf;
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first page is requested here, before any response arrives; the headline is left to
        // onResume, which runs after this.
        View view = inflater.inflate(R.layout.fragment_bleachery_list, container, false);
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title", "");
            THLog.e(TAG, "savedInstanceState.." + mTitle);
    }
        initView(view);
        THLog.e(TAG, "onCreateView..BleacheryTuijianFragment" + mTitle);
        // Fields outlive the view, so when the view is rebuilt the old rows and page number are
        // dropped before page 1 is fetched again.
        list_rows.clear();
        page = 1;
        newsRequest(page);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // mQuickAdapter already exists here because onCreateView runs initView before resume;
        // reloading the headline on every resume refreshes its counts and icons after returning
        // from the details screen.
        mQuickAdapter.notifyDataSetChanged();
        newsHeadRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        THLog.e(TAG, "outState..调用" + mTitle);
        // Pairs with the read of "title" in onCreateView.
        outState.putString("title", mTitle);
    }
    private RelativeLayout rlBackTop;
    /**
     * Every view and the adapter are built here, and the request callbacks write into them, so
     * this must run before newsRequest or newsHeadRequest is called.
     */
    private void initView(View view) {
        rlBackTop = (RelativeLayout)view.findViewById(R.id.rl_back_top);
        rlBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The requests start one second after the pull; the isAdded check skips them if
                // the fragment was detached meanwhile, when getActivity would give null.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        page = 1;
                            newsHeadRequest();
                            newsRequest(page);
                        // The toast and onRefreshComplete run right after the requests are sent,
                        // not when their responses come back.
                        Toast.makeText(BleacheryTuijianFragment.this.getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_collect);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The header is inflated with the list as parent only for layout params, and is not
        // attached; newsHeadRequest adds it to the adapter after the first successful headline
        // load.
        mRecyclerHeadView = LayoutInflater.from(getContext()).inflate(R.layout.rv_my_shaiji_banner_headview, mRecyclerView, false);
        iv_head_pic = (RoundedImageView) mRecyclerHeadView.findViewById(R.id.iv_shaiji_pic);
        tv_head_title = (TextView) mRecyclerHeadView.findViewById(R.id.tv_show_title);
        tv_head_tv_author = (TextView) mRecyclerHeadView.findViewById(R.id.tv_author);
        tv_head_dianzhan_value = (TextView) mRecyclerHeadView.findViewById(R.id.tv_dianzhan_value);
        tv_head_shouc_value = (TextView) mRecyclerHeadView.findViewById(R.id.tv_shouc_value);
        iv_head_shouc = (ImageView) mRecyclerHeadView.findViewById(R.id.iv_shouc);
        iv_head_dianz = (ImageView) mRecyclerHeadView.findViewById(R.id.iv_dianz);

        mRecyclerView.addOnScrollListener(new MyRecyclerViewScrollListener(rlBackTop));

        mQuickAdapter = new QuickAdapter(R.layout.lv_mycollect_bleach_item, list_rows);
        AutoUtils.autoSize(mRecyclerHeadView);
        mRecyclerHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a loaded headline has an id, so this guards against opening the details
                // screen with an empty id.
                if (showid_header.length() > 0) {
                    Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", showid_header);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with total 45: after page 1 holds 20 rows page becomes 2, after 40
                // rows page becomes 3, and once 45 rows are held nothing more is requested.
                if (list_rows.size() < total) {
                    page = page + 1;
                    newsRequest(page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), BleacheryDetailsActivity.class);
                // Same extra key as the header tap, so the details screen reads both the same way.
                intent.putExtra("shaiji_id", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }


    /**
     * The parameter hides the field; the callbacks read this captured value and write the field
     * through BleacheryTuijianFragment.this.page. Each request asks for 20 rows with type "|1|".
     */
    private void newsRequest(final int page) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "|" + "1" + "|");
        params.put("page", "" + page);
        params.put("rows", "20");
        HttpRequest.post(getActivity(), "show/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                Bleachery_ContentBean contentBean = GsonUtils.jsonToBean(s, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = contentBean.getMeta();
                // Only code 200 counts as success; any other code shows the server's message
                // instead.
                int code = metaEntity.getCode();
                if (code == 200) {
                    dataEntity = contentBean.getData();
                    // total is refreshed from every successful page, so the load-more limit
                    // follows the latest count.
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // Page 1 replaces the rows only when the response has rows, so a first
                        // page with null rows keeps whatever was shown before.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        THLog.e("BleacheryTuijianFragment", "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // For example, when total is 45 and 45 rows are held, or when total is 0 and
                    // the list is empty, the footer is told no more pages exist.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // The page asked for is given back, so the next load-more asks it again.
                    if (page > 1) {
                        BleacheryTuijianFragment.this.page = page - 1;
                        mQuickAdapter.loadMoreFail();
                    }
                    // Shown for every failure, including page 1, whose page number is left as it
                    // is.
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String s) {
                // Network errors roll back the same way: if page 3 fails, the field goes back to
                // 2, so the next load-more asks for page 3 again.
                if (page > 1) {
                    BleacheryTuijianFragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getContext(), "网络异常");
            }
        });
    }

    /**
     * Takes no parameters and fills the header views in place; it is called from onResume and from
     * pull-to-refresh.
     */
    private void newsHeadRequest() {
        HttpRequest.post(getActivity(), "show/findHeadLine", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                Bleachery_HeadBean headBean = GsonUtils.jsonToBean(s, Bleachery_HeadBean.class);
                Bleachery_HeadBean.MetaEntity metaEntity = headBean.getMeta();
                int code = metaEntity.getCode();
                if (code == 200) {
                    Bleachery_HeadBean.DataEntity headDataEntity = headBean.getData();
                    if (headDataEntity != null) {
                        String cover_pic = headDataEntity.getCover_pic();
                        showid_header = headBean.getData().getId();
                        tv_head_title.setText(headDataEntity.getTitle());
                        // The shown like count is the weight plus the real count, both parsed from
                        // strings, so "100" and "5" display as 105; a null or non-numeric value
                        // makes Integer.parseInt throw.
                        tv_head_dianzhan_value.setText(String.valueOf(Integer.parseInt(headDataEntity.getPraise_num_weight()) + Integer.parseInt(headDataEntity.getPrise_num())));
                        tv_head_shouc_value.setText(String.valueOf(Integer.parseInt(headDataEntity.getCollect_num_weight()) + Integer.parseInt(headDataEntity.getCollect_num())));
                        tv_head_tv_author.setText(headDataEntity.getNickname());
                        GlideUtils.loadImageViewLoading(getActivity(), cover_pic, iv_head_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                        // Only "0" shows the unfilled icon; any other value, null included, shows
                        // the filled one.
                        if ("0".equals(headDataEntity.getIs_collect())) {
                            iv_head_shouc.setImageResource(R.drawable.saiji_shouc);

                        } else {
                            iv_head_shouc.setImageResource(R.drawable.saiji_shouc1);
                        }
                        if ("0".equals(headDataEntity.getIs_praise())) {
                            iv_head_dianz.setImageResource(R.drawable.saiji_dianzan);

                        } else {
                            iv_head_dianz.setImageResource(R.drawable.saiji_dianzan1);
                        }
                        // The headline view is attached only once
                        if (mQuickAdapter.getHeaderLayout() == null) {
                            mQuickAdapter.addHeaderView(mRecyclerHeadView);
                        }
                    }
                } else {
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }

            // Errors are ignored here, so the header keeps its last content, or stays unattached
            // if no headline has loaded yet.
            @Override
            public void myOnError(String s) {

            }
        });
    }

    /**
     * Binds one grid cell per row, using the same count sums and icon rules as the header.
     */
    public class QuickAdapter extends BaseQuickAdapter<Bleachery_ContentBean.DataEntity.RowsEntity, BaseViewHolder> {
        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // Scales each item view the same way initView scales the header, before the holder is
            // made.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_ContentBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bleachery_ContentBean.DataEntity.RowsEntity item) {
            RoundedImageView iv_pic = helper.getView(R.id.iv_shaiji_pic);
            ImageView iv_shaiji_jing = helper.getView(R.id.iv_shaiji_jing);
            helper.setText(R.id.tv_show_title, item.getTitle());
            helper.setText(R.id.tv_author, item.getNickname());
            // Same sum as the header's like count, so a null or non-numeric count throws here too
            // while binding.
            String sc_zan = String.valueOf(Integer.parseInt(item.getPraise_num_weight()) + Integer.parseInt(item.getPrise_num()));
            helper.setText(R.id.tv_sc_zan, sc_zan);
            helper.setText(R.id.tv_sc_count, String.valueOf(Integer.parseInt(item.getCollect_num_weight()) + Integer.parseInt(item.getCollect_num())));
            GlideUtils.loadImageViewLoading(BleacheryTuijianFragment.this.getContext(), item.getCover_pic(), iv_pic, R.drawable.loadingpic, R.drawable.loadingpic);
            String is_essence = item.getIf_essence();
            // The badge shows only for "1"; INVISIBLE rather than GONE keeps its space so cells
            // stay the same size.
            if (is_essence != null && "1".equals(is_essence)) {
                iv_shaiji_jing.setVisibility(View.VISIBLE);
            } else {
                iv_shaiji_jing.setVisibility(View.INVISIBLE);
            }
            // As in the header, only "0" gives the unfilled icon for collect and praise.
            if ("0".equals(item.getIs_collect())) {
                helper.setImageResource(R.id.iv_shouc, R.drawable.saiji_shouc);
            } else {
                helper.setImageResource(R.id.iv_shouc, R.drawable.saiji_shouc1);
            }
            if ("0".equals(item.getIs_praise())) {
                helper.setImageResource(R.id.shaiji_prise, R.drawable.saiji_dianzan);
            } else {
                helper.setImageResource(R.id.shaiji_prise, R.drawable.saiji_dianzan1);
            }
        }
    }


}
