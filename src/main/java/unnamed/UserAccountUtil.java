package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.CreditBean;

/**
 * Keeps the signed-in user's values in the {@link UserSession}.
 */
public class UserAccountUtil {

    /** Stores the user the login answered with; a null user changes nothing. */
    public static void updateUserInfo(UserLoginInfo info) {
        if (info == null) {
            return;
        }
        CreditBean credit = info.getCredit();
        UserSession.getInstance().edit()
                .putString("uid", info.getGuid())
                .putString("token", info.getToken())
                .putString("nickname", info.getNickname())
                .putString("thumbnails", info.getUserimg())
                .putString("username", info.getUsername())
                .putString("logintype", info.getType())
                .putString("nickname_status", String.valueOf(info.getNicknameStatus()))
                .putString("bind_phone", info.getPhone())
                .putString("usertitle", credit == null ? "" : credit.getTitle_1())
                .putString("userlevel", credit == null ? "" : credit.getLev())
                .apply();
    }

    public static UserDeviceInfo getDeviceInfo(Context context) {
        return new UserDeviceInfo(AppInitUtil.getDeviceId(context), ApiUrlBuilder.getOs(), AppInitUtil.getVersion());
    }
}
