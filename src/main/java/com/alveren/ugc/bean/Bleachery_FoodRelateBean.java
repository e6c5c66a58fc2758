/*
 * Immutable id-and-title pair set once by the constructor; Serializable lets it be stored inside
 * Bleachery_SaveDraftBean as relate.
 */
package com.alveren.ugc.bean;

import java.io.Serializable;

/**
 * 美食晒记关联的营养搭配
 */
public class Bleachery_FoodRelateBean implements Serializable {
    private String relateId;
    private String relateTitle;

    public Bleachery_FoodRelateBean(String relateId, String relateTitle) {
        this.relateId = relateId;
        this.relateTitle = relateTitle;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getRelateTitle() {
        return relateTitle;
    }
}
