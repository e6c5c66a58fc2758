/*
 * Holds the condition list for one subject: data.rows lists the conditions, each with a condition
 * id, a name and a subject id. It has no meta part, and every level has setters. The ids here are
 * Strings, while Disease_ConditionSubject_bean holds the same three columns as ints, so copying a
 * row into that bean needs Integer.parseInt, which throws on empty or non-numeric text.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * condition/condition 返回的某科目下的病症列表
 */
public class Disease_Libary_Jsonbean {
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
            private String condition_id;
            private String condition_name;
            private String subject_id;

            public String getCondition_id() {
                return condition_id;
            }

            public void setCondition_id(String condition_id) {
                this.condition_id = condition_id;
            }

            public String getCondition_name() {
                return condition_name;
            }

            public void setCondition_name(String condition_name) {
                this.condition_name = condition_name;
            }

            public String getSubject_id() {
                return subject_id;
            }

            public void setSubject_id(String subject_id) {
                this.subject_id = subject_id;
            }
        }
    }
}
