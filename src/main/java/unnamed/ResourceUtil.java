/*
 * Builds Uris for the app's own resources and for local files; toUri and getResourceUri give the
 * same result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Uris for the app's own resources and files, as image loaders take them. */
public class ResourceUtil {

    /** android.resource://package/resId */
    public static Uri getResourceUri(int resId) {
        Context context = AppInitUtil.app();
        // Without an application context the fixed package name is used, so a Uri is still built;
        // resId 42 then gives the path segment "42".
        String pkg = context != null ? context.getPackageName() : "com.tortemex.news2";
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(pkg)
                .appendPath(String.valueOf(resId)).build();
    }

    public static Uri toUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }
}
