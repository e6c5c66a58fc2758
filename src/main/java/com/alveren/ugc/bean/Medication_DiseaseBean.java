/*
 * Immutable row: all four values are set once by the constructor and only read afterwards. Rows
 * relate to each other through parent_id and id, but nothing here checks that a row with that
 * parent id exists or that the two levels agree.
 */
package com.alveren.ugc.bean;

/**
 * 用药助手的病属/病症（Disease.db tb_disease 的一行，level 1 为病属，level 2 为病症）
 */
public class Medication_DiseaseBean {
    private int id;
    private int parent_id;
    private int level;
    private String name;

    public Medication_DiseaseBean(int id, int parent_id, int level, String name) {
        this.id = id;
        this.parent_id = parent_id;
        this.level = level;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
