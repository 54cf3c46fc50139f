package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.usercenter.utils.UserSecureParam;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The login logic shared by the login screens: the screen it reports to, the phone number typed
 * last, the SMS-code login request and the answers every login ends in.
 */
public abstract class BaseLoginPresenter<V extends ILoginView> implements ILoginPresenter {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    protected V view;
    private Activity activity;
    private String phoneNumber;

    public BaseLoginPresenter(Activity activity, V view) {
        this.activity = activity;
        this.view = view;
    }

    /** The get-code button was clicked; s is the typed phone number, if any. */
    public abstract void onGetCodeClick(@Nullable String s, boolean isChangeName, boolean isLogin);

    @Override
    public void sendSmsCode(String phone, boolean isChangeName, boolean isLogin) {
        onGetCodeClick(phone, isChangeName, isLogin);
    }

    @Override
    public void loginWithThirdParty(UserLogin.LoginType type, String credential) {
        register(type, credential);
    }

    /** Registers the third-party account of the given type; errMsg carries its credential. */
    public void register(UserLogin.LoginType type, String errMsg) {
        LogUtil.debug("login", "register " + type);
    }

    @Override
    public void destroy() {
        view = null;
        activity = null;
    }

    public boolean isViewAttached() {
        return view != null && activity != null && !activity.isFinishing();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Whether s is a mobile number (11 digits starting with 1); a valid one becomes the number in use. */
    public boolean isValidPhone(String s) {
        boolean valid = s != null && PHONE.matcher(s.trim()).matches();
        if (valid) {
            phoneNumber = s.trim();
        }
        return valid;
    }

    /** Tells the app that the signed-in user changed: URLs that carry the user are rebuilt. */
    public static void notifyLoginChanged() {
        ApiUrlBuilder.refresh(AppInitUtil.app());
    }

    /** The key of the login type's third-party platform, "" for the others. */
    public String getLoginTypeName(UserLogin.LoginType type) {
        switch (type) {
            case Wechat:
            case newWechatRegister:
                return "wxchat";
            case SinaMicroBlog:
            case newSinaMicroBlogRegister:
                return "sina";
            case TenQQ:
            case newTenQQRegister:
                return "tenqq";
            default:
                return "";
        }
    }

    /** Signs in with the phone number in use and the SMS code it received. */
    protected void submitSmsLogin(String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber == null ? "" : phoneNumber);
        params.put("code", smsCode == null ? "" : smsCode);
        params.put("deviceid", AppInitUtil.getDeviceId(AppInitUtil.app()));
        params.put("os", ApiUrlBuilder.getOs());
        params.put("proid", ApiUrlBuilder.getProId());
        try {
            params = UserSecureParam.sign(params);
        } catch (Exception e) {
            LogUtil.error("login", "sign failed: " + e);
        }
        BaseRequest<String, Object, UserLoginBean> request = new BaseRequest<>(AppConfig.LOGIN_URL,
                new LoadCallback<UserLoginBean>() {
                    @Override
                    public void loadComplete(BaseRequest<?, ?, UserLoginBean> r) {
                        UserLoginBean bean = r.getResult();
                        if (bean != null && "200".equals(bean.getCode()) && bean.getUserinfo() != null) {
                            onLoginSuccess(bean, false);
                        } else {
                            onSmsLoginFailed();
                        }
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, UserLoginBean> r) {
                        onSmsLoginFailed();
                    }

                    @Override
                    public void postExecut(BaseRequest<?, ?, UserLoginBean> r) {
                    }
                }, UserLoginBean.class, ApiConfig.userLoginParser(), 257, false);
        request.setCacheable(false).setPost(true).setParams(params);
        SdkManager.getInstance().addRequest(request);
    }

    private void onSmsLoginFailed() {
        LoadingDialogHelper.getInstance().dismiss();
        if (!isViewAttached()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            view.onNetworkError();
            return;
        }
        view.showRequestError(activity.getString(R.string.ifeng_sms_code_error));
    }

    /** The user signed in; hasBindDevice when a device binding came with it. */
    protected abstract void onLoginSuccess(UserLoginBean loginBean, boolean hasBindDevice);

    /** Shows the outcome of a login: ret for success, msg the message. */
    protected void showLoginTip(boolean ret, @Nullable String msg) {
        if (isViewAttached() && !TextUtils.isEmpty(msg)) {
            view.showMessage(msg);
        }
    }
}
