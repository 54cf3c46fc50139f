package com.tortemex.news2.share;

import java.io.Serializable;
import java.util.List;

/**
 * The share settings of the client configuration: the share targets offered and the mini program
 * switch.
 */
public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<String> type;
    private MiniProgramSwitch miniProgramSwitch;

    public List<String> getType() {
        return type;
    }

    public MiniProgramSwitch getMiniProgramSwitch() {
        return miniProgramSwitch;
    }
}
