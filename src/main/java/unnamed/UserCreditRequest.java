package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.UserCreditMessage;

import java.util.Map;

/**
 * Asks the server whether the signed-in user's level went up (the params carry the level);
 * code 200 is a success, another code a refusal, no answer an error.
 */
public final class UserCreditRequest {

    private UserCreditRequest() {
    }

    public static void checkUpgrade(Context context, final RequestCallbacks.Callback callback, Map<String, String> params) {
        UserSession session = UserSession.getInstance();
        StringBuilder url = new StringBuilder(AppConfig.levelPageUrl).append("?guid=").append(session.get("uid"))
                .append("&token=").append(session.get("token"));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        BaseRequest<String, Object, UserCreditMessage> request = new BaseRequest<String, Object, UserCreditMessage>(
                ApiUrlBuilder.buildUrl(url.toString()), new LoadCallback<UserCreditMessage>() {
            @Override
            public void postExecut(BaseRequest<?, ?, UserCreditMessage> request) {
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, UserCreditMessage> request) {
                UserCreditMessage message = request.getResult();
                if (message == null) {
                    callback.onError(null);
                } else if (message.getCode() == 200) {
                    callback.onSuccess(message);
                } else {
                    callback.onFail(message);
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, UserCreditMessage> request) {
                callback.onError(request.getResult());
            }
        }, UserCreditMessage.class, null, 1);
        SdkManager.getInstance().execute(request);
    }
}
