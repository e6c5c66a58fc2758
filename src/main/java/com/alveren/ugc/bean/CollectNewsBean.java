/*
 * Holds one page of collected news items: meta gives the status, and data gives a total and the
 * rows, each with an id, a title name, a read count and an image.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/collectionFind type 4 收藏的资讯
 */
public class CollectNewsBean {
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
         * total is read apart from rows, and nothing here checks it against rows.size().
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
            /**
             * These rows carry collect_id but no subject_id, unlike the rows in
             * CollectDiseaseBean, so within this bean an item is identified only through
             * collect_id.
             */
            private String collect_id;
            private String name;
            /**
             * readCount is a String, so parse it before formatting it as a number or comparing it.
             */
            private String readCount;
            private String image;

            public String getCollect_id() {
                return collect_id;
            }

            public String getName() {
                return name;
            }

            public String getReadCount() {
                return readCount;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
