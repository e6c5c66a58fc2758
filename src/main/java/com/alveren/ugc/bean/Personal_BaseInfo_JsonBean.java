/*
 * Holds the `meta` block and a single `data` object rather than a page. That object has fourteen
 * String fields describing one user's profile and counters. Only getters exist, and absent keys
 * read as null.
 */
package com.alveren.ugc.bean;

/**
 * 当前用户资料 user/basicInfo
 */
public class Personal_BaseInfo_JsonBean {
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

    /**
     * Field names mix camelCase (`inviteCode`, `fansNum`) with plain lowercase. When the object is
     * filled by name, each field matches only a key with that exact spelling, so renaming a field
     * breaks its binding.
     */
    public static class DataEntity {
        private String id;
        private String phone;
        private String image;
        private String nickname;
        private String signature;
        private String gender;
        private String birthday;
        private String city;
        /**
         * `credits` and `rank` are Strings. Parse them before comparing, because as text "9" sorts
         * after "10".
         */
        private String credits;
        private String rank;
        private String inviteCode;
        /**
         * `fansNum`, `followNum` and `praiseNum` are text counters. Parse them before changing
         * them; `Integer.parseInt` throws `NumberFormatException` on null or non-numeric text.
         */
        private String fansNum;
        private String followNum;
        private String praiseNum;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getImage() {
            return image;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getCredits() {
            return credits;
        }

        public String getRank() {
            return rank;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getPraiseNum() {
            return praiseNum;
        }
    }
}
