/*
 * Logs, under the SdkLogin tag with the platform name, whether a sign-in platform authorized or
 * failed; both handlers ignore their context argument, and the constructor's values stay in
 * protected fields for subclasses.
 */
package unnamed;

import android.content.Context;

/**
 * Hears a third-party sign-in SDK's authorization for one platform.
 */
public class SdkLoginCallback {

    protected final Context context;
    protected final String platform;

    public SdkLoginCallback(Context context, String platform) {
        this.context = context;
        this.platform = platform;
    }

    public void onAuthorized(Context context) {
        LogUtil.debug("SdkLogin", platform + " authorized");
    }

    public void onAuthFailed(Context context) {
        LogUtil.debug("SdkLogin", platform + " authorization failed");
    }
}
