package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/** The FM channel page: its list of cards. */
public class FmChannelBean implements Serializable {

    private List<FmChannelUnit> cardList;

    public List<FmChannelUnit> getCardList() {
        return cardList;
    }
}
