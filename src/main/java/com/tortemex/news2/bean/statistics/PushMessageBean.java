package com.tortemex.news2.bean.statistics;

import java.io.Serializable;
import java.util.List;

/**
 * The server's push settings for the client; syWin is the "turn on notifications" window of the
 * main screen and the days to wait between two showings.
 */
public class PushMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private SyWinBean syWin;

    public SyWinBean getSyWin() {
        return syWin;
    }

    @Override
    public String toString() {
        return "PushMessageBean{syWin=" + syWin + "}";
    }

    public static class SyWinBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String winTitle;
        private String winContent;
        private String winButton;
        /** Days to wait before the n-th showing; the last one repeats. */
        private List<Integer> remiInte;

        public String getWinTitle() {
            return winTitle;
        }

        public String getWinContent() {
            return winContent;
        }

        public String getWinButton() {
            return winButton;
        }

        public List<Integer> getRemiInte() {
            return remiInte;
        }

        @Override
        public String toString() {
            return "{winTitle=" + winTitle + ", remiInte=" + remiInte + "}";
        }
    }
}
