/*
 * Holds one user's own details under `data`, with no `meta` block. Gender, phone, birthday and
 * address have both getters and setters, so a screen can change them in place. `username` can only
 * be written, and every other field can only be read.
 */
package com.alveren.ugc.bean;

/**
 * user/ownInfo 个人信息
 */
public class Personal_Infor_JsonBean {
    /**
     * The only top-level field. A null here means none of the user fields can be read.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String username;
        private String nickname;
        private String gender;
        private String phone;
        private String birthday;
        private String address;
        private String signature;
        private String image;
        /**
         * `wx_uid`, `wb_uid` and `qq_uid` are separate Strings. Each one is null when the input
         * lacked that key.
         */
        private String wx_uid;
        private String wb_uid;
        private String qq_uid;
        /**
         * `password_exist` is text, not a boolean, so compare it with `equals` against the
         * expected value.
         */
        private String password_exist;

        public String getNickname() {
            return nickname;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getGender() {
            return gender;
        }

        /**
         * The setters only replace the field in this object; nothing here sends the change
         * anywhere else.
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSignature() {
            return signature;
        }

        public String getImage() {
            return image;
        }

        public String getWx_uid() {
            return wx_uid;
        }

        public String getWb_uid() {
            return wb_uid;
        }

        public String getQq_uid() {
            return qq_uid;
        }

        public String getPassword_exist() {
            return password_exist;
        }
    }
}
