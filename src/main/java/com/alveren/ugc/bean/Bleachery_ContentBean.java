/*
 * Holds a parsed list of posts: meta gives code and message, and data holds a total and rows. Each
 * row pairs published fields with review versions (title_review, cover_pic_review, is_review) and
 * raw counts with *_weight counts, plus collect, praise and essence flags, all as Strings. Only
 * select changes after parsing, through setSelect.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * show/find、show/findRelated、show/searchForApp 等晒记列表
 */
public class Bleachery_ContentBean {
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
        /**
         * total comes separately from rows; nothing here keeps it equal to rows.size().
         */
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
            private String user_id;
            private String title;
            private String title_review;
            private String nickname;
            private String cover_pic;
            private String cover_pic_review;
            private String label;
            private String if_essence;
            /**
             * praise_num_weight and prise_num are separate Strings, as are collect_num_weight and
             * collect_num, so a view has to choose which of each pair to show. Note the prise
             * spelling when reading the raw praise count.
             */
            private String praise_num_weight;
            private String prise_num;
            private String collect_num_weight;
            private String collect_num;
            /**
             * is_collect and is_praise are Strings, so checking them means comparing text rather
             * than testing a boolean.
             */
            private String is_collect;
            private String is_praise;
            private String is_review;
            /** 晒单管理模式下的勾选状态，只在客户端使用 */
            private transient boolean select;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getTitle() {
                return title;
            }

            public String getTitle_review() {
                return title_review;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCover_pic() {
                return cover_pic;
            }

            public String getCover_pic_review() {
                return cover_pic_review;
            }

            public String getLabel() {
                return label;
            }

            public String getIf_essence() {
                return if_essence;
            }

            public String getPraise_num_weight() {
                return praise_num_weight;
            }

            public String getPrise_num() {
                return prise_num;
            }

            public String getCollect_num_weight() {
                return collect_num_weight;
            }

            public String getCollect_num() {
                return collect_num;
            }

            public String getIs_collect() {
                return is_collect;
            }

            public String getIs_praise() {
                return is_praise;
            }

            public String getIs_review() {
                return is_review;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
