/*
 * Mutable holder for one condition-to-subject link: an int id, condition id and subject id, plus
 * the condition's name. Each field has a getter and a setter, so the object can be filled one
 * column at a time from a query result.
 */
package com.alveren.ugc.bean;

/**
 * 科目下的病症（DiseaseLib.db tb_condition_subject 的一行）
 */
public class Disease_ConditionSubject_bean {
    private int id;
    private int condition_id;
    private String condition_name;
    private int subject_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCondition_id() {
        return condition_id;
    }

    public void setCondition_id(int condition_id) {
        this.condition_id = condition_id;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }
}
