/*
 * Carries a nutrition mix id and name as one pair, fixed at construction; receivers test the id
 * themselves.
 */
package com.alveren.ugc.bean.eventbusbean;

/*
美食晒记-关联营养搭配，id 为空表示取消关联
 */
public class Bleachery_FoodMixEvent {
    private String mixId;
    private String mixName;

    public Bleachery_FoodMixEvent(String mixId, String mixName) {
        this.mixId = mixId;
        this.mixName = mixName;
    }

    public String getMixId() {
        return mixId;
    }

    public String getMixName() {
        return mixName;
    }
}
