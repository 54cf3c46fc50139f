/*
 * Drives the login screen: it requests SMS codes, logs in by SMS code once the phone is known to
 * the server, runs third-party login and registration tasks, and records statistics for each step.
 * SMS code requests go through a lazily built SmsCodeHelper, which reports back through
 * onSendCodeResult and onSendCodeCancel. SMS login first checks whether the phone exists;
 * third-party flows run a UserLogin task whose listener routes results to onLoginSuccess,
 * showLoginTip or the view. Shared state is the statistics reference id, the cached device info
 * and the helper. View calls are guarded by isViewAttached.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description: 登录的逻辑控制类
 */
public class LoginPresenter extends BaseLoginPresenter<ILoginView> implements SmsCodeHelper.Callback {

    /**
     * Reference id attached to the get-code, code-success and third-party success statistics; it
     * can be replaced later through setRefId.
     */
    private String refId = "";

    private SmsCodeHelper bindHelper;

    /**
     * Device info is read once at construction and passed to every third-party login task;
     * registration tasks pass null instead.
     */
    private UserDeviceInfo deviceInfo;

    public LoginPresenter(Activity activity, ILoginView loginView, String refId) {
        super(activity, loginView);
        this.refId = refId;
        deviceInfo = UserAccountUtil.getDeviceInfo(IfengNewsApp.getInstance());
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }


    /**
     * When changing name, the typed number s must pass isValidPhone; otherwise the presenter's
     * stored phone only needs to be non-empty. If neither holds, no code is requested and the
     * action button is re-enabled so the user can retry.
     */
    @Override
    public void onGetCodeClick(@Nullable String s, boolean isChangeName, boolean isLogin) {
        if (isChangeName) {
            if (isValidPhone(s)) {
                updateBinding();
                return;
            }
        } else if (!TextUtils.isEmpty(getPhoneNumber())) {
            updateBinding();
            return;
        }
        if (isViewAttached()) {
            view.setActionEnabled(true);
        }
    }

    /**
     * Created on first use and then reused, with this presenter as its callback. It returns null
     * if the helper does not exist yet and the view is detached, so callers must handle null.
     */
    private SmsCodeHelper getBindHelper() {
        if (bindHelper == null && isViewAttached()) {
            bindHelper = new SmsCodeHelper(getActivity(), this);
        }
        return bindHelper;
    }


    /**
     * A captcha must be passed before a code is sent: the helper gets the phone and shows the
     * captcha, and the button is re-enabled while it is up. Otherwise the code is sent at once and
     * the result arrives in onSendCodeResult.
     */
    private void updateBinding() {
        SmsCodeHelper helper = getBindHelper();
        if (helper == null) {
            return;
        }
        if (helper.needCaptcha()) {
            helper.setPhoneNumber(getPhoneNumber());
            if (isViewAttached()) {
                helper.showCaptcha();
                view.setActionEnabled(true);
            }
        } else {
            helper.sendCode(getPhoneNumber());
        }

        // The get_code event is recorded in both branches, including when only the captcha was
        // shown.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.get_code).addId(refId).start();

    }

    /**
     * SmsLogin with an empty code is logged and dropped. The three third-party types share one
     * path, and any other type is ignored.
     */
    @Override
    public void login(UserLogin.LoginType type, @Nullable String smsCode) {
        switch (type) {
            case SmsLogin:
                // 快捷登录的验证码为空
                if (TextUtils.isEmpty(smsCode)) {
                    LogUtil.error("login", "快捷登录时，验证码参数不能为空");
                    return;
                }
                loginWithSmsCode(smsCode);
                break;
            case SinaMicroBlog:
            case Wechat:
            case TenQQ:
                loginWithThirdParty(type);
                break;
        }
    }



    /**
     * The phone number is read once here, so the existence check and the later submit both use the
     * number present at click time.
     */
    private void loginWithSmsCode(final String smsCode) {
        final String phoneNum = getPhoneNumber();
        // Only the existence results act: onStart, onDataLoaded and onDataFailed do nothing.
        UserAccountRequestCallback callback = new UserAccountRequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onDataLoaded(Object data) {

            }

            @Override
            public void onDataFailed(Object obj) {

            }

            // A known phone logs in directly, with the waiting dialog shown only if a view is
            // still attached.
            @Override
            public void onUserExist(String key) {
                if (isViewAttached()) {
                    LoadingDialogHelper.getInstance().create(getActivity(), getActivity().getString(R.string.login_wating));
                    LoadingDialogHelper.getInstance().show();
                }
                submitSmsLogin(smsCode);
            }


            // An unknown phone first needs a register confirmation; submitSmsLogin runs only when
            // its confirm button is clicked.
            @Override
            public void onUserNotExist(String key) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (isViewAttached()) {
                            LoadingDialogHelper.getInstance().create(getActivity(), getActivity().getString(R.string.login_wating));
                            LoadingDialogHelper.getInstance().show();
                        }
                        submitSmsLogin(smsCode);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                };
                DialogUtils.showRegisterConfirmDialog(getActivity(), clickListener, null);
            }
        };
        // checkPhoneUrl is a format pattern whose placeholder receives the phone number.
        String requestUrl = String.format(UrlConfig.checkPhoneUrl, phoneNum);

        AccountRequestClient.getInstance().request(1, requestUrl, callback, UserAccountCallbackUnit.class);

    }



    /**
     * Without an attached view nothing happens, not even the bind-click statistic.
     */
    private void loginWithThirdParty(final UserLogin.LoginType type) {
        if (!isViewAttached()) {
            return;
        }
        reportBindClick(type);
        UserLogin.createTask(getActivity())
                .setLoginType(type)
                .setPhoneNumber(getPhoneNumber())
                .setDeviceInfo(deviceInfo)
                .setCallback(new UserLogin.Listener() {

                    @Override
                    public void onUserLoggedIn(UserLoginBean loginBean, UserAccountCallbackUnit responseData) {
                        // The shared success path is called with hasBindDevice false, so the
                        // phone_success page statistic is never sent from here.
                        LoginPresenter.this.onLoginSuccess(loginBean, false);

                        reportLoginSuccess(type);
                    }

                    @Override
                    public void onLoginRejected(Object object) {

                    }

                    // For the Wechat type, the reason is cleared when the app is missing or
                    // reports an API level below the constant. showLoginTip then only dismisses
                    // the loading dialog and shows no tip.
                    @Override
                    public void onLoginFailed(String reason) {
                        String reasonStr = reason;
                        if (TextUtils.equals(getLoginTypeName(type), "wxchat")) {
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                            if (!wxapi.isWXAppInstalled() || wxapi.getWXAppSupportAPI() < 0x21020001) {
                                reasonStr = null;
                            }
                        }

                        showLoginTip(false, reasonStr);

                    }

                    // The server gave a credential but no finished login, so the view is asked to
                    // bind the third-party account. The success statistic is still recorded here.
                    @Override
                    public void onCredentialReceived(UserLogin.LoginType loginType, String errMsg) {
                        LoadingDialogHelper.getInstance().dismiss();

                        reportLoginSuccess(type);

                        if (isViewAttached()) {
                            view.onBindThirdParty(loginType, errMsg);
                        }
                    }

                    // Only the loading dialog is closed; no view call follows.
                    @Override
                    public void onRegisterRequired(UserLogin.LoginType loginType) {
                        LoadingDialogHelper.getInstance().dismiss();


                    }

                    @Override
                    public void onLoginSuccess(UserAccountCallbackUnit responseData) {

                    }

                })
                .login();

    }


    /**
     * Order matters: the dialog is closed, the stored user info is updated and listeners are
     * notified before account sync starts. The view is routed last, to phone binding if the
     * account has no bound phone, else to success. loginBean must not be null.
     */
    @Override
    protected void onLoginSuccess(UserLoginBean loginBean, boolean hasBindDevice) {
        LoadingDialogHelper.getInstance().dismiss();
        UserAccountUtil.updateUserInfo(loginBean.getUserinfo());

        notifyLoginChanged();

        AccountSyncManager.getInstance().sync();

        if (isViewAttached()) {
            if (!loginBean.isAccountPhoneBinded()) {
                view.onBindPhone();
            } else {
                view.onLoginSuccess(false, hasBindDevice);
            }
        }

        // The phone_success page event, with login_dl as its reference, is sent only when the
        // caller reports a bound device.
        if (hasBindDevice) {
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(StatisticUtil.StatisticPageType.phone_success.toString());
            bean.setRef(StatisticUtil.StatisticPageType.login_dl.toString());
            bean.setType(StatisticUtil.StatisticPageType.other.toString());

            PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        }

    }

    /**
     * The base class handles the request first. Each supported third-party type is then mapped to
     * its matching register type, and any other type shows the registration error.
     */
    @Override
    public void register(UserLogin.LoginType type, String errMsg) {
        super.register(type, errMsg);
        switch (type) {
            case SinaMicroBlog:
                registerWithThirdParty(UserLogin.LoginType.newSinaMicroBlogRegister, errMsg);
                break;
            case Wechat:
                registerWithThirdParty(UserLogin.LoginType.newWechatRegister, errMsg);
                break;
            case TenQQ:
                registerWithThirdParty(UserLogin.LoginType.newTenQQRegister, errMsg);
                break;
            default:
                if (isViewAttached()) {
                    view.onRegisterThirdError();
                }
        }
    }

    /**
     * Unlike login, this task carries errMsg as extra info and no device info, and it shows the
     * waiting dialog before starting.
     */
    private void registerWithThirdParty(final UserLogin.LoginType loginType, String errMsg) {
        if (!isViewAttached()) {
            return;
        }

        LoadingDialogHelper.getInstance().create(getActivity(), getActivity().getString(R.string.login_wating));
        LoadingDialogHelper.getInstance().show();
        UserLogin.createTask(getActivity())
                .setLoginType(loginType)
                .setPhoneNumber(getPhoneNumber())
                .setExtraInfo(errMsg)
                .setDeviceInfo((UserDeviceInfo) null)
                .setCallback(new UserLogin.Listener() {
                    // Success stores the user info and notifies listeners, then calls
                    // onLoginComplete. It does not go through onLoginSuccess, so no account sync
                    // or phone-binding check runs.
                    @Override
                    public void onUserLoggedIn(UserLoginBean loginBean, UserAccountCallbackUnit responseData) {
                        LoadingDialogHelper.getInstance().dismiss();
                        UserAccountUtil.updateUserInfo(loginBean.getUserinfo());

                        notifyLoginChanged();
                        if (isViewAttached()) {
                            view.onLoginComplete();
                        }
                    }

                    @Override
                    public void onLoginRejected(Object object) {

                    }

                    // Any failure closes the dialog and shows the same registration error,
                    // whatever the reason.
                    @Override
                    public void onLoginFailed(String reason) {
                        LoadingDialogHelper.getInstance().dismiss();

                        if (isViewAttached()) {
                            view.onRegisterThirdError();
                        }
                    }

                    @Override
                    public void onRegisterRequired(UserLogin.LoginType loginType) {

                    }

                    @Override
                    public void onCredentialReceived(UserLogin.LoginType loginType, String errMsg) {

                    }

                    @Override
                    public void onLoginSuccess(UserAccountCallbackUnit responseData) {

                    }

                })
                .login();
    }

    @Override
    public void onCaptchaVerified(String s) {

    }

    /**
     * Results are dropped when the stored phone is empty or the view is gone. On success the
     * button stays disabled while the view shows the countdown from time. On failure the server
     * reason is used, or the built-in sending-failed text when it is empty.
     */
    @Override
    public void onSendCodeResult(boolean result, String reason, int time) {
        if (!TextUtils.isEmpty(getPhoneNumber()) && isViewAttached()) {
            if (result) {
                view.setActionEnabled(false);
                view.onSmsCodeSent(reason, time);
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.success_code).addId(refId).start();
            } else {
                String tip = TextUtils.isEmpty(reason) ? getActivity().getString(R.string.ifeng_sms_sending_failed) : reason;
                view.showSmsError(tip);
                view.setActionEnabled(true);
            }
        }
    }

    /**
     * Called when the captcha or sending step is cancelled; it re-enables the get-code action.
     */
    @Override
    public void onSendCodeCancel() {
        view.setActionEnabled(true);
    }



    /**
     * The loading dialog is always dismissed first, even when no tip follows. A positive result
     * goes to the view as a message; a negative one is shown as a warning tip through the app-wide
     * NetworkTipHelper.
     */
    @Override
    protected void showLoginTip(boolean ret, @Nullable String msg) {
        LoadingDialogHelper.getInstance().dismiss();
        if (!isViewAttached() || TextUtils.isEmpty(msg)) {
            return;
        }

        if (ret) {
            view.showMessage(msg);
        } else {
            NetworkTipHelper.getInstance(IfengNewsApp.getInstance()).showTip(R.drawable.prompt_warn, msg);
        }
    }

    /**
     * Only the Sina, QQ and Wechat types record a bind-click event, each with its own pty value;
     * other types record nothing.
     */
    private void reportBindClick(UserLogin.LoginType type) {
        if (type == UserLogin.LoginType.SinaMicroBlog) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind).addPty(StatisticUtil.ActionPty.swb.toString())
                    .builder().runStatistics();
        } else if (type == UserLogin.LoginType.TenQQ) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind).addPty(StatisticUtil.ActionPty.qq.toString())
                    .builder().runStatistics();
        } else if (type == UserLogin.LoginType.Wechat) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.btnbind).addPty(StatisticUtil.ActionPty.wxgf.toString())
                    .builder().runStatistics();
        }
    }

    /**
     * The login action is recorded only when the type has a code. The page statistic is always
     * sent, but for types outside the three its bean has no fields set.
     */
    private void reportLoginSuccess(UserLogin.LoginType type) {
        String typeCode = getLoginTypeCode(type);
        if (!TextUtils.isEmpty(typeCode)) {
            StatisticUtil.record(StatisticUtil.StatisticRecordAction.login, "type=" + typeCode);
        }
        PageStatisticBean bean = new PageStatisticBean();
        if (type == UserLogin.LoginType.SinaMicroBlog) {
            bean.setId(StatisticUtil.StatisticPageType.weibo_success.toString());
            bean.setRef(refId);
            bean.setType(StatisticUtil.StatisticPageType.other.toString());
        } else if (type == UserLogin.LoginType.TenQQ) {
            bean.setId(StatisticUtil.StatisticPageType.qq_success.toString());
            bean.setRef(refId);
            bean.setType(StatisticUtil.StatisticPageType.other.toString());
        } else if (type == UserLogin.LoginType.Wechat) {
            bean.setId(StatisticUtil.StatisticPageType.wx_success.toString());
            bean.setRef(refId);
            bean.setType(StatisticUtil.StatisticPageType.other.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * Maps SinaMicroBlog to swb, TenQQ to qzone and Wechat to wct; any other type gives null,
     * which makes reportLoginSuccess skip the login record.
     */
    private String getLoginTypeCode(UserLogin.LoginType type) {
        if (type == UserLogin.LoginType.SinaMicroBlog) {
            return "swb";
        } else if (type == UserLogin.LoginType.TenQQ) {
            return "qzone";
        } else if (type == UserLogin.LoginType.Wechat) {
            return "wct";
        } else {
            return null;
        }
    }
}
