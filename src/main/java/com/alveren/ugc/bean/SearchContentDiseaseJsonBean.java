/*
 * Holds a single-category search result: `meta` status plus a `data` page with a total and rows of
 * id, name and advice. Every level has setters, so rows can also be assembled in code, for
 * instance from `ConditionEntity` values of the combined search.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * global/search type 1：疾病结果
 */
public class SearchContentDiseaseJsonBean {
    private MetaEntity meta;
    private DataEntity data;

    public MetaEntity getMeta() {
        return meta;
    }

    public void setMeta(MetaEntity meta) {
        this.meta = meta;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class MetaEntity {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class DataEntity {
        private int total;
        /**
         * Null until it is filled or set. A response with no results may leave it null rather than
         * empty, so guard before iterating.
         */
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        /**
         * All three fields are Strings. `id` is not parsed here, so any numeric use needs a parse
         * by the caller.
         */
        public static class RowsEntity {
            private String id;
            private String name;
            /**
             * Free text kept as received; nothing here trims it or limits its length.
             */
            private String advice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAdvice() {
                return advice;
            }

            public void setAdvice(String advice) {
                this.advice = advice;
            }
        }
    }
}
