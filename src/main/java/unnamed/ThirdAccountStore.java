/*
 * Keeps sign-in values for each platform in one private preferences file, each under a
 * "platform.field" key such as "sina.nickname". Only nickname and avatar are written here, while
 * the getters can read any field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What a third-party sign-in handed over, kept per platform ("wxchat", "sina", "tenqq", ...):
 * code, access token, open id, union id, the app token, nickname and avatar.
 */
public class ThirdAccountStore {

    private static final String FILE = "third_account";

    /**
     * The application context keeps the file independent of whichever screen makes the call.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String platform, String key) {
        // Returns null when the platform never stored that field.
        return prefs(context).getString(platform + "." + key, null);
    }

    /**
     * apply updates memory at once and writes the file in the background. A null nickname or
     * avatar removes that key.
     */
    public static void saveUserInfo(Context context, String platform, String nickname, String avatar) {
        prefs(context).edit()
                .putString(platform + ".nickname", nickname)
                .putString(platform + ".avatar", avatar)
                .apply();
    }

    /**
     * The getters differ only in the field name: getOpenId(context, "tenqq") reads "tenqq.openid".
     */
    public static String getCode(Context context, String platform) { return get(context, platform, "code"); }
    public static String getAccessToken(Context context, String platform) { return get(context, platform, "access_token"); }
    public static String getOpenId(Context context, String platform) { return get(context, platform, "openid"); }
    public static String getUnionId(Context context, String platform) { return get(context, platform, "unionid"); }
    public static String getToken(Context context, String platform) { return get(context, platform, "token"); }
    public static String getNickname(Context context, String platform) { return get(context, platform, "nickname"); }
    public static String getAvatar(Context context, String platform) { return get(context, platform, "avatar"); }
}
