/*
 * Builds the JSON collect parameter and the sign-in URL for a login. Each value in the URL goes
 * through enc(), which UTF-8 encodes it and turns null into an empty string.
 */
package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;
import com.tortemex.news2.bean.StringUtil;

/**
 * Builds the final sign-in request of a login (the app's own session for the account's user).
 */
public class LoginUrlBuilder {

    /** The "collect" parameter: where the account comes from and what it brings. */
    public static String buildCollect(String from, String token, String avatar, String nicknameStatus, String account) {
        // Only from is added as given; the other four fields turn null into an empty string, so a
        // null avatar yields "avatar":"".
        JsonObject o = new JsonObject();
        o.addProperty("from", from);
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("avatar", avatar == null ? "" : avatar);
        o.addProperty("nickname_status", nicknameStatus == null ? "" : nicknameStatus);
        o.addProperty("account", account == null ? "" : account);
        return o.toString();
    }

    /**
     * The context is used only to read the device id.
     */
    public static String buildLoginUrl(Context context, String guid, String token, String nickname, String avatar,
                                       String username) {
        // Device id, os and product id come from app-wide helpers, not from the arguments.
        return AppConfig.LOGIN_URL
                + "?uid=" + enc(guid)
                + "&token=" + enc(token)
                + "&nickname=" + enc(nickname)
                + "&avatar=" + enc(avatar)
                + "&username=" + enc(username)
                + "&deviceid=" + enc(AppInitUtil.getDeviceId(context))
                + "&os=" + enc(ApiUrlBuilder.getOs())
                + "&proid=" + enc(ApiUrlBuilder.getProId());
    }

    private static String enc(String s) {
        return s == null ? "" : StringUtil.encodeGetParamsByUTF_8(s);
    }
}
