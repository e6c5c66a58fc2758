/*
 * Shows one of three child screens (disease, medication, first aid) inside a single FrameLayout
 * and switches between them when a RadioGroup button is checked. onCreateView inflates the layout,
 * wires the radio listener in initView, then calls initFragment. initFragment either creates and
 * adds all three children or, after recreation, finds the restored ones by tag, and then shows the
 * saved tab. SwitchTo hides two children and shows the third, so all three fields must be set
 * before any radio change reaches it. onSaveInstanceState writes the tab position under the key
 * that initFragment reads back.
 */
package com.alveren.ugc.ui.dictionary.fragement;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.alveren.ugc.R;
import com.alveren.ugc.bean.TabEntity;
import com.alveren.ugc.common.BaseFragment;
import com.alveren.ugc.common.THLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DictionaryMainFragment extends BaseFragment {


    private static final String TAG = "DictionaryMainFragment";
    /**
     * Root view is cached across onCreateView calls, so the layout is inflated only while this is
     * null. Later calls reuse it and still rerun initView and initFragment on it.
     */
    private View view;
    /**
     * Set in initFragment and used by SwitchTo. All three sit in fl_body, and only visibility
     * decides which one the user sees.
     */
    private DiseaseFragment diseaseFragment; //疾病
    private MedicationFragment medicationFragment; //用药
    private FirstAidFragment firstAidFragment; //急救

    private FrameLayout flBody;
    private RadioGroup rdoGroup;
    private RadioButton rbDisease;
    private RadioButton rbMedication;
    private RadioButton rbFirstAid;

    /**
     * Titles in the same order as SwitchTo's positions: 0 disease, 1 medication, 2 first aid.
     */
    private String[] mTitles = {"疾病", "用药", "急救"};
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dictionary_main, container, false);

        }
        initView(view);

        initFragment(savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        THLog.e(TAG, "onSaveInstanceState进来了1");
        // The key is written only when tabLayout exists. Otherwise getInt in initFragment returns
        // its default of 0, so the disease tab is shown after restore.
        if (tabLayout != null) {
            THLog.e(TAG, "onSaveInstanceState进来了1");
            //纪录切换的tab的位置信息
            outState.putInt("DICTIONARY_CURRENT_TAB_POSITION", tabLayout.getCurrentTab());
        }


    }


    private void initView(View view) {
        flBody = (FrameLayout) view.findViewById(R.id.fl_body);
        rdoGroup = (RadioGroup) view.findViewById(R.id.rdo_group);
        rbDisease = (RadioButton) view.findViewById(R.id.rb_disease);
        rbMedication = (RadioButton) view.findViewById(R.id.rb_medication);
        rbFirstAid = (RadioButton) view.findViewById(R.id.rb_first_aid);

        //设置tab数据
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.clear();
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        // Maps each radio button to a SwitchTo position, so checking a button is the only user
        // path to a tab change.
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Uses the group's checked id rather than the callback argument. Any id other than
                // the three buttons falls to default and changes nothing.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_disease:
                        SwitchTo(0);
                        break;
                    case R.id.rb_medication:
                        SwitchTo(1);
                        break;
                    case R.id.rb_first_aid:
                        SwitchTo(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化fragment
     *
     * @param savedInstanceState
     */
    private void initFragment(Bundle savedInstanceState) {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int currentTabPosition = 0;
        // After recreation the child fragment manager has already restored the children. They are
        // looked up by the same tags used in add, so new copies are not stacked in fl_body. The
        // disease child's tag is "dictionaryMainFragment", so both places must keep that string.
        if (savedInstanceState != null) {
            diseaseFragment = (DiseaseFragment) getChildFragmentManager().findFragmentByTag("dictionaryMainFragment");
            medicationFragment = (MedicationFragment) getChildFragmentManager().findFragmentByTag("medicationFragment");
            firstAidFragment = (FirstAidFragment) getChildFragmentManager().findFragmentByTag("firstAidFragment");

            currentTabPosition = savedInstanceState.getInt("DICTIONARY_CURRENT_TAB_POSITION");
        } else {
            diseaseFragment = new DiseaseFragment();
            medicationFragment = new MedicationFragment();
            firstAidFragment = new FirstAidFragment();

            transaction.add(R.id.fl_body, diseaseFragment, "dictionaryMainFragment");
            transaction.add(R.id.fl_body, medicationFragment, "medicationFragment");
            transaction.add(R.id.fl_body, firstAidFragment, "firstAidFragment");
        }
        // On restore this commits an empty transaction. On first creation it adds all three
        // children at once.
        transaction.commit();

        // SwitchTo commits its own transaction after the add transaction, so the hide/show calls
        // run on fragments that are already added.
        SwitchTo(currentTabPosition);
    }

    /**
     * Position 0, 1 or 2 shows that child, hides the other two, turns its button white and the
     * others gray9f, and logs an analytics event. For example, 1 shows medicationFragment and logs
     * "dict_medicine". Other positions do nothing. commitAllowingStateLoss lets the switch run
     * even after state was saved, though such a change may not survive restore.
     */
    private void SwitchTo(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                transaction.hide(medicationFragment);
                transaction.hide(firstAidFragment);
                transaction.show(diseaseFragment);
                transaction.commitAllowingStateLoss();
                rbDisease.setTextColor(Color.WHITE);
                rbMedication.setTextColor(getResources().getColor(R.color.gray9f));
                rbFirstAid.setTextColor(getResources().getColor(R.color.gray9f));

                MobclickAgent.onEvent(getContext(), "dict_condition");
                break;
            case 1:
                transaction.hide(diseaseFragment);
                transaction.hide(firstAidFragment);
                transaction.show(medicationFragment);
                transaction.commitAllowingStateLoss();
                rbMedication.setTextColor(Color.WHITE);
                rbDisease.setTextColor(getResources().getColor(R.color.gray9f));
                rbFirstAid.setTextColor(getResources().getColor(R.color.gray9f));

                MobclickAgent.onEvent(getContext(), "dict_medicine");
                break;
            case 2:
                transaction.hide(diseaseFragment);
                transaction.hide(medicationFragment);
                transaction.show(firstAidFragment);
                transaction.commitAllowingStateLoss();
                rbFirstAid.setTextColor(Color.WHITE);
                rbDisease.setTextColor(getResources().getColor(R.color.gray9f));
                rbMedication.setTextColor(getResources().getColor(R.color.gray9f));

                MobclickAgent.onEvent(getContext(), "dict_aid");
                break;
        }


    }

}
