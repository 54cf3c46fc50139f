/*
 * Gson-mapped response wrapper whose JSON "data" object lands in fmChannelBean. As a PageEntity it
 * hands out that bean's card list as the page contents, and it always reports exactly one page.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FmChannelUnits implements PageEntity,Serializable {

    private static final long serialVersionUID = 4621148650304867197L;

    private String code;
    @SerializedName(value="data")
    private FmChannelBean fmChannelBean;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FmChannelBean getFmChannelBean() {
        return fmChannelBean;
    }

    public void setFmChannelBean(FmChannelBean fmChannelBean) {
        this.fmChannelBean = fmChannelBean;
    }

    @Override
    public List<FmChannelUnit> getData() {
        return fmChannelBean.getCardList();
    }

    /**
     * Fixed at 1, so the whole card list counts as a single page.
     */
    @Override
    public int getPageSum() {
        return 1;
    }
}
