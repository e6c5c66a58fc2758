/*
 * Models the paged user list response shared by the follow, fan and recommendation endpoints: a
 * meta code and message, and a data block with a total and rows of user cards. The classes expose
 * getters only, so a reflective JSON parser such as Gson fills their private fields by matching
 * field names to JSON keys.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/followPage、user/fansPage、user/recommend 用户列表（is_follow 相对当前登录用户：0 未关注，1 已关注，2 相互关注）
 */
public class UserFansOrFollowsBean {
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

        public static class RowsEntity {
            private String id;
            private String image;
            private String nickname;
            private String showNum;
            private String fans_num;
            private String is_follow;
            private String signature;
            /**
             * Every user field, counts and rank included, is a String, so callers parse numbers
             * themselves.
             */
            private String rank;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getNickname() {
                return nickname;
            }

            public String getShowNum() {
                return showNum;
            }

            public String getFans_num() {
                return fans_num;
            }

            public String getIs_follow() {
                return is_follow;
            }

            /**
             * The only setter in the class, so a row's follow state can be changed in place after
             * parsing while every other field keeps its parsed value.
             */
            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }

            public String getSignature() {
                return signature;
            }

            public String getRank() {
                return rank;
            }
        }
    }
}
