/*
 * Holds one page of comments: meta gives the status, and data gives a total and the rows. praise
 * and ifpraise are the only fields with setters, so a row's like count and like flag can be
 * changed in place. Changing one of them does not change the other.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * comment/get 资讯评论列表
 */
public class Information_CommentJsonBean {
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
            private String user_name;
            private String user_image;
            private String content;
            private String comment_date;
            /**
             * praise is a String, so adding a like means parsing it, adding one and writing the
             * text back; for example, "12" becomes "13". Integer.parseInt throws on empty or
             * non-numeric text.
             */
            private String praise;
            /**
             * ifpraise is free-form text, and no set of allowed values is enforced here.
             */
            private String ifpraise;
            /**
             * The quoted parent is kept only as plain text; this row carries no id for the parent
             * comment.
             */
            private String parent_content;
            private String infomation_id;

            public String getId() {
                return id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getContent() {
                return content;
            }

            public String getComment_date() {
                return comment_date;
            }

            public String getPraise() {
                return praise;
            }

            public void setPraise(String praise) {
                this.praise = praise;
            }

            public String getIfpraise() {
                return ifpraise;
            }

            public void setIfpraise(String ifpraise) {
                this.ifpraise = ifpraise;
            }

            public String getParent_content() {
                return parent_content;
            }

            public String getInfomation_id() {
                return infomation_id;
            }
        }
    }
}
