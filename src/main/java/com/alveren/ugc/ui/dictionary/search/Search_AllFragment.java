/*
 * Shows a combined search results page with three stacked lists (news, medicines and conditions)
 * filled from a single "global/search" request. A search runs in onResume, using the keyword read
 * from the hosting SearchActivity, and again whenever a SearchContentEvent arrives on EventBus.
 * The response handler refills the three entity lists in place, updates each section header's
 * total count and shows each list or hides it. Tapping a section header switches the shared
 * ViewPager to another page, and tapping a row opens a detail activity for that entry. The
 * fragment stays registered with EventBus from its first onCreateView until onDestroy.
 */
package com.alveren.ugc.ui.dictionary.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.First_Aid_bean;
import com.alveren.ugc.bean.SearchContentAllJsonBean;
import com.alveren.ugc.bean.eventbusbean.SearchContentEvent;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.ui.dictionary.activity.Medication_FilterList_Activity;
import com.alveren.ugc.ui.news.activity.information_webActivity;
import com.alveren.ugc.view.FullyLinearLayoutManager;
import com.alveren.ugc.view.THToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Search_AllFragment extends BaseFragment {
    private String TAG = "Search_AllFragment";
    /**
     * Each RecyclerViewFinal gets a header view in initView, so adapter positions are one higher
     * than indexes into the matching entity list.
     */
    private RecyclerViewFinal rv_information_search1;
    private RecyclerViewFinal rv_medication_search2,rv_diease_search3;
    private CommonAdapter information_commonAdapter1;
    private CommonAdapter medication_commonAdapter2,diease_commonAdapter3;

    /**
     * The adapters are built over these list objects, and the response handler clears and refills
     * them rather than replacing them.
     */
    private List<SearchContentAllJsonBean.DataEntity.NewsEntity> newsEntityList = new ArrayList<>();
    private List<SearchContentAllJsonBean.DataEntity.ConditionEntity> conditionEntityList=new ArrayList<>();
    private List<SearchContentAllJsonBean.DataEntity.MedicineEntity> medicineEntityList=new ArrayList<>();
    private List<First_Aid_bean> firstAidDataEntityList=new ArrayList<>();
    private View newsHead_view,medicationHead_view,diseaseHead_view;
    private TextView tv_news_title_name,tv_news_title_count;
    private TextView tv_meidication_title_name,tv_meidication_title_count;
    private TextView tv_disease_title_name,tv_disease_title_count;
    /**
     * These hold the totals reported by the server, not the number of rows shown. For example, the
     * news header can read 37 while only four news rows are listed.
     */
    private int news_total=0;
    private int condition_total=0;
    private int medicine_total=0;
    private RelativeLayout rl_tip;
    /**
     * This is set by getInstance and overwritten by every SearchContentEvent. The header click
     * handlers check it for null because a fragment created without getInstance never has it set.
     */
    private ViewPager viewPager;
    private  String search_word="";
    /**
     * No code shown changes this value, so every request asks for page 1.
     */
    private int page=1;

    /**
     * The pager is stored in a field rather than in the arguments bundle, so a fragment recreated
     * by the system starts with it null until an event supplies it.
     */
    public static Search_AllFragment getInstance(ViewPager vp){
        Search_AllFragment sf=new Search_AllFragment();
        sf.viewPager=vp;
        return sf;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance when its view is rebuilt, and
        // registering an already registered subscriber with EventBus throws. The check keeps
        // registration to once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        THLog.e(TAG,"onCreateView==Search_AllFragment===");
        View view = inflater.inflate(R.layout.fragment_search_all, container, false);
        initView(view);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // This assumes the host is a SearchActivity; any other host makes the cast throw. The
        // keyword is read again on every resume, so coming back to the page reruns the current
        // search.
        SearchActivity s= (SearchActivity) getActivity();
        search_word=s.getSearchContent();
            // getSearchContent must not return null, or length() throws. An empty keyword skips
            // the request and leaves the earlier results on screen.
            if(search_word.length()>0)
            searcher_Request(search_word,"0",page);
    }

    @Subscribe
    public void onEventMainThread(SearchContentEvent event){
        THLog.e(TAG,event.getSearch()+"Search_AllFragment=====");
        search_word=event.getSearch();
        viewPager=event.getViewPager();
        searcher_Request(search_word,"0",page);
    }
    private void initView(View view) {
        rl_tip=view.findViewById(R.id.rl_tip);
        rv_information_search1=view.findViewById(R.id.rv_search1);
        rv_medication_search2=view.findViewById(R.id.rv_search2);
        rv_diease_search3=view.findViewById(R.id.rv_search3);
        // Each list needs its own layout manager instance, because a RecyclerView cannot share one
        // with another RecyclerView.
        FullyLinearLayoutManager linearLayoutManager=new FullyLinearLayoutManager(getActivity());
        FullyLinearLayoutManager linearLayoutManager2=new FullyLinearLayoutManager(getActivity());
        FullyLinearLayoutManager linearLayoutManager3=new FullyLinearLayoutManager(getActivity());
         // With nested scrolling off, these lists do not take part in nested scrolling with a
         // scrolling parent, so the three stacked sections move with that parent.
         rv_information_search1.setNestedScrollingEnabled(false);
         rv_medication_search2.setNestedScrollingEnabled(false);
         rv_diease_search3.setNestedScrollingEnabled(false);

        rv_information_search1.setLayoutManager(linearLayoutManager);
        rv_medication_search2.setLayoutManager(linearLayoutManager2);
        rv_diease_search3.setLayoutManager(linearLayoutManager3);

        information_commonAdapter1=new CommonAdapter<SearchContentAllJsonBean.DataEntity.NewsEntity>(getActivity(), R.layout.rv_sy_health_information_item, newsEntityList) {
            @Override
            protected void convert(ViewHolder holder, SearchContentAllJsonBean.DataEntity.NewsEntity rowsEntity, int position) {
                holder.setText(R.id.tv_user, rowsEntity.getTitle());
                RoundedImageView roundedImageView=holder.getView(R.id.iv_infor_head_pic);
                GlideUtils.loadImageView(getActivity(), rowsEntity.getPicture(), roundedImageView);
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                // Scales the inflated row through AutoUtils. The header views get the same scaling
                // further down.
                AutoUtils.autoSize(itemView);
            }
        };

        medication_commonAdapter2=new CommonAdapter<SearchContentAllJsonBean.DataEntity.MedicineEntity>(getActivity(), R.layout.rv_search_disease_medication_item, medicineEntityList) {
            @Override
            protected void convert(ViewHolder holder, SearchContentAllJsonBean.DataEntity.MedicineEntity rowsEntity, int position) {
                // Medicine and condition rows share one layout, and the right-hand text shows a
                // different field in each. For medicines it is the count.
                holder.setText(R.id.tv_show_title,rowsEntity.getGeneral_name());
                holder.setText(R.id.tv_right_text,rowsEntity.getCount());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };

        diease_commonAdapter3=new CommonAdapter<SearchContentAllJsonBean.DataEntity.ConditionEntity>(getActivity(), R.layout.rv_search_disease_medication_item, conditionEntityList) {
            @Override
            protected void convert(ViewHolder holder, SearchContentAllJsonBean.DataEntity.ConditionEntity rowsEntity, int position) {
                // For conditions, the right-hand text holds the advice field.
                holder.setText(R.id.tv_show_title,rowsEntity.getName());
                holder.setText(R.id.tv_right_text,rowsEntity.getAdvice());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                super.onViewHolderCreated(holder, itemView);
                AutoUtils.autoSize(itemView);
            }
        };


        // Passing the RecyclerView as parent with attachToRoot false gives the header layout
        // params from that parent without adding it. addHeaderView attaches it later.
        newsHead_view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_head_item,rv_information_search1,false);
        tv_news_title_name=newsHead_view.findViewById(R.id.tv_title_name);
        tv_news_title_count=newsHead_view.findViewById(R.id.tv_title_count);
        tv_news_title_name.setText("相关资讯");

        medicationHead_view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_head_item,rv_medication_search2,false);
        tv_meidication_title_name=medicationHead_view.findViewById(R.id.tv_title_name);
        tv_meidication_title_count=medicationHead_view.findViewById(R.id.tv_title_count);
        tv_meidication_title_name.setText("相关药品");

        diseaseHead_view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_head_item,rv_diease_search3,false);
        tv_disease_title_name=diseaseHead_view.findViewById(R.id.tv_title_name);
        tv_disease_title_count=diseaseHead_view.findViewById(R.id.tv_title_count);
        tv_disease_title_name.setText("相关疾病");

        // The three header clicks open different ViewPager pages: the disease header opens page 1,
        // the news header page 2 and the medication header page 3.
        diseaseHead_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager!=null){
                    viewPager.setCurrentItem(1);
                }
            }
        });

        newsHead_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager!=null){
                    viewPager.setCurrentItem(2);
                }
            }
        });
        medicationHead_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager!=null){
                    viewPager.setCurrentItem(3);
                }
            }
        });
        // Positions are offset by one because of the header view
        information_commonAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(),information_webActivity.class);
                // The row at adapter position 1 is the first news entry, at index 0. The title, id
                // and comment count go to the web detail screen as extras.
                intent.putExtra("infor_name", newsEntityList.get(position-1).getTitle());
                intent.putExtra("infor_id", newsEntityList.get(position-1).getId());
                intent.putExtra("Comment_no", newsEntityList.get(position-1).getComment_no());
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        medication_commonAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Intent intent=new Intent(getActivity(), Medication_FilterList_Activity.class);
                // Only the general name is passed on, so the medication list screen searches by
                // name rather than by id.
                intent.putExtra("name",medicineEntityList.get(position-1).getGeneral_name());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        diease_commonAdapter3.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Intent intent=new Intent(getActivity(), Disease_WebDetails_Activity.class);
                // The condition's id and name are passed along with a "from" extra set to
                // "searcher", which tells the detail screen where it was opened from.
                intent.putExtra("infor_id",conditionEntityList.get(position-1).getId());
                intent.putExtra("title_name",conditionEntityList.get(position-1).getName());
                intent.putExtra("from","searcher");
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        AutoUtils.autoSize(medicationHead_view);
        AutoUtils.autoSize(diseaseHead_view);
        AutoUtils.autoSize(newsHead_view);
        // Headers are added before the adapters are attached, so each header belongs to the list
        // from its first layout pass.
        rv_information_search1.addHeaderView(newsHead_view);
        rv_medication_search2.addHeaderView(medicationHead_view);
        rv_diease_search3.addHeaderView(diseaseHead_view);
        rv_information_search1.setAdapter(information_commonAdapter1);
        rv_medication_search2.setAdapter(medication_commonAdapter2);
        rv_diease_search3.setAdapter(diease_commonAdapter3);
    }

    /**
     * The request asks for 20 rows per category, but the handler shows at most five of each. The
     * type argument is sent as given, and both callers pass "0".
     */
    private void searcher_Request(String keyWord, String type, int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword",keyWord);
        params.put("type",type);
        params.put("page", page+"");
        params.put("rows", "20");
        HttpRequest.post(getActivity(), "global/search", params,false, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                // This assumes the body parses and carries meta and data. A body without meta
                // makes getCode throw. A success response without data makes the category checks
                // throw.
                SearchContentAllJsonBean searchContentJsonBean = GsonUtils.jsonToBean(responseString, SearchContentAllJsonBean.class);
                SearchContentAllJsonBean.MetaEntity metaEntity = searchContentJsonBean.getMeta();
                SearchContentAllJsonBean.DataEntity dataEntity = searchContentJsonBean.getData();
                // Any code other than 200 leaves the lists and headers unchanged and only shows
                // the server's message in a toast.
                if (metaEntity.getCode() == 200) {
                     // All three lists are cleared before refilling, so a category missing from
                     // this response cannot keep rows from an earlier search.
                     newsEntityList.clear();
                    medicineEntityList.clear();
                    conditionEntityList.clear();

                    if(dataEntity.getNews()!=null)
                    {

                        // A category with more than five entries is cut to its first four, because
                        // subList's end index is exclusive. Five or fewer entries are all kept. So
                        // seven results show four rows, and five results show five.
                        if(dataEntity.getNews().size()>5){
                            newsEntityList.addAll(dataEntity.getNews().subList(0,4));

                        }else{
                            newsEntityList.addAll(dataEntity.getNews());
                        }

                        // The header count always shows the server total, whatever the number of
                        // rows kept above.
                        news_total=dataEntity.getNews_total();
                        tv_news_title_count.setText(news_total+"");
                        rv_information_search1.setVisibility(View.VISIBLE);

                    }else{
                        // A null category hides its whole RecyclerView, header included. A
                        // non-null but empty category stays visible, with a header and no rows.
                        rv_information_search1.setVisibility(View.GONE);
                    }

                    if(dataEntity.getMedicine()!=null)
                    {
                        if(dataEntity.getMedicine().size()>5){
                            medicineEntityList.addAll(dataEntity.getMedicine().subList(0,4));

                        }else{
                            medicineEntityList.addAll(dataEntity.getMedicine());
                        }
                        medicine_total=dataEntity.getMedicine_total();
                        tv_meidication_title_count.setText(medicine_total+"");
                        rv_medication_search2.setVisibility(View.VISIBLE);
                    }else{
                        rv_medication_search2.setVisibility(View.GONE);
                    }

                    if(dataEntity.getCondition()!=null){
                        if(dataEntity.getCondition().size()>5){
                            conditionEntityList.addAll(dataEntity.getCondition().subList(0,4));

                        }else{
                            conditionEntityList.addAll(dataEntity.getCondition());
                        }
                        condition_total=dataEntity.getCondition_total();
                        tv_disease_title_count.setText(condition_total+"");
                        rv_diease_search3.setVisibility(View.VISIBLE);
                    }else{
                        rv_diease_search3.setVisibility(View.GONE);
                    }
                    // Notifying after all three lists are refilled redraws each section once for
                    // the new data.
                    information_commonAdapter1.notifyDataSetChanged();
                    medication_commonAdapter2.notifyDataSetChanged();
                    diease_commonAdapter3.notifyDataSetChanged();

                    // The "no results" tip shows only when every list in this check is empty, and
                    // is hidden otherwise.
                    if(newsEntityList.size()<1&&conditionEntityList.size()<1&&medicineEntityList.size()<1&&firstAidDataEntityList.size()<1){
                        rl_tip.setVisibility(View.VISIBLE);
                    }else{
                        rl_tip.setVisibility(View.GONE);
                    }


                }
                else {
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }


            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, rather than in onDestroyView, matches the once-per-instance
        // registration in onCreateView, so events keep arriving while the view is torn down and
        // rebuilt.
        EventBus.getDefault().unregister(this);
        THLog.e(TAG,"onDestroy==Search_AllFragment===");

    }
}
