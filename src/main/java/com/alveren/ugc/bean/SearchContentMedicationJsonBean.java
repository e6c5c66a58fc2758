/*
 * Models the medication search response as nested plain objects: a meta block with a numeric code
 * and message, and a data block with a total and a list of rows. Each row holds a generic drug
 * name and a count. Field names follow the JSON keys in snake_case, so renaming a field changes
 * which key a reflective parser such as Gson fills.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * global/search type 5：药品结果
 */
public class SearchContentMedicationJsonBean {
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
         * Stays null when the rows key is absent from the JSON, so callers check it before
         * iterating.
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

        public static class RowsEntity {
            private String general_name;
            /**
             * The count arrives and is kept as a string, so callers that need a number parse it
             * themselves.
             */
            private String count;

            public String getGeneral_name() {
                return general_name;
            }

            public void setGeneral_name(String general_name) {
                this.general_name = general_name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }
    }
}
