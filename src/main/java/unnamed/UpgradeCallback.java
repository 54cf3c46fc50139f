package unnamed;

import android.content.Context;

/** Hears how an upgrade download ended. */
public interface UpgradeCallback {

    void onComplete(boolean success, Context context);
}
