package unnamed;

import com.tortemex.news2.usercenter.UserLogin;

/**
 * What a login presenter tells its screen. A screen overrides what it shows; the rest do nothing.
 */
public interface ILoginView {

    /** The code field's error (wrong or unsent code). */
    default void showSmsError(String tips) {
    }

    /** A request's error; the action becomes available again. */
    default void showRequestError(String tips) {
    }

    /** The user signed in. */
    default void onLoginSuccess(boolean needApprove, boolean isBind) {
    }

    /** A third-party registration failed. */
    default void onRegisterThirdError() {
    }

    /** A registration finished and the user is signed in. */
    default void onLoginComplete() {
    }

    /** The third-party account must be bound to an account first. */
    default void onBindThirdParty(UserLogin.LoginType loginType, String credential) {
    }

    /** The account has no phone number yet. */
    default void onBindPhone() {
    }

    /** A code was sent; codeCount is its length. */
    default void onSmsCodeSent(String tips, int codeCount) {
    }

    default void showMessage(String msg) {
    }

    default void setActionEnabled(boolean enable) {
    }

    /** A request failed for want of a network. */
    default void onNetworkError() {
    }
}
