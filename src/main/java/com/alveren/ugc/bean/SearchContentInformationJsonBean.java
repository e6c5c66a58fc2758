/*
 * Holds the news-only search result: `meta` status plus a `data` page whose rows carry id, title,
 * `read_count` and picture. Like the other search responses, it has setters at every level. Its
 * rows have `read_count` but no `comment_no`, the reverse of the combined search's `NewsEntity`,
 * so one adapter cannot read both without mapping.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * global/search type 4：资讯结果
 */
public class SearchContentInformationJsonBean {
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
        /**
         * An int that stays 0 if the input lacks it, so a real zero and a missing value look
         * alike.
         */
        private int total;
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
         * Every field is a String with a matching getter and setter, so a row can be built field
         * by field in code.
         */
        public static class RowsEntity {
            private String id;
            private String title;
            /**
             * Kept as text. Displaying 1000 as "1k", or sorting by it, means parsing first, and
             * `Integer.parseInt` throws on null.
             */
            private String read_count;
            /**
             * Stored as received and may be null, so code that loads the image must handle a null
             * value.
             */
            private String picture;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRead_count() {
                return read_count;
            }

            public void setRead_count(String read_count) {
                this.read_count = read_count;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }
        }
    }
}
