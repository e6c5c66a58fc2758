/*
 * Holds the hot-word response as data.rows, one row per word. It has no meta part, so no status
 * code can be read from it. Unlike Bleachery_SeacherHotWordBean, the text sits under word instead
 * of name, and every level has a setter.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * hotWord/get 返回的搜索热词
 */
public class First_HotWord_JsonBean {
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
            private String word;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }
    }
}
