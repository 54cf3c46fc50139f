package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a vendor push token (Flyme push id, vivo regId, ...) under its platform name, with the
 * device id, to the push server, in the background. A token that cannot be sent is only logged;
 * the vendor SDK hands it over again at its next registration.
 */
public class PushTokenUploader {

    static final String PUSH_TOKEN_URL = AppConfig.SERVER + "/push/token";

    private final String platform;

    public PushTokenUploader(String platform) {
        this.platform = platform;
    }

    public void upload(Context context, String token) {
        final Map<String, String> form = new HashMap<>();
        form.put("platform", platform);
        form.put("token", TextUtils.isEmpty(token) ? "" : token);
        form.put("deviceid", AppInitUtil.getDeviceId(context));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                HttpClientFactory.getInstance().post(PUSH_TOKEN_URL, form);
            } catch (Exception e) {
                LogUtil.d("PushTokenUploader", platform + " token not sent: " + e.getMessage());
            }
        });
    }
}
