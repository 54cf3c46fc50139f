/*
 * Gson model for a thumbnail list, where the JSON key image maps to a list of ThumbsImage entries.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 缩略图列表
 */
public class Thumbs {

	@SerializedName(value ="image")
	private ArrayList<ThumbsImage> image;

	public ArrayList<ThumbsImage> getImage() {
		return image;
	}

	public void setImage(ArrayList<ThumbsImage> image) {
		this.image = image;
	}

}
