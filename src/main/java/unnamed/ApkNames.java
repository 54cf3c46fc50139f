package unnamed;

import android.content.Context;

/** Names of the app's upgrade apk files. */
public class ApkNames {

    /** The apk's file name without its extension: the app's package name. */
    public static String fileName(Context context) {
        return context.getPackageName();
    }
}
