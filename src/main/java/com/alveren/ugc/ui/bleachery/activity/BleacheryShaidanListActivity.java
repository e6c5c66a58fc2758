/*
 * Shows one saved list of posts as a two-column grid under a header with the list's name,
 * description and author, loading it 20 rows at a time from "user/findCollectionShowById".
 * onResume and pull-to-refresh reload page 1, and the adapter's load-more callback asks for the
 * next page while fewer rows are held than the server's total. A manage mode, whose button stays
 * visible only when the intent's userId equals the stored user_id, makes taps toggle selection
 * instead of opening the detail screen. Deleting removes the selected rows from the grid and then
 * posts their ids. Sharing and editing both depend on dataEntity, which is set by the latest
 * successful load.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.MyApplication;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.BlecheryCollectionShaidanDetailsBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.SharePlatformActionListener;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.common.LevelInit;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryBaseAdapter;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 晒单列表
 */
public class BleacheryShaidanListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView tvShare, tvDelete, tvEditshowlist, tvManager;
    private TextView tvTitle; //标题
    private TextView tvShowTitle, tvDesc; //晒单标题，晒单描述
    private CircleImageView ivHeadPic; //头像
    private ImageView ivLevel; //用户等级
    private TextView tvAuthor; //作者名字
    private View no_result_view; //无数据提示布局
    private BleacheryBaseAdapter mQuickAdapter;
    /**
     * Backing rows for the grid; the same list object is handed to the adapter, so changing it and
     * calling notifyDataSetChanged updates the screen. It is cleared only when a page-1 response
     * arrives, and later pages are appended to it.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Ids of the selected rows, rebuilt from list_rows each time the delete button is tapped.
     */
    private List<String> slectList_rows = new ArrayList<>();
    /**
     * Count of rows selected by taps in manage mode; it only decides which delete-button
     * background is shown and is reset to 0 after a confirmed delete.
     */
    private int selectCount = 0;
    /**
     * totalRows from the latest response that carried row data; load-more stops once list_rows
     * holds this many.
     */
    private int total = 0;
    /**
     * Last page requested; it is raised before a load-more request and lowered again when a
     * request for a page above 1 fails.
     */
    private int page = 1;
    private static final String TAG = "BleacheryBaseFragment";
    private String from;
    private String showId; //晒单ID
    private String shaidan_id; //晒单列表ID
    /**
     * Data from the last successful load, or null until one has arrived; share and edit read it.
     */
    private BlecheryCollectionShaidanDetailsBean.DataEntity dataEntity;

    /**
     * Receives messages from SharePlatformActionListener; only what == 9 is handled, with a
     * success toast, and other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    THToast.showText(BleacheryShaidanListActivity.this, "分享成功");
                    break;
            }
        }
    };

    /**
     * True in normal mode and false in manage mode; the manage button flips it.
     */
    private boolean flagBoolean = true;
    private String my_id; //我的ID
    private String user_id; //主人ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaidanlist);
        showId = getIntent().getStringExtra("showId");
        shaidan_id = getIntent().getStringExtra("shaidan_id");
        user_id = getIntent().getStringExtra("userId");
        // The signed-in user's id, read from GlobalData with "" as the fallback.
        my_id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        MyApplication.addActivity(BleacheryShaidanListActivity.this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate and after returning from the edit screen, so the first
        // page is reloaded each time and replaces the list.
        page = 1;
        shaidanListRequest(shaidan_id, page);
    }

    private void initView() {
        tvShare = (TextView) findViewById(R.id.tv_share);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvManager = (TextView) findViewById(R.id.tv_manager);

        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request starts after a one-second delay and runs asynchronously, so the
                // toast and onRefreshComplete come before its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        shaidanListRequest(shaidan_id, page);
                        Toast.makeText(BleacheryShaidanListActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        View headView = LayoutInflater.from(this).inflate(R.layout.rv_shaidanlist_headview, null);
        tvShowTitle = (TextView) headView.findViewById(R.id.tv_show_title);
        tvDesc = (TextView) headView.findViewById(R.id.tv_desc);
        tvEditshowlist = (TextView) headView.findViewById(R.id.tv_editshowlist);
        ivHeadPic = (CircleImageView) headView.findViewById(R.id.iv_head_pic);
        tvAuthor = (TextView) headView.findViewById(R.id.tv_author);
        ivLevel = (ImageView) headView.findViewById(R.id.iv_level);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the title bar for visitors.
        if (!user_id.equals(my_id)) { //主人ID与我的ID不相同,不是我的主页，屏蔽管理按钮
            tvManager.setVisibility(View.INVISIBLE);
        }

        tvShare.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvEditshowlist.setOnClickListener(this);
        tvManager.setOnClickListener(this);

        // Inflated once here and attached to the adapter only when a successful load leaves the
        // list empty.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item_shaidan, null);
        ((ImageView) no_result_view.findViewById(R.id.iv_no_result)).setImageResource(R.drawable.shaidan_xiangqing_no);
        ((TextView) no_result_view.findViewById(R.id.tv_no_result)).setText("");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mQuickAdapter = new BleacheryBaseAdapter(this, R.layout.lv_mycollect_bleach_item, list_rows);
        // The header scrolls with the grid and is filled in by each successful response.
        mQuickAdapter.addHeaderView(headView); //添加头部View

        mRecyclerView.setAdapter(mQuickAdapter);

        //设置load更多监听
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with total 45, after pages 1 and 2 the list holds 40, so page 3 is
                // requested; after it the list holds 45 and the response handler calls
                // loadMoreEnd.
                if (list_rows.size() < total) {
                    shaidanListRequest(shaidan_id, ++page);
                }

            }
        }, mRecyclerView);
        //item点击事件
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //管理模式
                if (mQuickAdapter.is_manger()) {
                    // Manage mode toggles the row's select flag and keeps selectCount in step; the
                    // adapter redraws all items to show the change.
                    if (list_rows.get(position).isSelect()) {
                        list_rows.get(position).setSelect(false);
                        selectCount -= 1;
                        // Once no row is selected, the delete button goes back to its inactive
                        // background.
                        if (selectCount < 1) {
                            tvDelete.setBackgroundResource(R.drawable.shaidan_shanchu);
                        }
                    } else {
                        list_rows.get(position).setSelect(true);
                        selectCount += 1;
                        tvDelete.setBackgroundResource(R.drawable.shaidan_shanchu2);
                    }
                    mQuickAdapter.notifyDataSetChanged();
                } else { //进入详情
                    Intent intent = new Intent(BleacheryShaidanListActivity.this, BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", list_rows.get(position).getId());
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * 晒单列表请求
     *
     * @param listId shaidan_id
     * @param page
     */
    private void shaidanListRequest(final String listId, final int page) {
        // LinkedHashMap keeps the parameters in insertion order: id, page, rows.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", listId);
        params.put("page", page + "");
        // Twenty rows per page, matching the paging the load-more check relies on.
        params.put("rows", 20 + "");
        HttpRequest.post(this, "user/findCollectionShowById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // A meta code of 200 marks success; any other code takes the else branch.
                final BlecheryCollectionShaidanDetailsBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, BlecheryCollectionShaidanDetailsBean.class);
                BlecheryCollectionShaidanDetailsBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = bleachery_contentBean.getData();
                    // The header is refreshed from every successful page, not only from page 1.
                    tvShowTitle.setText(dataEntity.getName());
                    tvDesc.setText(dataEntity.getIntroduction());
                    GlideUtils.loadImageViewLoading(BleacheryShaidanListActivity.this, dataEntity.getFace(), ivHeadPic, R.drawable.default_head_pic, R.drawable.default_head_pic);
                    LevelInit.initLevel(ivLevel, dataEntity.getRank());
                    tvAuthor.setText(dataEntity.getNickname());

                    // When rspdata is null, total and the rows are left as they were.
                    if (dataEntity.getRspdata() != null) {
                        total = dataEntity.getRspdata().getTotalRows();
                        // This is the page that was requested, captured as a parameter, not the
                        // field, so a page-1 reply always replaces the list.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRspdata().getList());
                    }
                    // An empty list after a successful reply shows the no-result view.
                    if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();

                    // loadMoreComplete ends the spinner for this page; loadMoreEnd then marks that
                    // no more pages are available.
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total)
                        mQuickAdapter.loadMoreEnd();
                } else {
                    // A non-200 meta code leaves the list and header unchanged, gives back the page
                    // asked for and shows the server message.
                    if (page > 1) {
                        BleacheryShaidanListActivity.this.page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(BleacheryShaidanListActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // On a network error, a failed load-more gives back its page number so the next
                // attempt asks for the same page; a page-1 failure only shows the toast.
                if (page > 1) {
                    BleacheryShaidanListActivity.this.page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(BleacheryShaidanListActivity.this, "网络异常");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //删除收藏
            case R.id.tv_delete:
                // Ids are gathered first so the dialog can show how many posts will be deleted.
                slectList_rows.clear();
                for (int i = 0; i < list_rows.size(); i++) {
                    if (list_rows.get(i).isSelect()) {
                        slectList_rows.add(list_rows.get(i).getId());
                    }
                }
                //执行删除
                if (slectList_rows.size() > 0) {
                    final MyDialog myDialog = new MyDialog(BleacheryShaidanListActivity.this, "确定要删除这" + slectList_rows.size() + "篇晒记吗？", "确定", "取消");
                    myDialog.show();
                    myDialog.setOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When row i is removed, the row that followed it moves down to index
                            // i, so i-- makes the loop test that index again; e.g. rows 0 and 1
                            // selected: remove 0, i becomes -1, then the next pass removes the
                            // former row 1 at index 0.
                            for (int i = 0; i < list_rows.size(); i++) {
                                if (list_rows.get(i).isSelect()) {
                                    mQuickAdapter.remove(i);
                                    i--;
                                }
                            }
                            // The ids are sent as one JSON array string, such as ["a","b"], in the
                            // "ids" parameter.
                            Gson gson = new Gson();
                            String json = gson.toJson(slectList_rows);
                            // Rows leave the grid before the server answers; the response handler
                            // only shows a message when the code is not 200.
                            deleteCollectBleachery_Request(json);
                            selectCount = 0;
                            tvDelete.setBackgroundResource(R.drawable.shaidan_shanchu);

                            myDialog.dismiss();
                        }
                    });

                    myDialog.setCanel(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });


                }


                break;
            //收藏分享
            case R.id.tv_share:
                showShare();
                break;
            case R.id.tv_manager: //管理、完成
                // Entering manage mode swaps the share button for the delete and edit buttons and
                // relabels the manage button; the else branch restores normal mode.
                if (flagBoolean) {
                    tvShare.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvEditshowlist.setVisibility(View.VISIBLE);
                    tvManager.setText("完成");
                    flagBoolean = false;
                    // The adapter's flag is what the item-click listener checks to choose between
                    // selecting a row and opening its details.
                    mQuickAdapter.setIs_manger(true);
                    mQuickAdapter.notifyDataSetChanged();
                } else {
                    tvShare.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.GONE);
                    tvEditshowlist.setVisibility(View.GONE);
                    tvManager.setText("管理");
                    flagBoolean = true;
                    mQuickAdapter.setIs_manger(false);
                    mQuickAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_editshowlist:
                // The edit screen needs the loaded list's id and fields, so nothing happens before
                // the first successful load.
                if (dataEntity == null) {
                    break;
                }
                Intent intent = new Intent(BleacheryShaidanListActivity.this, BleacheryShaidanEdit_Activity.class);
                // The current name, introduction and intimate value prefill the edit screen;
                // onResume reloads the list when the user comes back.
                intent.putExtra("from", "edit");
                intent.putExtra("listId", dataEntity.getId());
                intent.putExtra("name", dataEntity.getName());
                intent.putExtra("introduction", dataEntity.getIntroduction());
                intent.putExtra("intimate", dataEntity.getIntimate());

                startActivity(intent);
                break;
        }
    }

    /**
     * 删除收藏晒单网络请求
     *
     * @param id 晒单ID列表的JSON
     */
    private void deleteCollectBleachery_Request(String id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("ids", id);
        HttpRequest.post(BleacheryShaidanListActivity.this, "user/deleteCollectionShows", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                // Only a non-200 code is reported; success is silent and myOnError does nothing.
                if (metaEntity.getCode() != 200) {
                    THToast.showText(getContext(), metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
            }
        });
    }


    //分享
    private void showShare() {
        // The share link carries the id of the list that was last loaded; before one has loaded
        // there is nothing to share.
        if (dataEntity == null) {
            return;
        }
        // The link, title and text all come from the last loaded list.
        final String url = "http://share.example/list.html?id=" + dataEntity.getId();//分享链接地址
        final String ssdk_TitleName = dataEntity.getName();
        final String ssdk_content = dataEntity.getIntroduction();
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(ssdk_TitleName);
        oks.setTitleUrl(url);
        // Text longer than 70 characters is cut to its first 60; e.g. 80 characters become 60,
        // while 65 are kept whole.
        if (ssdk_content.length() > 70) {
            oks.setText(ssdk_content.substring(0, 60));
        } else {
            oks.setText(ssdk_content);
        }
        // The share image is read from a fixed path on external storage.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.ugc/logo.png");//确保SDcard下面存在此张图片
        oks.setSite("晒健康");
        oks.setSiteUrl(url);

        // Platform-specific settings override the defaults above just before each platform shares.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Weibo gets title, " --", at most 30 characters of the description and the link
                // in one text; e.g. a 45-character description is cut to 30.
                if ("SinaWeibo".equals(platform.getName())) { //判断是否是新浪
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (ssdk_content.length() > 30) {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content.substring(0, 30) + url);
                    } else {
                        paramsToShare.setText(ssdk_TitleName + " --" + ssdk_content + url);
                    }
                } else if ("Wechat".equals(platform.getName())) { //微信
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    // WeChat text over 70 characters is cut to its first 50.
                    if (ssdk_content.length() > 70) {
                        paramsToShare.setText(ssdk_content.substring(0, 50));
                    } else {
                        paramsToShare.setText(ssdk_content);
                    }
                    THLog.e(TAG, url);
                } else if ("WechatMoments".equals(platform.getName())) { //微信朋友圈
                    // Moments sets only title, link and webpage type, keeping the default text.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(ssdk_TitleName);
                    paramsToShare.setUrl(url);
                }
            }
        });

        // The listener is given this activity's handler, which shows the success toast when it
        // receives what == 9.
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, handler);
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(this);

    }


}
