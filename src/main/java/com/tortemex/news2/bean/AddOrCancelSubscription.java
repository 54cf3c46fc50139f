package com.tortemex.news2.bean;

/** The server's answer to a follow or unfollow: its code and the id it changed. */
public class AddOrCancelSubscription extends BaseBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data implements java.io.Serializable {
        private String followid;
        private boolean followed;

        public String getFollowid() { return followid; }
        public boolean isFollowed() { return followed; }
    }
}
