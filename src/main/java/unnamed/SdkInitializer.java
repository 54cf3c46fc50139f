package unnamed;

import android.content.Context;

/**
 * What may only start once the user accepted the privacy terms: the device id and the device
 * values of the request URLs.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init() {
        Context context = AppInitUtil.app();
        if (context != null) {
            AppInitUtil.initDeviceInfo(context);
        }
    }
}
