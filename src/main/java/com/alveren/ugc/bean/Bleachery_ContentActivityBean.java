/*
 * Holds a parsed activity list: meta gives code and message, and data holds a total and rows. Each
 * row is one activity with its topic, item name, introduction, cover and list pictures, prize,
 * participant count and time fields.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * showActivity/find、showActivity/findAndNull 活动列表
 */
public class Bleachery_ContentActivityBean {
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
         * total is parsed separately from rows, and nothing here ties it to rows.size().
         */
        private int total;
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        /**
         * Every row value, including participate_num and the end_time, put_time and deadLine
         * times, is a String, so any counting or time comparison needs the caller to parse it
         * first. There are no setters, so rows are read-only once parsed.
         */
        public static class RowsEntity {
            private String id;
            private String topic;
            private String item_name;
            private String introduce;
            /**
             * cover_pic and list_pic are separate fields, so a layout must choose which picture it
             * shows.
             */
            private String cover_pic;
            private String list_pic;
            private String end_time;
            private String prize_name;
            private String participate_num;
            private String put_time;
            private String deadLine;

            public String getId() {
                return id;
            }

            public String getTopic() {
                return topic;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getCover_pic() {
                return cover_pic;
            }

            public String getList_pic() {
                return list_pic;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getPrize_name() {
                return prize_name;
            }

            public String getParticipate_num() {
                return participate_num;
            }

            public String getPut_time() {
                return put_time;
            }

            public String getDeadLine() {
                return deadLine;
            }
        }
    }
}
