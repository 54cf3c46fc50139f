package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks and requests for one activity. */
public class PermissionHelper {

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final int REQUEST_LOCATION = 1;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /** True when at least one of the permissions is not granted yet. */
    public static boolean needsRequest(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app may write to shared storage. */
    public static boolean hasPermission() {
        Context context = AppInitUtil.app();
        return context != null && !needsRequest(context, STORAGE_PERMISSIONS);
    }

    public static void requestLocation(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    public void request(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Returns true when all permissions are granted already; otherwise asks for the missing ones
     * under requestCode and returns false.
     */
    public boolean requestPermissions(int requestCode, boolean explain, int mode, String[] permissions) {
        if (!needsRequest(activity, permissions)) return true;
        request(requestCode, permissions);
        return false;
    }

    public boolean a(int requestCode, boolean explain, int mode, String[] permissions) {
        return requestPermissions(requestCode, explain, mode, permissions);
    }

    /** True when every result is a grant (and there is at least one). */
    public boolean a(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public boolean onResult(String[] permissions, int[] grantResults) {
        return a(grantResults);
    }
}
