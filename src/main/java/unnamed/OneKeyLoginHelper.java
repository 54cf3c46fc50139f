/*
 * Support code for carrier one-key login. It keeps a static enabled flag, maps carrier names to
 * codes 0–2 and uses those codes to choose agreement texts and pages. It also builds login request
 * URLs, stores a logged-in user and turns a one-key login result into a display name, decoded
 * avatar and username. sendLinkedToken then posts these to the server and hands the parsed
 * UserLoginBean to a listener. The flag is only ever set false, so prepareLogin returns at once
 * and notifyUnavailable reports failure to the callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.LinkedMeBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.usercenter.bean.CreditBean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录帮助类。
 * 处理接口返回。
 */
public class OneKeyLoginHelper {

    public static final String TAG = "bke";


    private TokenCallback callback;
    private Context context;
    /**
     * Shared by all instances and read through isEnable. disable ignores its argument and sets the
     * flag false.
     */
    private static boolean enabled = false;

    public static String carrierProtocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
    public static String agreementListUrl = "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appKey=";
    public static String disclaimerUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";


    public interface TokenCallback {

        /**
         * success says whether a token was obtained; cause carries the reason on failure and is
         * empty when the feature is off.
         */
        void onResult(boolean success, OneKeyLoginResult authLoginInfo, String cause);

    }

    public OneKeyLoginHelper(Context context) {
        this.context = context;
    }

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    public static void disable(ConfigurationInfo configurationInfo) {
        // 目前默认不开放该方式 禁用
        enabled = false;
        LogUtil.debug(TAG, "setIsEnable " + enabled);
    }

    public static boolean isEnable() {
        return enabled;
    }

    public void prepareLogin() {
        if (!isEnable()) {
            return;
        }
    }

    /**
     * Does nothing unless the feature is off and a callback is set; the callback then gets success
     * false, a null result and an empty cause.
     */
    public void notifyUnavailable() {
        if (!isEnable() && callback != null) {
            callback.onResult(false, null, "");
        }
    }



    /**
     * 获取运营商对应的编号
     *
     * @param carrier CT  CU  CM
     * @return 0 1 2
     */
    public static String convertCarrierCode(String carrier) {
        // Unknown carriers fall back to 0, the same code as CM, so later UI picks the CM texts. A
        // null carrier throws a NullPointerException from the string switch.
        String result = "0";
        switch (carrier) {
            case "CM":
                result = "0";
                break;
            case "CT":
                result = "1";
                break;
            case "CU":
                result = "2";
                break;
            default:
                result = "0";
        }
        return result;
    }

    /**
     * 设置服务条款和运营商隐私协议的文案
     */
    public static void setCarrierTexts(String carriorType, TextView serviceTv, TextView protocolTv) {
        // Codes outside 0, 1 and 2 leave both TextViews unchanged.
        switch (carriorType) {
            case "0":
                serviceTv.setText(R.string.linkedme_login_service_cmcc);
                protocolTv.setText(R.string.linkedme_login_protocol_cmcc);
                break;
            case "1":
                serviceTv.setText(R.string.linkedme_login_service_ctcc);
                protocolTv.setText(R.string.linkedme_login_protocol_ctcc);
                break;
            case "2":
                serviceTv.setText(R.string.linkedme_login_service_cucc);
                protocolTv.setText(R.string.linkedme_login_protocol_cucc);
                break;
        }
    }

    /**
     * The token is UTF-8 encoded before it goes into the query. os, version, device id and product
     * id are appended in the same order as in buildCredentialUrl.
     */
    public static String buildJgLoginUrl(String token) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.jgLoginUrl);
        builder.append("?jg_token=");
        builder.append(StringUtil.encodeGetParamsByUTF_8(token));
        builder.append("&os=").append(ApiUrlBuilder.getOs());
        builder.append("&gv=").append(ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()));
        builder.append("&deviceid=").append(AppInitUtil.getDeviceId(IfengNewsApp.getInstance()));
        builder.append("&proid=").append(ApiUrlBuilder.getProductId());
        return builder.toString();
    }

    public static String buildCredentialUrl(String credential) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.credentialLoginUrl);
        // The credential is appended as given, without encoding, so it must already be usable in a
        // query string.
        builder.append("?credential=").append(credential);
        builder.append("&os=").append(ApiUrlBuilder.getOs());
        builder.append("&gv=").append(ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()));
        builder.append("&deviceid=").append(AppInitUtil.getDeviceId(IfengNewsApp.getInstance()));
        builder.append("&proid=").append(ApiUrlBuilder.getProductId());
        return builder.toString();
    }


    /**
     * 执行运营商对应的协议的跳转
     */
    public void openProtocol (String carriorType, Context context) {
        // Code 0 opens the carrier protocol page and 1 the agreement list. Every other value,
        // including 2 and null, opens the disclaimer page; the context parameter is used rather
        // than the field.
        if ("0".equals(carriorType)) {
            LinkRouter.openWebUrl(context, carrierProtocolUrl);

        } else if ("1".equals(carriorType)) {
            LinkRouter.openWebUrl(context, agreementListUrl);
        } else {
            LinkRouter.openWebUrl(context, disclaimerUrl);
        }
    }

    /**
     * A null bean is ignored, but the bean must carry non-null user info, whose fields are read
     * directly. The stored info is updated before login listeners are notified, so they see the
     * new user.
     */
    public static void saveUserInfo(UserLoginBean loginBean) {
        if (loginBean == null) return;
        UserLoginInfo info = loginBean.getUserinfo();
        String nickName = info.getNickname();
        String uToken = info.getToken();
        boolean nickStatus = info.getNicknameStatus() > 0;
        String loginType = info.getType();
        String userName = info.getUsername();
        String userId = info.getGuid();
        String mobileNo = info.getPhone();
        String userImg = info.getUserimg();
        CreditBean creditBean = info.getCredit();
        String levelTitle = creditBean == null ? "" : creditBean.getTitle_1();
        String levelValue = creditBean == null ? "" : creditBean.getLev();
        UserAccountUtil.updateUserInfo(info);

        BaseLoginPresenter.notifyLoginChanged();

    }

    /**
     * The message depends only on current connectivity: no network gives the network error,
     * otherwise a generic login error.
     */
    public static void showLoginError(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.linkedme_login_other_error);
        } else {
            ToastUtil.show(context, R.string.linkedme_login_net_error);
        }
    }

    public interface LoginSuccessListener {
        void onSuccess(UserLoginBean loginBean);
    }

    /**
     * Returns silently when the result or context is null. Profile fields go into the URL, avatar
     * and status go into the collect post field, and a non-empty description is sent as
     * introduction. The request always goes to the network. Only success reaches the listener,
     * possibly with a null result; failure is just logged.
     */
    public static void sendLinkedToken(LinkedMeBean.DataBean loginResult, Context context, LoginSuccessListener listener) {

        if (loginResult == null) return;
        if (context == null) return;

        String userId = loginResult.getUser_info().getGuid();
        String nickName = getDisplayNickname(loginResult);
        String img = getDecodedAvatar(loginResult);
        String userName = getDisplayUsername(loginResult);
        String nickStatus = "" + loginResult.getUser_info().getNickname_status();
        String description = loginResult.getUser_info().getDesc();

        Map<String, String> params = new HashMap();
        params.put("collect", LoginUrlBuilder.buildCollect("ifeng_sso", "", img, nickStatus, userName));
        if (!TextUtils.isEmpty(description))
            params.put("introduction", description);

        LoadCallback<UserLoginBean> callback = new LoadCallback<UserLoginBean>() {
            @Override
            public void postExecut(BaseRequest<?, ?, UserLoginBean> baseRequest) {
                LogUtil.debug(TAG, "sendLinkedToken postExecut ----");
            }

            @Override
            public void loadComplete(final BaseRequest<?, ?, UserLoginBean> baseRequest) {
                LogUtil.debug(TAG, "sendLinkedToken loadComplete ----");
                if (listener != null) {
                    listener.onSuccess(baseRequest.getResult());
                }

            }

            @Override
            public void loadFail(BaseRequest<?, ?, UserLoginBean> baseRequest) {
                LogUtil.error(TAG, "sendLinkedToken onErr ----");
            }
        };

        String url = LoginUrlBuilder.buildLoginUrl(context, userId, loginResult.getToken(), nickName, img, userName);

        BaseRequest<?, ?, UserLoginBean> uBaseRequest = new BaseRequest<>(url, callback, UserLoginBean.class,
                ApiConfig.getUserLoginParser(), 257,
                false);
        uBaseRequest.setForceNetwork(true);
        uBaseRequest.setPostParams(params);
        IfengNewsApp.getSdkManager().addRequest(uBaseRequest);
    }

    /**
     * An empty nickname becomes the phone-user label plus the last four digits of the mobile. For
     * example, mobile 13800001234 gives the label followed by 1234; a missing mobile or one of
     * four or fewer characters gives the label alone.
     */
    public static String getDisplayNickname(LinkedMeBean.DataBean loginResult) {
        String nickname = loginResult.getUser_info().getNickname();
        if (TextUtils.isEmpty(nickname)) {
            String mobile = loginResult.getUser_info().getMobile();
            nickname = "手机用户";
            if (mobile != null && mobile.length() > 4) {
                nickname = "手机用户" + mobile.substring(mobile.length() - 4);
            }
            if (TextUtils.isEmpty(nickname))
                nickname = IfengNewsApp.getInstance().getResources().getString(R.string.no_nickname);
        }
        return nickname;
    }

    /**
     * Returns an empty string for a missing avatar or a failed decode; otherwise the URL-decoded
     * value, in which plus signs also become spaces.
     */
    public static String getDecodedAvatar(LinkedMeBean.DataBean loginResult) {
        String origin = "";
        String img = loginResult.getUser_info().getAvatar();
        try {
            if (!TextUtils.isEmpty(img))
                origin = URLDecoder.decode(img, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return origin;
    }

    /**
     * Falls back to the mobile number, so the result can still be null or empty when both are
     * missing.
     */
    public static String getDisplayUsername(LinkedMeBean.DataBean loginResult) {
        String nike = loginResult.getUser_info().getUsername();
        if (TextUtils.isEmpty(nike))
            nike = loginResult.getUser_info().getMobile();
        return nike;
    }

    public static void onReset() {

    }
}
