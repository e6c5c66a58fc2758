/*
 * Wraps a response whose `data` holds a task map of two lists, daily and novice, with each entry
 * carrying credit, title and status strings. Reading a task means walking `getData()`, then
 * `getTaskMap()`, then one of the two lists. Any of those steps returns null if the input lacked
 * that level. Unlike the paged responses, it keeps no total.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * user/credits/signin 签到并返回新手任务、每日任务
 */
public class My_GoldTask_bean {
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
         * `taskMap` is the only field under `data`, so a null here means neither list is
         * available.
         */
        private TaskMapEntity taskMap;

        public TaskMapEntity getTaskMap() {
            return taskMap;
        }

        public static class TaskMapEntity {
            /**
             * The two lists use separate classes with identical fields. One adapter cannot take
             * both without converting, or without introducing a shared type.
             */
            private List<DailyResultsEntity> dailyResults;
            private List<NoviceResultsEntity> noviceResults;

            public List<DailyResultsEntity> getDailyResults() {
                return dailyResults;
            }

            public List<NoviceResultsEntity> getNoviceResults() {
                return noviceResults;
            }

            public static class DailyResultsEntity {
                /**
                 * `credit` is text, so adding with `+` concatenates: "10" + "5" gives "105". Parse
                 * both to get 15.
                 */
                private String credit;
                private String title;
                private String status;

                public String getCredit() {
                    return credit;
                }

                public String getTitle() {
                    return title;
                }

                public String getStatus() {
                    return status;
                }
            }

            public static class NoviceResultsEntity {
                private String credit;
                private String title;
                private String status;

                public String getCredit() {
                    return credit;
                }

                public String getTitle() {
                    return title;
                }

                public String getStatus() {
                    return status;
                }
            }
        }
    }
}
