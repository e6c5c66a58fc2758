/*
 * Carries one meal classification string, fixed at construction and read back through getClassify.
 */
package com.alveren.ugc.bean.eventbusbean;

/*
美食晒记-选择分类（早餐、午餐、晚餐）
 */
public class Bleachery_FoodClassifyEvent {
    private String classify;

    public Bleachery_FoodClassifyEvent(String classify) {
        this.classify = classify;
    }

    public String getClassify() {
        return classify;
    }
}
