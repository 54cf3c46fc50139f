package unnamed;

import android.content.Intent;

/**
 * Hands the results of third-party sign-in screens (QQ, Weibo, ...) to the sign-in that asked for them. The
 * sign-in SDKs are not part of the build, so no sign-in is waiting and the result is only logged.
 */
public class ThirdPartyAuthManager {

    private static final ThirdPartyAuthManager instance = new ThirdPartyAuthManager();

    public static ThirdPartyAuthManager getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("ThirdPartyAuthManager", "result " + requestCode + "/" + resultCode);
    }
}
