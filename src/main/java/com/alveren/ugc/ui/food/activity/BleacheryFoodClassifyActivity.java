/*
 * Lets the user pick one meal category (breakfast, lunch or dinner) and hands it back through
 * EventBus. The current choice arrives in the "classify" extra and is highlighted once in
 * initView. Each row tap changes it and resets the icons and backgrounds of all three rows. Only
 * the confirm button posts a Bleachery_FoodClassifyEvent with the chosen value and then finishes;
 * leaving any other way posts nothing.
 */
package com.alveren.ugc.ui.food.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.eventbusbean.Bleachery_FoodClassifyEvent;
import com.alveren.ugc.common.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择分类（早餐、午餐、晚餐）
 */

public class BleacheryFoodClassifyActivity extends BaseActivity implements View.OnClickListener{
    private TextView backIv;
    private TextView titleTv;
    private TextView tvRightButton;

    private RelativeLayout rlBreakfast;
    private RelativeLayout rlLunch;
    private RelativeLayout rlDinner;
    private ImageView ivBreakfast;
    private ImageView ivLunch;
    private ImageView ivDinner;
    /**
     * Chosen category. It is null if the extra was absent and no row has been tapped, and that
     * null is posted as is on confirm.
     */
    private String classify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleachery_food_classify);
        classify = getIntent().getStringExtra("classify");
        // The title is set before initView, which only looks up this layout's own rows and right
        // button.
        setTitle(this,"分类");
        initView();
    }

    private void initView() {
        tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        tvRightButton.setText("确定");
        tvRightButton.setTextColor(Color.parseColor("#e15438"));

        rlBreakfast = (RelativeLayout) findViewById(R.id.rl_breakfast);
        rlLunch= (RelativeLayout) findViewById(R.id.rl_lunch);
        rlDinner = (RelativeLayout) findViewById(R.id.rl_dinner);

        ivBreakfast = (ImageView) findViewById(R.id.iv_breakfast);
        ivLunch = (ImageView) findViewById(R.id.iv_lunch);
        ivDinner = (ImageView) findViewById(R.id.iv_dinner);

        // Only the row matching the value passed in gets its selected icon and grey background;
        // the other two keep the look set in the layout. An empty, null or unknown value
        // highlights no row.
        if(!TextUtils.isEmpty(classify)){
            switch (classify){
                case "早餐":
                    ivBreakfast.setImageResource(R.drawable.fenlei_zaocan);
                    rlBreakfast.setBackgroundResource(R.color.activity_backgroundf2f3);
                    break;
                case "午餐":
                    ivLunch.setImageResource(R.drawable.fenlei_wucan);
                    rlLunch.setBackgroundResource(R.color.activity_backgroundf2f3);
                    break;
                case "晚餐":
                    ivDinner.setImageResource(R.drawable.fenlei_wancan);
                    rlDinner.setBackgroundResource(R.color.activity_backgroundf2f3);
                    break;
                default:
                    break;
            }
        }



        tvRightButton.setOnClickListener(this);
        rlBreakfast.setOnClickListener(this);
        rlLunch.setOnClickListener(this);
        rlDinner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right_button://点击确定
                // Posts whatever classify holds at this moment, so a row tap before confirm
                // overrides the value passed in.
                EventBus.getDefault().post(new Bleachery_FoodClassifyEvent(classify));
                finish();
                break;
            case R.id.rl_breakfast://点击选定早餐
                // Every case sets all three rows, so exactly one row looks selected after any tap,
                // whatever was shown before.
                classify ="早餐";
                ivBreakfast.setImageResource(R.drawable.fenlei_zaocan);
                ivLunch.setImageResource(R.drawable.fenlei_wucan2);
                ivDinner.setImageResource(R.drawable.fenlei_wancan2);
                rlBreakfast.setBackgroundResource(R.color.activity_backgroundf2f3);
                rlLunch.setBackgroundResource(R.color.white);
                rlDinner.setBackgroundResource(R.color.white);
                break;
            case R.id.rl_lunch://点击选定午餐
                classify = "午餐";
                ivBreakfast.setImageResource(R.drawable.fenlei_zaocan2);
                ivLunch.setImageResource(R.drawable.fenlei_wucan);
                ivDinner.setImageResource(R.drawable.fenlei_wancan2);
                rlBreakfast.setBackgroundResource(R.color.white);
                rlLunch.setBackgroundResource(R.color.activity_backgroundf2f3);
                rlDinner.setBackgroundResource(R.color.white);
                break;
            case R.id.rl_dinner://点击选定晚餐
                classify = "晚餐";
                ivBreakfast.setImageResource(R.drawable.fenlei_zaocan2);
                ivLunch.setImageResource(R.drawable.fenlei_wucan2);
                ivDinner.setImageResource(R.drawable.fenlei_wancan);
                rlBreakfast.setBackgroundResource(R.color.white);
                rlLunch.setBackgroundResource(R.color.white);
                rlDinner.setBackgroundResource(R.color.activity_backgroundf2f3);
                break;
            default:
                break;
        }
    }



}
