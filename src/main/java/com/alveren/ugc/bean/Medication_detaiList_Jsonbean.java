/*
 * Holds a page of general names, each with a count, under one int `total`. Every level has
 * setters, and `RowsEntity` has two constructors, so code can build rows by hand as well as read
 * them from a response.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * medicine/disease 返回的某病症下的药品通用名列表
 */
public class Medication_detaiList_Jsonbean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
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

        public static class RowsEntity {
            private String general_name;
            /**
             * The count is kept as text. Parse it with `Integer.parseInt` before any arithmetic;
             * that call throws on null or non-numeric text.
             */
            private String count;

            /**
             * Declaring the two-argument constructor below removes Java's implicit no-argument
             * one. This explicit constructor keeps the class creatable without arguments.
             */
            public RowsEntity() {
            }

            /**
             * Builds a row directly without a response, for example `new RowsEntity(name, "3")`.
             */
            public RowsEntity(String general_name, String count) {
                this.general_name = general_name;
                this.count = count;
            }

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
