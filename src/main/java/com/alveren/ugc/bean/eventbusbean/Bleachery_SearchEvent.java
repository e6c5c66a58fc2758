/*
 * Carries one search term, fixed at construction, so each receiving result page reads the same
 * text.
 */
package com.alveren.ugc.bean.eventbusbean;

/**
 * 晒记搜索：搜索页把搜索词发给“晒记”“用户”两个结果页
 */
public class Bleachery_SearchEvent {
    private String content;

    public Bleachery_SearchEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
