/*
 * Turns a rank code, the text "0" through "5", into the matching rank drawable, and in the second
 * method also into a title label. Any other rank text matches no case and leaves the views as they
 * were. A null rank throws a NullPointerException at the switch.
 */
package com.alveren.ugc.ui.bleachery.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;

/**
 * 说明：漂白厂---头衔初始化等级
 */

public class LevelInit {
    /**
     * Sets only the image. Callers that also need the title text use initLevelText, which sets the
     * same drawable for each rank.
     */
    public static void initLevel(ImageView iv_level,String rank){
        switch (rank) {
            case "0":
                iv_level.setImageResource(R.drawable.rank0);
                break;
            case "1":
                iv_level.setImageResource(R.drawable.rank1);
                break;
            case "2":
                iv_level.setImageResource(R.drawable.rank2);
                break;
            case "3":
                iv_level.setImageResource(R.drawable.rank3);
                break;
            case "4":
                iv_level.setImageResource(R.drawable.rank4);
                break;
            case "5":
                iv_level.setImageResource(R.drawable.rank5);
                break;
        }
    }
    /**
     * Sets the label and then the image for each rank. For example, rank "3" gets the fourth title
     * and R.drawable.rank3.
     */
    public static void initLevelText(ImageView iv_level,String rank,TextView tv_level){
        switch (rank) {
            case "0":
                tv_level.setText("称号：葵花籽");
                iv_level.setImageResource(R.drawable.rank0);
            break;
            case "1":
                tv_level.setText("称号：萌芽葵");
                iv_level.setImageResource(R.drawable.rank1);
                break;
            case "2":
                tv_level.setText("称号：幼苗葵");
                iv_level.setImageResource(R.drawable.rank2);
                break;
            case "3":
                tv_level.setText("称号：现蕾葵");
                iv_level.setImageResource(R.drawable.rank3);
                break;
            case "4":
                tv_level.setText("称号：开花葵");
                iv_level.setImageResource(R.drawable.rank4);
                break;
            case "5":
                tv_level.setText("称号：成熟葵");
                iv_level.setImageResource(R.drawable.rank5);
                break;
        }
    }
}
