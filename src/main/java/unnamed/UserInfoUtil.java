package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;

/**
 * Adds the signed-in user to a URL of the account pages.
 */
public class UserInfoUtil {

    /** The URL with the user's uid and token appended; unchanged while nobody is signed in. */
    public static String appendUserInfo(String url) {
        UserSession session = UserSession.getInstance();
        if (TextUtils.isEmpty(url) || !session.isLoggedIn()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?")
                + "uid=" + StringUtil.encodeGetParamsByUTF_8(session.getString("uid"))
                + "&token=" + StringUtil.encodeGetParamsByUTF_8(session.getString("token"));
    }
}
