/*
 * Holds a comment listing in the `meta`/`data` layout, and each row is one flat record. Its twelve
 * read-only String fields group by prefix: `user_*` with `content` and `comment_date`, `parent_*`,
 * and `show_*` plus `cover_pic`. Nothing here links the groups, so a renderer must handle any
 * group being null when the input lacked those keys.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * message/findComment 收到的评论
 */
public class MessageCommentBean {
    /**
     * Both start null. A caller reading rows should check `meta` and `data` separately before
     * going further.
     */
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

        /**
         * Has no setters. `comment_date` is kept as text, so sorting or reformatting by date means
         * parsing it first.
         */
        public static class RowsEntity {
            private String id;
            private String user_id;
            private String user_name;
            private String user_image;
            private String comment_date;
            private String content;
            /**
             * `parent_user_name` and `parent_content` are separate fields. A row whose input has
             * neither key leaves both null, not empty.
             */
            private String parent_user_name;
            private String parent_content;
            private String show_id;
            private String show_title;
            private String show_user_name;
            private String cover_pic;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getComment_date() {
                return comment_date;
            }

            public String getContent() {
                return content;
            }

            public String getParent_user_name() {
                return parent_user_name;
            }

            public String getParent_content() {
                return parent_content;
            }

            public String getShow_id() {
                return show_id;
            }

            public String getShow_title() {
                return show_title;
            }

            public String getShow_user_name() {
                return show_user_name;
            }

            public String getCover_pic() {
                return cover_pic;
            }
        }
    }
}
