package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's values (uid, token, nickname, thumbnails, ...), kept in their own
 * SharedPreferences file. A user is logged in while both uid and token are set.
 */
public class UserSession {

    private static final String FILE = "user_session";
    private static volatile UserSession instance;

    private final SharedPreferences prefs;

    private UserSession(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static UserSession getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession(context != null ? context.getApplicationContext() : AppInitUtil.app());
                }
            }
        }
        return instance;
    }

    public static UserSession getInstance() {
        return getInstance(null);
    }

    public static UserSession from(Context context) {
        return getInstance(context);
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public String get(String key) {
        return getValue(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getValue("uid")) && !TextUtils.isEmpty(getValue("token"));
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Whether the account has a bound phone number. */
    public boolean hasBoundPhone() {
        return !TextUtils.isEmpty(getValue("bind_phone"));
    }

    /** Whether the account passed real-name verification. */
    public boolean isRealNameVerified() {
        return "1".equals(getValue("realname_status"));
    }
}
