package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The login server's answer: code, message and the signed-in user with the session token.
 */
public class UserLoginBean implements Serializable {

    private String code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    private DataBean data;

    public String getCode() { return code; }
    public String getMessage() { return message; }

    /** The user, carrying the answer's token when the user record has none of its own. */
    public UserLoginInfo getUserinfo() {
        if (data == null || data.userinfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(data.userinfo.getToken())) {
            data.userinfo.setToken(data.token);
        }
        return data.userinfo;
    }

    public boolean isAccountPhoneBinded() {
        UserLoginInfo info = getUserinfo();
        return info != null && !TextUtils.isEmpty(info.getPhone());
    }

    static class DataBean implements Serializable {
        UserLoginInfo userinfo;
        String token;
    }
}
