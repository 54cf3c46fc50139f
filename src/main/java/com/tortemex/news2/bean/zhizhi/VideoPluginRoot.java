package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/** One video entry of a plugin's video configuration (VideoPlugin's "root" list); the code reads no field of it. */
public class VideoPluginRoot implements Serializable {
}
