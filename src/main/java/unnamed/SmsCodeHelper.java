package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.bean.StringUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the account server to send an SMS code to a phone number and reports the result, with the
 * code's length, to its {@link Callback}. No captcha service is used, so no captcha is needed.
 */
public class SmsCodeHelper {

    public interface Callback {
        void onCaptchaVerified(String s);

        /** result: sent or not; reason: the message to show; time: the code's length. */
        void onSendCodeResult(boolean result, String reason, int time);

        void onSendCodeCancel();
    }

    private final Activity activity;
    private final Callback callback;
    private String phoneNumber;

    public SmsCodeHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public boolean needCaptcha() {
        return false;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** There is no captcha to show: the send is cancelled. */
    public void showCaptcha() {
        callback.onSendCodeCancel();
    }

    public void sendCode(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            callback.onSendCodeResult(false, null, 0);
            return;
        }
        phoneNumber = phone;
        String url = String.format(AppConfig.SMS_CODE_URL, StringUtil.encodeGetParamsByUTF_8(phone));
        DataRequestManager.getInstance().request(0, url, new RequestCallback() {
            private String raw;

            @Override
            public void onStart() {
            }

            @Override
            public void onRawResponse(String json) {
                raw = json;
            }

            @Override
            public void onSuccess(Object data) {
                JsonObject answer = JsonParser.parseString(raw).getAsJsonObject();
                JsonObject d = answer.has("data") && answer.get("data").isJsonObject()
                        ? answer.getAsJsonObject("data") : new JsonObject();
                JsonElement length = d.get("length");
                String tip = activity.getString(com.tortemex.news2.R.string.ifeng_sms_code_sent);
                callback.onSendCodeResult(true, tip, length == null ? 0 : length.getAsInt());
            }

            @Override
            public void onError(String exception) {
                callback.onSendCodeResult(false, null, 0);
            }

            @Override
            public void onFailure(Object errorCode) {
                callback.onSendCodeResult(false, null, 0);
            }
        }, String.class);
    }
}
