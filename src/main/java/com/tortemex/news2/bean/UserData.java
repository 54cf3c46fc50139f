/*
 * Holds a user's profile for Gson to fill from account server answers. Each field accepts its
 * primary key or any alternate name, so answers of different shapes map to the same object. Every
 * field except username has a setter, so callers can update the profile after it is read.
 */
package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's profile as the account server returns it (login and user info answers).
 */
public class UserData implements Serializable {

    /**
     * Gson reads either "guid" or "uid". If both appear in one object, the last one it meets is
     * kept.
     */
    @SerializedName(value = "guid", alternate = {"uid"})
    private String guid;
    private String token;
    /**
     * Any of "image", "faceurl" or "avatar" fills this field. When the object is written back out,
     * Gson uses only "image".
     */
    @SerializedName(value = "image", alternate = {"faceurl", "avatar"})
    private String image;
    @SerializedName(value = "mobile", alternate = {"phone"})
    private String mobile;
    private String nickname;
    /**
     * Has no SerializedName, so only the exact key "username" fills it, and it has no setter.
     */
    private String username;
    private String mail;
    @SerializedName(value = "nicknameStatus", alternate = {"nickname_status"})
    private String nicknameStatus;
    @SerializedName(value = "userStatus", alternate = {"user_status"})
    private String userStatus;
    @SerializedName(value = "userDesc", alternate = {"desc"})
    private String userDesc;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUsername() { return username; }
    public String getMail() { return mail; }
    public void setMail(String mail) { this.mail = mail; }
    public String getNicknameStatus() { return nicknameStatus; }
    public void setNicknameStatus(String nicknameStatus) { this.nicknameStatus = nicknameStatus; }
    public String getUserStatus() { return userStatus; }
    public void setUserStatus(String userStatus) { this.userStatus = userStatus; }
    public String getUserDesc() { return userDesc; }
    public void setUserDesc(String userDesc) { this.userDesc = userDesc; }
}
