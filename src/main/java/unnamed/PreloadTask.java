package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.BottomNavBean;
import com.tortemex.news2.bean.ConfigurationInfo;

/**
 * Preloads, once per run and off the main thread, the pictures the client configuration names
 * (head logo and bottom tab icons), so they show at once.
 */
public class PreloadTask {

    public static volatile boolean done;

    public void run(Context context) {
        ConfigurationInfo info = AppConfig.configurationInfo;
        if (info != null) {
            ImageLoader.preloadImage(info.getHeadLogoUrl());
            if (info.getBottomNav() != null) {
                for (BottomNavBean bean : info.getBottomNav()) {
                    ImageLoader.preloadImage(bean.getNavBeforeIcon());
                    ImageLoader.preloadImage(bean.getNavClickIcon());
                }
            }
        }
        done = true;
    }
}
