/*
 * Runs a dictionary search screen that shows saved search history and server-supplied hot words
 * until a query is made, then shows a five-tab result pager. A query can start from the keyboard
 * search action, a tap on a history row or hot word, or launch extras naming an origin screen.
 * Each path posts a SearchContentEvent carrying the query and the ViewPager on the default
 * EventBus, hides the hot-word panel and shows the tabs. History lives in DBAccess and the screen
 * reloads it whenever the input becomes empty. Queries of two to four characters are also reported
 * to "hotWord/put".
 */
package com.alveren.ugc.ui.dictionary.search;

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

import com.flyco.tablayout.SlidingTabLayout;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.First_HotWord_JsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.FlowLayout;
import com.alveren.ugc.view.THToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private String TAG = "SearchActivity";
    private EditText etSsContent;
    private ImageView ivDeleteText;
    private DBAccess dbAcces;
    private RecyclerViewFinal rvSearch;
    private CommonAdapter recordCommonAdapter;
    private SlidingTabLayout tabInformation;
    /**
     * Tab titles are matched to the fragments list by position, so both must keep the same order
     * and length of five, or getPageTitle will index past the end.
     */
    private String[] mTitles = {"全部", "疾病", "资讯", "药品", "急救"};
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private Search_DiseaseFragment search_diseaseFragment = new Search_DiseaseFragment();
    private Search_InformationFragment search_informationFragment = new Search_InformationFragment();
    /**
     * Holds the last query taken from the keyboard action or a history row; a hot-word tap and the
     * launch path do not update it.
     */
    public String searchContent;
    private List<String> searchList = new ArrayList<>();;
    private TextView tv_tip;
    private Search_MedicationFragment search_medicationFragment = new Search_MedicationFragment();
    /**
     * Filled from the launch intent; a non-null from makes initDataSearchRecord run a search for
     * disease_name at once.
     */
    private String disease_name,from;
    private TextView tvCancel;
    private RelativeLayout rl_hot_searcher;
    private FlowLayout mFlowlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        // Must exist before initDataSearchRecord, which reads history straight away, and before
        // any listener set up in initView fires.
        dbAcces = new DBAccess(this);

        disease_name = getIntent().getStringExtra("general_name");
        from = getIntent().getStringExtra("from");

        initView();
        // Runs after initView because it sets text and switches tabs on views that initView looks
        // up.
        initDataSearchRecord();

        //获取搜索热词
        getHotWord_Request();
    }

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
        tabInformation = (SlidingTabLayout) findViewById(R.id.tab_search);

        // Tabs stay hidden until a search is made; the hot-word panel and history are the default
        // state.
        tabInformation.setVisibility(View.GONE);
        vp.setOffscreenPageLimit(1);

        // Clearing first keeps the list at exactly five entries in step with mTitles.
        fragments.clear();
        fragments.add(Search_AllFragment.getInstance(vp));
        fragments.add(search_diseaseFragment);
        fragments.add(search_informationFragment);
        fragments.add(search_medicationFragment);
        fragments.add(new Search_FirstAidFragment());

        SearchActivity.MyPagerAdapter mAdapter = new SearchActivity.MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // The cast holds because fragments is created as an ArrayList.
        tabInformation.setViewPager(vp, mTitles, this, (ArrayList<Fragment>) fragments);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting page 1, the disease tab, sends the "dict_search" analytics event.
                switch (position) {
                    case 1:
                        MobclickAgent.onEvent(SearchActivity.this, "dict_search");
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

        // The adapter reads searchList directly, so every change to that list must be followed by
        // notifyDataSetChanged.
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
                // A history tap runs the same steps as a keyboard search, and inserts the word
                // into history again.
                searchContent = searchList.get(position);
                etSsContent.setText(searchContent);
                    etSsContent.setSelection(searchContent.length());
                    EventBus.getDefault().post(new SearchContentEvent(searchContent, vp));
                    rl_hot_searcher.setVisibility(View.GONE);
                    tabInformation.setVisibility(View.VISIBLE);
                    dbAcces.insertSearchDictionnaryRcord(searchContent);
                //统计点击热词
                    if(1<searchContent.length()&& searchContent.length()<5){
                        PutHotWord_Request(searchContent);
                    }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvSearch.setAdapter(recordCommonAdapter);
        // The footer row wipes all stored records and the shown list in one tap; it is inflated
        // against rvSearch for layout params but not attached to it.
        View deleteFootView = LayoutInflater.from(this).inflate(R.layout.rv_search_clean_item, rvSearch, false);
        AutoUtils.autoSize(deleteFootView);
        deleteFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbAcces.deleteAllSearchDictionnaryRcord();
                searchList.clear();
                recordCommonAdapter.notifyDataSetChanged();
            }
        });

        rvSearch.addFooterView(deleteFootView);

        //监听文字变化
        etSsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Emptying the box restores the default state: history is reloaded from the
                // database so entries added by earlier searches appear.
                if (editable.length() == 0) {
                    searchList.clear();
                    searchList.addAll(dbAcces.queryAllSearchDictionnaryRcord());
                    recordCommonAdapter.notifyDataSetChanged();
                    //恢复默认状态
                    tabInformation.setVisibility(View.GONE);
                    rl_hot_searcher.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the icon's space, so the input field does
                    // not shift when it appears.
                    ivDeleteText.setVisibility(View.INVISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    private void initDataSearchRecord() {
        // Loads the stored history into the list before the first layout.
        searchList.clear();
        searchList.addAll(dbAcces.queryAllSearchDictionnaryRcord());
        THLog.e(TAG, searchList.size() + "--==");

        // A non-null from means another screen opened this one with a term; general_name must then
        // be supplied, since its length() is read below.
        if (from != null) {
            tabInformation.setVisibility(View.VISIBLE);
            etSsContent.setText(disease_name);
            etSsContent.setSelection(disease_name.length());
            rl_hot_searcher.setVisibility(View.GONE);

            // Maps the origin to a tab: 1 disease, 2 information, 3 medication for both
            // "Medication" and "Disease_WebDetails", 4 first aid; any other value leaves the pager
            // on page 0.
            switch (from) {
                case "Disease_Library_Activity":
                    vp.setCurrentItem(1);
                    tabInformation.setCurrentTab(1);
                    break;
                case "InformationFragment":
                    vp.setCurrentItem(2);
                    tabInformation.setCurrentTab(2);
                    break;
                case "Medication":
                    vp.setCurrentItem(3);
                    tabInformation.setCurrentTab(3);
                    break;
                case "Disease_WebDetails":
                    vp.setCurrentItem(3);
                    tabInformation.setCurrentTab(3);
                    break;
                case "First_aid_Activity":
                    vp.setCurrentItem(4);
                    tabInformation.setCurrentTab(4);
                    break;
            }
            // The launch search is posted without being written to history or reported.
            EventBus.getDefault().post(new SearchContentEvent(disease_name, vp));
        }
    }


    /**
     * 获取输入框的字符串
     *
     * @return
     */
    public String getSearchContent() {
        // Returns the live text untrimmed, unlike searchContent, which is trimmed when the
        // keyboard search runs.
        return etSsContent.getText().toString();
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the keyboard search action is handled; other editor actions fall through untouched.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            searchContent = etSsContent.getText().toString().trim();
            // An empty trimmed query skips history and reporting, but the event is still posted
            // and the tabs still shown.
            if (searchContent.length() > 0) {
                //插入数据库
                dbAcces.insertSearchDictionnaryRcord(searchContent);
                //统计点击热词
                if(1<searchContent.length()&& searchContent.length()<5){
                    PutHotWord_Request(searchContent);
                }

            }

            EventBus.getDefault().post(new SearchContentEvent(searchContent, vp));

            //修改提示样式
            rl_hot_searcher.setVisibility(View.GONE);
            tabInformation.setVisibility(View.VISIBLE);

        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清空内容
            case R.id.ivDeleteText:
                //清空后也要显示最近的搜索记录
                searchList.clear();
                // Reloads history before clearing the text; setText("") then triggers
                // afterTextChanged, which reloads again and hides the delete icon.
                searchList.addAll(dbAcces.queryAllSearchDictionnaryRcord());
                recordCommonAdapter.notifyDataSetChanged();

                etSsContent.setText("");
                tabInformation.setVisibility(View.GONE);
                rl_hot_searcher.setVisibility(View.VISIBLE);
                break;

            //取消
            case R.id.tv_back:
                // Cancel closes the screen without posting anything.
                finish();
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Viewpager的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the five fragments built in initView.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count comes from fragments while titles come from mTitles, so both arrays must
            // stay aligned.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built up front; FragmentPagerAdapter asks for it only when the
            // fragment manager does not already hold that page.
            return fragments.get(position);
        }
    }

    /**
     * @desc 获取搜索热词
     */

    private void getHotWord_Request() {

        // Fetches hot words with no parameters and fills the FlowLayout once per response; the
        // request is made once, from onCreate.
        HttpRequest.post(this, "hotWord/get", null, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                List<First_HotWord_JsonBean.DataEntity.RowsEntity> rowsEntityList = new ArrayList<>();

                // getData() must be non-null in the parsed response; only a null rows list is
                // checked and then leaves the panel empty.
                First_HotWord_JsonBean HotWord_JsonBean = GsonUtils.jsonToBean(s, First_HotWord_JsonBean.class);
                if (HotWord_JsonBean.getData().getRows()!= null) {
                    rowsEntityList.addAll(HotWord_JsonBean.getData().getRows());

                    LayoutInflater mInflater = LayoutInflater.from(SearchActivity.this);
                    for (int i = 0; i < rowsEntityList.size(); i++) {
                        // Each word is captured as final so its own tag's click listener searches
                        // for that exact word.
                        final String hotWord = rowsEntityList.get(i).getWord();

                        // Inflated with mFlowlayout only for layout params; the view is attached
                        // by addView below.
                        TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, mFlowlayout, false);
                        tv.setText(hotWord);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same two-to-four character rule as the other search
                                // paths before reporting.
                                if (1<hotWord.length()&& hotWord.length()<5){
                                    PutHotWord_Request(hotWord);
                                }

                                etSsContent.setText(hotWord);
                                etSsContent.setSelection(hotWord.length());
                                // A hot-word tap is saved to history but does not update
                                // searchContent.
                                dbAcces.insertSearchDictionnaryRcord(hotWord);
                                EventBus.getDefault().post(new SearchContentEvent(hotWord, vp));
                                rl_hot_searcher.setVisibility(View.GONE);
                                tabInformation.setVisibility(View.VISIBLE);
                            }

                        });
                        mFlowlayout.addView(tv);
                    }
                }

            }

            @Override
            public void myOnError(String error) {

            }
        });
    }

    /**
     * @desc 点击过的记录服务器
     */
    private void PutHotWord_Request(String hotWord) {
        // LinkedHashMap keeps the parameters in insertion order, word then type.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("word", hotWord);//搜索内容
        // Sent as the fixed string "1" on every report.
        params.put("type", "1");
        HttpRequest.post(this, "hotWord/put", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String s) {
                try {
                    // The response must contain a "meta" object with a "message" string; any parse
                    // failure shows the toast and prints the stack trace.
                    JSONObject result = new JSONObject(s);
                    String message = result.getJSONObject("meta").getString("message");

                } catch (Exception e) {
                    THToast.showText(SearchActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void myOnError(String error) {

            }
        });
    }

}
