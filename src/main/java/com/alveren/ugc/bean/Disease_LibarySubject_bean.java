/*
 * Mutable holder for one subject row, with a getter and a setter for each of its three fields.
 */
package com.alveren.ugc.bean;

/**
 * 疾病库科目（DiseaseLib.db tb_subject 的一行）
 */
public class Disease_LibarySubject_bean {
    private int id;
    /**
     * number is stored as text rather than an int, so whatever characters it holds, leading zeros
     * included, are kept as they are.
     */
    private String number;
    private String subject_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
