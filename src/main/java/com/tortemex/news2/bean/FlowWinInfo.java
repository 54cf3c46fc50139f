package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The server's answer about a promotion window for the user: whether to show one and what it says.
 */
public class FlowWinInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int code;
    private WindowsData data;

    public int getCode() {
        return code;
    }

    public WindowsData getData() {
        return data;
    }

    public static class WindowsData implements Serializable {

        private static final long serialVersionUID = 1L;
        private boolean show_windows;
        private WindowsInfo windows;

        public boolean isShow_windows() {
            return show_windows;
        }

        public WindowsInfo getWindows() {
            return windows;
        }

        /** The window: logo, texts, the link of its button and the seconds before it may show again. */
        public static class WindowsInfo implements Serializable {

            private static final long serialVersionUID = 1L;
            private String logo;
            private String title;
            private String desc;
            private String button;
            private String link;
            private String link_type;
            private long winInterval;

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getButton() {
                return button;
            }

            public String getLink() {
                return link;
            }

            public String getLink_type() {
                return link_type;
            }

            public long getWinInterval() {
                return winInterval;
            }
        }
    }
}
