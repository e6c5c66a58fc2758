/*
 * Creates and versions personInfo.db, the writable database DBAccess uses for search histories and
 * drafts. onCreate runs only when the database file does not yet exist; it builds three tables
 * with autoincrement _id keys and records version 1 through SPUtils. onUpgrade only logs, so
 * raising DB_VERSION changes no schema.
 */
package com.alveren.ugc.db_access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.THLog;

public class MyDBhelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "personInfo.db";
    /**
     * Raising this makes onUpgrade run on existing databases, and it only logs, so no tables are
     * changed.
     */
    public static final int DB_VERSION = 1;
    private Context context;

    public MyDBhelper(Context context) {
        // A null factory gives default cursors. The file is not opened here; the first
        // getWritableDatabase or getReadableDatabase call creates it and triggers onCreate.
        super(context, DB_NAME, null, DB_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        THLog.e("MyDBhelper", "onCreate");
        //1,创建sql
        String sql1 = " create table if not exists searchDictionnary_record" +//全局字典中搜索列表
                "(_id integer primary key autoincrement "+//自动增长ID
                ",s_content varchar(50))";
        String sql2 = " create table if not exists searchBleachery_record" +//病历中的模糊搜索列表
                "(_id integer primary key autoincrement "+//自动增长ID
                ",s_content varchar(50))";
        String sql3 = " create table if not exists beacherycaogao" +//插入草稿
                "(_id integer primary key autoincrement " +//自动增长ID
                ",user_id varchar(20)" + //用户ID
                ", caogao_content varchar)";//草稿内容
        // "if not exists" keeps these statements from failing when a table is already there; the
        // tables have no links between them, so their order does not matter.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);

        THLog.e("MyDBhelper", "sql9--search_record");
        // Stores the literal 1, not DB_VERSION, so it does not follow a change to that constant.
        SPUtils.put(context, "DBversion", 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        THLog.e("MyDBhelper", "onUpgrade oldVersion  " + oldVersion + "  newVersion  " + newVersion);
    }
}
