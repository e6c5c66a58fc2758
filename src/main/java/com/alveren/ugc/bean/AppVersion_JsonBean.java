/*
 * Holds a parsed version response: meta gives code and message, and data gives versionCode, flag,
 * message and version_no. Every value in data is a String, so a caller comparing versionCode with
 * a numeric installed version must parse it first. Fields missing from the input read as null.
 */
package com.alveren.ugc.bean;

/**
 * 版本信息 app/getVersion
 */
public class AppVersion_JsonBean {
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
        private String versionCode;
        private String flag;
        private String message;
        private String version_no;

        public String getVersionCode() {
            return versionCode;
        }

        public String getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }

        public String getVersion_no() {
            return version_no;
        }
    }
}
