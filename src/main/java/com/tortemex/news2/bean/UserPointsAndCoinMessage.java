/*
 * Models a level-up note: data holds extra, with the new level, and info, with the main and
 * secondary message texts. Each nested class is serializable with its own fixed version. Every
 * field can be null except lev, which reads as 0 when unset.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The server's note that the user's level went up: the new level and the privilege texts.
 */
public class UserPointsAndCoinMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Each nested class fixes its own version, because serialisation versions each class
         * separately.
         */
        private static final long serialVersionUID = 1L;
        private Extra extra;
        private Info info;

        public Extra getExtra() {
            return extra;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;
        private int lev;

        public int getLev() {
            return lev;
        }
    }

    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private String msg;
        private String msg_sub;

        public String getMsg() {
            return msg;
        }

        public String getMsg_sub() {
            return msg_sub;
        }
    }
}
