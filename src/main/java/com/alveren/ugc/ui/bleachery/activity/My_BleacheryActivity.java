/*
 * Shows the signed-in user's own posts in a two-column grid and lets the user open, delete or
 * resubmit them. The grid is loaded from "show/find" 20 rows at a time, and the header counters
 * come from "show/findNum". A long press deletes a post through "show/delete". Tapping a rejected
 * post fetches it from "show/findById" and hands it to a release editor as a draft bean. The
 * adapter is built over list_rows, so each request edits that list and then notifies the adapter.
 * onResume reloads page 1 each time the screen comes back, so changes made on the opened screens
 * show up.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_ContentBean;
import com.alveren.ugc.bean.Bleachery_DetailsBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.NoDataBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.DensityUtil;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.HttpRequest_BaseInfor;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.food.activity.BleacheryFoodReleaseActivity;
import com.alveren.ugc.view.MyDialog;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的晒记
 */

public class My_BleacheryActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "My_BleacheryActivity";
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to QuickAdapter; rows are added, cleared or removed here or through the
     * adapter, followed by a notify.
     */
    private List<Bleachery_ContentBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private TextView tv_tishi;
    /**
     * Data part of the last successful list response; while it is still null, the draft row in the
     * create popup is never hidden.
     */
    private Bleachery_ContentBean.DataEntity dataEntity;
    private TextView tvZhanValue;
    private TextView tvReadValue;
    private TextView tvCollectValue;
    private PopupWindow pw;
    private QuickAdapter mQuickAdapter;
    private View mRecyclerHeadView;
    /**
     * Row count the server reports for all pages. Load-more stops once list_rows holds at least
     * this many rows.
     */
    private int total = 0;
    /**
     * Last page asked for, starting at 1. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    private String userid;
    private View no_result_view;
    private MyDialog dialogDelete;
    /**
     * Row index saved at long press, so it can be removed once the delete request succeeds.
     */
    private int select_pos = 0;
    private String nm_praise,nm_collection,nm_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bleachery);
        setTitle(this,"我的晒记");
        // user_id is read once here and reused by every request, including the local draft lookup.
        this.userid = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        // initView builds mQuickAdapter, which onResume uses right away; onCreate runs before
        // onResume, so the adapter always exists by then.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying first removes stale rows before page 1 arrives;
        // MyBleacheryRequest clears again when page is 1, so rows are never doubled.
        list_rows.clear();
        mQuickAdapter.notifyDataSetChanged();
        page = 1;
        MyBleacheryRequest(userid, 1);
        // The counters are fetched apart from the list and fill the three header values when their
        // own response comes back.
        MyNum_Request(userid);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_collect);
        TextView tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tvRightButton.setText("草稿");
        tvRightButton.setTextColor(Color.parseColor("#e15438"));
        tvRightButton.setBackgroundResource(0);
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(My_BleacheryActivity.this, BleacheryDraftActivity.class);
                startActivity(intent);
            }
        });
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        TextView tv_create = (TextView) findViewById(R.id.tv_create);
        tv_create.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mQuickAdapter = new QuickAdapter(R.layout.lv_mycollect_bleach_item, list_rows);
        tvZhanValue = (TextView) findViewById(R.id.tv_zhan_value);
        tvReadValue = (TextView) findViewById(R.id.tv_fans_value);
        tvCollectValue = (TextView) findViewById(R.id.tv_follow_value);

        // The empty-state view is inflated once and reused each time a load or a delete leaves the
        // list empty.
        no_result_view = LayoutInflater.from(this).inflate(R.layout.rv_no_result_item_shaidan, null);
        ImageView iv_no_result = (ImageView) no_result_view.findViewById(R.id.iv_no_result);
        RelativeLayout rl_information_item = (RelativeLayout) no_result_view.findViewById(R.id.rl_information_item);

        iv_no_result.setImageResource(R.drawable.no_my_shaiji);
        rl_information_item.setBackgroundResource(R.color.activity_backgroundf2f3);
        mRecyclerView.setAdapter(mQuickAdapter);
        // The listener is tied to mRecyclerView, so the adapter calls it when the user scrolls to
        // the bottom.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: total 45. Page 1 gives 20 rows, so page 2 is requested (40 rows), then
                // page 3 (45 rows). The response for page 3 then ends loading because 45 >= 45.
                if (list_rows.size() < total) {
                    page++;
                    MyBleacheryRequest(userid, page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // is_review picks the target: "1" opens the auditing screen and "2" opens the
                // details screen, both with the post id. "3" loads the full post first. Any other
                // value only shows a toast.
                if ("1".equals(list_rows.get(position).getIs_review())){
                    Intent intent = new Intent(My_BleacheryActivity.this, BleacheryAuditingActivity.class);
                    intent.putExtra("shaiji_id", list_rows.get(position).getId());
                    intent.putExtra("from", "我的晒记");
                    startActivity(intent);
                }else if ("2".equals(list_rows.get(position).getIs_review())){
                    Intent intent = new Intent(My_BleacheryActivity.this, BleacheryDetailsActivity.class);
                    intent.putExtra("shaiji_id", list_rows.get(position).getId());
                    intent.putExtra("from", "我的晒记");
                    startActivity(intent);
                }else if ("3".equals(list_rows.get(position).getIs_review())){//审核未通过跳转到发布时晒记 或者 美食发布页面
                    DetailsRequest(list_rows.get(position).getId());
                }else {
                    THToast.showText(My_BleacheryActivity.this, "审核中，请稍候查看");
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Posts with is_review "1" can't be deleted. Any other value opens a confirm
                // dialog.
                if ("1".equals(list_rows.get(position).getIs_review())){
                    THToast.showText(My_BleacheryActivity.this, "审核中，不能进行删除操作");
                }else {
                    select_pos = position;
                    dialogDelete = new MyDialog(My_BleacheryActivity.this, "确定要删除这条晒记吗？", "确定", "取消");
                    dialogDelete.show();
                    dialogDelete.setOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id is read from the row tapped on, while select_pos keeps the
                            // index for removal after the server answers.
                            DeleteMyBleachery_Request(list_rows.get(position).getId());
                        }
                    });
                    dialogDelete.setCanel(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogDelete.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press, so a normal item click doesn't follow
                // it.
                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Any click first closes the popup if it is open, so each popup option leaves the sheet
        // closed before it acts.
        if (pw != null) {
            if (pw.isShowing()) {
                pw.dismiss();
            }
        }
        switch (view.getId()) {
            case R.id.tv_create:
                showSelectPopWindows();
                break;
            case R.id.ib_cancel:
                pw.dismiss();
                break;
            case R.id.ll_caogao:
                // Personal_Center_Request runs first, and the draft screen is started from its
                // Success callback, not at once.
                new HttpRequest_BaseInfor() {
                    @Override
                    public void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity) {
                        startActivity(new Intent(My_BleacheryActivity.this, BleacheryDraftActivity.class));
                    }
                }.Personal_Center_Request(this);
                break;
            case R.id.ll_add_show:
                startActivity(new Intent(this, BleacheryReleaseActivity.class));
                break;
            case R.id.ll_add_food:
                startActivity(new Intent(this, BleacheryFoodReleaseActivity.class));
                break;
        }
    }

    private void showSelectPopWindows() {
        // The window is dimmed to half alpha while the sheet is up; the dismiss listener below
        // sets it back to 1.
        changeWindowAlpha(0.5f);// 设置屏幕透明度
        View view = LayoutInflater.from(this).inflate(R.layout.popwindos_send_show_item, null);

        LinearLayout ll_caogao = (LinearLayout) view.
                findViewById(R.id.ll_caogao);
        LinearLayout ll_add_show = (LinearLayout) view.
                findViewById(R.id.ll_add_show);
        LinearLayout ll_add_food = (LinearLayout) view.
                findViewById(R.id.ll_add_food);
        ImageButton ib_cancel = (ImageButton) view.
                findViewById(R.id.ib_cancel);

        // The draft row is hidden only after a list load has set dataEntity and the local database
        // has no drafts for this user. Otherwise it stays visible.
        if (dataEntity != null) {
            int caoSize = new DBAccess(this).queryAllCaogao(userid).size();
            if (caoSize < 1) {
                ll_caogao.setVisibility(View.GONE);
            }
        }
        ll_caogao.setOnClickListener(this);
        ll_add_show.setOnClickListener(this);
        ll_add_food.setOnClickListener(this);
        ib_cancel.setOnClickListener(this);

        // Sheet height is 200 dp turned into pixels for this screen's density.
        int height = DensityUtil.dip2px(this, 200);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets taps outside the sheet reach
        // the touch interceptor below.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the sheet closes it and is consumed; any other touch is passed
                // on to the sheet.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setAnimationStyle(R.style.main_select_poppopwindow_anim_style);
        popupWindowShow(view);
        // The listener runs on every dismissal, whether from a button, an outside tap or back, so
        // the window alpha always returns to full.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlpha(1);// 恢复屏幕亮度
            }

        });

    }

    /**
     * 点赞数、收藏数、阅读数
     * @param userid
     */
    private void MyNum_Request(String userid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userid);
        // The response must have "meta" and "data" objects. A missing key or bad JSON throws into
        // the catch, which shows a toast and changes no counters.
        HttpRequest.post(this, "show/findNum", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jo = new JSONObject(responseString);
                    JSONObject meta = jo.getJSONObject("meta");
                    JSONObject data = jo.getJSONObject("data");
                    String message = meta.getString("message");
                    int code = meta.getInt("code");
                    // Only code 200 updates the counters, and the three strings are shown as sent.
                    // The collection count goes to tv_follow_value and the read count to
                    // tv_fans_value.
                    if (code == 200) {
                        String image = data.getString("image");
                        String nickname = data.getString("nickname");
                        nm_praise = data.getString("nm_praise");
                        nm_collection = data.getString("nm_collection");
                        nm_read = data.getString("nm_read");

                        tvCollectValue.setText(nm_collection);
                        tvReadValue.setText(nm_read);
                        tvZhanValue.setText(nm_praise);

                    }
                } catch (Exception e) {
                    THToast.showText(My_BleacheryActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    private void DeleteMyBleachery_Request(String show_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", show_id);
        // The confirm dialog is closed once any response arrives, whatever its code; a network
        // error leaves it open.
        HttpRequest.post(this, "show/delete", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                NoDataBean noDataBean = GsonUtils.jsonToBean(responseString, NoDataBean.class);
                NoDataBean.MetaEntity metaEntity = noDataBean.getMeta();
                int code = metaEntity.getCode();
                if (dialogDelete !=null){
                    if (dialogDelete.isShow()){
                        dialogDelete.dismiss();
                    }
                }
                if (code == 200) {
                    // The row goes at once; then the first page is loaded again, as on resume, so
                    // that the later pages and the total follow the server's list without the post.
                    // If this leaves the list empty, the empty-state view is shown.
                    mQuickAdapter.remove(select_pos);
                    if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                    }
                    page = 1;
                    MyBleacheryRequest(userid, page);
                } else {
                    THToast.showText(My_BleacheryActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });


    }

    /**
     * The sheet is anchored to the bottom of the window, full width, with no offset.
     */
    private void popupWindowShow(View view) {
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Alpha 0.5 dims the whole activity window behind the popup. The blur flag is added on every
     * call, including the call that sets alpha back to 1.
     */
    private void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Grid adapter for list_rows. Each cell shows author, likes, saves, marks and a cover and
     * title chosen by review status.
     */
    public class QuickAdapter extends BaseQuickAdapter<Bleachery_ContentBean.DataEntity.RowsEntity, BaseViewHolder> {

        public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<Bleachery_ContentBean.DataEntity.RowsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            // AutoUtils scales each new item view before the holder is made, so cell sizes follow
            // the screen.
            AutoUtils.autoSize(view);
            return super.createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bleachery_ContentBean.DataEntity.RowsEntity to) {

            RoundedImageView iv_pic = helper.getView(R.id.iv_shaiji_pic);
            ImageView iv_shaiji_jing = helper.getView(R.id.iv_shaiji_jing);
            RelativeLayout rl_status = helper.getView(R.id.rl_status);
            TextView tv_status = helper.getView(R.id.tv_status);
            String is_review = to.getIs_review();

            //        <!--作者-->
            helper.setText(R.id.tv_author, to.getNickname());
            //        <!--点赞-->
            int zan = Integer.parseInt(to.getPraise_num_weight()) + Integer.parseInt(to.getPrise_num());
            helper.setText(R.id.tv_sc_zan, String.valueOf(zan));

            //        <!--收藏-->
            int sc = Integer.parseInt(to.getCollect_num_weight()) + Integer.parseInt(to.getCollect_num());
            helper.setText(R.id.tv_sc_count, String.valueOf(sc));
            //        <!--精-->
            String if_essence = to.getIf_essence();
            // Only "1" shows the mark. INVISIBLE keeps its space, so the cell layout stays the
            // same either way.
            if (if_essence != null && "1".equals(if_essence)) {
                iv_shaiji_jing.setVisibility(View.VISIBLE);
            } else {
                iv_shaiji_jing.setVisibility(View.INVISIBLE);
            }
            if (if_essence != null && "1".equals(if_essence)) {
                iv_shaiji_jing.setVisibility(View.VISIBLE);
            } else {
                iv_shaiji_jing.setVisibility(View.INVISIBLE);
            }


            // "0" picks the first icon. Any other value, null included, picks the second. The like
            // icon below follows the same rule.
            if ("0".equals(to.getIs_collect())) {
                helper.setImageResource(R.id.iv_shouc,R.drawable.saiji_shouc);
            } else {
                helper.setImageResource(R.id.iv_shouc,R.drawable.saiji_shouc1);
            }

            if ("0".equals(to.getIs_praise())) {
                helper.setImageResource(R.id.shaiji_prise,R.drawable.saiji_dianzan);
            } else {
                helper.setImageResource(R.id.shaiji_prise,R.drawable.saiji_dianzan1);
            }

            // Posts under review ("1") or rejected ("3") show the review cover and title with a
            // status label and hide rl_status. Published posts ("2") show the live cover and
            // title. Any other value changes none of these views.
            switch (is_review) {
                case "1":
                    rl_status.setVisibility(View.GONE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("正在审核");
                    GlideUtils.loadImageViewLoading(My_BleacheryActivity.this, to.getCover_pic_review(), iv_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                    helper.setText(R.id.tv_show_title,to.getTitle_review());
                    break;
                case "2":
                    rl_status.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.GONE);
                    GlideUtils.loadImageViewLoading(My_BleacheryActivity.this, to.getCover_pic(), iv_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                    helper.setText(R.id.tv_show_title,to.getTitle());
                    break;
                case "3":
                    rl_status.setVisibility(View.GONE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText("审核未通过");
                    GlideUtils.loadImageViewLoading(My_BleacheryActivity.this, to.getCover_pic_review(), iv_pic, R.drawable.loadingpic, R.drawable.loadingpic);
                    helper.setText(R.id.tv_show_title,to.getTitle_review());
                    break;
            }
        }
    }

    /**
     * 晒记列表
     */

    private void MyBleacheryRequest(String user_id, int mPage) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        // The page number is sent as text and the page size is fixed at 20, which the load-more
        // check depends on through total.
        params.put("page", mPage + "");
        params.put("rows", "20");
        HttpRequest.post(this, "show/find", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_ContentBean bleachery_contentBean = GsonUtils.jsonToBean(responseString, Bleachery_ContentBean.class);
                Bleachery_ContentBean.MetaEntity metaEntity = bleachery_contentBean.getMeta();
                int code = metaEntity.getCode();
                if (code == 200) {
                    // dataEntity is set on every success, which also allows the draft check in the
                    // create popup to run.
                    dataEntity = bleachery_contentBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // The page field, not mPage, decides the reset. Page 1 replaces the list;
                        // later pages are appended.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else if (dataEntity.getRows() == null && total < 1) {
                        list_rows.clear();
                    }
                    if (list_rows.size() < 1) {
                        mQuickAdapter.setEmptyView(no_result_view);
                    }

                    mQuickAdapter.notifyDataSetChanged();
                    // loadMoreComplete ends the loading state each time. loadMoreEnd then stops
                    // further loads once every reported row is held.
                    mQuickAdapter.loadMoreComplete();
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // Only a failed load-more rolls page back and marks the load as failed, so
                    // scrolling down retries that same page. A failed page 1 keeps page at 1.
                    if (mPage > 1) {
                        page--;
                        mQuickAdapter.loadMoreFail();
                    }
                    THToast.showText(My_BleacheryActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {
                // A network error is handled like a server error: a later page is rolled back and
                // shown as failed, and page 1 only gets the toast.
                if (mPage > 1) {
                    page--;
                    mQuickAdapter.loadMoreFail();
                }
                THToast.showText(My_BleacheryActivity.this, "网络异常");
            }
        });
    }



    /**
     * 晒记详细请求
     *
     * @param shaiji_id
     */
    private void DetailsRequest(String shaiji_id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", shaiji_id);
        HttpRequest.post(this, "show/findById", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String str) {
                Bleachery_DetailsBean bleacheryDetailsBean = GsonUtils.jsonToBean(str, Bleachery_DetailsBean.class);
                Bleachery_DetailsBean.MetaEntity metaEntity = bleacheryDetailsBean.getMeta();
                int code = metaEntity.getCode();
                // A non-200 response or a network error does nothing, so the tap on the rejected
                // post seems to go nowhere.
                if (code == 200) {
                    Bleachery_DetailsBean.DataEntity detailsBeanDataEntity = bleacheryDetailsBean.getData();

                    List<Bleachery_DetailsBean.DataEntity.ContentReviewEntity> list_showRows = new ArrayList<>();
                    Bleachery_SaveDraftBean saveDraftBean = new Bleachery_SaveDraftBean();

                    // The editor is filled from the review fields (content, cover, title,
                    // materials), not the published ones, since those hold the rejected
                    // submission.
                    if (detailsBeanDataEntity.getContent_review() != null) {
                        list_showRows.addAll(detailsBeanDataEntity.getContent_review());
                    }
                    // The cover is wrapped with an empty first value and the review cover URL as
                    // the second.
                    saveDraftBean.setBackground_pic(new Bleachery_SaveDraftBean.BleacheryBackgroundPic("",detailsBeanDataEntity.getCover_pic_review()));
                    saveDraftBean.setTitle(detailsBeanDataEntity.getTitle_review());
                    saveDraftBean.setShowID(detailsBeanDataEntity.getId());
                    saveDraftBean.setFoodId(detailsBeanDataEntity.getCollocation_id());
                    saveDraftBean.setFoodTitle(detailsBeanDataEntity.getCollocation_title());

                    // 活动标签在前，其后为普通标签
                    List<Bleachery_Tag_huodongBean> huodongBeanList = new ArrayList<>();
                    // An activity tag is added only when activity_id is non-empty, so it is always
                    // the first tag. Each plain tag that follows gets an empty id.
                    if (detailsBeanDataEntity.getActivity_id() != null && !"".equals(detailsBeanDataEntity.getActivity_id())) {
                        huodongBeanList.add(new Bleachery_Tag_huodongBean(detailsBeanDataEntity.getActivity_item(), detailsBeanDataEntity.getActivity_id()));
                    }

                    if (detailsBeanDataEntity.getItem() != null) {


                        List<String> stringList = detailsBeanDataEntity.getItem();

                        for (int i = 0; i < stringList.size(); i++) {
                            huodongBeanList.add(new Bleachery_Tag_huodongBean(stringList.get(i), ""));
                        }
                    }


                    saveDraftBean.setBleachery_Tag_huodongBean(huodongBeanList);

                    //详细的
                    List<Bleachery_BaseEditorBean> editorBeanArrayList = new ArrayList<Bleachery_BaseEditorBean>();

                    // Content blocks of type "img" become editor kind 2, and every other type
                    // becomes kind 1. Type and value are copied and the last field is empty.
                    for (int i = 0; i < list_showRows.size(); i++) {
                        if ("img".equals(list_showRows.get(i).getType())) {
                            editorBeanArrayList.add(new Bleachery_BaseEditorBean(2, list_showRows.get(i).getType(), list_showRows.get(i).getValue(), ""));
                        } else {
                            editorBeanArrayList.add(new Bleachery_BaseEditorBean(1, list_showRows.get(i).getType(), list_showRows.get(i).getValue(), ""));
                        }
                    }

                    String type = detailsBeanDataEntity.getShow_type();  //类型：31晒早餐 32晒午餐 33晒晚餐
                    saveDraftBean.setEditorBeen(editorBeanArrayList);
                    // show_type "2" opens the plain release editor. Any other type opens the food
                    // editor with the review materials.
                    if ("2".equals(type)) {
                        Intent intentBleachery = new Intent(My_BleacheryActivity.this, BleacheryReleaseActivity.class);
                        intentBleachery.putExtra("bianji", saveDraftBean);
                        intentBleachery.putExtra("from", "我的晒记");
                        startActivity(intentBleachery);
                    } else {
                        saveDraftBean.setList_material(detailsBeanDataEntity.getMaterials_review());
                        // Types 31, 32 and 33 set the meal class. Any other type leaves classify
                        // unset and still opens the food editor.
                        switch (type) {
                            case "31":
                                saveDraftBean.setClassify("早餐");
                                break;
                            case "32":
                                saveDraftBean.setClassify("午餐");
                                break;
                            case "33":
                                saveDraftBean.setClassify("晚餐");
                                break;
                        }

                        Intent intentFoodRelease = new Intent(My_BleacheryActivity.this, BleacheryFoodReleaseActivity.class);
                        // Both editors get the draft bean under "bianji" and the same "from" value
                        // as the other screens opened from here.
                        intentFoodRelease.putExtra("bianji", saveDraftBean);
                        intentFoodRelease.putExtra("from", "我的晒记");
                        startActivity(intentFoodRelease);
                    }
                }

            }

            @Override
            public void myOnError(String str) {
            }
        });
    }
}
