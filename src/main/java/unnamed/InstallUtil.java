package unnamed;

import android.content.Intent;

import java.io.File;

/** The intent that opens the system installer on an APK. */
public class InstallUtil {

    public static Intent getInstallIntent(File apk) {
        return new ApkFileHelper().buildInstallIntent(AppInitUtil.app(), apk);
    }
}
