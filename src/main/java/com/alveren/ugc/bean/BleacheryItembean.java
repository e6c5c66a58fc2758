/*
 * Holds a parsed tag-suggestion response: meta gives code and message, and data holds three String
 * lists for class, commonly used and hot items. Each list getter returns the list object itself,
 * or null when the input had no such array.
 */
package com.alveren.ugc.bean;

import java.util.List;

/**
 * showItem/find 标签推荐：分类、常用、热门
 */
public class BleacheryItembean {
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
        private List<String> classItem;
        private List<String> commonlyItem;
        private List<String> hotItem;

        public List<String> getClassItem() {
            return classItem;
        }

        public List<String> getCommonlyItem() {
            return commonlyItem;
        }

        public List<String> getHotItem() {
            return hotItem;
        }
    }
}
