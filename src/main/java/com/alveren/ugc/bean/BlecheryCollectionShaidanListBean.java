/*
 * Holds one page of a user's collections. meta gives the status, data gives an int total and the
 * rows, and each row describes one collection along with its cover images. Every row value is a
 * String except show_images, which is a list of strings.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/findCollectionShowLists 用户的晒单列表
 */
public class BlecheryCollectionShaidanListBean {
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
            private String user_id;
            private String name;
            private String introduction;
            private String intimate;
            /**
             * The number of images per collection is whatever was received; nothing here limits or
             * checks it, and the list stays null if it is never set.
             */
            private List<String> show_images;
            /**
             * This row-level total is a String, distinct from the int DataEntity.total one level
             * up, so parse it before any numeric comparison.
             */
            private String total;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getIntimate() {
                return intimate;
            }

            public List<String> getShow_images() {
                return show_images;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
