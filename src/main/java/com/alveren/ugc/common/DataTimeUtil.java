/*
 * Date helpers built on yyyy-MM-dd strings in the default time zone. They compare today with a
 * given day, format today or yesterday, and build a timestamped file name. Each method creates its
 * own SimpleDateFormat.
 */
package com.alveren.ugc.common;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 判断日期
 */

public class DataTimeUtil {
    public static int compare_date(String dataTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
          /*----------------------获取系统当前时间------------------------------*/
        String nowTime = formatter.format(new Date());

         /*-------------------获取勋章颁布时间-------------------------------------*/

        Calendar calendar_now = Calendar.getInstance();
        Calendar marks_calendar = Calendar.getInstance();
        try {
            // Formatting today and parsing it back drops the time of day, so both calendars sit at
            // midnight and only the day is compared.
            calendar_now.setTime(formatter.parse(nowTime));
            marks_calendar.setTime(formatter.parse(dataTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //判断calendar_now是否在marks_calendar之后，如果是则返回1，相同返回0，否则返回-1
        int result1 = calendar_now.compareTo(marks_calendar);

        THLog.e(DataTimeUtil.class.getSimpleName(),formatter.format(marks_calendar.getTime())+"《--calendar_now-"+nowTime+"--result1--"+result1);
        return result1;
    }

    //获取当前日期
    public static String getSystemTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String SystemTime = formatter.format(new Date());
        THLog.e("日期",SystemTime);
        return SystemTime;
    }

    //获取昨天的日期
    public static String getYesterDaySystemTime() {
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dBefore);
        // Subtracting from DAY_OF_MONTH rolls back across month and year ends, so the first of a
        // month gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        dBefore = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String yesterDay = formatter.format(dBefore);
        return yesterDay ;
    }
    /**
     * 按指定格式用当前时间生成文件名
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String Date2FileName(String nameFormat, String fileType) {
        Date date = new Date(System.currentTimeMillis()); // 系统当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(nameFormat);
        // nameFormat is a SimpleDateFormat pattern, and fileType is appended exactly as given, so
        // it must include its dot, for example ".jpg". An invalid pattern throws
        // IllegalArgumentException in the constructor above.
        String fileName = dateFormat.format(date) + fileType;
        return fileName;
    }
}
