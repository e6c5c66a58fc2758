/*
 * Holds the detail response for one collection. meta gives the status, and data gives the
 * collection's own fields, its owner's nickname, face and rank, and, one level down in rspdata,
 * the posts it contains. The post rows reuse Bleachery_ContentBean.DataEntity.RowsEntity, so any
 * change to that shared type also changes how these rows are read.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/findCollectionShowById 一个晒单及其中的晒记
 */
public class BlecheryCollectionShaidanDetailsBean {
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
        private String user_id;
        private String name;
        private String introduction;
        private String intimate;
        private String face;
        private String rank;
        private String nickname;
        /**
         * The posts sit two levels under data: data, then rspdata, then list. Each of these
         * references is null until it is set, so check every step before reading the next.
         */
        private RspdataEntity rspdata;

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

        public String getFace() {
            return face;
        }

        public String getRank() {
            return rank;
        }

        public String getNickname() {
            return nickname;
        }

        public RspdataEntity getRspdata() {
            return rspdata;
        }

        public static class RspdataEntity {
            /**
             * totalRows is a separate count from list, and nothing here ties it to list.size().
             */
            private int totalRows;
            /**
             * The element type is shared with Bleachery_ContentBean, so code that handles those
             * rows can take these unchanged.
             */
            private List<Bleachery_ContentBean.DataEntity.RowsEntity> list;

            public int getTotalRows() {
                return totalRows;
            }

            public List<Bleachery_ContentBean.DataEntity.RowsEntity> getList() {
                return list;
            }
        }
    }
}
