package unnamed;

import android.os.Environment;

import java.io.File;

/** The album on shared storage for the pictures the user saves. */
public class StoragePaths {

    /** Pictures/ifeng: pictures the user saves. */
    public static final File ALBUM_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ifeng");
}
