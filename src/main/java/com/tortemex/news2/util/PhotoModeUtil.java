package com.tortemex.news2.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The picture mode of the lists: pictures shown (the default) or text only (the "photo_mode" setting). */
public class PhotoModeUtil {

    public enum PhotoMode {
        VISIBLE_PATTERN,
        TEXT_PATTERN
    }

    public static PhotoMode getPhotoMode(Context context) {
        String mode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("photo_mode", PhotoMode.VISIBLE_PATTERN.name());
        return PhotoMode.TEXT_PATTERN.name().equals(mode) ? PhotoMode.TEXT_PATTERN : PhotoMode.VISIBLE_PATTERN;
    }
}
