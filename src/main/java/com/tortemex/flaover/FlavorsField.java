package com.tortemex.flaover;

import android.text.TextUtils;

/** Names of the product flavours (distribution channels) the app is built for. */
public class FlavorsField {

    /** The general build, sold through every store. */
    public static final String GENERAL = "general";

    /** True for the general build; an empty channel name is the general build. */
    public static boolean isGeneralChannel(String channel) {
        return TextUtils.isEmpty(channel) || GENERAL.equals(channel);
    }
}
