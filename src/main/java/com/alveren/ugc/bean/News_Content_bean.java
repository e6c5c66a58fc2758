/*
 * Holds a page of news rows under `meta` and `data`. Each row has id, title, `read_count`, picture
 * and `comment_no`, all as Strings. Only getters exist, so the page cannot be edited once filled.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * news/find 资讯列表
 */
public class News_Content_bean {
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
        private int total;
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        /**
         * `read_count` and `comment_no` are text, so displaying them needs no parsing. Arithmetic
         * does, such as adding 1 after a new comment: use `Integer.parseInt` first, which throws
         * on null or non-numeric text.
         */
        public static class RowsEntity {
            private String id;
            private String title;
            private String read_count;
            private String picture;
            private String comment_no;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getRead_count() {
                return read_count;
            }

            public String getPicture() {
                return picture;
            }

            public String getComment_no() {
                return comment_no;
            }
        }
    }
}
