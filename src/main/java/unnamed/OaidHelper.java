package unnamed;

import android.content.Context;

/**
 * Reads the advertising id (OAID). It comes from a vendor id service that is not part of this build, so the
 * id is empty.
 */
public class OaidHelper {

    public static String getOaid(Context context) {
        return "";
    }
}
