package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * A user's credit level: its title and level value.
 */
public class CreditBean implements Serializable {

    private String title_1;
    private String lev;

    public String getTitle_1() { return title_1; }
    public String getLev() { return lev; }
}
