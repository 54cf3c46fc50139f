/*
 * Handles vivo push SDK callbacks. A new registration id is uploaded under the "vivo" platform
 * name, and a tapped notification becomes an activity launch built from its parameters.
 */
package com.tortemex.news2.push;

import android.content.Context;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

import unnamed.PushTokenUploader;
import unnamed.PushUtils;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    public static String PLATFORM="vivo";
    private String TAG = "VivoPushReceiver";
    //获取regId
    @Override
    public void onReceiveRegId(Context context, String regId) {
        new PushTokenUploader(PLATFORM).upload(context, regId);
    }

    /**通知被点击调用
     * @param context  应用上下文
     * @param msg  通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The push's fields (aid, type, pushtype, ...) open the pushed article through the main screen.
        Bundle bundle = new Bundle();
        // Every parameter is copied into the bundle, which goes whole into the intent. "aid" and
        // "type" are also passed as separate arguments and are null when absent.
        for (Map.Entry<String, String> param : msg.getParams().entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        context.startActivity(PushUtils.createPushIntent(context, bundle.getString("aid"), bundle.getString("type"), false, bundle));
    }

    public int getPushResource () {
        return 6;
    }
}
