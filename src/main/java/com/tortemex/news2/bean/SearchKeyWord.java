package com.tortemex.news2.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A search word: one the user searched (kept in the search history) or a hot word from the server.
 */
public class SearchKeyWord implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("keyword")
    private String keyWord;
    private String weMediaId;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getWeMediaId() {
        return weMediaId;
    }

    public void setWeMediaId(String weMediaId) {
        this.weMediaId = weMediaId;
    }
}
