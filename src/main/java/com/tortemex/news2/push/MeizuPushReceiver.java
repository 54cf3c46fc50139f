/*
 * Receives callbacks from the Meizu push SDK and drives device registration as a chain. A register
 * status with code "200" subscribes an alias made from the device id. A successful alias status
 * then subscribes one of two tags, chosen by the debug flag. Separately, each push-switch status
 * that carries a push id uploads that id under the "flyme" label. Message and notification
 * callbacks only log their contents.
 */
package com.tortemex.news2.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import unnamed.AppConfig;
import unnamed.PushTokenUploader;
import unnamed.LogUtil;
import unnamed.AppInitUtil;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String pushId) {
        log("onRegister pushId = " + pushId);
    }

    /**
     * Uploads on every status report that carries a push id, so the same id can be sent more than
     * once. A null status or an empty id skips the upload.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        log("onPushStatus pushSwitchStatus = " + pushSwitchStatus);
        if (pushSwitchStatus != null) {
            String pushId = pushSwitchStatus.getPushId();
            if (!TextUtils.isEmpty(pushId)) {
                new PushTokenUploader("flyme").upload(context, pushId);
            }
        }
    }

    /**
     * Only the code string "200" counts as success. Any other code ends the chain here, so no
     * alias and no tag subscription follow. The alias is the device id from AppInitUtil, bound to
     * the push id carried by this status.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        log("onRegisterStatus registerStatus = " + registerStatus);
        if ("200".equals(registerStatus.getCode())) {
            String androidId = AppInitUtil.getDeviceId(context);
            PushManager.subScribeAlias(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY", registerStatus.getPushId(), androidId);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        log("onSubTagsStatus subTagsStatus = " + subTagsStatus);
    }
    /**
     * Runs after the alias step succeeds, and again only for code "200". Debug builds subscribe
     * "ifengNewsPushDebug" and other builds "ifengNewsPush", so the tag a device joins depends on
     * AppConfig.isDebug. The push id here is read back from PushManager, not taken from this
     * status.
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        log("onSubAliasStatus subAliasStatus = " + subAliasStatus);
        if ("200".equals(subAliasStatus.getCode())) {
            if (AppConfig.isDebug) {
                PushManager.subScribeTags(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY", PushManager.getPushId(context), "ifengNewsPushDebug");
                log("subscribe debug.");
            } else {
                PushManager.subScribeTags(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY", PushManager.getPushId(context), "ifengNewsPush");
                log("subscribe normal.");
            }
        }
    }

    /**
     * The three onMessage overloads only log. The Intent variant logs fixed text rather than the
     * payload.
     */
    @Override
    public void onMessage(Context context, String s) {

        log("onMessage " + s);
    }
    @Override
    public void onMessage(Context context, Intent intent) {
        log("flyme3 onMessage ");
        intent.getExtras().toString();
    }
    @Override
    public void onMessage(Context context, String s, String s1) {

        log("onMessage " + s + " platformExtra " + s1);
    }
    @Override
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        log("onUpdateNotificationBuilder ");
    }

    /**
     * The arrived, clicked and deleted notification callbacks all log the same three message
     * fields and take no other action.
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        log("onNotificationArrived title " + mzPushMessage.getTitle() + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        log("onNotificationClicked title " + mzPushMessage.getTitle() + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString());
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        log("onNotificationDeleted title " + mzPushMessage.getTitle() + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, String messsage) {
        log("onNotifyMessageArrived messsage " + messsage);

    }

    /**
     * Every log line in this receiver goes through here under the tag "MeizuPushReceiver".
     */
    private void log(String msg){
        LogUtil.d("MeizuPushReceiver",msg) ;
    }
}
