/*
 * Carries only the `meta` code and message, with no `data` field, so any data in the input has
 * nowhere to be stored. A missing code reads as 0.
 */
package com.alveren.ugc.bean;

/**
 * 只有 meta 的应答（删除、点赞、举报等）
 */
public class NoDataBean {
    private MetaEntity meta;

    public MetaEntity getMeta() {
        return meta;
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
}
