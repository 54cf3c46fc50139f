/*
 * Holds the server's follow-list answer in nested serializable objects: SubQueryUnit wraps a
 * SubQueryList, whose list holds one SubQueryBean for each followed entry, with its followid, ps
 * flag and type.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/** The server's list of what the user follows. */
public class SubQueryUnit extends BaseBean {
    private SubQueryList data;

    public SubQueryList getData() { return data; }

    public static class SubQueryList implements Serializable {
        /**
         * Not initialised here, so getList can return null.
         */
        private List<SubQueryBean> list;

        public List<SubQueryBean> getList() { return list; }

        public static class SubQueryBean implements Serializable {
            private String followid;
            private boolean ps;
            private String type;

            public String getFollowid() { return followid; }
            public boolean isPs() { return ps; }
            public String getType() { return type; }
        }
    }
}
