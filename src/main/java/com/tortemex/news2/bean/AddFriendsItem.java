/*
 * A serializable record of one user's profile fields plus local display state, used as a row that
 * can be one of three list item kinds. The string nativeType is the only thing that decides the
 * kind: setNativeTypeContent, setNativeTypeTip and setNativeTypeHead overwrite it, and
 * getAdapterItemType turns it into one of the TYPE_ constants. The tip setter is also the only way
 * to store the tip text.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AddFriendsItem implements Serializable{

	private static final long serialVersionUID = 7828583971358636173L;
	
	/**
	 * Equals the number of TYPE_ constants below, whose values run 0 to 2 with no gaps.
	 */
	public static final int ADD_FRIENDS_TYPE_COUNT = 3;
	public static final int TYPE_TIP_ITEM = 0;
	public static final int TYPE_CONTENT_ITEM = 1;
	public static final int TYPE_HEAD_ITEM = 2;

	private String nickname;
	private long guid;
	private String userimg;
	private String phone;
	private String introduction;
	private long createtime;
	/**
	 * Starts as "content" so a freshly built or deserialized item with no tag set reports
	 * TYPE_CONTENT_ITEM.
	 */
	private String nativeType = "content";
	
	private String nativeTipText;
	
	private String nativeRealName;
	
	private int relate;
	
	private int hasSubscribeMe;
	
	private boolean nativeIsTxl = false;
	
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public long getGuid() {
		return guid;
	}
	public void setGuid(long guid) {
		this.guid = guid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getNativeType() {
		return nativeType;
	}
	public void setNativeTypeContent() {
		this.nativeType = "content";
	}
	
	/**
	 * Only this setter writes nativeTipText; switching later to content or head leaves the old tip
	 * text in place.
	 */
	public void setNativeTypeTip(String text) {
		this.nativeType = "tip";
		this.nativeTipText = text;
	}
	public String getNativeTipText() {
		return nativeTipText;
	}
	
	public void setNativeTypeHead() {
		this.nativeType = "head_txl";
	}
	
	/**
	 * Maps "head_txl" to 2, "tip" to 0 and "content" to 1; a null, empty or unrecognised tag also
	 * falls through to 1, so the result is always one of the three constants.
	 */
	public int getAdapterItemType() {
		if(!TextUtils.isEmpty(this.nativeType)) {
			if("head_txl".equals(nativeType)) {
				return TYPE_HEAD_ITEM;
			} else if("tip".equals(nativeType)) {
				return TYPE_TIP_ITEM;
			} else if("content".equals(nativeType)) {
				return TYPE_CONTENT_ITEM;
			}
		} 
		return TYPE_CONTENT_ITEM;
		
	}
	public String getNativeRealName() {
		return nativeRealName;
	}
	public void setNativeRealName(String nativeName) {
		this.nativeRealName = nativeName;
	}
	public int getRelate() {
		return relate;
	}
	public void setRelate(int relate) {
		this.relate = relate;
	}
	public int getHasSubscribeMe() {
		return hasSubscribeMe;
	}
	public void setHasSubscribeMe(int hasSubscribeMe) {
		this.hasSubscribeMe = hasSubscribeMe;
	}
	public boolean isNativeIsTxl() {
		return nativeIsTxl;
	}
	public void setNativeIsTxl(boolean nativeIsTxl) {
		this.nativeIsTxl = nativeIsTxl;
	}
	
	
}
