/*
 * Reads prepared SQLite files from the app's files directory: a two-level disease tree, a disease
 * library grouped by subject, first-aid entries, and province, city and district areas. Each
 * static method opens its file with OPEN_READONLY, runs one query, and maps every row to a bean or
 * a string; one method fills a single bean instead of a list. The paths are built once when the
 * class loads, from MyApplication.getContext(), so that context must exist and the files must
 * already be at those paths before first use, or openDatabase throws. Several lookups chain: a
 * level-1 disease id feeds queryMedicaitonDisease, a subject id feeds queryDiseaseLibary, and a
 * province id feeds query_city, whose city ids feed query_district.
 */
package com.alveren.ugc.db_access;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alveren.ugc.MyApplication;
import com.alveren.ugc.bean.Disease_ConditionSubject_bean;
import com.alveren.ugc.bean.Disease_LibarySubject_bean;
import com.alveren.ugc.bean.Diseaselib_bean;
import com.alveren.ugc.bean.FirstAid_bean;
import com.alveren.ugc.bean.First_Aid_bean;
import com.alveren.ugc.bean.Medication_DiseaseBean;
import com.alveren.ugc.bean.Medication_detaiList_Jsonbean;
import com.alveren.ugc.bean.Personal_address_bean;
import com.alveren.ugc.common.THLog;

import java.util.ArrayList;
import java.util.List;

public class ExternalDBQueryUtils {
    private static final String TAG = "ExternalDBQueryUtils";
    /**
     * Evaluated in the static initializer, so the directory is fixed at the first use of the class
     * and never recomputed.
     */
    private static final String DIR = MyApplication.getContext().getFilesDir() + "/"; // where SplashActivity copies them
    public static String path = DIR + "Disease.db";
    public static String path2 = DIR + "Bodypart.db";
    public static String path3 = DIR + "DiseaseLib.db";
    public static String path4 = DIR + "FirstAid.db";
    public static String path5 = DIR + "Area.db";

    //查询病灶表中的所有病属,level=1
    public static List<Medication_DiseaseBean> queryMedicationDiseaseName() {
        // tb_disease holds a two-level tree: level 1 rows are categories, and level 2 rows point
        // to their category through parent_id. This returns every level 1 row in table order.
        List<Medication_DiseaseBean> list_disease = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.rawQuery("select * from tb_disease where level = 1", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            list_disease.add(new Medication_DiseaseBean(id, parent_id, level, name));
        }
        database.close();
        cursor.close();
        return list_disease;
    }

    //查询某个病属下所有的病症,level=2
    public static List<Medication_DiseaseBean> queryMedicaitonDisease(int parent_id) {
        List<Medication_DiseaseBean> list_disease = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // The id is bound as a string; level = 2 keeps only children, so queryMedicaitonDisease(3)
        // returns the level 2 rows whose parent_id is 3.
        Cursor cursor = database.rawQuery("select * from tb_disease where parent_id=? and level = 2", new String[]{parent_id + ""});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int paren_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            list_disease.add(new Medication_DiseaseBean(id, paren_id, level, name));
        }
        cursor.close();
        database.close();
        return list_disease;
    }

    //用药搜索的搜索框模糊查询，用于查询所有的症状，模糊查询
    public static List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> query_symptomlike(String Vague) {
        // The null case is reached without error because "".equals(null) is false. Null or empty
        // input becomes one space, so the pattern is "% %" and only names containing a space
        // match, not every name.
        if ("".equals(Vague) || Vague == null) {
            Vague = " ";
        }
        ArrayList<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_cname = new ArrayList<>();
        // Only level 2 rows, the symptoms, are searched; category names never appear in the
        // result.
        String sql = "select name from tb_disease where name like ? and level = 2";//模糊查询*XX*
        String[] selectionArgs = {"%" + Vague + "%"};
        THLog.e(TAG, Vague + "!!");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String disease_name = cursor.getString(cursor.getColumnIndex("name"));
            // Only the name is read, so the second field of each row entity is set to an empty
            // string.
            list_cname.add(new Medication_detaiList_Jsonbean.DataEntity.RowsEntity(disease_name, ""));
        }
        cursor.close();
        db.close();
        return list_cname;
    }


    //查询tb_subject中所有的科目，按sort排序
    public static List<Disease_LibarySubject_bean> queryAllSubjectName() {
        List<Disease_LibarySubject_bean> list_subject = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path3, null, SQLiteDatabase.OPEN_READONLY);
        // Ordered by the sort column ascending; each returned id is the subject_id to pass to
        // queryDiseaseLibary.
        Cursor cursor = database.rawQuery("select *  from tb_subject order by sort", null);
        while (cursor.moveToNext()) {
            Disease_LibarySubject_bean disease_LibarySubject_bean = new Disease_LibarySubject_bean();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String subject_name = cursor.getString(cursor.getColumnIndex("subject_name"));
            disease_LibarySubject_bean.setId(id);
            disease_LibarySubject_bean.setNumber(number);
            disease_LibarySubject_bean.setSubject_name(subject_name);
            list_subject.add(disease_LibarySubject_bean);
        }
        cursor.close();
        return list_subject;
    }


    //查询某个科目中所有的病症, 使用于病症库中
    public static List<Disease_ConditionSubject_bean> queryDiseaseLibary(int subject_id) {
        List<Disease_ConditionSubject_bean> list_disease = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path3, null, SQLiteDatabase.OPEN_READONLY);
        // subject_id comes from an id returned by queryAllSubjectName; an unknown id gives an
        // empty list.
        Cursor cursor = database.rawQuery("select * from tb_condition_subject where subject_id=?", new String[]{String.valueOf(subject_id)});
        while (cursor.moveToNext()) {
            Disease_ConditionSubject_bean conditionSubject_bean = new Disease_ConditionSubject_bean();
            String condition_name = cursor.getString(cursor.getColumnIndex("condition_name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int condition_id = cursor.getInt(cursor.getColumnIndex("condition_id"));
            int subjec_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
            conditionSubject_bean.setCondition_name(condition_name);
            conditionSubject_bean.setId(id);
            conditionSubject_bean.setCondition_id(condition_id);
            conditionSubject_bean.setSubject_id(subjec_id);
            list_disease.add(conditionSubject_bean);
        }
        cursor.close();
        return list_disease;
    }

    //病症模糊搜索，用于查询所有的病症，模糊查询
    public static List<Diseaselib_bean> query_diseaseLiblike(String Vague) {
        // Null or empty input becomes the text "null", so the pattern is "%null%" and only rows
        // whose query_words or condition_name contain that text match.
        if ("".equals(Vague) || Vague == null) {
            Vague = "null";
        }
        List<Diseaselib_bean> list_Details_bean = new ArrayList<>();
        // A row matches if either column contains the input; "group by condition_name" returns one
        // row for each distinct name, so a condition listed under several subjects appears once.
        String sql = "select  * from tb_condition_subject where query_words like ? or condition_name like ? group by condition_name order by id";//模糊查询*XX*
        // The same pattern is bound twice, once for each placeholder.
        String[] selectionArgs = {"%" + Vague + "%", "%" + Vague + "%"};
        THLog.e(TAG, Vague + "===Vague==!!");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path3, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String condition_name = cursor.getString(cursor.getColumnIndex("condition_name"));
            String query_words = cursor.getString(cursor.getColumnIndex("query_words"));
            int conditin_id = cursor.getInt(cursor.getColumnIndex("condition_id"));
            int subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_Details_bean.add(new Diseaselib_bean(id, conditin_id, condition_name, subject_id, query_words));
        }
        cursor.close();
        db.close();
        return list_Details_bean;
    }


    /**
     * Returns every tb_aid row with its id, name and content, with no filter.
     */
    public static List<First_Aid_bean> query_FirstAid() {
        List<First_Aid_bean> list_First_Aid_bean = new ArrayList<>();
        String sql = "select * from tb_aid ";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path4, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String c_name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            list_First_Aid_bean.add(new First_Aid_bean(id, c_name, content));
        }
        cursor.close();
        db.close();
        return list_First_Aid_bean;
    }

    //根据中文名查询某一项急救内容
    public static FirstAid_bean query_First(String title) {
        // The bean is created before the loop, so a title with no match returns an empty bean
        // rather than null, and if several rows match, the last one's fields overwrite the earlier
        // ones.
        FirstAid_bean first_aid = new FirstAid_bean();
        String sql = "select * from tb_aid where c_name=?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path4, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{title});
        while (cursor.moveToNext()) {
            // The int id is turned into a string because the bean's setId takes a string here.
            String id = cursor.getInt(cursor.getColumnIndex("id")) + "";
            String e_name = cursor.getString(cursor.getColumnIndex("e_name"));
            String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
            String makecall = cursor.getString(cursor.getColumnIndex("makecall"));
            String do_step1 = cursor.getString(cursor.getColumnIndex("do_step1"));
            String do_step2 = cursor.getString(cursor.getColumnIndex("do_step2"));
            String do_step3 = cursor.getString(cursor.getColumnIndex("do_step3"));
            String do_step4 = cursor.getString(cursor.getColumnIndex("do_step4"));
            String do_step5 = cursor.getString(cursor.getColumnIndex("do_step5"));
            String do_step6 = cursor.getString(cursor.getColumnIndex("do_step6"));
            String do_step7 = cursor.getString(cursor.getColumnIndex("do_step7"));
            String go_doctor = cursor.getString(cursor.getColumnIndex("go_doctor"));
            String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
            first_aid.setId(id);
            first_aid.setE_name(e_name);
            first_aid.setC_name(c_name);
            first_aid.setMakecall(makecall);
            first_aid.setDo_step1(do_step1);
            first_aid.setDo_step2(do_step2);
            first_aid.setDo_step3(do_step3);
            first_aid.setDo_step4(do_step4);
            first_aid.setDo_step5(do_step5);
            first_aid.setDo_step6(do_step6);
            first_aid.setDo_step7(do_step7);
            first_aid.setGo_doctor(go_doctor);
            first_aid.setRemarks(remarks);
        }
        cursor.close();
        db.close();
        return first_aid;
    }

    //急救搜索，搜索某一个包含的内容
    public static List<String> query_VagueAid(String Vague) {
        List<String> list_cname = new ArrayList<>();
        // Seven columns are searched with OR, so a row is returned once even if several columns
        // match; do_step5 to do_step7 and remarks are not searched.
        String sql = "select c_name from tb_aid where c_name like ? or makecall like ? or do_step1 like ? or do_step2 like ? or do_step3 like ? or do_step4 like ? or go_doctor like ? ";//模糊查询*XX*
        // Each placeholder needs its own argument, so the same pattern appears seven times; a null
        // input becomes the text "null" through string concatenation, giving "%null%".
        String[] selectionArgs = {"%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%",
                "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%"};
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path4, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
            list_cname.add(c_name);
        }
        cursor.close();
        db.close();
        return list_cname;
    }
    //急救全局搜索，按内容模糊查询
    public static List<First_Aid_bean> query_GlobalVagueAid(String Vague) {
        List<First_Aid_bean> first_aid_beanList = new ArrayList<>();
        // Only the content column is matched, unlike query_VagueAid, which searches the name and
        // step columns.
        String sql = "select * from tb_aid where content like ?";
        String[] selectionArgs = {"%" + Vague + "%"};
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path4, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            int first_id = cursor.getInt(cursor.getColumnIndex("id"));
            String c_name = cursor.getString(cursor.getColumnIndex("name"));
            String first_id_content = cursor.getString(cursor.getColumnIndex("content"));
            first_aid_beanList.add(new First_Aid_bean(first_id, c_name, first_id_content));
        }
        cursor.close();
        db.close();
        return first_aid_beanList;
    }


    //查找所有的省
    public static List<Personal_address_bean> query_Allprovice() {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();
        // Returns every province; each id is the parentId to pass to query_city.
        String sql = "select * from tb_area_province ";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path5, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));
        }
        cursor.close();
        db.close();
        return list_city_cname;
    }

    //根据省ID找到所有的城市
    public static List<Personal_address_bean> query_city(int parentId) {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();
        // parentId is a province id, and each returned city id can be passed to query_district; an
        // unknown id gives an empty list.
        String sql = "select * from tb_area_city where parent_id =?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path5, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{parentId + ""});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));
        }
        cursor.close();
        db.close();
        return list_city_cname;
    }

    //根据城市ID找到所有的区域
    public static List<Personal_address_bean> query_district(int parentId) {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();
        // parentId is a city id from query_city; an unknown id gives an empty list.
        String sql = "select * from tb_area_district where parent_id =?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path5, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{parentId + ""});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));
        }
        cursor.close();
        db.close();
        return list_city_cname;
    }


}
