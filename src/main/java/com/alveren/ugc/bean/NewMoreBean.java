/*
 * Holds related-item rows in the `meta`/`data` page layout, each row only a name and a `refurl`
 * string. Only getters exist. `total` defaults to 0 and `rows` to null when absent.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * news/fetchMore 相关资讯
 */
public class NewMoreBean {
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
         * `refurl` is kept exactly as received. Nothing here checks that it parses as a URL before
         * it is used.
         */
        public static class RowsEntity {
            private String name;
            private String refurl;

            public String getName() {
                return name;
            }

            public String getRefurl() {
                return refurl;
            }
        }
    }
}
