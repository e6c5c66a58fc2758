/*
 * Shows one expert's profile and a paged list of that user's collocation posts, both keyed by the
 * user id passed in the "experId" extra. onCreate builds the views first, then fires a profile
 * request and a list request for page 1. The profile reply fills the toolbar name, signature,
 * gender icon, avatar and the list header's introduction. List pages of 20 rows accumulate in
 * list_rows, which backs the adapter. The fields page and total, updated by each reply, decide
 * whether load-more fetches another page and when it stops, while pull-to-refresh resets page to 1
 * so the next reply replaces the list.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_MixBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.rv_adapter.BleacheryMixAdapter;
import com.alveren.ugc.view.THToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专家主页
 */

public class BleacheryExperHomePageActivity extends BaseActivity {

    /**
     * Target user id from the launching Intent, sent as "user_id" by both requests.
     */
    private String experId;

    private static final String TAG = "BleacheryAllMixListActivity";

    private BleacheryMixAdapter mQuickAdapter;

    private CircleImageView iv_head_pic;

    private TextView title_tv;

    private TextView tv_personal_desc;

    private ImageView iv_gender;

    /**
     * Payload of the latest list reply; only its total and rows are read.
     */
    private Bleachery_MixBean.DataEntity dataEntity;

    private List<Bleachery_MixBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();

    private RecyclerView mRecyclerView;

    /**
     * total is the server's row count from the latest list reply; page is the last page requested,
     * starting at 1.
     */
    private int total = 0, page = 1;

    /**
     * Profile values filled by the profile reply; image also gates the avatar click.
     */
    private String mTitle, image, nickName, gender, signature, introduction;

    /**
     * Header placed above the list rows; it holds the introduction text.
     */
    private View mRecyclerHeadView;

    private TextView tv_introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_exper_home_page);
        experId = getIntent().getStringExtra("experId");
        // initView must run before the requests because their callbacks write into the views and
        // the adapter it creates.
        initView();
        MyNum_Request(experId);
        newsRequest(page);
    }

    private void initView() {

        TextView back_iv = (TextView) this.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_head_pic = (CircleImageView) this.findViewById(R.id.iv_head_pic);
        iv_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an avatar URL, either before the profile reply arrives or when the URL
                // is empty, the click does nothing.
                if (image==null||image.length()<=0 ){
                    return;
                }
                Intent intent = new Intent(BleacheryExperHomePageActivity.this, BleacheryImageActivity.class);
                intent.putExtra("image", image);
                startActivity(intent);
            }
        });

        title_tv = (TextView) this.findViewById(R.id.title_tv);

        tv_personal_desc = (TextView) this.findViewById(R.id.tv_personal_desc);

        iv_gender = (ImageView) this.findViewById(R.id.iv_gender);

        PtrClassicFrameLayout mPtrRvLayout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_rv_layout);
        mPtrRvLayout.setLastUpdateTimeRelateObject(this);
        mPtrRvLayout.disableWhenHorizontalMove(true);
        mPtrRvLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload runs after a 1000 ms delay, and the refresh indicator is completed
                // right after the request is sent rather than when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        newsRequest(page);
                        frame.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Inflated against the RecyclerView but not attached, so it gets list layout params; the
        // adapter then adds it as the header.
        mRecyclerHeadView = LayoutInflater.from(this).inflate(R.layout.rv_my_shaiji_exper_headview, mRecyclerView, false);
        tv_introduction = (TextView) mRecyclerHeadView.findViewById(R.id.tv_introduction);

        mQuickAdapter = new BleacheryMixAdapter(this, R.layout.lv_bleach_collocation_item, list_rows);
        mQuickAdapter.addHeaderView(mRecyclerHeadView);
        mRecyclerView.setAdapter(mQuickAdapter);


        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Another page is requested only while fewer rows are loaded than total. For
                // example, total 45 with 20 rows per page gives 20, then 40, then 45 rows over
                // pages 1 to 3.
                if (list_rows.size() < total) {
                    page++;
                    newsRequest(page);
                }
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BleacheryExperHomePageActivity.this, BleacheryMixWebActivity.class);
                // The row's id is passed as "showID" to the detail web page.
                intent.putExtra("showID", list_rows.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The parameter shadows the field, so the callback tests the page this call asked for, not a
     * value changed later.
     */
    private void newsRequest(final int page) {
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("page", "" + page);
        params.put("rows", "20");
        params.put("user_id", experId);
        HttpRequest.post(this, "collocation/findForA", params, false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                Bleachery_MixBean mixBean = GsonUtils.jsonToBean(responseString, Bleachery_MixBean.class);
                Bleachery_MixBean.MetaEntity metaEntity = mixBean.getMeta();
                if (metaEntity.getCode() == 200) {
                    dataEntity = mixBean.getData();
                    total = dataEntity.getTotal();
                    if (dataEntity.getRows() != null) {
                        // A page-1 reply replaces the list, which is how refresh drops old rows;
                        // later pages append.
                        if (page == 1) {
                            list_rows.clear();
                        }
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        // Success with null rows only logs, but total has already been updated
                        // from the reply.
                        THLog.e(TAG, "查询成功，但没有数据");
                    }
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreComplete();
                    // Once list_rows reaches total, loadMoreEnd stops further load-more requests;
                    // with 45 of 45 rows loaded, no page 4 is asked for.
                    if (list_rows.size() >= total) {
                        mQuickAdapter.loadMoreEnd();
                    }
                } else {
                    // A non-200 code shows the server's message and leaves the list and total
                    // unchanged.
                    THToast.showText(BleacheryExperHomePageActivity.this, metaEntity.getMessage());
                }
            }

            @Override
            public void myOnError(String responseString) {


            }
        });

    }

    /**
     * Loads avatar, nickname, gender, signature and introduction for the user id given as
     * userid. A missing meta, data or field throws and shows the "获取不到数据" toast. Because data is
     * read before the code is checked, this can happen on a non-200 reply too.
     */
    private void MyNum_Request(String userid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userid);
        HttpRequest.post(BleacheryExperHomePageActivity.this, "show/findNum", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    JSONObject data = object.getJSONObject("data");
                    String message = meta.getString("message");

                    if (meta.getInt("code") == 200) {
                        image = data.getString("image");
                        nickName = data.getString("nickname");
                        gender = data.getString("gender");
                        signature = data.getString("signature");
                        introduction = data.getString("introduction");

                        // "0" shows the female icon, "1" the male icon, and any other or empty
                        // value hides the icon.
                        if (!TextUtils.isEmpty(gender) && "0".equals(gender)) {
                            iv_gender.setVisibility(View.VISIBLE);
                            iv_gender.setImageResource(R.drawable.shai_sex_women);
                        } else if (!TextUtils.isEmpty(gender) && "1".equals(gender)) {
                            iv_gender.setVisibility(View.VISIBLE);
                            iv_gender.setImageResource(R.drawable.shai_sex_man);
                        } else {
                            iv_gender.setVisibility(View.GONE);
                        }



                        title_tv.setText(nickName);
                        tv_personal_desc.setText(signature);
                        tv_introduction.setText(introduction);

                        // This check runs after the first one: any non-empty gender makes the icon
                        // visible again, including values the first check hid, and "女" switches it
                        // to the female drawable.
                        if (!TextUtils.isEmpty(gender)) {
                            iv_gender.setVisibility(View.VISIBLE);
                            if ("女".equals(gender)) {
                                iv_gender.setImageResource(R.drawable.shai_sex_women);
                            }
                        }

                        // default_head_pic serves as both the placeholder and the error image.
                        GlideUtils.loadImageViewLoading(BleacheryExperHomePageActivity.this, image, iv_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);

                    }
                } catch (Exception e) {
                    // Fields are assigned one by one before any view is touched. If "signature" is
                    // missing, for example, image, nickName and gender already hold new values but
                    // no view has been updated.
                    THToast.showText(BleacheryExperHomePageActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }

            @Override
            public void myOnError(String responseString) {

            }

        });
    }
}
