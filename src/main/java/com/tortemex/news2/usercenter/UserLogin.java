/*
 * Runs a user login against the account backend and picks the path from the LoginType given at
 * construction. Account logins post signed form parameters and then fetch the profile by the
 * returned token. Third-party logins first get platform authorization through SdkLoginCore and
 * then query a platform-specific login URL. Registration types exchange a credential for an
 * account. When callbackMode equals TYPE_SAVE, successful results go through handleLoginResult,
 * which stores the token and may re-upload the third-party avatar, and then completeLogin, which
 * posts a final login request and saves uid and token in UserSession. Each stage reports to the
 * Listener.
 */
package com.tortemex.news2.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.ThirdAccountLoginBean;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserData;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiConfig;
import unnamed.SdkLoginCallback;
import unnamed.SdkLoginCore;
import unnamed.ThirdAccountStore;
import unnamed.LoginTask;
import unnamed.ApkStorage;
import unnamed.RequestCallback;
import unnamed.RegisterDialogHelper;
import unnamed.DataRequestManager;
import unnamed.LoginUrlBuilder;
import unnamed.ApiUrlBuilder;
import unnamed.UserSession;
import unnamed.CommentStatHelper;
import unnamed.ImageLoader;
import unnamed.ImageFileCallback;
import unnamed.ImageUploader;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.AppInitUtil;

/**
 * 登录流程
 */
public class UserLogin {
  /**
   * Compared with callbackMode. Only when they are equal do successful logins continue into
   * handleLoginResult and completeLogin, the steps that write token and uid to UserSession.
   */
  static int TYPE_SAVE = 1; // 登录成功后，保存登录状态

  /**
   * Any callbackMode other than TYPE_SAVE, this one included, skips handleLoginResult, so no
   * session state is written by this class.
   */
  static int TYPE_NO_SAVE = 2; // 登录成功后，不负责保存登录状态

  private final Activity activity;

  private final Listener listener;

  private final LoginType loginType;

  private final String account;

  /**
   * Read only by requestLogin for the Ifeng type, where it is URL-encoded before being signed and
   * posted.
   */
  private final transient String password;

  /**
   * Sent as captcha_id only when captchaCode is non-empty, alongside the code.
   */
  private String captchaId;

  private String captchaCode;

  private final int callbackMode;

  /**
   * Used by the registration types: an empty value fails at once in loginWithCredential, and
   * otherwise it is appended to the credential-login URL.
   */
  private String credential;

  /**
   * Compared as a string with TextUtils.equals, so a response with a null code counts as a
   * failure.
   */
  private final String successCode = "200";

  /**
   * Cleared and then filled with the single copied avatar file just before uploadAvatar reads it.
   */
  private List<String> imagePaths = new LinkedList<>();

  /**
   * The new*Register values map to the same platform names as their base values in
   * getPlatformName. Huawei and SmsLogin reach the final else of dispatchLogin.
   */
  public enum LoginType {
    Ifeng, Wechat, SinaMicroBlog, TenQQ, Huawei, SmsLogin,
    newWechatRegister, newSinaMicroBlogRegister, newTenQQRegister
  }

  /**
   * Builds the task in TYPE_SAVE mode, so a login started through it saves the session.
   */
  public static LoginTask createTask(@NonNull Activity activity) {
    return new LoginTask(activity, TYPE_SAVE);
  }

  /**
   * Stores the values without checking them. captchaId, captchaCode and credential may be null,
   * depending on which login type will use them.
   */
  public UserLogin(Activity activity,
                   UserLogin.Listener listener, LoginType loginType,
                   String account, String password,
                   String captchaId, String captchaCode,
                   int callbackMode, String credential) {
    this.activity = activity;
    this.listener = listener;
    this.loginType = loginType;
    this.account = account;
    this.password = password;
    this.captchaId = captchaId;
    this.captchaCode = captchaCode;
    this.callbackMode = callbackMode;
    this.credential = credential;
  }

  public void login() {
    // login has no logic of its own, so the login type alone decides the path.
    dispatchLogin();
  }

  /**
   * 根据登录类型, 执行相应的登录逻辑
   */
  void dispatchLogin() {
    if (loginType == LoginType.Ifeng) { // 凤凰账户登录
      // Account logins need no platform SDK and go straight to the signed POST.
      requestLogin();
    } else if (loginType == LoginType.newWechatRegister
      || loginType == LoginType.newSinaMicroBlogRegister
      || loginType == LoginType.newTenQQRegister) { // 凤凰账户注册, 三方登录重定向
      // Registration types already hold a server credential, so they skip SDK authorization and
      // exchange it directly.
      loginWithCredential(credential);
    } else if (loginType == LoginType.Wechat
      || loginType == LoginType.SinaMicroBlog
      || loginType == LoginType.TenQQ) { // 三方登录(微信， 微博， QQ)
      startThirdPartyLogin();
    } else {
      // 其他登录类型
      requestLogin();
    }
  }

  /**
   * 开始三方登录
   */
  void startThirdPartyLogin() {
    // The shared SDK instance is reset and then initialised for this platform before every
    // attempt, so a previous platform's setup is not reused.
    SdkLoginCore sdkLoginCore = SdkLoginCore.getInstance();
    sdkLoginCore.reset();
    sdkLoginCore.init(getPlatformName(), activity);
    // 判断三方是否已经是授权的状态
    if (sdkLoginCore.isAuthorized()) {
      // Once authorized, the stored platform tokens are read by buildThirdPartyUrl. For WeChat, a
      // user-info fetch is also started with a plain callback alongside the login request.
      requestLogin();
      if (loginType == LoginType.Wechat) {
        sdkLoginCore.fetchUserInfo(new SdkLoginCallback(activity, getPlatformName()));
      }
    } else {
      // After a successful authorization the method runs again. The second pass takes the
      // authorized branch if the SDK now reports authorization.
      sdkLoginCore.authorize(new SdkLoginCallback(activity, getPlatformName()) {
        @Override
        public void onAuthorized(Context context) {
          super.onAuthorized(context);
          startThirdPartyLogin();
        }

        @Override
        public void onAuthFailed(Context context) {
          super.onAuthFailed(context);
          if (listener != null) {
            listener.onLoginFailed("登录失败");
          }
        }
      });
    }
  }

    /**
     * 注册时使用
     * @param credential
     */
    void loginWithCredential(String credential) {
        // A null or empty credential fails at once without sending any request.
        if (TextUtils.isEmpty(credential)) {
            if (listener != null)
                listener.onLoginFailed("登录失败");
            return;
        }

        // The field is appended unencoded to the URL built by ApiUrlBuilder.
        String url = ApiUrlBuilder.buildUrl(AppConfig.CREDENTIAL_LOGIN_URL) + "&credential=" + this.credential;

        BaseRequest request = new BaseRequest(
                url,
                new LoadCallback<ThirdAccountLoginBean>() {
                    @Override
                    public void loadComplete(BaseRequest<?, ?, ThirdAccountLoginBean> request) {
                        // The flag is written before the result is checked, so it is set even for
                        // a failed response.
                        UserSession.getInstance().putBoolean("is_first_login",true);
                        ThirdAccountLoginBean result = request.getResult();
                        // Success needs a parsed result, code "200" and a non-null data block.
                        // Anything else is reported as a failure.
                        if (result != null && TextUtils.equals(result.getCode(), successCode)
                                && result.getData() != null) {
                            UserAccountCallbackUnit callbackUnit = new UserAccountCallbackUnit();
                            // toUserData returns an empty UserData when user_info is null, so
                            // setting the token here still works.
                            UserData userData = toUserData(result.getData()
                                    .getUser_info());
                            userData.setToken(result.getData().getToken());
                            callbackUnit.setData(userData);
                            if (listener != null) {
                                listener.onLoginSuccess(callbackUnit);
                            }

              // The listener has already heard onLoginSuccess; only TYPE_SAVE goes on to store the
              // session.
              if (callbackMode == TYPE_SAVE) {
                handleLoginResult(callbackUnit);
              }
            } else if (listener != null) {
              listener.onLoginFailed("登录失败");
            }
          }

          @Override
          public void loadFail(BaseRequest<?, ?, ThirdAccountLoginBean> request) {
            if (listener != null) {
              listener.onLoginFailed("登录失败");
            }
          }

          @Override
          public void postExecut(BaseRequest<?, ?, ThirdAccountLoginBean> request) {

          }
        }, ThirdAccountLoginBean.class, ApiConfig.thirdAccountLoginParser(), 257);

    // Sent as an uncached GET.
    request.setCacheable(false).setPost(false);

        IfengNewsApp.getSdkManager().addRequest(request);
    }

  /**
   * 请求登录服务
   */
  void requestLogin() {
    String url = ApiUrlBuilder.buildUrl(AppConfig.LOGIN_URL);

    if (loginType == LoginType.Ifeng) { // 凤凰登录
      String encodeAccount = "";
      String encodePasswd = "";
      try {
        // If account or password is null, URLEncoder.encode throws. The exception is caught, and
        // the value stays an empty string.
        encodeAccount = URLEncoder.encode(account, "UTF-8");
        encodePasswd = URLEncoder.encode(password, "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }

      /**
       * 组装参数
       */
      Map<String, String> paramMap = new HashMap<>();
      paramMap.put("account", encodeAccount);
      paramMap.put("password", encodePasswd);
      paramMap.put("proid", ApiUrlBuilder.getProId());
      paramMap.put("deviceid", AppInitUtil.getDeviceId(IfengNewsApp.getInstance()));
      paramMap.put("os", ApiUrlBuilder.getOs());
      paramMap.put("gv", AppInitUtil.getVersion());
      // 存在验证码， 则添加验证码
      if (!TextUtils.isEmpty(captchaCode)) {
        // Both captcha values are added together, keyed only on captchaCode being non-empty.
        paramMap.put("captcha_code", captchaCode);
        paramMap.put("captcha_id", captchaId);
      }

      // 加签
      try {
        // If signing throws, paramMap keeps its unsigned contents, and verify below decides
        // whether to go on.
        paramMap = UserSecureParam.sign(paramMap);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 验签
      if (!UserSecureParam.verify(paramMap)) {
        if (listener != null) {
          listener.onLoginFailed("登录失败");
        }
        return;
      }

      BaseRequest request = new BaseRequest<>(url,
        new LoadCallback<UserAccountCallbackUnit>() {
          @Override
          public void loadComplete(BaseRequest<?, ?, UserAccountCallbackUnit> request) {
            // A missing request or result returns with no listener call at all.
            if (request == null || request.getResult() == null) {
              return;
            }

            UserAccountCallbackUnit result = request.getResult();
            // A "200" response only yields a token. The profile comes from fetchUserInfo, which
            // then reports success. Other codes pass the whole result to onLoginRejected.
            if (TextUtils.equals(result.getCode(), successCode)) {
              UserData data = result.getData();
              if (data != null) {
                // 请求个人信息
                fetchUserInfo(data.getToken());
              }
            } else {
              if (listener != null) {
                listener.onLoginRejected(result);
              }
            }
          }

          @Override
          public void loadFail(BaseRequest<?, ?, UserAccountCallbackUnit> request) {
            // A failure is reported only when a result was parsed, using its message. Otherwise
            // the listener hears nothing.
            if (request != null && request.getResult() != null) {
              if (listener != null) {
                listener.onLoginFailed(request.getResult().getMessage());
              }
            }
          }

          @Override
          public void postExecut(BaseRequest<?, ?, UserAccountCallbackUnit> request) {

          }
        },
        UserAccountCallbackUnit.class, ApiConfig.userAccountParser(), 257);

      // Sent as an uncached POST with the signed parameters as the form body.
      request.setParams(paramMap).setCacheable(false).setPost(true);
      IfengNewsApp.getSdkManager().addRequest(request);
    } else if (loginType != null) {
      // Every non-null type other than Ifeng lands here, including Huawei and SmsLogin, whose URL
      // format is empty.
      final String reqUrl = buildThirdPartyUrl();

      BaseRequest req = new BaseRequest(reqUrl,
        new LoadCallback<ThirdAccountLoginBean>() {
          @Override
          public void loadComplete(BaseRequest<?, ?, ThirdAccountLoginBean> request) {
            final ThirdAccountLoginBean result = request.getResult();
            // A missing result or a non-"200" code gives a generic failure.
            if (result == null || !TextUtils.equals(result.getCode(), successCode)) {
              if (listener != null) {
                listener.onLoginFailed("登录失败");
              }
              return;
            }

            // A "200" response without data ends silently.
            if (result.getData() == null) {
              return;
            }

            // 当前是否已注册
            if (result.getData().isRegistered()) {
              // 获取用户信息
              final ThirdAccountLoginBean.DataBean.UserInfoBean userInfo
                = result.getData().getUser_info();

              if (result.getData() != null) {
                // This branch does not call onLoginSuccess. With TYPE_SAVE, the listener hears
                // only through completeLogin's onUserLoggedIn.
                final UserAccountCallbackUnit unit = new UserAccountCallbackUnit();
                UserData userData = toUserData(userInfo);
                userData.setToken(result.getData().getToken());
                unit.setData(userData);

                // 是否是微信登录，添加缓存
                if (loginType == LoginType.Wechat) {
                  // The WeChat nickname and avatar are cached under "wxchat", the key that
                  // getPlatformName returns for this type.
                  ThirdAccountStore.saveUserInfo(activity, "wxchat", userInfo.getNickname(), userInfo.getAvatar());
                }

                //每次登录成功后存缓存
                if (callbackMode == TYPE_SAVE) {
                  handleLoginResult(unit);

                }
              }
            } else { // 未注册
              // For an unregistered account, a dialog offers two choices. Registering hands the
              // server's credential to the listener together with the login type.
              android.view.View.OnClickListener linstenerRegist = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  NBSActionInstrumentation.onClickEventEnter(v, this);
                  if (listener != null) {
                    listener.onCredentialReceived(loginType,
                      result.getData().getCredential());
                  }
                  NBSActionInstrumentation.onClickEventExit();
                }
              };

              // Skipping only tells the listener that registration is required for this type.
              android.view.View.OnClickListener linstenerSkip = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  NBSActionInstrumentation.onClickEventEnter(v, this);
                  if (listener != null) {
                    listener.onRegisterRequired(loginType);
                  }
                  NBSActionInstrumentation.onClickEventExit();
                }
              };

              RegisterDialogHelper.show(activity, linstenerRegist,
                linstenerSkip);
            }
          }

          @Override
          public void loadFail(BaseRequest<?, ?, ThirdAccountLoginBean> request) {
            if (listener != null) {
              // The result passed on may be null when nothing was parsed.
              listener.onLoginRejected(request.getResult());
            }
          }

          @Override
          public void postExecut(BaseRequest<?, ?, ThirdAccountLoginBean> request) {

          }
        },
        ThirdAccountLoginBean.class, ApiConfig.thirdAccountLoginParser(), 257, false);

      // Sent as a GET; the format string already carries every parameter.
      req.setPost(false);
      IfengNewsApp.getSdkManager().addRequest(req);
    }
  }

  private String buildThirdPartyUrl() {
    // Values come from ThirdAccountStore under the platform name; for WeChat the stored code fills
    // the code slot.
    String appId = ThirdAccountStore.getCode(activity, getPlatformName());
    String accessToken = ThirdAccountStore.getAccessToken(activity, getPlatformName());
    String openId = ThirdAccountStore.getOpenId(activity, getPlatformName());
    String unionId = ThirdAccountStore.getUnionId(activity, getPlatformName());
    if (TextUtils.isEmpty(unionId)) {
      // String.format would write a null as the text "null", so a missing unionid is sent as an
      // empty value instead.
      unionId = "";
    }

    // The order of arguments must match the placeholders of getThirdPartyUrlFormat. WeChat fills
    // five, Sina seven and QQ eight. For any other type the format is empty and is returned
    // unchanged.
    String formatUrl = getThirdPartyUrlFormat();
    if (loginType == LoginType.Wechat) {
      formatUrl = String.format(formatUrl, appId,
        AppInitUtil.getDeviceId(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getOs(),
        ApiUrlBuilder.getProId());

    } else if (loginType == LoginType.TenQQ) {
      formatUrl = String.format(formatUrl, accessToken, openId, unionId, "YOUR_QQ_APP_ID",
        AppInitUtil.getDeviceId(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getOs(),
        ApiUrlBuilder.getProId());

    } else if (loginType == LoginType.SinaMicroBlog) {
      formatUrl = String.format(formatUrl, accessToken, openId, "YOUR_SINA_APP_KEY",
        AppInitUtil.getDeviceId(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()),
        ApiUrlBuilder.getOs(),
        ApiUrlBuilder.getProId());
    }

    return formatUrl;
  }

  /**
   * Copies profile fields one by one; username is not among them, so resolveUsername supplies it
   * later. A null input gives an empty UserData.
   */
  private UserData toUserData(ThirdAccountLoginBean.DataBean.UserInfoBean userInfo) {
    UserData userData = new UserData();
    if (userInfo != null) {
      userData.setGuid(userInfo.getGuid());
      userData.setImage(userInfo.getAvatar());
      userData.setMobile(userInfo.getMobile());
      userData.setNickname(userInfo.getNickname());
      userData.setMail(userInfo.getMail());
      userData.setNicknameStatus(userInfo.getNickname_status());
      userData.setUserStatus(userInfo.getUser_status());
      userData.setUserDesc(userInfo.getDesc());
    }

    return userData;
  }

  /**
   * 发起获取新的个人信息资料
   * @param token
   */
  void fetchUserInfo(final String token) {
    // The token is substituted into the profile URL format.
    String requestUrl = String.format(AppConfig.USER_INFO_URL, token);

    RequestCallback callback = new RequestCallback() {
      @Override
      public void onSuccess(Object data) {
        // Only a UserAccountCallbackUnit with data counts as success. Any other payload ends
        // without a listener call.
        if (data instanceof UserAccountCallbackUnit) {
          UserAccountCallbackUnit currentUser = (UserAccountCallbackUnit) data;

          if (currentUser.getData() != null) {
            // The login token is put onto the fetched data so that handleLoginResult and
            // completeLogin can use it.
            currentUser.getData().setToken(token);

            if (listener != null) {
              listener.onLoginSuccess(currentUser);
            }

            if (callbackMode == TYPE_SAVE) {
              handleLoginResult(currentUser);
            }
          }
        }
      }

      @Override
      public void onError(String exception) {
        if (listener != null) {
          listener.onLoginFailed(exception);
        }
      }

      @Override
      public void onFailure(Object errorCode) {
        if (listener != null) {
          // A failure code is reported with an empty message.
          listener.onLoginFailed("");
        }
      }

      @Override
      public void onStart() {

      }

      @Override
      public void onRawResponse(String json) {

      }
    };

    DataRequestManager.getInstance().request(0, requestUrl, callback, UserAccountCallbackUnit.class);
  }

  /**
   * 处理登录结果
   * @param unit
   */
  private void handleLoginResult(final UserAccountCallbackUnit unit) {
    // An avatar upload is needed only when the server has no image, the type is not Ifeng, and a
    // third-party avatar URL is stored.
    String imageUrl = unit.getData().getImage();
    boolean needUpload = false;
    if (TextUtils.isEmpty(imageUrl) && loginType != LoginType.Ifeng) {
      String url = ThirdAccountStore.getAvatar(activity, getPlatformName());
      if (!TextUtils.isEmpty(url)) {
        imageUrl = url;
        needUpload = true;
      }
    }

    // The token is saved early here. Without a token the upload is cancelled, and the flow goes
    // straight to completeLogin.
    if (unit != null && unit.getData() != null
      && !TextUtils.isEmpty(unit.getData().getToken())) {
      UserSession.getInstance(IfengNewsApp.getInstance())
        .putString("token", unit.getData().getToken());
    } else {
      needUpload = false;
    }

    if (!needUpload) {
      completeLogin(unit);
    } else {
      // The stored third-party avatar is downloaded to a local file.
      ImageLoader.downloadFile(imageUrl, new ImageFileCallback() {
        @Override
        public void onSuccess(String path) {
          // An empty path or a failed download still finishes the login, just without a new
          // avatar.
          if (TextUtils.isEmpty(path)) {
            completeLogin(unit);
          } else {
            // The file is copied with a ".jpg" suffix: a download at "/cache/a1" becomes
            // "/cache/a1.jpg", and that copy is what gets uploaded.
            String newPath = path + ".jpg";
            ApkStorage.copyFile(path, newPath);

            imagePaths.clear();
            imagePaths.add(newPath);

            uploadAvatar(unit);
          }
        }

        @Override
        public void onFailure() {
          completeLogin(unit);
        }
      });
    }
  }

  /**
   * 上传头像
   * @param unit
   */
  private void uploadAvatar(final UserAccountCallbackUnit unit) {
    // An upload result replaces the image only if non-empty. Both outcomes call completeLogin, so
    // avatar problems never block the login.
    ImageUploader.upload(activity, imagePaths, new ImageUploader.Callback() {
      @Override
      public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
          unit.getData().setImage(result);
        }
        completeLogin(unit);
      }

      @Override
      public void onError(int errCode, String desc) {
        completeLogin(unit);
      }
    });
  }

  private void submitAction(String contentUrl) {
    // Both callbacks are empty, so the outcome of the submission is ignored.
    CommentStatHelper.submit(contentUrl, new CommentStatHelper.Callback() {
      @Override
      public void onComplete() {

      }

      @Override
      public void onResult(String strUrl) {

      }
    });
  }

  /**
   * 完成登录流程, 将结果通知在客户端
   * @param unit
   */
  void completeLogin(final UserAccountCallbackUnit unit) {
    // The typed account is the default. For the three social platforms it is replaced by the
    // profile's mobile number, and the "from" tag names the source.
    String userAccount = account;
    final String guid = unit.getData().getGuid();
    final String token = unit.getData().getToken();
    final String nickname = resolveNickname(unit);
    final String avatar = decodeAvatarUrl(unit);
    final String username = resolveUsername(unit);
    final String nicknameStatusStr = unit.getData().getNicknameStatus();
    String introduction = unit.getData().getUserDesc();
    String from = "ifeng_sso";
    // For Ifeng and SmsLogin the platform name is empty, so this lookup uses the empty key.
    String ifengToken = ThirdAccountStore.getToken(activity, getPlatformName());

    if ("sina".equals(getPlatformName())) {
      userAccount = unit.getData().getMobile();
      from = "sinawb";
    } else if ("wxchat".equals(getPlatformName())) {
      userAccount = unit.getData().getMobile();
      from = "weixin";
    } else if ("tenqq".equals(getPlatformName())) {
      userAccount = unit.getData().getMobile();
      from = "qq";
    }

    Map<String, String> ext = new HashMap<>();
    // The collected profile fields travel as one "collect" form parameter.
    ext.put("collect", LoginUrlBuilder.buildCollect(from, ifengToken, avatar, nicknameStatusStr,
      userAccount));

    if (!TextUtils.isEmpty(introduction)) {
      ext.put("introduction", introduction);
    }

    // 网络请求回调
    LoadCallback<UserLoginBean> callback = new LoadCallback<UserLoginBean>() {
      @Override
      public void loadComplete(BaseRequest<?, ?, UserLoginBean> request) {
        UserLoginBean loginBean = request.getResult();
        // uid and token are saved only after this request succeeds. ApiUrlBuilder is refreshed
        // after they are written.
        UserSession.getInstance(IfengNewsApp.getInstance()).putString("uid", guid);
        UserSession.getInstance(IfengNewsApp.getInstance()).putString("token", token);

        ApiUrlBuilder.refresh(IfengNewsApp.getInstance());

        // The decoded avatar URL is submitted, and its result is ignored.
        submitAction(avatar);
        // 回调给调用层
        if (listener != null) {
          listener.onUserLoggedIn(loginBean, unit);
        }
      }

      @Override
      public void loadFail(BaseRequest<?, ?, UserLoginBean> request) {
        if (listener != null) {
          // This failure text differs by one character from the other failure messages, so callers
          // comparing strings see two values.
          listener.onLoginFailed("登陆失败");
        }
      }

      @Override
      public void postExecut(BaseRequest<?, ?, UserLoginBean> request) {

      }
    };

    // 请求登录
    String url = LoginUrlBuilder.buildLoginUrl(activity, guid,
      unit.getData().getToken(), nickname, avatar, username);
    BaseRequest request = new BaseRequest<>(url, callback, UserLoginBean.class,
      ApiConfig.userLoginParser(), 257, false);
    request.setPost(true);
    request.setParams(ext);

    IfengNewsApp.getSdkManager().addRequest(request);
  }

  /**
   * Falls back in order: server nickname, then a name derived from the account for Ifeng or the
   * stored platform nickname for others, then the no_nickname string resource.
   */
  String resolveNickname(UserAccountCallbackUnit unit) {
    String nickname = unit.getData().getNickname();

    // 如果服务端没有返回, 读取本地存储
    if (TextUtils.isEmpty(nickname)) {
      if (loginType == LoginType.Ifeng) { // 如果是凤凰登录， 则账号输入名称
        nickname = account;
        // An email account keeps the text before the first '@'. Any other account becomes "手机用户"
        // plus its last four characters, so an account ending in 1234 gives 手机用户1234.
        if (StringUtil.isValuedEmailStr(nickname)) {
          nickname = nickname.substring(0, nickname.indexOf("@"));
        } else {
          nickname = "手机用户"
            + nickname.substring(nickname.length() - 4, nickname.length());
        }
      } else { // 其他用户, 用户三方授权获取得昵称
        nickname = ThirdAccountStore.getNickname(activity, getPlatformName());
      }

      // 仍然为空, 则读取本地默认昵称
      if (TextUtils.isEmpty(nickname)) {
        nickname = activity.getResources().getString(R.string.no_nickname);
      }
    }

    return nickname;
  }

  /**
   * Returns the URL-decoded image, so "%2F" becomes "/". An empty image or a decoding error gives
   * an empty string.
   */
  private String decodeAvatarUrl(UserAccountCallbackUnit unit) {
    String avartar = "";
    String imageUrl = unit.getData().getImage();
    try {
      if (!TextUtils.isEmpty(imageUrl)) {
        avartar = URLDecoder.decode(imageUrl, "UTF-8");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return avartar;
  }

  /**
   * An empty server username falls back to the typed account for Ifeng and to an empty string
   * otherwise.
   */
  private String resolveUsername(UserAccountCallbackUnit unit) {
    String username = unit.getData().getUsername();
    if (TextUtils.isEmpty(username)) {
      if (loginType == LoginType.Ifeng) {
        username = account;
      } else {
        username = "";
      }
    }

    return username;
  }

  String getPlatformName() {
    // Registration types share their base platform's name, so they read the same ThirdAccountStore
    // entries. Ifeng and SmsLogin map to an empty string.
    switch (this.loginType) {
      case Wechat:
      case newWechatRegister:
        return "wxchat";
      case SinaMicroBlog:
      case newSinaMicroBlogRegister:
        return "sina";
      case TenQQ:
      case newTenQQRegister:
        return "tenqq";
      case Huawei:
        return "huawei";
      default:
        return "";
    }
  }

  /**
   * 根据登录类型获取接口连接
   *
   * @return
   */
  private String getThirdPartyUrlFormat() {
    // Placeholders are filled positionally by buildThirdPartyUrl. Types without a URL return an
    // empty format.
    switch (this.loginType) {
      case Wechat:
        return AppConfig.WECHAT_LOGIN_URL
          + "?code=%s&deviceid=%s&gv=%s&os=%s&proid=%s";
      case SinaMicroBlog:
        return AppConfig.SINA_LOGIN_URL
          + "?access_token=%s&uid=%s&appid=%s&deviceid=%s&gv=%s&os=%s&proid=%s";
      case TenQQ:
        return AppConfig.QQ_LOGIN_URL
          + "?access_token=%s&openid=%s&unionid=%s&appid=%s&deviceid=%s&gv=%s&os=%s&proid=%s";
      default:
        return "";
    }
  }

  /**
   * Callbacks may arrive in stages. onLoginSuccess fires once a profile is in hand, before any
   * saving. onUserLoggedIn fires after completeLogin's request succeeds. The register callbacks
   * come from the unregistered-account dialog, and rejections carry the parsed result or null.
   */
  public interface Listener {
    void onLoginSuccess(UserAccountCallbackUnit userUnit);

    void onUserLoggedIn(UserLoginBean loginBean, UserAccountCallbackUnit unit);

    void onRegisterRequired(LoginType loginType);

    void onCredentialReceived(LoginType loginType, String credential);

    void onLoginRejected(Object errorCode);

    void onLoginFailed(String msg);
  }
}
