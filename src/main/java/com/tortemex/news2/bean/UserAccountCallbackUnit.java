package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An account server answer: its code ("200" on success), message and the user's profile.
 */
public class UserAccountCallbackUnit implements Serializable {

    private String code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    private UserData data;

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public UserData getData() { return data; }
    public void setData(UserData data) { this.data = data; }
}
