package unnamed;

import android.os.Environment;

import java.io.File;

/** Folders on shared storage: the album for saved pictures and the folder for downloaded apps. */
public class StoragePaths {

    /** Pictures/ifeng: pictures the user saves. */
    public static final File ALBUM_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ifeng");

    /** Download/ifeng: downloaded app packages. */
    public static final File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ifeng");
}
