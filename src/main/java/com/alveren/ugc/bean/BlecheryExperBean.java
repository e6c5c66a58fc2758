/*
 * Holds one user's profile response: meta gives the status, and data gives the profile fields, all
 * kept as Strings.
 */
package com.alveren.ugc.bean;

/**
 * user/findById 用户资料（role 为 4 是达人）
 */
public class BlecheryExperBean {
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
        /**
         * role is a String, so any check must compare it with the text "4" or parse it first.
         * role.equals(4) compares against an Integer and never returns true.
         */
        private String role;
        private String nickname;
        private String signature;
        private String introduction;
        /**
         * gender is raw text, and no set of allowed values is enforced here.
         */
        private String gender;
        private String image;

        public String getId() {
            return id;
        }

        public String getRole() {
            return role;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getGender() {
            return gender;
        }

        public String getImage() {
            return image;
        }
    }
}
