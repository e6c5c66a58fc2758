/*
 * Runs the search screen for posts and users. A query can come from the keyboard's search action,
 * a tapped history row, a tapped hot word, or launch extras. Each query is posted as a sticky
 * Bleachery_SearchEvent, so a subscriber that registers later still gets the latest one. The two
 * pager fragments sit under a tab bar that stays in step with swipes. Search history comes from
 * DBAccess and is shown through searchList, which is reloaded whenever the field is emptied or the
 * screen resumes. Hot words come once from the server into a flow layout. The hot-word panel is
 * hidden while a query is active and shown again when the field is empty.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_SeacherHotWordBean;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.bean.eventbusbean.Bleachery_SearchEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.bleachery.fragment.BleacherySearchShaijiFragment;
import com.alveren.ugc.ui.bleachery.fragment.BleacherySearchUserFragment;
import com.alveren.ugc.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BleacherySearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {
    private String TAG = "SearchActivity";
    private TextView tvCancel;
    private EditText etSsContent;
    private RecyclerViewFinal rvSearch;
    private CommonAdapter recordCommonAdapter;
    private ImageView ivDeleteText;
    private FlowLayout mFlowlayout;
    private RelativeLayout rl_hot_searcher;
    private String huodongName, from;
    /**
     * Holds the most recent query, whichever source it came from.
     */
    public String searchContent;
    private DBAccess dbAcces;
    private CommonTabLayout tabInformation;
    private ViewPager vp;
    private TextView tv_tip;

    /**
     * Tab titles, indexed in the same order as fragments, so tab i and page i refer to the same
     * fragment.
     */
    private String[] mTitles = {"晒记", "用户"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The history adapter is built on this list object, so it is always refilled in place with
     * clear and addAll, never reassigned; a new list would not be seen by the adapter.
     */
    private List<String> searchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_bleachery);

        // Must be created before initView, because the footer and text-watcher listeners use it.
        dbAcces = new DBAccess(this);
        huodongName = getIntent().getStringExtra("huodongName");
        from = getIntent().getStringExtra("from");
        // initView must run first: initDataSearchRecord writes to etSsContent and rl_hot_searcher,
        // and onResume relies on recordCommonAdapter being built here.
        initView();
        initDataSearchRecord();
        getHotWord_Request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchList.clear();
        // Rereads history from the database each time the screen comes back, so entries saved on
        // other screens or in earlier sessions show up.
        searchList.addAll(dbAcces.queryAllSearchBleacheryRcord());
        recordCommonAdapter.notifyDataSetChanged();
    }

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Both fragments are created once with the activity, and MyPagerAdapter hands back these same
     * instances instead of building new ones.
     */
    private BleacherySearchShaijiFragment bleacherySearchShaijiFragment = new BleacherySearchShaijiFragment();
    private BleacherySearchUserFragment BleacherySearchUserFragment = new BleacherySearchUserFragment();

    private void initView() {
        etSsContent = (EditText) findViewById(R.id.et_ss_content);
        etSsContent.setOnEditorActionListener(this);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(this);
        rl_hot_searcher = (RelativeLayout) findViewById(R.id.rl_hot_searcher);
        tvCancel = (TextView) findViewById(R.id.tv_back);
        tvCancel.setOnClickListener(this);
        mFlowlayout = (FlowLayout) findViewById(R.id.flowlayout_groud);
        rvSearch = (RecyclerViewFinal) findViewById(R.id.rv_search);

        vp = (ViewPager) findViewById(R.id.vp_infor);
        tabInformation = (CommonTabLayout) findViewById(R.id.tab_search);
        tabInformation.setVisibility(View.VISIBLE);
        // With two pages and a limit of 1, the page next to the current one is also kept alive, so
        // both fragments stay loaded.
        vp.setOffscreenPageLimit(1);
        fragments.clear();
        fragments.add(bleacherySearchShaijiFragment);
        fragments.add(BleacherySearchUserFragment);
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // Builds one tab entry per title, giving the tab bar two tabs that line up with the two
        // pages.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tabInformation.setTabData(mTabEntities);
        tabInformation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager; the page listener below moves the tab on a swipe, so
                // the two stay in sync.
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabInformation.setCurrentTab(position);
                // Logs a separate analytics event for each page, keyed by its position in
                // fragments.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(BleacherySearchActivity.this, "show_search_show");
                        break;
                    case 1:
                        MobclickAgent.onEvent(BleacherySearchActivity.this, "show_search_user");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearch.setLayoutManager(linearLayoutManager);
        recordCommonAdapter = new CommonAdapter<String>(this, R.layout.rv_search_item, searchList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_ss_name, s);
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };
        recordCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A history tap reruns the search without inserting the word into the database
                // again, since it is already stored there.
                searchContent = searchList.get(position);
                etSsContent.setText(searchContent);
                etSsContent.setSelection(searchContent.length());
                // Reuses the sticky event, so the fragments get the query even if they subscribe
                // after it is posted.
                EventBus.getDefault().postSticky(new Bleachery_SearchEvent(searchContent));
                rl_hot_searcher.setVisibility(View.GONE);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvSearch.setAdapter(recordCommonAdapter);
        // Inflated against rvSearch with attach set to false, so it gets the list's layout params
        // but is added only as the footer.
        View deleteFootView = LayoutInflater.from(this).inflate(R.layout.rv_search_clean_item, rvSearch, false);
        AutoUtils.autoSize(deleteFootView);
        deleteFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored records and the in-memory list together, so the view and the
                // database agree after the tap.
                dbAcces.deleteAllSearchBleacheryRcord();
                searchList.clear();
                recordCommonAdapter.notifyDataSetChanged();
            }
        });
        rvSearch.addFooterView(deleteFootView);
        etSsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field, by typing or by setText(""), returns the screen to its idle
                // state: history is reloaded, the hot panel is shown and the clear icon is hidden.
                // INVISIBLE keeps the icon's space, so the field does not shift.
                if (editable.length() == 0) {
                    searchList.clear();
                    searchList.addAll(dbAcces.queryAllSearchBleacheryRcord());
                    recordCommonAdapter.notifyDataSetChanged();
                    rl_hot_searcher.setVisibility(View.VISIBLE);
                    ivDeleteText.setVisibility(View.INVISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Serves the prebuilt fragments by position; with two entries in fragments, getCount returns
     * 2, and titles come from mTitles at the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Handles the launch extras. A non-null "from" makes huodongName the first query, which
     * assumes huodongName is present whenever "from" is. Without "from", any sticky search event
     * left on the default bus is removed, so the fragments do not start with an old query.
     */
    private void initDataSearchRecord() {
        THLog.e(TAG, searchList.size() + "--==");

        if (from != null) {
            etSsContent.setText(huodongName);
            etSsContent.setSelection(huodongName.length());
            rl_hot_searcher.setVisibility(View.GONE);
            EventBus.getDefault().postSticky(new Bleachery_SearchEvent(huodongName));
        } else {
            EventBus.getDefault().removeStickyEvent(Bleachery_SearchEvent.class);
        }


    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action counts. An empty field is ignored, so no blank record
        // is saved or posted.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContent = etSsContent.getText().toString();
            if (searchContent.length() > 0) {
                // Typed queries are saved to history before they are posted.
                dbAcces.insertSearchBleacheryRcord(searchContent);
                EventBus.getDefault().postSticky(new Bleachery_SearchEvent(searchContent));
                rl_hot_searcher.setVisibility(View.GONE);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ivDeleteText:
                // Reloads history before clearing the text; the setText("") call also triggers the
                // text watcher's empty-field branch.
                searchList.clear();
                searchList.addAll(dbAcces.queryAllSearchBleacheryRcord());
                recordCommonAdapter.notifyDataSetChanged();
                etSsContent.setText("");
                rl_hot_searcher.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //TODO 网络请求
    private void getHotWord_Request() {
        // Fetches hot words with no parameters. It is called once from onCreate, so the flow
        // layout is filled only once.
        HttpRequest.post(this, "show/showSearchWorld", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                List<Bleachery_SeacherHotWordBean.DataEntity.RowsEntity> rowsEntityList = new ArrayList<>();
                Bleachery_SeacherHotWordBean HotWord_JsonBean = GsonUtils.jsonToBean(responseString, Bleachery_SeacherHotWordBean.class);
                // Only the rows list is checked; getData() is expected to be present in every
                // response.
                if (HotWord_JsonBean.getData().getRows() != null) {
                    rowsEntityList.addAll(HotWord_JsonBean.getData().getRows());
                    LayoutInflater mInflater = LayoutInflater.from(BleacherySearchActivity.this);
                    for (int i = 0; i < rowsEntityList.size(); i++) {
                        // Captured as final so each label's click handler keeps its own word.
                        final String hotWord = rowsEntityList.get(i).getName();
                        TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, mFlowlayout, false);
                        tv.setText(hotWord);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                etSsContent.setText(hotWord);
                                etSsContent.setSelection(hotWord.length());
                                // Unlike a history tap, a hot-word tap also records the word in
                                // the search history.
                                dbAcces.insertSearchBleacheryRcord(hotWord);
                                EventBus.getDefault().postSticky(new Bleachery_SearchEvent(hotWord));
                                rl_hot_searcher.setVisibility(View.GONE);
                                MobclickAgent.onEvent(getContext(), "show_search_hot");
                            }
                        });
                        mFlowlayout.addView(tv);
                    }

                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });


    }


}
