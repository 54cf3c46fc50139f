/*
 * Bottom-sheet login dialog with three ways in: a two-step SMS flow typed into one input field,
 * third-party buttons, and a one-key phone-number login whose token is exchanged over HTTP. Clicks
 * in onClick drive the presenter, which answers through the ILoginView callbacks such as
 * onSmsCodeSent, showSmsError and onLoginSuccess. The one-key path runs on OkHttp background
 * threads and reaches the UI only by sending numbered messages to uiHandler, whose switch makes
 * the layout changes. The opposite flags inputMode and linkedMeMode, plus the visibility of
 * countDownLayout, are the shared state that decides what the OK button does next.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.activity.ActivityFlavorsInterface;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.LinkedMeBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentSlidingLayout;
import com.tortemex.news2.usercenter.UserLogin;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ClearEditText;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.OneKeyLoginResult;
import unnamed.ILoginPresenter;
import unnamed.ILoginView;
import unnamed.LoginPresenter;
import unnamed.OneKeyLoginHelper;
import unnamed.ClickUtil;
import unnamed.NightModeUtil;
import unnamed.DensityUtil;
import unnamed.LinkedMeDialogHelper;
import unnamed.LinkRouter;
import unnamed.UserAccountUtil;
import unnamed.HttpClientFactory;
import unnamed.UserSession;
import unnamed.CommentStatHelper;
import unnamed.NetworkTipHelper;
import unnamed.NetworkUtil;
import unnamed.LogUtil;
import unnamed.ToastUtil;

/**
 * Acts as the ILoginView for LoginPresenter and as the click listener for every tappable view in
 * the dialog, so onClick switches on view id.
 */
@NBSInstrumented
public class LoginDialogActivity extends AppBaseActivity implements View.OnClickListener, ILoginView {
    private ClearEditText inputEditText;
    private LinearLayout topListLayout;
    private TextView okButton;
    private TextView tipText;
    private TextView countDownText;//点击“重新发送”
    private RelativeLayout countDownLayout;
    /**
     * Stays -1 until a code has been sent; resetLayout shows the countdown row only when this is 0
     * or more, so the code step survives a switch to one-key mode and back.
     */
    private int countDown = -1;
    private ILoginPresenter presenter;
	private CommentSlidingLayout rootLayout;
	private boolean collectToLogin = false;
    private ActivityFlavorsInterface flavorsInterface;
    /**
     * Number of characters the code step needs before OK is enabled; onSmsCodeSent replaces it
     * with the count the presenter reports, and resetSmsCodeLength pulls values outside 1..6 back
     * to 4.
     */
    private int smsCodeLength = 4;
    private View inputLine;

    private String pageType = StatisticUtil.StatisticPageType.login_dl.toString();
    private boolean fromComment = false;
    private LottieAnimationView topAnimation;
    /**
     * 一键登录相关
     */
    private boolean inputMode = true;
    /**
     * Every place that sets linkedMeMode also sets inputMode to its opposite, so exactly one of
     * the two is true.
     */
    private boolean linkedMeMode;
    /**
     * While true, onResume skips the window styling and onPause skips hiding the root once,
     * clearing the flag.
     */
    private boolean resumeSkip;
    private TextView phoneText;
    private TextView otherText;
    private TextView operatorText,protocolView;
    private LinearLayout protocolLayout,threeLayout;
    private String linkedPhone;
    private String operatorName;

    private CheckBox checkBox;
    private OneKeyLoginHelper oneKeyHelper;
    private ImageView loadingImage;

    /**
     * Bound to the main looper so results from OkHttp and helper callbacks, which can arrive on
     * other threads, touch views only here. 110 shows the phone from an OneKeyLoginResult, 111
     * re-shows the stored linkedPhone, 112 returns to the input layout, 113 exchanges a token, 114
     * asks an unregistered user to confirm registration, 115 hides the spinner.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 110:
                    OneKeyLoginResult phoneResult = (OneKeyLoginResult) msg.obj;
                    // operatorName must be set before showLinkedMePhone, which passes it on to
                    // fill the carrier label and protocol text.
                    operatorName = OneKeyLoginHelper.convertCarrierCode(phoneResult.getOperator());
                    showLinkedMePhone(phoneResult.getContent());
                    break;
                case 111:
                    showLinkedMePhone(linkedPhone);
                    break;
                case 112:
                    resetLayout(true);
                    break;
                case 113:
                    OneKeyLoginResult tokenResult = (OneKeyLoginResult) msg.obj;

                    operatorName = OneKeyLoginHelper.convertCarrierCode(tokenResult.getOperator());
                    loadJgLogin(tokenResult.getContent());
                    break;
                case 114:
                    LinkedMeBean linkedMeBean = (LinkedMeBean) msg.obj;
                    requestLinkedMeLogin(linkedMeBean);
                    break;
                case 115:
                    hideLoading();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The cast holds because onCreate assigns a LoginPresenter to presenter; the ref id makes
     * later presenter reports point at the one-key page.
     */
    private void setOneKeyRef() {
        if (presenter != null) {
            ((LoginPresenter) presenter).setRefId(StatisticUtil.StatisticPageType.onequick_dl.toString());
        }
    }

    /**
     * Switches to the phone/SMS layout. The mode flags are set first so that sendPageStatistic
     * reports the login_dl page id, and showChangeButton decides whether the link to one-key login
     * is shown.
     */
    private void resetLayout(boolean showChangeButton) {
        linkedMeMode = false;
        inputMode = true;
        sendPageStatistic();
        inputEditText.setVisibility(View.VISIBLE);
        countDownLayout.setVisibility(countDown >= 0 ? View.VISIBLE : View.GONE);
        inputLine.setVisibility(View.VISIBLE);
        threeLayout.setVisibility(View.VISIBLE);
        operatorText.setVisibility(View.GONE);
        protocolLayout.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        hideLoading();
        okButton.setText(R.string.login);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(139);
        okButton.setLayoutParams(layoutParams);
        okButton.setBackgroundResource(NightModeUtil.isNightMode() ? R.drawable.linkedme_login_night_selector : R.drawable.linkedme_login_selector);
        okButton.setTextColor(NightModeUtil.isNightMode() ? getResources().getColorStateList(R.color.linkedme_login_dialog_text_night_selector) : getResources().getColorStateList(R.color.white));
        okButton.setSelected(false);
        okButton.setEnabled(true);
        // Recomputes the selected look from the text already typed: with the countdown row hidden
        // the phone step needs 11 characters, and with it visible and smsCodeLength 4, four digits
        // are enough.
        okButton.setSelected(!(inputEditText.getText().length() < getSmsCodeLength(countDownLayout.getVisibility() == View.GONE)));
        if (showChangeButton) {
            otherText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams otherTextParams = (RelativeLayout.LayoutParams) otherText.getLayoutParams();
            otherTextParams.topMargin = DensityUtil.dp2px(203);
            otherText.setLayoutParams(otherTextParams);
            // linkedMeMode was set false above, so these ternaries always take the second branch:
            // the red label and red arrow that offer one-key login.
            otherText.setText(linkedMeMode ? R.string.linkedme_login_other : R.string.linkedme_login);
            otherText.setTextColor(linkedMeMode ? getResources().getColor(R.color.day_4D4D4D_night_A6A6AD) : getResources().getColor(R.color.color_F54343));
            otherText.setCompoundDrawablesWithIntrinsicBounds(null, null, linkedMeMode ? getResources().getDrawable(R.drawable.dialog_login_more_right_flag_gray) : getResources().getDrawable(R.drawable.dialog_login_more_right_flag_red), null);
        } else {
            otherText.setVisibility(View.GONE);
        }
        if (inputMode) {
            hideKeyboard(inputEditText);
        }
    }

    /**
     * Shows the countdown row; if a countdown is still running it returns, so a repeated send
     * neither clears the field nor starts a second task. Otherwise it clears the typed phone
     * number so the field can take the code, schedules the first tick one second later and starts
     * from 60.
     */
    private void startCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        if (countDown > 0) {
            return;
        }
        inputEditText.setText("");
        CountDownTask task = new CountDownTask();
        uiHandler.postDelayed(task, 1000 * 1);//1秒后再次刷新页面
        countDown = 60;
    }

    /**
     * Caps input at 6 characters, the largest code length resetSmsCodeLength accepts;
     * CountDownTask calls this on every tick.
     */
    private void limitSmsLength() {
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls read its extras instead of those of the
        // first launch.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (resumeSkip){
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        // Styles the window as a bottom sheet on each resume: anchored to the bottom, full width,
        // content height, with a dim behind of 0.4 at night and 0.3 by day. Assigning flags
        // replaces any flags set before.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.CommentDialogAnimation;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = NightModeUtil.isNightMode() ? 0.4f : 0.3f;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        themeMode = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        // The presenter is created before initViews, which wires clicks to it; initViews also
        // picks the layout from inputMode and linkedPhone, which initData fills from the intent.
        presenter = new LoginPresenter(this, this, pageType);
        initFlavors(savedInstanceState);
        initOneKeyLogin();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets up one-key login only when both gates pass; otherwise oneKeyHelper stays null. The
     * callback forwards a cached result as message 113 for the token exchange, or sends 115 to
     * hide the spinner and shows the login error.
     */
    private void initOneKeyLogin() {
        if (!LinkedMeDialogHelper.isEnabled()){
            return;
        }
        if (!OneKeyLoginHelper.isEnable()) {
            return;
        }
        oneKeyHelper = new OneKeyLoginHelper(this);
        oneKeyHelper.setCallback(new OneKeyLoginHelper.TokenCallback() {
            @Override
            public void onResult(boolean hasCache, OneKeyLoginResult info, String content) {
                Message message = new Message();
                if (hasCache) {
                    message.what = 113;
                    message.obj = info;
                    uiHandler.sendMessage(message);
                } else {
                    message.what = 115;
                    uiHandler.sendMessage(message);
                    OneKeyLoginHelper.showLoginError(LoginDialogActivity.this);
                }
            }
        });
        // Starts preparation; the result arrives later through the callback set above.
        oneKeyHelper.prepareLogin();
    }


    /**
     * Exchanges the token for a LinkedMeBean with a GET request. A registered user is logged in
     * straight from the OkHttp thread; an unregistered one is handed to the main thread as message
     * 114 for the register dialog. Every failure sends 115 so the spinner goes away.
     */
    private void loadJgLogin(String jgToken) {
        String url = OneKeyLoginHelper.buildJgLoginUrl(jgToken);
        Request request = new Request.Builder().url(url).build();
        HttpClientFactory.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 115;
                uiHandler.sendMessage(message);
                LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeLogin Dialog loadFail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LinkedMeBean parseBean = null;
                Message message = new Message();
                // A successful body is read with string(), which closes it; the unsuccessful
                // branch closes the response itself because the body is never read.
                if (response.isSuccessful()) {
                    try {
                        Gson mJsonConverter = new Gson();
                        String json = response.body().string();
                        // mJsonConverter is always a Gson here, so parsing always goes
                        // through the instrumentation wrapper.
                        parseBean = (LinkedMeBean) (!(mJsonConverter instanceof Gson)
                                ? mJsonConverter.fromJson(json, LinkedMeBean.class)
                                : NBSGsonInstrumentation.fromJson((Gson) mJsonConverter, json, LinkedMeBean.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse exception leaves parseBean null, so bad JSON takes the same 115 path
                    // as a reply without data.
                    if (parseBean != null && parseBean.getData() != null) {
                        if (parseBean.getData().isRegistered()) {
                            loginWithLinkedMe(parseBean);
                        } else {
                            message.what = 114;
                            message.obj = parseBean;
                            uiHandler.sendMessage(message);
                        }
                    } else {
                        message.what = 115;
                        uiHandler.sendMessage(message);
                        LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeLogin Dialog loadFail");
                    }
                } else {
                    response.close();
                    message.what = 115;
                    uiHandler.sendMessage(message);
                    LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeLogin Dialog loadFail");
                }
            }
        });
    }

    private void requestLinkedMeLogin(LinkedMeBean info) {
        // Confirming continues with quickLogin on the same bean; the cancel button gets
        // ignoreClick, which does nothing.
        LinkedMeDialogHelper.showRegisterDialog(this, v -> onLinkedMeConfirm(info, v), LoginDialogActivity::ignoreClick);
    }

    private void onLinkedMeConfirm(LinkedMeBean info, View v) {
        quickLogin(info);
    }

    /**
     * Trades the bean's credential for a second LinkedMeBean, parsed with fastjson, and logs in
     * with it. Non-success replies and parse exceptions are only logged.
     */
    private void quickLogin(LinkedMeBean info) {
        String url = OneKeyLoginHelper.buildCredentialUrl(info.getData().getCredential());
        Request request = new Request.Builder().url(url).build();
        Call call = null;
        try {
            call = HttpClientFactory.getInstance().getClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    uiHandler.sendEmptyMessage(115);
                    // Posted to uiHandler because OkHttp runs onFailure off the main thread, while
                    // the error display needs the activity on the UI thread.
                    uiHandler.post(() -> OneKeyLoginHelper.showLoginError(LoginDialogActivity.this));
                    LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeQuickLogin loadFail" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        LinkedMeBean parseBean;
                        if (response.isSuccessful()) {
                            parseBean = JSON.parseObject(response.body().string(), LinkedMeBean.class);
                            if (parseBean != null) {
                                loginWithLinkedMe(parseBean);
                            }
                        } else {
                            response.close();
                            LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeQuickLogin loadFail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(OneKeyLoginHelper.TAG, "linkedMeQuickLogin loadFail" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // If creating or enqueueing the call throws, a call that was already created is
            // cancelled.
            if (call != null) {
                call.cancel();
            }
            e.printStackTrace();
        }
    }

    /**
     * On success it hides the spinner through 115, saves the user, shows the success tip, reports
     * stat 2 and returns 101 before finishing. The one-key success page record that follows still
     * runs, because finish only schedules the close.
     */
    private void loginWithLinkedMe(LinkedMeBean info) {
        OneKeyLoginHelper.sendLinkedToken(info.getData(), this, new OneKeyLoginHelper.LoginSuccessListener() {
            @Override
            public void onSuccess(UserLoginBean bean) {
                Message message = new Message();
                message.what = 115;
                uiHandler.sendMessage(message);
                LogUtil.d(OneKeyLoginHelper.TAG, "linkedMeLoginSuccess Dialog onSendSuccess");
                OneKeyLoginHelper.saveUserInfo(bean);
                NetworkTipHelper.with(LoginDialogActivity.this).showTip(getResources().getString(R.string.login_success));
                CommentStatHelper.report(IfengNewsApp.getInstance(), 2, "");
                // 101 is the same result code that onLoginSuccess and onLoginComplete set, so the
                // caller sees one success code whichever route logged in.
                setResult(101);
                finish();

                PageStatisticBean pageStatisticBean = new PageStatisticBean();
                pageStatisticBean.setId(StatisticUtil.StatisticPageType.onequick_success.toString());
                pageStatisticBean.setRef(StatisticUtil.StatisticPageType.onequick_dl.toString());
                pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
                PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
            }
        });
    }

    /**
     * Opens the privacy policy URL from AppConfig as a "web" extension through the router.
     */
    private void openPrivacyPolicy(Context context) {
        Extension extension = new Extension();
        extension.setUrl(AppConfig.privacyPolicyUrl);
        extension.setType("web");
        LinkRouter.startByExtension(context, extension);
    }

    /**
     * Same as openPrivacyPolicy but for the user agreement URL.
     */
    private void openUserAgreement(Context context) {
        Extension extension = new Extension();
        extension.setUrl(AppConfig.userAgreementUrl);
        extension.setType("web");
        LinkRouter.startByExtension(context, extension);
    }

    /**
     * Switches to the one-key layout showing the masked phone. The mode flags flip before the
     * empty check, so an empty phone leaves the flags in one-key mode while the views stay as they
     * were.
     */
    private void showLinkedMePhone(String phone) {
        linkedMeMode = true;
        inputMode = false;
        if (TextUtils.isEmpty(phone)) return;

        setOneKeyRef();
        sendPageStatistic();
        inputEditText.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.GONE);
        inputLine.setVisibility(View.GONE);
        threeLayout.setVisibility(View.GONE);
        protocolLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(122);
        okButton.setLayoutParams(layoutParams);
        okButton.setText(getResources().getString(R.string.linkedme_login));
        okButton.setBackgroundResource(NightModeUtil.isNightMode() ? R.drawable.linkedme_login_night_selector : R.drawable.linkedme_login_selector);
        okButton.setTextColor(NightModeUtil.isNightMode() ? getResources().getColorStateList(R.color.linkedme_login_dialog_text_night_selector) : getResources().getColorStateList(R.color.white));
        // Selected from the start because the checkbox is checked further down, and the checkbox
        // listener keeps the two in step.
        okButton.setSelected(true);
        okButton.setEnabled(true);

        linkedPhone = phone;
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
        phoneText.setText(phone);
        otherText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams otherTextParams = (RelativeLayout.LayoutParams) otherText.getLayoutParams();
        otherTextParams.topMargin = DensityUtil.dp2px(186);
        otherText.setLayoutParams(otherTextParams);
        // linkedMeMode is true here, so the gray label and gray arrow offer the way back to the
        // other login methods.
        otherText.setText(linkedMeMode ? R.string.linkedme_login_other : R.string.linkedme_login);
        otherText.setTextColor(linkedMeMode ? getResources().getColor(R.color.day_4D4D4D_night_A6A6AD) : getResources().getColor(R.color.color_F54343));
        otherText.setCompoundDrawablesWithIntrinsicBounds(null, null, linkedMeMode ? getResources().getDrawable(R.drawable.dialog_login_more_right_flag_gray) : getResources().getDrawable(R.drawable.dialog_login_more_right_flag_red), null);
        // Must run before the span code, which reads protocolView's text as set by this call.
        OneKeyLoginHelper.setCarrierTexts(operatorName, operatorText, protocolView);

        operatorText.setVisibility(View.VISIBLE);
        operatorText.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
        protocolView.setTextColor(getResources().getColor(R.color.day_9E9E9E_night_626266));
        String str = protocolView.getText().toString();

        // a and b are the first 《 and 》; protocolSpan runs from 《 up to, but not including, 》. If
        // either mark is missing, indexOf gives -1, setSpan throws, and the catch leaves the text
        // with only the spans added before the failure.
        int a = str.indexOf("《");
        int b = str.indexOf("》");
        SpannableString spannableString = new SpannableString(str);
        int normalColor = getResources().getColor(R.color.day_4D4D4D_night_A6A6AD);
        try {
            spannableString.setSpan(protocolSpan, a, b, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(normalColor);
                    ds.setUnderlineText(false);
                }
            }, a, b, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 6 and 8 are the character counts of the two literal phrases, so end is start plus
            // length; a phrase starting at 10 spans 10 to 16.
            int networkStart = str.indexOf("网络使用协议");
            int networkEnd = networkStart + 6;
            int privacyStart = str.indexOf("个人信息保护政策");
            int privacyEnd = privacyStart + 8;
            spannableString.setSpan(new ForegroundColorSpan(normalColor), networkStart, networkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(normalColor), privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Both clickable spans turn off underline and shadow so the links keep the plain color
            // set by the ForegroundColorSpans.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    openUserAgreement(LoginDialogActivity.this);
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, networkStart, networkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    openPrivacyPolicy(LoginDialogActivity.this);
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setText(spannableString);
        // The agreement box is pre-checked each time this layout is shown; if the user unchecks
        // it, onClick refuses one-key login with the agree_txt toast.
        checkBox.setChecked(true);
        checkBox.setButtonDrawable(NightModeUtil.isNightMode() ? R.drawable.linkedme_login_night_checkbox_selector : R.drawable.linkedme_login_checkbox_selector);

        hideKeyboard(inputEditText);
    }

    /**
     * Loads the flavor-specific hooks for AppConfig.flavor; a null result means no hooks, and
     * onDestroy checks for null the same way.
     */
    private void initFlavors(Bundle savedInstanceState) {
        flavorsInterface = FlavorsFactory.getLoginActivityFlavorsInterface(AppConfig.flavor);
        if (flavorsInterface != null) {
            flavorsInterface.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public void initData() {
        super.initData();
	    // collect_to_login swaps the title block, from_comment shortcuts onBindPhone, and the
	    // linkme extras open the dialog straight in one-key mode with the given phone and
	    // operator.
	    collectToLogin = (Boolean) getExtra("ifeng.collect_to_login", false);
        fromComment = getIntent().getBooleanExtra("from_comment", false);
        linkedMeMode = getIntent().getBooleanExtra("from_comment_linkme", false);
        inputMode = !linkedMeMode;
        linkedPhone = getIntent().getStringExtra("from_comment_linkme_phone");
        operatorName = getIntent().getStringExtra("from_comment_linkme_operator");
    }

    private void initViews() {
        rootLayout = (CommentSlidingLayout) findViewById(R.id.login_dialog_rootview_rl);
        topListLayout = (LinearLayout) findViewById(R.id.login_lottie_top_list_lin);
        topAnimation = (LottieAnimationView) findViewById(R.id.login_lottie_top_list);
        // Progress 1.0 shows the animation's final frame at rest.
        topAnimation.setProgress(1.0f);
        topListLayout.setOnClickListener(this);
        rootLayout.bindScrollViews(null, topAnimation);
        // Swiping the sheet away counts as a close: the close action is logged before finishing.
        rootLayout.setCommentSlidingListener(new CommentSlidingLayout.CommentSlidingListener() {
            @Override
            public void onDismissed() {
                sendCloseAction();
                finish();
            }
        });
        inputEditText = (ClearEditText) findViewById(R.id.login_dialog_input);

        ImageView wechatView = (ImageView) findViewById(R.id.login_dialog_wechat_iv);
        ImageView sinaView = (ImageView) findViewById(R.id.login_dialog_sina_iv);
        ImageView qqView = (ImageView) findViewById(R.id.login_dialog_qq_iv);

        okButton = (TextView) findViewById(R.id.login_dialog_ok);
        RelativeLayout collectTitleLayout = (RelativeLayout) findViewById(R.id.login_dialog_collect_title_ll);
        TextView titleView = (TextView) findViewById(R.id.login_dialog_title);
        titleView.setOnClickListener(this);
        countDownLayout = (RelativeLayout) findViewById(R.id.login_dialog_count_down_layout);
        countDownText = (TextView) findViewById(R.id.login_dialog_count_down_tv);
        tipText = (TextView) findViewById(R.id.login_dialog_tip);
        inputLine = findViewById(R.id.login_dialog_input_line);

        phoneText = (TextView) findViewById(R.id.linkedMePhone);
        otherText = (TextView) findViewById(R.id.login_dialog_other);
        operatorText = (TextView) findViewById(R.id.operator);
        protocolView = (TextView) findViewById(R.id.protocol);
        protocolLayout = (LinearLayout) findViewById(R.id.protocolLayout);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        threeLayout = (LinearLayout) findViewById(R.id.login_dialog_three_layout);
        loadingImage = (ImageView) findViewById(R.id.linkdeme_login_loading);

        // Chooses the first layout from the mode initData took from the intent; only input mode
        // hides the switch link at start.
        if (inputMode) {
            resetLayout(false);
        } else {
            showLinkedMePhone(linkedPhone);
        }

        // Keeps the OK button's selected look equal to the agreement checkbox.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                okButton.setSelected(checkBox.isChecked());
            }
        });
        otherText.setOnClickListener(this);
        operatorText.setOnClickListener(this);
        inputEditText.setMaxLength(13);
        okButton.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        countDownText.setOnClickListener(this);

        if (collectToLogin) {
            collectTitleLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            collectTitleLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        // OK is enabled only once the text reaches the length the current step needs: 11 with the
        // countdown row hidden, smsCodeLength once it shows. Typing 10 phone digits keeps it
        // disabled, and any shorter text also resets the underline from error red to neutral.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tipText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() >= getSmsCodeLength(countDownLayout.getVisibility() == View.GONE)) {
                        okButton.setEnabled(true);
                        okButton.setSelected(true);
                        return;
                    }
                }
                tipText.setVisibility(View.GONE);
                okButton.setEnabled(false);
                okButton.setSelected(false);
                inputLine.setBackgroundColor(getResources().getColor(R.color.day_EEEEEE_night_2D2D2D));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every return path below must call onClickEventExit to close this enter call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        tipText.setVisibility(View.GONE);
        // Drops taps that ClickUtil judges too quick after the previous one.
        if (ClickUtil.isFastClick()){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }else {
            switch (v.getId()) {
                case R.id.login_dialog_count_down_tv:
                    countDownText.setEnabled(false);
                    // Asks for a new code without passing a number; the link stays disabled until
                    // setActionEnabled or the countdown turns it back on.
                    presenter.sendSmsCode(null, false, false);
                    break;
                case R.id.login_dialog_other:
                    // The flags flip here and the handler does the layout work; 111 re-shows
                    // linkedPhone, which came from the intent extras or an earlier
                    // showLinkedMePhone call.
                    if (inputMode) {
                        linkedMeMode = true;
                        inputMode = false;
                        uiHandler.sendEmptyMessage(111);
                    } else {
                        inputMode = true;
                        linkedMeMode = false;
                        uiHandler.sendEmptyMessage(112);
                    }
                    break;
                case R.id.login_lottie_top_list_lin:
                    sendCloseAction();
                    finish();
                    break;
                case R.id.login_dialog_wechat_iv:
                    presenter.login(UserLogin.LoginType.Wechat, null);
                    break;
                case R.id.login_dialog_sina_iv:
                    presenter.login(UserLogin.LoginType.SinaMicroBlog, null);
                    break;
                case R.id.login_dialog_qq_iv:
                    presenter.login(UserLogin.LoginType.TenQQ, null);
                    break;
                case R.id.login_dialog_ok:
                    if (!NetworkUtil.isNetworkAvailable(LoginDialogActivity.this)) {
                        ToastUtil.show(LoginDialogActivity.this,R.string.not_network_message);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // Because the two flags are always opposite, at most one of the two blocks
                    // below runs.
                    if (linkedMeMode) {
                        if (!checkBox.isChecked()) {
                            ToastUtil.showText(v.getContext(),getString(R.string.agree_txt));
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // The spinner started here is cleared by message 115, which the one-key
                        // callbacks send on success and on most failures.
                        showLoading();
                        oneKeyHelper.notifyUnavailable();
                    }

                    // Two-step flow: a hidden countdown row means the user is still at the phone
                    // step, so the typed number is sent for a code; a visible row means a code was
                    // sent, so the typed code logs in. OK is disabled to block repeat taps.
                    if (inputMode) {
                        okButton.setEnabled(false);
                        String inputContent = inputEditText.getText().toString();
                        if (countDownLayout.getVisibility() == View.GONE) {
                            presenter.sendSmsCode(inputContent, true, false);
                        } else {
                            presenter.login(UserLogin.LoginType.SmsLogin, inputContent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Null checks guard calls that can come before initViews has found the spinner.
     */
    private void showLoading(){
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            Animation rotates = AnimationUtils.loadAnimation(loadingImage.getContext(), R.anim.anim_linkedme_login_loading);
            loadingImage.startAnimation(rotates);
        }
    }

    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * pageStatistic is inherited; the id depends on linkedMeMode, which is why resetLayout and
     * showLinkedMePhone set the flags before calling this.
     */
    private void sendPageStatistic() {
        pageStatistic.setId(getPageId());
        pageStatistic.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(pageStatistic).start();
    }

    private String getPageId() {
        return linkedMeMode ? StatisticUtil.StatisticPageType.onequick_dl.toString() : StatisticUtil.StatisticPageType.login_dl.toString();
    }

    /**
     * Marks the field as wrong without touching the OK button.
     */
    @Override
    public void showSmsError(String tips) {
        tipText.setText(tips);
        tipText.setVisibility(View.VISIBLE);
        inputLine.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
        shake(tipText);
    }

    /**
     * Unlike showSmsError this re-enables OK, which the click disabled before the request.
     */
    @Override
    public void showRequestError(String tips) {
        tipText.setText(tips);
        tipText.setVisibility(View.VISIBLE);
        inputLine.setBackgroundColor(getResources().getColor(R.color.day_80F54343_night_D33939));
        okButton.setEnabled(true);
        shake(tipText);
    }

    @Override
    public void onNetworkError() {
        showRequestError(getString(R.string.xh_login_fail_net_err));
    }

    /**
     * isBind adds stat report 11 on top of the usual report 2 before closing with result 101.
     */
    @Override
    public void onLoginSuccess(boolean needApprove, boolean isBind) {

        NetworkTipHelper.with(this).showTip(getResources().getString(R.string.login_success));
        setResult(101);
        CommentStatHelper.report(IfengNewsApp.getInstance(), 2, "");
        if (isBind) {
            CommentStatHelper.report(this, 11, "");
        }

        StatisticUtil.recordLoginSuccess(this);
        finish();

    }

    @Override
    public void onRegisterThirdError() {
        showToastRes(R.string.register_third_error);
        finish();
    }

    @Override
    public void onLoginComplete() {
        //success
        NetworkTipHelper.with(this).showTip(getResources().getString(R.string.login_success));
        setResult(101);
        CommentStatHelper.report(IfengNewsApp.getInstance(), 2, "");
        StatisticUtil.recordLoginSuccess(this);
        finish();

    }

    @Override
    public void onBindThirdParty(UserLogin.LoginType loginType, String credential) {
        BindDialogActivity.start(this, null,  pageType, true, loginType, credential);
    }

    /**
     * Opened from a comment, a successful login closes here instead of going on to bind a phone.
     */
    @Override
    public void onBindPhone() {
        if (fromComment) {
            NetworkTipHelper.with(this).showTip(getResources().getString(R.string.login_success));
            finish();
            return;
        }
        BindDialogActivity.start(this, UserAccountUtil.getDeviceInfo(IfengNewsApp.getInstance()),  pageType, false, null, "");
    }

    /**
     * Stores the code length the presenter reports so the text watcher and resetLayout check
     * against it; startCountDown then clears the field for the code.
     */
    @Override
    public void onSmsCodeSent(String tips, int codeCount) {
        smsCodeLength = codeCount;
        showToast(tips);
        inputEditText.setHint(R.string.ifeng_please_input_sms_code);
        startCountDown();
    }

    @Override
    public void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    /**
     * Before a code is sent the presenter's enable state goes to OK; afterwards it goes to the
     * resend link.
     */
    @Override
    public void setActionEnabled(boolean enable) {
        if (countDownLayout.getVisibility() == View.GONE) {
            okButton.setEnabled(enable);
        } else {
            countDownText.setEnabled(enable);
        }
    }

    /**
     * Flavor hooks end first, then the presenter is destroyed and pending handler messages and
     * countdown ticks are dropped, so none run against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (flavorsInterface != null) {
            flavorsInterface.onDestroy();
        }
        super.onDestroy();
        presenter.destroy();
        releaseResources();
    }

    private void releaseResources() {
        uiHandler.removeCallbacksAndMessages(null);
        oneKeyHelper = null;
    }

    /**
     * Hides the sheet while the activity is paused; onResume shows it again unless resumeSkip is
     * set.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (resumeSkip){
            resumeSkip = false;
            return;
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View editText) {
        if (null != editText && null != editText.getContext()) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * For request 300, result 302 with data carries a login type and credential that go back to
     * the presenter; otherwise an existing session counts as success and anything else closes the
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            if (resultCode == 302 && data != null) {
                presenter.loginWithThirdParty((UserLogin.LoginType) data.getSerializableExtra("bind_new_third_party_name"), (String) data.getSerializableExtra("bind_new_third_party_credential"));
            } else if (UserSession.getInstance().isLoggedIn()) {//已登录，直接返回即可
                onLoginSuccess(true, false);
            } else {
                finish();
            }
        }
    }

    /**
     * A press outside the window only logs the close action; any closing is left to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
            sendCloseAction();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so a touch is outside when it passes an edge by more
     * than the touch slop: with width 1080 and slop 16, x 1100 counts but x 1090 does not.
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        int touchedX = (int) event.getX();
        int touchedY = (int) event.getY();

        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (touchedX < -slop) || (touchedY < -slop) || (touchedX > (decorView.getWidth() + slop)) || (touchedY > (decorView.getHeight() + slop));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendCloseAction();
    }

    private void sendCloseAction() {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.close_popup)
                .addId(getPageId())
                .start();
    }

    /**
     * Callers pass whether the countdown row is hidden, so true means the phone-number step and 11
     * digits are needed; otherwise the stored code length is first checked against its range.
     */
    private int getSmsCodeLength(boolean isLinkedMeMode) {
        if (isLinkedMeMode) {
            return 11;
        } else {
            resetSmsCodeLength();
            return smsCodeLength;
        }
    }

    /**
     * Any length outside 1..6, for example 0 or 8 reported by the presenter, falls back to 4.
     */
    private void resetSmsCodeLength() {
        if (smsCodeLength <= 0 || smsCodeLength > 6) {
            smsCodeLength = 4;
        }
    }

    /**
     * Passing 0, 0 turns off the exit transition for every finish path.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Moves the view from -10 to 10 px for 50 ms, repeated 4 times in reverse, so five passes take
     * about 250 ms.
     */
    public void shake(TextView view) {
        Animation shake = new TranslateAnimation(-10, 10, 0, 0);
        shake.setDuration(50);
        shake.setRepeatCount(4);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(shake);
    }

    /**
     * Opens the carrier protocol for the current operatorName through oneKeyHelper; the span is
     * only attached in showLinkedMePhone.
     */
    private ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            oneKeyHelper.openProtocol(operatorName, LoginDialogActivity.this);
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };


    /**
     * Each tick applies the length cap, counts down by one and shows the seconds left, posting
     * itself again one second later. From 60 the first tick shows 59, and the tick that reaches 0
     * shows the resend text and enables the link.
     */
    public class CountDownTask implements Runnable {
        @Override
        public void run() {
            limitSmsLength();
            countDown--;
            if (countDown <= 0) {
                countDownText.setText(R.string.ifeng_resend);
                countDownText.setEnabled(true);//恢复点击重新发送
            } else {
                countDownText.setEnabled(false);
                countDownText.setText(String.format(getString(R.string.ifeng_resend_with_second), countDown));
                uiHandler.postDelayed(this, 1000 * 1);//1秒后再次刷新页面
            }
        }

    }

    /**
     * No-op handler for the register dialog's cancel button.
     */
    private static void ignoreClick(View v) {

    }

    /**
     * These lifecycle and key overrides only wrap the superclass calls with instrumentation begin
     * and end markers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
