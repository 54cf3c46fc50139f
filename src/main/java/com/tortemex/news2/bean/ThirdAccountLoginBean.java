/*
 * Models a login answer in three nested serializable levels: the outer code, a DataBean with
 * registered, token and credential, and a UserInfoBean with the profile. Callers reach the user
 * through getData().getUser_info(). Each step can be null, because no field is initialised here.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A third-party (or credential) login answer: whether the account is registered, its token, the
 * credential to register with, and the user.
 */
public class ThirdAccountLoginBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        /**
         * Defaults to false when unset, so a missing flag reads as an unregistered account.
         */
        private boolean registered;
        private String token;
        private String credential;
        private UserInfoBean user_info;

        public boolean isRegistered() { return registered; }
        public String getToken() { return token; }
        public String getCredential() { return credential; }
        public UserInfoBean getUser_info() { return user_info; }

        public static class UserInfoBean implements Serializable {
            private String guid;
            private String avatar;
            private String mobile;
            private String nickname;
            private String mail;
            /**
             * Kept as a string here, while UserLoginInfo holds its nicknameStatus as an int.
             */
            private String nickname_status;
            private String user_status;
            private String desc;
            private String username;

            public String getGuid() { return guid; }
            public String getAvatar() { return avatar; }
            public String getMobile() { return mobile; }
            public String getNickname() { return nickname; }
            public String getMail() { return mail; }
            public String getNickname_status() { return nickname_status; }
            public String getUser_status() { return user_status; }
            public String getDesc() { return desc; }
            public String getUsername() { return username; }
        }
    }
}
