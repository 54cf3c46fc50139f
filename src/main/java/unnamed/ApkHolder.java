package unnamed;

import java.io.File;

/** The apk file of the upgrade download in hand, when the downloader knows it. */
public class ApkHolder {

    public static volatile File apkFile;
}
