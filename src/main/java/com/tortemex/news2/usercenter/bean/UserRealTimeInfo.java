/*
 * Holds the user server's answer, filled by Gson into a nested Data object. Every getter reads
 * through data(), which substitutes an empty Data when data is null. A missing data object
 * therefore gives null strings, zero counts and false instead of a NullPointerException.
 */
package com.tortemex.news2.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.tortemex.news2.bean.Medals;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's live figures for the Mine tab (the user server's answer for one uid):
 * nickname, introduction, follow and fan counts, level and title, coins, sign-in state, medals.
 */
public class UserRealTimeInfo implements Serializable {

    private String code;
    private Data data;

    /**
     * The substitute is built anew on each call and not stored, so data stays null.
     */
    private Data data() {
        return data != null ? data : new Data();
    }

    public String getNickName() { return data().nickname; }
    public String getIntroduction() { return data().introduction; }
    /**
     * The int count becomes text: a missing count gives "0", and 12 gives "12".
     */
    public String getFollowNum() { return String.valueOf(data().follows); }
    public String getFansNum() { return String.valueOf(data().fans); }
    public String getRealTimeLevel() { return data().level; }
    public String getRealTimeTitle() { return data().title; }
    public String getRealTimeCoin() { return data().coin; }
    public int getRealTimeMoneyIncome() { return data().moneyIncome; }
    public boolean isSignIn() { return data().signedToday; }
    public String getJump_url_levels() { return data().jump_url_levels; }
    public String getJump_url_medals() { return data().jump_url_medals; }
    public List<Medals> getMedalsLite() { return data().medals_lite; }
    public Popup getPopupInfo() { return data().popup; }

    static class Data implements Serializable {
        String nickname;
        /**
         * Gson fills this from "introduction", or from "desc" when the answer uses that name.
         */
        @SerializedName(value = "introduction", alternate = {"desc"})
        String introduction;
        int follows;
        int fans;
        String level;
        String title;
        String coin;
        int moneyIncome;
        boolean signedToday;
        String jump_url_levels;
        String jump_url_medals;
        List<Medals> medals_lite;
        /**
         * Null when the answer carries no popup.
         */
        Popup popup;
    }

    /** A medal the user just earned, shown once in a dialog. */
    public static class Popup implements Serializable {
        private String img;
        private String jump_url;
        private String msg;
        private String msg_sub;

        public String getImg() { return img; }
        public String getJump_url() { return jump_url; }
        public String getMsg() { return msg; }
        public String getMsg_sub() { return msg_sub; }
    }
}
