/*
 * Holds a page of credit records in the `meta`/`data` layout. Each row has credits, description
 * and time as Strings, with only getters.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/creditsRecord 金币记录
 */
public class PointStore_GoldRecod_Jsonbean {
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
         * `credits` is text, so a sum over rows needs parsing. For example, "5" and "3" parse to
         * 8, whereas concatenation gives "53".
         */
        public static class RowsEntity {
            private String credits;
            private String description;
            private String time;

            public String getCredits() {
                return credits;
            }

            public String getDescription() {
                return description;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
