/*
 * Wraps a response made of a `meta` status block (int code, message) and a `data` page of rows.
 * Each row holds a user id, image, nickname, time, title and subtitle. Only getters exist, so code
 * outside the class cannot change any value once the object is filled. Absent keys stay null, and
 * `code` and `total` stay 0.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * message/findCollection 被收藏
 */
public class MessageCollectBean {
    /**
     * Both references start null and are independent, so a caller that needs both must null-check
     * each one separately.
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
         * `user_id` is a String like every other field here, and it can be passed on as received
         * without conversion.
         */
        public static class RowsEntity {
            private String user_id;
            private String image;
            private String nickname;
            private String time;
            private String title;
            private String subtitle;

            public String getUser_id() {
                return user_id;
            }

            public String getImage() {
                return image;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }
        }
    }
}
