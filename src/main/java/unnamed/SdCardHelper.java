/*
 * Reports whether external storage is mounted; the single instance ignores the context given to
 * getInstance.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

/** Whether shared (external) storage can be written. */
public class SdCardHelper {

    private static final SdCardHelper instance = new SdCardHelper();

    public static SdCardHelper getInstance(Context context) {
        return instance;
    }

    public boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
