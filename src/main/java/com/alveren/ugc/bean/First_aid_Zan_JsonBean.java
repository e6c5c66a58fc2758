/*
 * Holds like counts: data.rows pairs each item's id with its count, and both are kept as Strings.
 * Every level has setters, so the rows can be replaced or edited after they are read.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * aid/count 返回的急救条目点赞数，按 FirstAid.db 的顺序
 */
public class First_aid_Zan_JsonBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public static class RowsEntity {
            private String id;
            /**
             * count is a String, so parse it before adding to it or comparing it.
             */
            private String count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
