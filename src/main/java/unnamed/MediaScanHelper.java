package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Makes a new file visible to gallery apps by handing it to the media scanner. */
public class MediaScanHelper {

    private final Context context;

    public MediaScanHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[] {path}, mimeType == null ? null : new String[] {mimeType}, null);
    }
}
