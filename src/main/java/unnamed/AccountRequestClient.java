/*
 * Wraps DataRequestManager requests for account calls and forwards start, data and failure to a
 * UserAccountRequestCallback. For a phone check it also parses the raw answer text, kept by
 * onRawResponse, and reports the number through onUserExist or onUserNotExist.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Requests of the account server. Type 1 is a phone check: besides the parsed answer it reports
 * whether the number belongs to a registered user (the answer's {@code data.registered}).
 */
public class AccountRequestClient {

    public static final int TYPE_CHECK_PHONE = 1;

    private static final AccountRequestClient INSTANCE = new AccountRequestClient();

    public static AccountRequestClient getInstance() {
        return INSTANCE;
    }

    public void request(final int type, String url, final UserAccountRequestCallback callback, Class<?> clazz) {
        // A one-element array, so the anonymous callback can store the raw text that onSuccess
        // later parses.
        final String[] raw = new String[1];
        DataRequestManager.getInstance().request(0, url, new RequestCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onRawResponse(String json) {
                raw[0] = json;
            }

            @Override
            public void onSuccess(Object data) {
                // The parsed data is delivered first; the existence callback follows it.
                callback.onDataLoaded(data);
                if (type == TYPE_CHECK_PHONE) {
                    JsonObject answer = JsonParser.parseString(raw[0]).getAsJsonObject();
                    JsonObject d = answer.has("data") && answer.get("data").isJsonObject()
                            ? answer.getAsJsonObject("data") : new JsonObject();
                    JsonElement phone = d.get("phone");
                    // A missing or JSON-null phone gives an empty key.
                    String key = phone == null || phone.isJsonNull() ? "" : phone.getAsString();
                    JsonElement registered = d.get("registered");
                    // A missing or false registered flag counts as not registered; e.g.
                    // {"data":{"phone":"p","registered":true}} calls onUserExist("p"), while an
                    // answer without a data object calls onUserNotExist("").
                    if (registered != null && registered.getAsBoolean()) {
                        callback.onUserExist(key);
                    } else {
                        callback.onUserNotExist(key);
                    }
                }
            }

            @Override
            public void onError(String exception) {
                callback.onDataFailed(exception);
            }

            @Override
            public void onFailure(Object errorCode) {
                callback.onDataFailed(errorCode);
            }
        }, clazz);
    }
}
