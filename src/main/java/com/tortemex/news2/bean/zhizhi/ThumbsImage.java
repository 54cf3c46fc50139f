/*
 * Gson model for one thumbnail, holding its URL, size fields and dimensions as unparsed strings.
 */
package com.tortemex.news2.bean.zhizhi;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 缩略图
 */
public class ThumbsImage {

	private String picUrl;

	/**
	 * The JSON key is byte, which is a Java keyword, so the field needs a different name and this
	 * annotation maps it.
	 */
	@SerializedName(value ="byte")
	private String byteSize;

	private String width;

	private String height;

	private String kbs;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getByteSize() {
		return byteSize;
	}

	public void setByteSize(String byteSize) {
		this.byteSize = byteSize;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getKbs() {
		return kbs;
	}

	public void setKbs(String kbs) {
		this.kbs = kbs;
	}
}
