package unnamed;

import android.content.Context;

import com.jaltavia.app.BaseApplication;

/** A screen is being recreated: its destroy must not count as the app's exit. */
public class RecreateHelper {

    public static void onRecreate() {
        Context context = AppInitUtil.app();
        if (context instanceof BaseApplication) {
            ((BaseApplication) context).setRecreating(true);
        }
    }
}
