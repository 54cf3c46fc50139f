/*
 * Holds the signed-in user that Gson fills from a login answer, with alternate keys for several
 * fields. The token is the only writable field, through a package-private setter.
 */
package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;
import com.tortemex.news2.usercenter.bean.CreditBean;

import java.io.Serializable;

/**
 * The signed-in user as the login answer describes it.
 */
public class UserLoginInfo implements Serializable {

    @SerializedName(value = "guid", alternate = {"uid"})
    private String guid;
    private String token;
    private String nickname;
    @SerializedName(value = "nicknameStatus", alternate = {"nickname_status"})
    private int nicknameStatus;
    private String type;
    private String username;
    @SerializedName(value = "phone", alternate = {"mobile"})
    private String phone;
    @SerializedName(value = "userimg", alternate = {"faceurl", "image"})
    private String userimg;
    private CreditBean credit;

    public String getGuid() { return guid; }
    public String getToken() { return token; }
    /**
     * Package-private. UserLoginBean.getUserinfo, in the same package, calls it to fill an empty
     * token from the answer's own token.
     */
    void setToken(String token) { this.token = token; }
    public String getNickname() { return nickname; }
    public int getNicknameStatus() { return nicknameStatus; }
    public String getType() { return type; }
    public String getUsername() { return username; }
    public String getPhone() { return phone; }
    public String getUserimg() { return userimg; }
    public CreditBean getCredit() { return credit; }
}
