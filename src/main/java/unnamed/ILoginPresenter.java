package unnamed;

import com.tortemex.news2.usercenter.UserLogin;

/**
 * The login logic a login screen drives.
 */
public interface ILoginPresenter {

    /** Asks for an SMS code: phone is the typed number (null to resend to the last one). */
    void sendSmsCode(String phone, boolean isChangeName, boolean isLogin);

    /** Signs in by the given way; smsCode for an SMS login. */
    void login(UserLogin.LoginType type, String smsCode);

    /** Signs in with a third-party account and the credential its binding returned. */
    void loginWithThirdParty(UserLogin.LoginType type, String credential);

    void destroy();
}
