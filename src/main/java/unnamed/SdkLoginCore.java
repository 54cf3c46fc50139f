package unnamed;

import android.app.Activity;

/**
 * Front of the third-party sign-in SDKs (WeChat, Weibo, QQ). Stand-in: no SDK is wired here, so
 * no platform is ever authorized and every authorization is refused.
 */
public class SdkLoginCore {

    private static final SdkLoginCore INSTANCE = new SdkLoginCore();

    private String platform;
    private Activity activity;

    public static SdkLoginCore getInstance() {
        return INSTANCE;
    }

    public void reset() {
        platform = null;
        activity = null;
    }

    public void init(String platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    public boolean isAuthorized() {
        return false;
    }

    public void authorize(SdkLoginCallback callback) {
        if (callback != null) {
            callback.onAuthFailed(activity);
        }
    }

    public void fetchUserInfo(SdkLoginCallback callback) {
        if (callback != null) {
            callback.onAuthFailed(activity);
        }
    }
}
