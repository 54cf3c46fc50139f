package com.video.videosdk.videoauth;

/** Stand-in for the vendor video SDK (com.video.videosdk), which no registry serves. The parameters a signed video URL carries. */
public class AuthParam {
    public String url;
    public String vid;
    public String sver;
    public String se;
    public String cat;
    public String ptype;
    public String from;
    public String plantform;
    public String sourceType;
    public String dt;
    public String publishID;
    public String loginid;
    public String gid;
    public long tm;
    public String ext;
    public String type;
    public String pver;
    public long duration;
}
