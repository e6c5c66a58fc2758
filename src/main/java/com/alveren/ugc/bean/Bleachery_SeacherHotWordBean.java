/*
 * Holds the hot-search-word response. meta carries the status code and message, and data.rows
 * holds one entry per hot word under name. The bean has getters only, so the code shown never
 * changes a field once it is filled.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * show/showSearchWorld 热搜词
 */
public class Bleachery_SeacherHotWordBean {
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
        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
