/*
 * Holds the keyword tag search response. meta gives the status, and data.rows is a plain list of
 * tag strings rather than row objects.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * showItem/findByKeyWord 标签搜索
 */
public class Bleachery_TagSearchBean {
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
        /**
         * Each element is the tag text itself, unlike the row lists elsewhere here, which wrap
         * named fields.
         */
        private List<String> rows;

        public List<String> getRows() {
            return rows;
        }
    }
}
