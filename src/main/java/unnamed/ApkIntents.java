package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Intents around a downloaded apk. */
public class ApkIntents {

    /** Opens the system installer on the apk file. */
    public static Intent installIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
