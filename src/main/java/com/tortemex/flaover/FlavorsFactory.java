package com.tortemex.flaover;

import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.flaover.app.AppFlavorsInterface;

/**
 * The additions of the product flavour the app is built for. The flavours of this build (the general one)
 * add nothing, so there is no addition (null) for any flavour.
 */
public class FlavorsFactory {

    public static AppFlavorsInterface getAppFlavorsInterface(String flavor) {
        return null;
    }

    public static ActivityFlavorsInterface getLoginActivityFlavorsInterface(String flavor) {
        return null;
    }
}
