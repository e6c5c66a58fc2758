/*
 * Holds a list of praise records in the `meta`/`data` page layout. Each row mixes three prefixed
 * groups of String fields, `praise_*`, `show_*` and `comment_*`, alongside `time` and a `type`
 * string. The code never ties `type` to which groups are filled. A reader should null-check each
 * group rather than infer its presence from `type`.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * message/findPraise 收到的赞
 */
public class MessagePraiseBean {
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
         * Has eleven read-only fields and no constructor or setters, so rows can only come from
         * filling the private fields.
         */
        public static class RowsEntity {
            private String praise_image;
            private String show_cover_pic;
            private String praise_nickname;
            private String time;
            private String show_title;
            private String show_nickname;
            /**
             * A raw String. Any switch on its value belongs to the caller and should use `equals`
             * or a String switch.
             */
            private String type;
            /**
             * `comment_content` and `comment_nickname` stay null on rows whose input lacks them,
             * such as a row that carries only show fields.
             */
            private String comment_content;
            private String comment_nickname;
            private String show_id;
            private String praise_user_id;

            public String getPraise_image() {
                return praise_image;
            }

            public String getShow_cover_pic() {
                return show_cover_pic;
            }

            public String getPraise_nickname() {
                return praise_nickname;
            }

            public String getTime() {
                return time;
            }

            public String getShow_title() {
                return show_title;
            }

            public String getShow_nickname() {
                return show_nickname;
            }

            public String getType() {
                return type;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getComment_nickname() {
                return comment_nickname;
            }

            public String getShow_id() {
                return show_id;
            }

            public String getPraise_user_id() {
                return praise_user_id;
            }
        }
    }
}
