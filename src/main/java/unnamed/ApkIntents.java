package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/** Intents around a downloaded apk. */
public class ApkIntents {

    /**
     * Opens the system installer on the apk file. From Android 7 on the file goes through the app's FileProvider, as a
     * file URI there throws FileUriExposedException; before that the installer takes only file URIs.
     */
    public static Intent installIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileUriHelper.getUriForFile(context, apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
