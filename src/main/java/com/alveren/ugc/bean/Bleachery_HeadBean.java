/*
 * Holds a parsed headline response in which data is a single post, not a list. The post has an id,
 * title, cover, author nickname, raw and *_weight counts for praise and collect, and the collect
 * and praise flags. All data values are Strings with getters only, so nothing here changes after
 * parsing.
 */
package com.alveren.ugc.bean;

/**
 * show/findHeadLine 推荐页头条晒记
 */
public class Bleachery_HeadBean {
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
        private String id;
        private String title;
        private String cover_pic;
        private String nickname;
        /**
         * As in the list rows, prise_num keeps its spelling beside praise_num_weight, and
         * collect_num sits beside collect_num_weight; a view picks which of each pair to show.
         */
        private String praise_num_weight;
        private String prise_num;
        private String collect_num_weight;
        private String collect_num;
        private String is_collect;
        private String is_praise;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public String getNickname() {
            return nickname;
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
    }
}
