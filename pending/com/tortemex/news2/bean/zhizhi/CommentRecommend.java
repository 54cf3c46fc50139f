package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import unnamed.JsonName;

/**
 *
 * 评论页条目的推荐bean
 */
public class CommentRecommend {
	/**
	 * Mapped from the JSON key "root" of the comment recommendation.
	 */
	@JsonName(value ="root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}

}
