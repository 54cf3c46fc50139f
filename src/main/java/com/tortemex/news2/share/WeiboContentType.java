package com.tortemex.news2.share;

/** The kind of page a share to Weibo comes from; its name goes with the shared content. */
public enum WeiboContentType {
    phvideo, hotpot, solo, sub, sv
}
