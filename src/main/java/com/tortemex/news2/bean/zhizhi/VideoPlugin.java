/*
 * Gson model for plugin-configured video info, where the JSON key root maps to a list of
 * VideoPluginRoot entries.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 插件配置的视频信息
 */
public class VideoPlugin {
	@SerializedName(value ="root")
	private ArrayList<VideoPluginRoot> root;

	public ArrayList<VideoPluginRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<VideoPluginRoot> root) {
		this.root = root;
	}

}
