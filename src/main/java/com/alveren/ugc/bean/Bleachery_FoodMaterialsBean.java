/*
 * One ingredient line, with a getter and setter for each field. Serializable lets it travel inside
 * Bleachery_SaveDraftBean, and Bleachery_DetailsBean reuses it for materials_review.
 */
package com.alveren.ugc.bean;

import java.io.Serializable;

/**
 * 美食晒记的一种食材：food 食材名，materials 用量
 */
public class Bleachery_FoodMaterialsBean implements Serializable {
    private String food;
    private String materials;

    public Bleachery_FoodMaterialsBean(String food, String materials) {
        this.food = food;
        this.materials = materials;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }
}
