/*
 * Holds a parsed page of nutrition pairings: meta gives code and message, and data holds a total
 * and rows of id, title and list_pic. Rows have getters only. total is parsed apart from rows, so
 * it need not match rows.size(), and a row whose input lacked a field returns null for it.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * collocation/findForA 等营养搭配列表
 */
public class Bleachery_MixBean {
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

        public static class RowsEntity {
            private String id;
            private String title;
            private String list_pic;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getList_pic() {
                return list_pic;
            }
        }
    }
}
