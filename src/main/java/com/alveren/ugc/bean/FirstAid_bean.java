/*
 * Mutable holder for one first-aid row: ids and names, the makecall text, seven fixed step fields
 * from do_step1 to do_step7, the go_doctor text and remarks, each with its own getter and setter.
 * The steps are separate fields rather than a list, so a reader must call each getter in turn, and
 * adding an eighth step means adding a new field with its accessors. Unlike FirstAidContent_Bean,
 * every value here, makecall and go_doctor included, is a single String rather than a structured
 * list.
 */
package com.alveren.ugc.bean;

/**
 * 急救内容（FirstAid.db tb_aid 按中文名查出的一行）
 */
public class FirstAid_bean {
    /**
     * id is a String here, while First_Aid_bean keeps the same table's id as an int, so convert it
     * when moving a value between the two.
     */
    private String id;
    private String e_name;
    private String c_name;
    private String makecall;
    /**
     * Any step that is never set stays null, so skip nulls when showing the steps in order.
     */
    private String do_step1;
    private String do_step2;
    private String do_step3;
    private String do_step4;
    private String do_step5;
    private String do_step6;
    private String do_step7;
    private String go_doctor;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getMakecall() {
        return makecall;
    }

    public void setMakecall(String makecall) {
        this.makecall = makecall;
    }

    public String getDo_step1() {
        return do_step1;
    }

    public void setDo_step1(String do_step1) {
        this.do_step1 = do_step1;
    }

    public String getDo_step2() {
        return do_step2;
    }

    public void setDo_step2(String do_step2) {
        this.do_step2 = do_step2;
    }

    public String getDo_step3() {
        return do_step3;
    }

    public void setDo_step3(String do_step3) {
        this.do_step3 = do_step3;
    }

    public String getDo_step4() {
        return do_step4;
    }

    public void setDo_step4(String do_step4) {
        this.do_step4 = do_step4;
    }

    public String getDo_step5() {
        return do_step5;
    }

    public void setDo_step5(String do_step5) {
        this.do_step5 = do_step5;
    }

    public String getDo_step6() {
        return do_step6;
    }

    public void setDo_step6(String do_step6) {
        this.do_step6 = do_step6;
    }

    public String getDo_step7() {
        return do_step7;
    }

    public void setDo_step7(String do_step7) {
        this.do_step7 = do_step7;
    }

    public String getGo_doctor() {
        return go_doctor;
    }

    public void setGo_doctor(String go_doctor) {
        this.go_doctor = go_doctor;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
