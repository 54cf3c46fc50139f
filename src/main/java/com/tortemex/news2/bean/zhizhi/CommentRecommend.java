/*
 * Gson model for a comment page's recommendations, where the JSON key root maps to a list of
 * CommentRoot entries.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 评论页条目的推荐bean
 */
public class CommentRecommend {
	@SerializedName(value ="root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}

}
