/*
 * Pairs a tag's display text with an activity id, and both fields can be reassigned after
 * construction. Because it implements Serializable, an instance can go wherever serialized objects
 * are required.
 */
package com.alveren.ugc.bean;

import java.io.Serializable;

/**
 * 晒记标签：activityId 非空为活动标签，空串为普通标签。也作为选择活动的 EventBus 事件。
 */
public class Bleachery_Tag_huodongBean implements Serializable {
    private String content;
    private String activityId;

    public Bleachery_Tag_huodongBean(String content, String activityId) {
        this.content = content;
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
