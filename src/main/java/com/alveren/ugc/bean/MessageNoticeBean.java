/*
 * Holds a notice listing in the shared `meta`/`data` page layout. Each row has content, subtitle,
 * time, a type string, a gold flag string and a `content_id`. `type` and the flag are plain
 * Strings with no mapping in this class, so any branching on their values belongs to the caller.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * message/findNotice 通知
 */
public class MessageNoticeBean {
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
            private String content;
            private String subtitle;
            private String time;
            /**
             * `type` is text. Compare it with `equals`, because `==` on Strings compares
             * references, not contents.
             */
            private String type;
            /**
             * `if_reward_gold` is text, not a boolean, so test it with `equals` against the
             * expected string.
             */
            private String if_reward_gold;
            /**
             * Null whenever the input row lacks the key, so check it before using it as a lookup
             * value.
             */
            private String content_id;

            public String getContent() {
                return content;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public String getIf_reward_gold() {
                return if_reward_gold;
            }

            public String getContent_id() {
                return content_id;
            }
        }
    }
}
