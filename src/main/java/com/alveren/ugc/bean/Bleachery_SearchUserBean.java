/*
 * Holds one page of the user search response. meta gives the status, and data gives a total plus
 * one row per found user, with every value kept as a String, counts included. is_follow is the
 * only field with a setter, so a caller can change a row's follow state in place while every other
 * field stays as received.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * show/findUsers 搜索用户
 */
public class Bleachery_SearchUserBean {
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
         * total is read apart from rows, and nothing here checks that it equals rows.size().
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
            private String user_id;
            private String image;
            private String nickname;
            private String signature;
            /**
             * show_num and fansNum are Strings, so callers must parse them before doing any
             * arithmetic or numeric comparison.
             */
            private String show_num;
            private String fansNum;
            private String rank;
            private String is_follow;

            public String getUser_id() {
                return user_id;
            }

            public String getImage() {
                return image;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSignature() {
                return signature;
            }

            public String getShow_num() {
                return show_num;
            }

            public String getFansNum() {
                return fansNum;
            }

            public String getRank() {
                return rank;
            }

            public String getIs_follow() {
                return is_follow;
            }

            /**
             * Overwrites the received value with whatever string is passed, null included. No
             * other check or side effect happens here.
             */
            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }
        }
    }
}
