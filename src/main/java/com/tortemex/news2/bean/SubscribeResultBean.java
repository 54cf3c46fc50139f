package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/** The server's answer to a batch follow: the ids it followed and those it could not. */
public class SubscribeResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        private List<String> success;
        private List<String> fail;

        public List<String> getSuccess() { return success; }
        public List<String> getFail() { return fail; }
    }
}
