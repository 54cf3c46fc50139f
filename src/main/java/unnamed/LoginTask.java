/*
 * Gathers login settings through chained setters, each returning this, and passes them to a new
 * UserLogin only when login() runs; settings never given stay null.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.usercenter.UserLogin;

/**
 * Collects what one login needs and runs it as a {@link UserLogin}.
 */
public class LoginTask {

    private final Activity activity;
    /**
     * Passed unchanged to UserLogin as its mode argument.
     */
    private final int callbackMode;
    private UserLogin.LoginType loginType;
    private String phoneNumber;
    private String extraInfo;
    private UserDeviceInfo deviceInfo;
    private UserLogin.Listener callback;

    public LoginTask(Activity activity, int callbackMode) {
        this.activity = activity;
        this.callbackMode = callbackMode;
    }

    public LoginTask setLoginType(UserLogin.LoginType loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginTask setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /** The credential a registration carries. */
    public LoginTask setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public LoginTask setDeviceInfo(UserDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * Stays null if never set and is handed to UserLogin as null.
     */
    public LoginTask setCallback(UserLogin.Listener callback) {
        this.callback = callback;
        return this;
    }

    public void login() {
        // A fresh UserLogin is built on each call, so setters changed between calls affect only
        // later logins; the three middle arguments are always null.
        new UserLogin(activity, callback, loginType, phoneNumber, null, null, null, callbackMode, extraInfo).login();
    }
}
