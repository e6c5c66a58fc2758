/*
 * Holds a parsed activity-detail response: meta carries code and message, and data carries the id,
 * topic, introduce text and cover_pic of one activity. There are no setters or constructors, so
 * the fields can only be filled reflectively. Each getter returns null, or 0 for code, when the
 * input lacked the field.
 */
package com.alveren.ugc.bean;

/**
 * showActivity/findById 活动详情（用于分享）
 */
public class ActivityDetailsBean {
    private MetaEntity meta;
    private DataEntity data;

    public MetaEntity getMeta() {
        return meta;
    }

    public DataEntity getData() {
        return data;
    }

    public static class MetaEntity {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class DataEntity {
        private String id;
        private String topic;
        private String introduce;
        private String cover_pic;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getCover_pic() {
            return cover_pic;
        }
    }
}
