/*
 * Extends the channel item with fields for a search result row and highlights the search query in
 * text as HTML font tags. setQuery stores the query in the parent and rewrites title through
 * addColorForQueryInText, and getHtmlCatename applies the same highlighting to the category name.
 * getCountSubscriptionStr turns the inherited orderNum string into a short count label.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

import unnamed.ThemeConfig;

public class SearchResultItemBean extends ChannelItemBean {

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	private static final long serialVersionUID = 159599998637372000L;

	private int customType = 0;
	/**
	 * Shadows the parent's type; getType falls back to the parent value when this one is null or
	 * empty.
	 */
	private String Type;
	private int listType=0;

	private String hTitle;
	private boolean checked = false;

	private boolean needColor = true;	//需要变色默认true
	private boolean isChannelItem = false; //搜索频道ITEM的标志位
	

	private List<String>	recLists = null;
	private String text;


	@Override
	public String getType() {
		return TextUtils.isEmpty(Type)?super.getType():Type;
	}


	/**
	 * Writes both copies so getType returns the new value whether or not the local field is later
	 * cleared.
	 */
	@Override
	public void setType(String type) {
		Type = type;
		super.setType(type);
	}
	public String getCateid() {
		return Cateid;
	}
	public void setCateid(String cateid) {
		Cateid = cateid;
	}
	public String getCatename() {
		return Catename;
	}
	public String getHtmlCatename(){
		return addColorForQueryInText(query, Catename);
	}
	public void setCatename(String catename) {
		Catename = catename;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String desc) {
		Description = desc;
	}
	@Override
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}

	/**
	 * A null, empty or unchanged query is ignored, so calling again with the same query does not
	 * run the highlighting a second time.
	 */
	@Override
	public void setQuery(String value) {
		if (!TextUtils.isEmpty(value) && !value.equals(query)) {
			super.setQuery(value);
			title = addColorForQueryInText(value, super.getTitle());
		}
	}

      /**
       * For query "ab" and text "xabx" the result is "x<font color=red>ab</font>x"; String.replace
       * wraps every exact, case-sensitive match, text equal to the query becomes the tag alone,
       * and an empty query or text returns text unchanged.
       */
      public static String addColorForQueryInText(String query , String text){
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(query)) {
                String color = "<font color=red>" + query + "</font>";
                if (ThemeConfig.isNewStyle) {
                    color = "<font color='#cb3d3d'>" + query + "</font>";
                }

            	if (text != null && text.equals(query)) {
            		return color;
            	} else if (text != null) {
            		return text.replace(query, color);
            	}
            }
            return text;
        }


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public boolean isChecked() {
		return checked;
	}


	public void setChecked(boolean checked) {
		this.checked = checked;
	}


	public int getListType() {
		return listType;
	}


	public void setListType(int listType) {
		this.listType = listType;
	}


	public String gethTitle() {
		return hTitle;
	}


	public void sethTitle(String hTitle) {
		this.hTitle = hTitle;
	}


	public boolean isNeedColor() {
		return needColor;
	}


	public void setNeedColor(boolean needColor) {
		this.needColor = needColor;
	}


	public boolean isChannelItem() {
		return isChannelItem;
	}


	public void setIsChannelItem(boolean isChannelItem) {
		this.isChannelItem = isChannelItem;
	}

	public List<String> getRecLists() {
		return recLists;
	}

	public void setRecLists(List<String> recLists) {
		this.recLists = recLists;
	}

	/**
	 * A null or non-numeric orderNum makes the parse throw, which is printed and leaves the count
	 * at 0.
	 */
	public String getCountSubscriptionStr(){
		StringBuilder otherInfo = new StringBuilder();
		int orderNumInt = 0;
		try {
			orderNumInt = Integer.valueOf(orderNum.trim());
		}catch (Exception e){
			e.printStackTrace();
		}

		if (orderNumInt >= 0 && orderNumInt < 10000) {
			otherInfo.append(orderNumInt);
		} else {
			// Counts of 10000 or more show one truncated decimal of the ten-thousands figure:
			// 12999 gives "1" + "." + "2" followed by the fixed unit character.
			otherInfo.append(orderNumInt / 10000);
			otherInfo.append(".");
			otherInfo.append((orderNumInt % 10000) / 1000);
			otherInfo.append("\u4e07");
		}

		// The same trailing label is added in every case.
		otherInfo.append("\u4eba\u8ba2\u9605");
		return otherInfo.toString();
	}

	private String mChannelType;
	private boolean isChannelCutLineShow;

	public void setChannelType(String type){
		this.mChannelType = type;
	}

	public String getChannelType(){
		return this.mChannelType;
	}

	public void setCutLineState(boolean show){
		isChannelCutLineShow = show;
	}

	public boolean isCutlineShow(){
		return isChannelCutLineShow;
	}

		

}
