/*
 * Static helpers for push notifications: reading and changing the push switch, starting or
 * stopping the push manager, and reporting the switch state to the server. They also turn a push
 * payload into the intent and the statistics strings used when it is opened. The push manager
 * lives in a static field, created on the first refreshPushServices call, then initialised and
 * started or stopped by the stored switch. enableAllPushSwitches writes the switch preferences
 * before it calls refreshPushServices and reportPushSwitchState, which read them back.
 * createPushIntent builds a deep-link URI through buildPushUri and convertPushType, then copies
 * the payload with copyPushExtras, which picks the id key through getPushIdKey.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.MessagesPushSwitchBean;
import com.tortemex.news2.bean.MessagesPushSwitchInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class PushUtils {

    private static final String TAG = "bfp";
    /**
     * Created lazily by initPushService and null until refreshPushServices runs while the
     * application instance exists. enablePushServices and pausePushServices do nothing while it is
     * null.
     */
    private static PushManager pushManager;
    private static VendorPushManager vendorPushManager;
    private static final Object LOCK = "PushUtils";

    /**
     * Creates the manager only when the application instance exists; otherwise pushManager stays
     * null and the callers return early.
     */
    private static void initPushService() {
        if (IfengNewsApp.getInstance() != null) {
            pushManager = new VendorPushManager();
            return;
        }
    }

    /**
     * 是否允许推送消息
     */
    public static boolean isPushAllowed() {
        // Needs both the system notification permission for the app and the app's own push switch
        // preference; if either is off, the result is false.
        boolean notificationEnabled = AppInitUtil.isNotificationEnabled(IfengNewsApp.getInstance());
        boolean pushSwitchOn = isPushSwitchOn(IfengNewsApp.getInstance());
        return notificationEnabled && pushSwitchOn;
    }

    /**
     * 提示系统通知设置
     */
    public static void promptNotificationSettings(Activity activity) {
        if (activity == null) return;

        // With system notifications off, the app switch alone cannot deliver pushes, so the user
        // is sent to the settings screen with a slide transition. Otherwise the app switches are
        // turned on and a toast confirms it.
        if (!AppInitUtil.isNotificationEnabled(activity)) {
            if (activity instanceof AppBaseActivity) {
                ((AppBaseActivity) activity).dismissProgress();
            }
            openNotificationSettings(activity);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            enableAllPushSwitches();
            // The handler is created on the calling thread's looper, so the toast shows on that
            // thread about 200 ms after the switches are enabled.
            new Handler().postDelayed(() -> showPushToast(activity), 200);
        }
    }

    /**
     * 显示推送开启提示
     */
    private static void showPushToast(Activity activity) {
        ToastUtil.show(activity, "将为你推送更多精彩新闻");
    }

    /**
     * 开启所有推送开关
     */
    public static void enableAllPushSwitches() {
        // The preferences and the saved switch string are written first because
        // reportPushSwitchState reads that saved string back and builds defaults only when it is
        // empty.
        PreferenceUtil.setReplyPushEnabled(true);
        PreferenceUtil.setFansPushEnabled(true);

        MessagesPushSwitchInfo info = new MessagesPushSwitchInfo();
        info.setReply_push_status(true);
        info.setFans_push_status(true);
        info.setSys_push_status(true);
        PreferenceUtil.saveString(IfengNewsApp.getInstance(), "push_setting_comment_fance_sys",
                info.toString());

        refreshPushServices();
        reportPushSwitchState();
    }

    /**
     * 推送开关是否开启
     */
    public static final boolean isPushSwitchOn(Context context) {
        // The context argument is not read; the result comes only from the stored preference.
        return PreferenceUtil.isPushEnabledSetting();
    }

    /**
     * Maps payload type codes to deep-link types. For example, "tpc" becomes "topic2", "plv" and
     * "text_live" become "web", "update" becomes an empty string and "svideo" becomes
     * "videoshortimg". Any other value, null included, is returned unchanged.
     */
    public static String convertPushType(String pushType) {
        if ("tpc".equals(pushType)) {
            pushType = "topic2";
        } else if ("plv".equals(pushType) || "text_live".equals(pushType)) {
            pushType = "web";
        } else if ("update".equals(pushType)) {
            pushType = "";
        } else if ("svideo".equals(pushType)) {
            pushType = "videoshortimg";
        }
        return pushType;
    }

    /**
     * Picks the intent extra key under which copyPushExtras stores the content id. "tpc" and
     * "topic3" share the key "id", and null or any unlisted type falls back to the same key as
     * "doc".
     */
    public static String getPushIdKey(String pushType) {
        if ("doc".equals(pushType)) {
            return "extra.com.ifeng.news2.id";
        } else if ("phvideo".equals(pushType)) {
            return "extra.com.ifeng.news2.video.id";
        } else if ("web".equals(pushType)) {
            return "URL";
        } else if ("tpc".equals(pushType)
                || "topic3".equals(pushType)) {
            return "id";
        } else if ("slide".equals(pushType)) {
            return "slide_id";
        } else if ("svideo".equals(pushType)) {
            return "short_id";
        }
        return "extra.com.ifeng.news2.id";
    }

    /**
     * 刷新推送，依据推送开关状态开启或者关闭推送
     */
    public static void refreshPushServices() {
        if (IfengNewsApp.getInstance() == null) {
            return;
        }

        if (pushManager == null) {
            initPushService();
        }

        if (pushManager == null) {
            return;
        }

        // init runs on every call, not only when the manager is first created, and always before
        // start or stop.
        pushManager.init();
        if (vendorPushManager != null) {
            vendorPushManager.init();
        }

        if (pushManager == null) {
            return;
        }

        // Start or stop follows the stored switch at the moment of the call, so calling this after
        // changing the preference applies the new state.
        if (isPushSwitchOn(IfengNewsApp.getInstance())) {
            pushManager.start();
            if (vendorPushManager != null) {
                vendorPushManager.start();
            }
        } else {
            pushManager.stop();
            if (vendorPushManager != null) {
                vendorPushManager.stop();
            }
        }
    }

    /**
     * 上报推送开关状态
     */
    public static void reportPushSwitchState() {
        // Reuses the switch JSON saved by an earlier report or by enableAllPushSwitches. Only when
        // none is stored does it build defaults: reply, fans and system switches all on if system
        // notifications are allowed, all off otherwise.
        String json = PreferenceUtil.getString(IfengNewsApp.getInstance(),
                "push_setting_comment_fance_sys", "");
        if (TextUtils.isEmpty(json)) {
            MessagesPushSwitchInfo info = new MessagesPushSwitchInfo();
            if (AppInitUtil.isNotificationEnabled(IfengNewsApp.getInstance())) {
                PreferenceUtil.setReplyPushEnabled(true);
                PreferenceUtil.setFansPushEnabled(true);

                info.setReply_push_status(true);
                info.setFans_push_status(true);
                info.setSys_push_status(true);
            } else {
                PreferenceUtil.setReplyPushEnabled(false);
                PreferenceUtil.setFansPushEnabled(false);

                info.setReply_push_status(false);
                info.setFans_push_status(false);
                info.setSys_push_status(false);
            }
            // The defaults are serialised with Gson and are not stored here; they are persisted
            // only in postExecut once the request finishes.
            json = NBSGsonInstrumentation.toJson(new Gson(), info);
        }
        LogUtil.log(TAG, "initCommentAndFanceAndSys gson is " + json);
        Map<String, String> parms = new HashMap<>();
        parms.put("json", json);
        // A final copy lets the anonymous callback read the value json holds at this point, since
        // json itself is reassigned above.
        final String reportedJson = json;
        IfengNewsApp.getSdkManager().execute(
                new BaseRequest(
                        ApiUrlBuilder.buildUrl(AppConfig.PUSH_SWITCH_URL),
                        new LoadCallback<MessagesPushSwitchBean>() {
                            @Override
                            public void loadComplete(BaseRequest<?, ?, MessagesPushSwitchBean> request) {
                            }

                            @Override
                            public void postExecut(BaseRequest<?, ?, MessagesPushSwitchBean> request) {
                                LogUtil.log(TAG, "reportPushData postExecut ");
                                // Saving the sent JSON here means later calls reuse it instead of
                                // rebuilding defaults. loadFail stores nothing, so a failed first
                                // report rebuilds defaults on the next call.
                                PreferenceUtil.saveString(IfengNewsApp.getInstance(),
                                        "push_setting_comment_fance_sys", reportedJson);
                            }

                            @Override
                            public void loadFail(BaseRequest<?, ?, MessagesPushSwitchBean> request) {
                                LogUtil.log(TAG, "reportPushData loadFail ");
                            }
                        }, MessagesPushSwitchBean.class, ApiConfig.getRequestKey(),
                        257).setParams(parms));

        // Registration runs right after the request is handed to the SDK manager, without waiting
        // for its result. It registers the full set only when the switch is on and the
        // first-registration flag is set, and the basic set otherwise.
        PushRegistrar pushRegistrar = new PushRegistrar(getPushVendor());
        if (isPushSwitchOn(IfengNewsApp.getInstance()) && PreferenceUtil.isFirstPushRegistered()) {
            pushRegistrar.registerAll(IfengNewsApp.getInstance());
        } else {
            pushRegistrar.registerBasic(IfengNewsApp.getInstance());
        }
    }

    /**
     * 后台上报使用的机型字段：huawei/xiaomi/oppo
     */
    public static String getPushVendor() {
        // The first matching check wins in the order shown; a device matching none yields an empty
        // string.
        return RomUtil.isHuawei() ? "huawei"
                : RomUtil.isXiaomi() ? "xiaomi"
                : RomUtil.isOppo() ? "oppo"
                : "";
    }

    /**
     * 开启推送服务
     */
    public static void enablePushServices() {
        // Only starts managers that already exist. Unlike refreshPushServices it neither creates
        // nor initialises them and ignores the switch preference.
        if (IfengNewsApp.getInstance() != null) {
            if (pushManager != null) {
                pushManager.start();
                if (vendorPushManager != null) {
                    vendorPushManager.start();
                }
            }
        }
    }

    /**
     * 关闭推送服务
     */
    public static void pausePushServices() {
        // Does nothing when the manager has not been created yet.
        if (IfengNewsApp.getInstance() != null) {
            if (pushManager != null) {
                pushManager.stop();
            }
        }
    }

    /**
     * 从Intent中获取推送id
     */
    public static String getPushIdFromIntent(Intent intent) {
        // Tries keys in order: the doc id key, then "id", then "slide_id", then "URL", moving on
        // while the value is null or empty. A doc id with the "imcp_" prefix keeps its second
        // underscore-separated part, so "imcp_123" gives "123". A null intent returns null.
        String pushId = null;
        if (intent != null) {
            pushId = intent.getStringExtra("extra.com.ifeng.news2.id");
            if (TextUtils.isEmpty(pushId)) {
                pushId = intent.getStringExtra("id");
            } else {
                if (pushId.startsWith("imcp_")) {
                    pushId = pushId.split("_")[1];
                }
            }
            if (TextUtils.isEmpty(pushId)) {
                pushId = intent.getStringExtra("slide_id");
            }
            if (TextUtils.isEmpty(pushId)) {
                pushId = intent.getStringExtra("URL");
            }
        }

        return pushId;
    }

    /**
     * 小米或者华为设备
     */
    public static boolean isXiaomiOrHuawei() {
        return RomUtil.isXiaomi() || RomUtil.isHuawei();
    }

    /**
     * 推送是否有效
     *
     * @param aid          推送的文章aid
     * @param pushResource 推送来源
     */
    public static boolean isPushValid(final String aid, int pushResource) {
        // True only for a non-empty aid with source code 0, the code that getPushResourceName maps
        // to no name.
        boolean isShow = !TextUtils.isEmpty(aid) && pushResource == 0;
        return isShow;
    }

    /**
     * 读取兴趣推送列表
     */
    public static ArrayList<String> getInterestPushList() {
        String interestPushString;
        ArrayList<String> interestPushList = new ArrayList<>();
        // The list is stored as one '|'-separated string, so "a|b|c" gives three entries. Trailing
        // empty entries are dropped by split, and an empty or missing value gives an empty list.
        interestPushString = PreferenceUtil.getString(IfengNewsApp.getInstance(), "interest_push_list", "");
        if (!TextUtils.isEmpty(interestPushString)) {
            String[] start = interestPushString.split("\\|");
            for (int i = 0; i < start.length; i++) {
                interestPushList.add(start[i]);
            }
        }
        return interestPushList;
    }

    public static boolean isPushSupported() {
        return true;
    }

    public static boolean needPushGuide() {
        // isPushSupported returns true, so the result is true whatever the foreground or
        // background state.
        boolean xiaomiOrHuawei = isPushSupported();
        boolean foreground = AppStateUtil.isInForeground() || AppStateUtil.isBackgroundRunning();
        return xiaomiOrHuawei || foreground;
    }

    /**
     * 打开推送的系统通知设置
     */
    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // From API 26 the settings screen reads the package from a named extra; older releases
            // read the app_package and app_uid extras instead.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // 8.0及以上(26)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // NEW_TASK lets a non-Activity context start the screen. Any exception, such as no
            // activity handling the action, falls back to the app details settings page for this
            // package.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", IfengNewsApp.getInstance().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void reportPushAccess(String aid, int msgResource, boolean isFromBackground, Bundle bundle) {
        if (!TextUtils.isEmpty(aid)) {
            // The aid is normalised first, and if the result is a network URL it is replaced by
            // SignUtils.sign of it.
            String id = RomUtil.normalizeUrl(aid);
            if (URLUtil.isNetworkUrl(id)) {
                id = SignUtils.sign(id);
            }
            // Fields are joined with '$'. For example, aid "123", source 0, opened from background
            // and no pushtype give "aid=123$ptype=o". A ref field is added only for source codes 1
            // to 6.
            StringBuilder b = new StringBuilder();
            b.append("aid=").append(id);
            String resource = getPushResourceName(msgResource);
            if (!TextUtils.isEmpty(resource)) {
                b.append("$ref=").append(resource);
            }
            if (isFromBackground) {
                b.append("$ptype=o");
            } else {
                b.append("$ptype=n");
            }
            String pushType = null;
            if (bundle != null) {
                pushType = bundle.getString("pushtype");
            }
            if (!TextUtils.isEmpty(pushType)) {
                b.append("$pushtype=").append(pushType);
            }

            StatisticUtil.record(StatisticUtil.StatisticRecordAction.pushaccess, b.toString());
        }
    }

    public static void reportOpenPush(String aid, int msgResource, boolean isFromBackground, Bundle bundle) {
        if (!TextUtils.isEmpty(aid)) {
            StringBuilder b = new StringBuilder();
            // Unlike reportPushAccess, the aid is used as given, "$type=n" is always present and
            // ref comes after ptype. For example, aid "123", source 0, in foreground gives
            // "aid=123$type=n$ptype=n".
            b.append("aid=").append(aid).append("$type=n");

            if (isFromBackground) {
                b.append("$ptype=o");
            } else {
                b.append("$ptype=n");
            }
            String resource = getPushResourceName(msgResource);
            if (!TextUtils.isEmpty(resource)) {
                b.append("$ref=").append(resource);
            }
            String pushType = null;
            if (bundle != null) {
                pushType = bundle.getString("pushtype");
            }
            if (!TextUtils.isEmpty(pushType)) {
                b.append("$pushtype=").append(pushType);
            }
            StatisticUtil.record(StatisticUtil.StatisticRecordAction.openpush, b.toString());
        }
    }

    public static void copyPushExtras(Intent target, Bundle source) {

        // A null source or target copies nothing. push_resource defaults to 0 when absent, and the
        // other string fields are copied as they are, null included.
        if (source != null && target != null) {
            String id = source.getString("aid");
            String type = source.getString("type");
            int msgResource = source.getInt("push_resource", 0);
            String idKey = getPushIdKey(type);
            // The content id is stored twice: under the type-specific key from getPushIdKey and
            // under "push_aid".
            target.putExtra(idKey, id);

            target.putExtra("push_aid", id);
            target.putExtra("push_resource", msgResource);

            String pushtype = source.getString("pushtype");
            String backChannel = source.getString("backChannel");
            String backTab = source.getString("backTab");
            String staticId = source.getString("staticId");
            target.putExtra("pushtype", pushtype);
            target.putExtra("backChannel", backChannel);
            target.putExtra("backTab", backTab);
            target.putExtra("staticId", staticId);
            String followid = source.getString("followid");
            target.putExtra("followid", followid);
            String guid = source.getString("guid");
            target.putExtra("guid", guid);
            String openSplash = source.getString("openSplash");
            target.putExtra("openSplash", openSplash);
        }
    }

    public static String buildPushUri(String pushId, String pushType) {
        StringBuilder builder = new StringBuilder();
        // With both values present, for example id "123" and type "plv", the query becomes
        // type=web&id=123. If either is empty, the URI carries only the call? prefix with no
        // parameters.
        if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(pushId)) {
            pushType = convertPushType(pushType);

            builder.append("comifengnewsclient://call?").append("type=").append(pushType)
                    .append("&id=").append(pushId);
        } else {
            builder.append("comifengnewsclient://call?");
        }
        return builder.toString();
    }

    public static Intent createPushIntent(Context context, String pushId,
                                          String pushType, boolean isCarousel, Bundle bundle) {
        Uri uri = Uri.parse(buildPushUri(pushId, pushType));
        Class clazz;
        Intent intent;
        // The target is always the tab main activity in this package, with the push action and the
        // deep-link URI as data.
        clazz = IfengTabMainActivity.class;
        intent = new Intent(context, clazz);
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());
        intent.setAction("action.com.ifeng.news2.push");
        intent.setData(uri);
        copyPushExtras(intent, bundle);
        intent.putExtra("push_carousel_flag", isCarousel);
        // Set after copyPushExtras, so this 1 replaces any push_resource copied from the bundle.
        intent.putExtra("push_resource", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 推送的总开关
     */
    public static boolean isPushNotificationEnabled() {
        // Needs system notifications and the push notification channel both enabled; unlike
        // isPushAllowed, it ignores the app's own switch preference.
        return AppInitUtil.isNotificationEnabled(IfengNewsApp.getInstance().getApplicationContext())
                && AppInitUtil.isChannelEnabled(IfengNewsApp.getInstance()
                .getApplicationContext(), NotificationInfo.NotifyChannel.PUSH);
    }

    /**
     * Maps the numeric push source to the name used in the ref field of the statistics strings. 0
     * and any value outside 1 to 6 return an empty string, so no ref is added.
     */
    public static String getPushResourceName(int resource) {
        switch (resource) {
            case 1:
                return "ifeng";

            case 2:
                return "hw";

            case 3:
                return "xiaomi";

            case 4:
                return "meizu";

            case 5:
                return "oppo";

            case 6:
                return "vivo";

            default:
                return "";
        }
    }

}
