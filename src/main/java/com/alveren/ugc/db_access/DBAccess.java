/*
 * Stores and reads three kinds of local rows in the app's writable database from MyDBhelper: two
 * separate search histories and per-user drafts. Each method gets a database from the helper, runs
 * one SQL statement with bound arguments, and closes it before returning, so no connection
 * outlives a call. Both search histories are read newest first, with duplicates dropped in Java
 * and a cap of five. Drafts are capped at five in SQL, with no duplicate check. The helper field
 * is built in the constructor, and each insert method replaces it with a fresh helper before
 * writing.
 */
package com.alveren.ugc.db_access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alveren.ugc.bean.BleacheryCaoDB_Bean;
import com.alveren.ugc.common.THLog;

import java.util.ArrayList;
import java.util.List;

public class DBAccess {
    /**
     * Kept so the insert methods can build a new MyDBhelper on every call.
     */
    private Context context;
    /**
     * Used by the query, update and delete methods; after any insert it refers to the helper that
     * insert created.
     */
    private MyDBhelper helper;
    private static final String TAG = "DBAccess";

    public DBAccess(Context context) {
        this.context = context;
        // On a new instance the field is always null, so the constructor always creates a helper.
        if (helper == null) {
            helper = new MyDBhelper(context);
        }
    }

    /**
     * 插入一条搜索痕迹到searchDictionnary_record表
     *
     * @param s_content
     */
    public void insertSearchDictionnaryRcord(String s_content) {
        // Only s_content is given; _id comes from the autoincrement key, so later rows get larger
        // ids, which the newest-first query relies on.
        String sql = "insert into searchDictionnary_record(s_content)values(?)";
        helper = new MyDBhelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{s_content});
        helper.close();
        db.close();
    }

    /**
     * 查找表searchDictionnary_record最近的搜索痕迹，去除重复内容，最多返回5条
     */
    public List<String> queryAllSearchDictionnaryRcord() {
        List<String> list = new ArrayList<>();
        // Sorting by the autoincrement _id descending puts the most recent search first.
        String sql = "select * from searchDictionnary_record order by _id desc ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String s_content = cursor.getString(cursor.getColumnIndex("s_content"));
            // The newest occurrence of a term keeps its place and older copies are skipped: rows
            // "a","b","a","c" give ["a","b","c"]. An empty table returns an empty list.
            if (list.contains(s_content)) {
                continue;
            }
            list.add(s_content);
            // Stops reading once five distinct terms are collected, so older rows are never
            // fetched.
            if (list.size() >= 5) {
                break;
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 保存我的搜索历史,
     * 插入一条搜索痕迹到searchBleachery_record表
     * @param s_content
     */
    public void insertSearchBleacheryRcord(String s_content) {
        String sql = "insert into searchBleachery_record(s_content)values(?)";
        helper = new MyDBhelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{s_content});
        helper.close();
        db.close();

    }

    /**
     * 查找表searchBleachery_record所有最近搜索痕迹
     * 倒序查询,确保最近的在上面，并去除重复内容，最多返回5条
     */
    public List<String> queryAllSearchBleacheryRcord() {
        List<String> list = new ArrayList<>();
        // Sorting by _id descending puts the newest search first, as in the other history.
        String sql = "select * from searchBleachery_record order by _id desc";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String s_content = cursor.getString(cursor.getColumnIndex("s_content"));
            if (list.contains(s_content)) {
                continue;
            }
            list.add(s_content);
            if (list.size() >= 5) {
                break;
            }
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * 清除searchDictionnary_record表的数据
     */
    public void deleteAllSearchDictionnaryRcord() {
        // With no where clause this removes every row but keeps the table, so later inserts still
        // work.
        String sql = "delete from searchDictionnary_record";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        helper.close();
        db.close();
        THLog.e(TAG, "删除search_record表");
    }

    /**
     * 清除searchBleachery_record表的数据
     */
    public void deleteAllSearchBleacheryRcord() {
        // Removes every row of the other history table; the first history is left as it is.
        String sql = "delete from searchBleachery_record";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        helper.close();
        db.close();
        THLog.e(TAG, "删除search_record表");
    }

    // -------------------------------------------------草稿

    /**
     * 插入病历草稿BeacheryCaoDB_Bean
     *
     * @param userid
     * @param BeacheryCaogao
     */
    public void insertBeacheryCaogao(String userid, String BeacheryCaogao) {
        // The draft is tied to a user only through the user_id string; both values are bound as
        // text.
        String sql = "insert into beacherycaogao(user_id,caogao_content)values(?,?)";
        //1，创建helper
        helper = new MyDBhelper(context);
        //2，获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //3，执行sql操作
        db.execSQL(sql, new String[]{userid, BeacheryCaogao});
        //4，关闭
        helper.close();
        db.close();
    }

    /**
     * 查询某用户最近的5条草稿，
     * 倒序查询，确保新插入的内容在前面
     */
    public List<BleacheryCaoDB_Bean> queryAllCaogao(String userid) {
        List<BleacheryCaoDB_Bean> list = new ArrayList<>();
        // "limit 0,5" means offset 0 and count 5, so at most the five newest drafts of this user
        // are returned; identical contents are not merged.
        String sql = "select * from beacherycaogao where user_id = ? order by _id desc limit 0,5 ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{userid});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String caogao_content = cursor.getString(cursor.getColumnIndex("caogao_content"));
            list.add(new BleacheryCaoDB_Bean(id, user_id, caogao_content));
        }
        cursor.close();
        db.close();
        THLog.e(TAG, "查找所有草稿" + list.toString());
        return list;
    }

    /**
     * 查找草稿表beacherycaogao中最后一条的ID
     */
    public int queryLastCaogaoId() {
        // Stays 0 when the table is empty, and autoincrement ids start at 1, so 0 means "no
        // draft". The query covers drafts of all users, not just one.
        int id = 0;
        String sql = "select _id from beacherycaogao order by _id desc limit 1 ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // The query has "limit 1", so this loop runs at most once.
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        db.close();
        THLog.e(TAG, "查找最后的草稿" + id);
        return id;
    }


    /**
     * 修改草稿内容
     */
    public void updateCaogao(String BeacheryCaogao, String _id) {
        // If no row has this _id, the update changes nothing and raises no error.
        String sql = "update beacherycaogao set caogao_content = ? where _id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        //执行sql操作
        db.execSQL(sql, new String[]{BeacheryCaogao, _id});
        THLog.e(TAG, "BeacheryCaogao 修改前" + BeacheryCaogao);
        String sql2 = "select * from beacherycaogao where _id =? ";
        // Reads the row back on the same open database only to log its new content; nothing is
        // returned.
        Cursor cursor = db.rawQuery(sql2, new String[]{_id});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String caogao_content = cursor.getString(cursor.getColumnIndex("caogao_content"));
            THLog.e(TAG, id + "  查找到草稿updateCaogao  " + caogao_content);
        }
        cursor.close();
        //关闭
        db.close();
        THLog.e(TAG, "upte修改信息成功");
    }


    /**
     * 删除特定id的草稿
     */
    public void deleteBleacheryCaogao(int id) {
        String sql = "DELETE FROM  beacherycaogao WHERE _id =?";
        SQLiteDatabase db = helper.getWritableDatabase();
        // The int id is turned into a string for the bind argument; deleting an id that does not
        // exist has no effect.
        db.execSQL(sql, new String[]{id + ""});
        db.close();
        THLog.e(TAG, "删除BeacheryCaogao~" + id);
    }


}
