/*
 * Immutable result row: all five values are set once by the constructor and only read afterwards.
 * It carries the same four columns as Disease_ConditionSubject_bean plus query_words, and it
 * exposes no setters.
 */
package com.alveren.ugc.bean;

/**
 * 病症模糊搜索的结果（DiseaseLib.db tb_condition_subject 的一行）
 */
public class Diseaselib_bean {
    private int id;
    private int condition_id;
    private String condition_name;
    private int subject_id;
    private String query_words;

    public Diseaselib_bean(int id, int condition_id, String condition_name, int subject_id, String query_words) {
        this.id = id;
        this.condition_id = condition_id;
        this.condition_name = condition_name;
        this.subject_id = subject_id;
        this.query_words = query_words;
    }

    public int getId() {
        return id;
    }

    public int getCondition_id() {
        return condition_id;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public String getQuery_words() {
        return query_words;
    }
}
