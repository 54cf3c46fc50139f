package unnamed;

import android.content.Context;
import android.os.StrictMode;

/** Debug-build tools: {@link #enableStrictMode()} makes StrictMode log slow disk and network work on the main thread. */
public class DebugHelper {

    private DebugHelper(Context context) {
    }

    public static DebugHelper from(Context context) {
        return new DebugHelper(context);
    }

    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build());
    }
}
