/*
 * Turns a step count into a distance, and a distance into a calorie figure, each formatted to one
 * decimal place.
 */
package com.alveren.ugc.common;

import java.text.DecimalFormat;

public class PedometerUtils {

    /**
     * 根据步数行走距离
     *
     * @param step_count
     * @return
     */
    public static String distance(int step_count) {
        DecimalFormat df;
        // Assumes 0.6 m per step, so 1000 steps give "600.0". Zero or negative counts return
        // "0.0".
        double s_distance = step_count * 0.6;// 根据步长得到 米
        if (s_distance > 0) {
              df = new DecimalFormat("0.0");
        } else {
            return "0.0";
        }
        return df.format(s_distance);
    }

    /* 计算卡路里
     *
     * @param distance
     * @return
     */
    public static String calorie(double distance) {
        DecimalFormat df;
        // Multiplies by 60 and by 1.036: a distance of 2 gives 124.32, shown as "124.3". Zero or
        // negative results return "0.0".
        double calorie = 60 * distance*1.036;//卡路里计算公式
        if (calorie > 0) {
             df = new DecimalFormat("0.0");
        } else {
            return "0.0";
        }
        return df.format(calorie);
    }
}
