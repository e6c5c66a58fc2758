/*
 * Uses the same `meta`-plus-`data` page shape as the other message responses, with each row
 * holding an id, image, nickname, time and title. Only getters are exposed. An absent rows key
 * makes `getRows()` return null rather than an empty list, so null-check before iterating.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * message/findFans 粉丝
 */
public class MessageFansBean {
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
         * The identifier field here is named `id`, whereas the collection rows use `user_id`. Code
         * shared between the two row types therefore cannot rely on one getter name.
         */
        public static class RowsEntity {
            private String id;
            private String image;
            private String nickname;
            private String time;
            private String title;

            public String getId() {
                return id;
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
        }
    }
}
