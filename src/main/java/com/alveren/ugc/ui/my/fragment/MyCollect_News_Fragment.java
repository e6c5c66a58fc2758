/*
 * Shows the signed-in user's collected news items as a paged list. The list loads from the server
 * when the view is created, reloads on pull-down, appends pages on scroll and deletes an item
 * after a long-press confirmation. list_rows is the shared state: collectInformation_Request fills
 * or extends it from each response, while the refresh, load-more, click and delete paths read or
 * change it and then have the adapter redraw. page and total drive paging: load-more asks for the
 * next page only while fewer rows than total are held, and a failed load-more steps page back.
 */
package com.alveren.ugc.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.alveren.ugc.bean.CollectNewsBean;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.news.activity.information_webActivity;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//收藏的资讯
public class MyCollect_News_Fragment extends Fragment {
    /**
     * Read from GlobalData with "" as the default, so with no stored id the requests go out with
     * an empty user_id.
     */
    private String userid;
    /**
     * Last page number requested; set to 1 by the first load and by refresh, raised by load-more
     * and stepped back when that load-more fails.
     */
    private int page;
    /**
     * Row count the server reported on the last response that had rows; compared with
     * list_rows.size() to decide whether more pages exist.
     */
    private int total = 0;
    private View no_result_view;
    /**
     * Positions passed to the click and long-click listeners index into this list.
     */
    private List<CollectNewsBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private RecyclerView rv_collect;
    private QuickAdapter mQuickAdapter;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public MyCollect_News_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect_shaiji, container, false);
        userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        initView(view);
        page = 1;
        // The first page is requested as soon as the view is built; the list stays empty until the
        // response callback fills it.
        collectInformation_Request(userid, page);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        rv_collect = (RecyclerView) view.findViewById(R.id.lv_collect);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_collect.setLayoutManager(linearLayoutManager);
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
                // The reload starts one second later, posted on a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing here empties the screen at once; the page-1 response also
                        // clears before adding, so this only changes what shows while waiting.
                        list_rows.clear();
                        mQuickAdapter.notifyDataSetChanged();
                        page = 1;
                        collectInformation_Request(userid, page);
                        Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                        // The refresh header closes right after the request is issued, not in its
                        // callback, so the toast does not mean new data has arrived.
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mQuickAdapter = new QuickAdapter(R.layout.rv_new_item, list_rows);
        // Inflated without a parent and reused as the empty view; the response handler sets it
        // again when data comes back empty.
        no_result_view = LayoutInflater.from(getContext()).inflate(R.layout.rv_no_result_item, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        iv_no_result.setImageResource(R.drawable.collect_no_result);
        TextView tv_no_result = (TextView) no_result_view.findViewById(R.id.tv_no_result);
        tv_no_result.setText("暂无收藏资讯");
        mQuickAdapter.setEmptyView(no_result_view);
        rv_collect.setAdapter(mQuickAdapter);
        //加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With 15 rows per page and a total of 40, pages 1, 2 and 3 bring list_rows to 15,
                // 30 and 40, after which this check stops further requests.
                if (list_rows.size() < total) {
                    page += 1;
                    collectInformation_Request(userid, page);
                }
            }
        }, rv_collect);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), information_webActivity.class);
                // Sends the row's collect id and the marker "collect" under "from"; the Umeng
                // event is logged after the activity starts.
                intent.putExtra("infor_id", list_rows.get(position).getCollect_id());
                intent.putExtra("from", "collect");
                startActivity(intent);
                MobclickAgent.onEvent(getContext(),"me_mycollect_info_detail");
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final MyDialog myDialog = new MyDialog(getContext(), "确定要删除这条资讯吗？", "确定", "取消");
                myDialog.show();
                myDialog.setOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        //删除收藏的资讯请求
                        deleteCollectInformation_Request(list_rows.get(position).getCollect_id());
                        // The id is read before remove(position) because removing shifts later
                        // rows down. The row disappears locally at once, whatever the delete
                        // request returns.
                        mQuickAdapter.remove(position);
                    }
                });
                myDialog.setCanel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
    }

    //我收藏的资讯请求
    private void collectInformation_Request(String user_id, final int page) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", user_id);
        // type 4 is sent unchanged here and in the delete request; rows fixes the page size at 15.
        params.put("type", "4");
        params.put("page", "" + page);
        params.put("rows", "15");
        HttpRequest.post(getContext(), "user/collectionFind", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                CollectNewsBean collect_JsonBean = GsonUtils.jsonToBean(responseString, CollectNewsBean.class);
                CollectNewsBean.MetaEntity metaEntity = collect_JsonBean.getMeta();
                CollectNewsBean.DataEntity dataEntity = collect_JsonBean.getData();
                // Non-200 codes only show the server message and leave the adapter's load-more
                // state as it was.
                if (collect_JsonBean.getMeta().getCode() == 200) {
                    if (dataEntity != null) {
                        // When data is present but rows is null, neither total nor the list
                        // changes; only the redraw and load-more calls below run.
                        if (dataEntity.getRows() != null) {
                            total = dataEntity.getTotal();
                            // Page 1 replaces the list while later pages append, so a refresh
                            // never duplicates rows.
                            if (page == 1) {
                                list_rows.clear();
                            }
                            list_rows.addAll(dataEntity.getRows());
                        }
                    } else {
                        // Null data shows the empty view only if nothing has been loaded yet; rows
                        // from earlier pages are kept.
                        if (list_rows.size() < 1) {
                            mQuickAdapter.setEmptyView(no_result_view);
                        }
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // Once the held rows reach total, loadMoreEnd marks that no pages remain;
                    // loadMoreComplete has already reset the loading state.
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
                    MyCollect_News_Fragment.this.page = page - 1;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(getActivity(), "网络异常");
            }
        });
    }

    //删除收藏的资讯请求
    private void deleteCollectInformation_Request(String id) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        params.put("type", "4");
        // Both callbacks are empty, so neither success nor failure of the delete reaches the user
        // or restores the removed row.
        HttpRequest.post(getContext(), "user/collectionDelete", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {

            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    public class QuickAdapter extends BaseQuickAdapter<CollectNewsBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<CollectNewsBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final CollectNewsBean.DataEntity.RowsEntity rowsEntity) {
            holder.setText(R.id.tv_user, rowsEntity.getName());
            holder.setText(R.id.tv_read_count, rowsEntity.getReadCount());
            RoundedImageView roundedImageView = holder.getView(R.id.iv_infor_head_pic);
            GlideUtils.loadImageView(getActivity(), rowsEntity.getImage(), roundedImageView);
            // view事件
            holder.setOnClickListener(R.id.rl_information_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), information_webActivity.class);
                    intent.putExtra("infor_id", "" + rowsEntity.getCollect_id());
                    intent.putExtra("infor_name", rowsEntity.getName());
                    startActivity(intent);
                }
            });
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            //适配分辨率
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }
    }
}
