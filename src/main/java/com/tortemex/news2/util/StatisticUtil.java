/*
 * Builds and sends the app's usage statistics: session start and end, page views, time on pages,
 * list scrolling and clicks, channel edits, push switch state, reading rate and negative feedback.
 * Most methods build a "key=value$key=value" string for StatLogger, or fill a statistic builder
 * and run it, while the start report goes to BackendStatistic on a background pool thread. Session
 * timing goes through default SharedPreferences: sendEntryStatistic stores "entryTime",
 * sendEndStatistic reads it with "DURATION_TIME" to get the stay, and may post a delayed end
 * record that cancelDelayedEnd removes. Static fields carry state across screens and calls: the
 * from* flags set by recordStartSource, the last visible list id and pending-click flag passed
 * from sendListItemStat to sendChannelClickStat, and the deepest page per page id used by
 * recordChannelPage.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ReadHistoryAndPushHistoryActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.CheckUnikeySource;
import com.tortemex.news2.bean.statistics.DurationStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.commons.statistic.BackendStatistic;
import com.tortemex.news2.widget.ChannelList;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.StatLogger;
import unnamed.PushUtils;
import unnamed.RequestManager;
import unnamed.StatHelper;
import unnamed.ChannelCacheManager;
import unnamed.ApiUrlBuilder;
import unnamed.PreferenceUtil;
import unnamed.UserSession;
import unnamed.LogUtil;
import unnamed.AppInitUtil;

/**
 * Holds only static members, so every field here is app-wide state shared by all callers on any
 * thread.
 */
@NBSInstrumented
public class StatisticUtil {
    /**
     * Primary and backup statistics endpoints; they are public and non-final, so other code can
     * reassign them.
     */
    public static String STAT_URL = "https://stat.example/appsta.js";
    public static String STAT_URL_BACKUP = "https://stat0.example/appsta.js";
    /**
     * Where the current screen was opened from; recordStartSource sets fromUserCenter, fromHot,
     * fromTabMain and fromReadHistory to true, and no method in this class sets any of these flags
     * back to false.
     */
    public static boolean fromUserCenter;
    public static boolean fromSplash;
    public static boolean fromTabMain;
    public static boolean fromHot;
    public static boolean fromNewsDetail;
    public static boolean fromReadHistory;
    public static boolean fromWidget;
    public static boolean fromStatusBar;
    public static String listRequestKey = "";
    public static String pullDownKey = "";
    public static String pullUpKey = "";
    // Page state that the aggregation and subscription pages share with the statistics.
    public static boolean activityFinished;
    /**
     * currentPageType is read by getCurrentPty, which turns a null value into "".
     */
    public static String currentId;
    public static String currentPageType;
    public static String currentPageId;
    /** Set when the app comes back to a page whose return is to be counted as a "back" page view. */
    public static boolean needBackStatistic;
    public static String currentSrc;
    /**
     * Each reportIntentClose call sets exactly one of backFromIfengHot or backFromDefault; this
     * class never resets them.
     */
    public static boolean backFromDefault;
    public static boolean backFromEditor;
    public static boolean backFromIfengHot;

    /** A page opened by that intent closes: notes where the user goes back from, for the next page view statistic. */
    public static void reportIntentClose(Intent intent) {
        // A null intent, or any other action, counts as a default back.
        if (intent != null && "ifeng.news.action.ifenghot".equals(intent.getAction())) {
            backFromIfengHot = true;
        } else {
            backFromDefault = true;
        }
    }

    /**
     * 列表中最后一个可见条目的id
     */
    private static String lastChannelId;
    /**
     * 标记是否有待发送的列表点击统计
     */
    private static boolean pendingChannelClick;
    /**
     * In-memory entry time set by markEntryTime; it is separate from the "entryTime" preference
     * that sendEndStatistic uses to compute the stay.
     */
    private static long entryTimeMillis;
    private static long sessionDuration;
    //延时发送end的Runnable
    private static Runnable delayedEndRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main handler once the delay set in sendEndStatistic has passed; it is a
            // single shared instance, so removeCallbacks in cancelDelayedEnd matches the one that
            // was posted.
            sendDelayedEnd();
        }
    };
    /**
     * Starts as "ch"; setPageType ignores empty input, so through that setter it never becomes
     * empty.
     */
    private static String pageType = StatisticPageType.ch.toString();

    public static boolean isAdvert(String type) {
        // Compares against the ADVERT abbreviation "advert" with the constant on the left, so a
        // null type gives false.
        return ArticleType.ADVERT.getAbbreviation().equals(type);
    }

    public static void flushLogs(Context context) {
        // Any failure while flushing is printed and swallowed, so callers continue even when the
        // logs were not sent.
        try {
            StatLogger.getInstance(context).flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start统计防刷策略：过滤30秒内统计的记录
     */
    public static boolean shouldSendStartStat(Context context) {
        // With no stored time the default 0 lets the first start pass. The now < lastStartTime
        // check lets a start through after the clock moved backwards.
        long lastStartTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastStartTime", 0L);
        long now = System.currentTimeMillis();
        // Example: last start at 100000 ms; now 125000 gives 25000, not over 30000, so false; now
        // 131000 gives true. The stored time moves only on true, so suppressed starts do not
        // stretch the window.
        if (IfengNewsApp.getInstance().canRecordStart() && (now < lastStartTime || now - lastStartTime > 30000L)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastStartTime", now)
                    .apply();
            return true;
        }
        return false;
    }

    public static void record(StatisticRecordAction action, String obj) {
        // The enum constant's name is the log key, so renaming a StatisticRecordAction constant
        // changes what is sent.
        StatLogger.log(action.toString(), obj);
    }

    /** Logs where the viewer moved the player's progress bar to. */
    public static void recordProgress(float progress) {
        StatLogger.log("progress", String.valueOf(progress));
    }

    /** Records a sign-in (the login action with the signed-in uid) and sends it at once. */
    public static void recordLoginSuccess(Context context) {
        // Logs "uid=" followed by the session's uid under the login action, then flushes so the
        // record leaves at once.
        record(StatisticRecordAction.login, "uid=" + unnamed.UserSession.getInstance().getString("uid"));
        flushLogs(context);
    }

    /**
     * 启动事件统计
     *
     * @param wake_type 2:推送 4:外部应用 5:桌面 14:锁屏 15:acquaint，其余为直接启动
     */
    public static void sendEntryStatistic(int wake_type, String ref) {
        // Maps the wake type to its name through entryTypeName, e.g. 5 gives "desktop" and any
        // unlisted value gives "direct".
        String typeStr = entryTypeName(wake_type);
        Uri refUri = Uri.parse(ref);
        String kind = refUri.getQueryParameter("kind");
        String fromApp = refUri.getQueryParameter("app");
        // A ref without a "kind" query parameter reports "other".
        kind = TextUtils.isEmpty(kind) ? "other" : kind;
        // Only the report, and the push status below, are throttled; the stored entry time and
        // StatHelper.onEntry run on every call.
        boolean shouldSend = shouldSendStartStat(IfengNewsApp.getInstance());
        //防刷条件
        if (shouldSend) {
            try {
                final JSONObject reportLogJsonObject = new JSONObject();
                // Values are URL-encoded before they go into the JSON; encodeUrlParam turns null
                // into "".
                reportLogJsonObject.put("type", encodeUrlParam(typeStr));
                reportLogJsonObject.put("status", encodeUrlParam(UserSession.getInstance().isLoggedIn() ? "on" : "off"));
                IfengLocation location = ChannelCacheManager.getInstance().getLocation();
                JSONObject positionJsonObject = new JSONObject();
                String positionString = "";
                // Without a cached location the "loc" value is the empty string, not an empty
                // object.
                if (location != null) {
                    positionJsonObject.put("SubLocality", location.getArea());
                    positionJsonObject.put("Street", location.getStreet());
                    positionJsonObject.put("State", location.getProvince());
                    positionJsonObject.put("Name", "");
                    positionJsonObject.put("Country", location.getCountry());
                    positionJsonObject.put("City", location.getCity());
                    positionJsonObject.put("Lng", location.getLongitude());
                    positionJsonObject.put("Lat", location.getLatitude());
                    // The position object is turned into a string through the instrumented
                    // toString and is then URL-encoded as one value.
                    positionString = NBSJSONObjectInstrumentation.toString(positionJsonObject);
                }
                reportLogJsonObject.put("loc", encodeUrlParam(positionString));
                reportLogJsonObject.put("anid", encodeUrlParam(AppInitUtil.getAnid(IfengNewsApp.getInstance())));
                // sid is added only when signed in with a non-null uid, and is put in unencoded,
                // unlike the other values.
                if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getValue("uid") != null) {
                    reportLogJsonObject.put("sid", UserSession.getInstance().getValue("uid"));
                }

                // ref, kind and app are reported only for wake type 4; the full ref string is
                // encoded as one value.
                if (wake_type == 4) {
                    reportLogJsonObject.put("ref", encodeUrlParam(ref));
                    reportLogJsonObject.put("kind", encodeUrlParam(kind));
                    reportLogJsonObject.put("app", encodeUrlParam(TextUtils.isEmpty(fromApp) ? "other" : fromApp));
                }
                // The report runs on the shared pool so the caller's thread does not wait; the
                // final JSON object is not changed after it is handed over.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        BackendStatistic.report(reportLogJsonObject);
                    }

                });

                // Sent inside the throttled branch, so push status goes out at most once per
                // accepted start.
                sendPushStatus(); //发送当前推送的开关状态
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This stored time is the session start that sendEndStatistic subtracts from the end time.
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                .putLong("entryTime", System.currentTimeMillis()).apply();
        StatHelper.getInstance().onEntry();
    }

    private static String entryTypeName(int wake_type) {
        // Example: 14 gives "lock", 15 gives the acquaint page type name, 3 gives "direct".
        switch (wake_type) {
            case 2:
                return "push";
            case 4:
                return "outside";
            case 5:
                return "desktop";
            case 14:
                return "lock";
            case 15:
                return StatisticPageType.acquaint.toString();
            default:
                return "direct";
        }
    }

    public static void onEndStatus(EndStatus status) {
        // Only home and back produce a record; a null status does nothing.
        if (status == EndStatus.home) {
            sendEndStatistic(EndStatus.home.toString());
        } else if (status == EndStatus.back) {
            sendEndStatistic(EndStatus.back.toString());
        }
    }

    /**
     * App退出事件
     */
    public static void sendEndStatistic(String status) {
        long endTime = System.currentTimeMillis();
        //获取暂停时应用在界面停留的时间
        long duration = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("DURATION_TIME", 0);
        long entryTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit();
        editor.putLong("DURATION_TIME", 0);
        editor.apply();
        // Example: entryTime 1,000,000, endTime 1,045,500 and stored duration 4,500 give (45,500 +
        // 4,500) / 1000 = 50 seconds; integer division drops any remainder.
        long staySeconds = (endTime - entryTime + duration) / 1000;//单次浏览时长
        StringBuilder sb = new StringBuilder();
        sb.append("odur=").append(staySeconds);
        String userId = UserSession.getInstance().getValue("uid");
        // sid and status are added only when not empty, so the shortest record is "odur=N".
        if (!TextUtils.isEmpty(userId)) {
            sb.append("$sid=").append(userId);
        }
        if (!TextUtils.isEmpty(status)) {
            sb.append("$status=").append(status);
        }
        record(StatisticRecordAction.end, sb.toString());
        // StatHelper is told of the end after the end record is logged.
        StatHelper.getInstance().onEnd();

        // With the default 90 seconds the due time stored is endTime + 90000 and the runnable
        // fires 90000 ms later unless cancelDelayedEnd removes it first.
        if (isDelayEndEnabled() && getDelayEndMillis() > 0) { //延时补发end
            PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", endTime + getDelayEndMillis());
            IfengNewsApp.getInstance().getMainHandler().postDelayed(delayedEndRunnable, getDelayEndMillis());
        }

        // Sets the application's isFirstLaunch flag to true on every end record.
        IfengNewsApp.isFirstLaunch = true;
    }

    /**
     * 发送延时结束统计
     */
    public static void sendDelayedEnd() {
        // Reports the configured delay, not a measured time: with the default, 90000 / 1000 gives
        // "odur=90".
        String sb = "odur=" + getDelayEndMillis() / 1000;
        record(StatisticRecordAction.end, sb);
        //发送后清除标志位
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0);
    }

    /**
     * 获取是否开启延时结束
     */
    public static boolean isDelayEndEnabled() {
        return PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.KEY_DELAY_END_ENABLED, false);
    }

    /**
     * 获取延时结束的毫秒值
     */
    private static int getDelayEndMillis() {
        // The preference holds seconds, default 90; multiplying by 1000 gives milliseconds as an
        // int.
        return PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.KEY_DELAY_END_SECONDS, 90) * 1000;
    }

    public static void cancelDelayedEnd() {
        // Removes the pending runnable if it has not run yet; clearing the due time below applies
        // either way.
        IfengNewsApp.getInstance().getMainHandler().removeCallbacks(delayedEndRunnable);
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "delayed_end_statistic_time", 0);
    }

    /**
     * Builds a page view for moving between channels; a target with an empty id sends nothing, and
     * a null source gives an empty ref.
     */
    public static void sendPageStatistic(@Nullable final Channel from, @NonNull final Channel target) {
        String pid = "";  // 上个频道id
        String id = "";//进入频道的名称或者id
        // This local variable shadows the static pageType field, so the type sent is always "ch"
        // and setPageType has no effect on it.
        StatisticPageType pageType = StatisticPageType.ch;
        if (TextUtils.isEmpty(target.getId())) {
            return;
        }

        id =  target.getId();//进入频道的名称或者id
        if (from != null) {
            pid = from.getId();
        }
        // For flag 2 channels the URL-encoded name with a "srhkey_" prefix replaces the id, e.g.
        // name "a b" gives "srhkey_a+b". If encoding throws, the plain channel id is kept.
        if (target.getFlag() == 2 && !TextUtils.isEmpty(target.getName())) {
            try {
                id = URLEncoder.encode(target.getName(), "UTF-8");
                id = "srhkey_" + id;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Same rule for the source channel's ref.
        if (from != null && from.getFlag() == 2 && !TextUtils.isEmpty(from.getName())) {
            try {
                pid = URLEncoder.encode(from.getName(), "UTF-8");
                pid = "srhkey_" + pid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(id);
        pageStatisticBean.setRef(pid);
        pageStatisticBean.setTag("");
        pageStatisticBean.setType(pageType.toString());
        pageStatisticBean.setSw("");
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }


    /**
     * 用于用户在频道或详情页的时长统计，不足3秒不发送
     *
     * @param channel          新闻频道实体对象
     * @param documentId       文档ID
     * @param duration         用时（毫秒）
     * @param recomToken       推荐token
     */
    public static void sendDurationStatistic(Channel channel, final String documentId, final long duration, final String recomToken, final String simid) {
        // Duration is cut down to tenths of a second first: 2999 ms gives 29 and then 2.9, which
        // is dropped; 3050 ms gives 30 and then 3.0, sent as "3.0". Negative durations are dropped
        // too.
        final float s = ((float) (duration / 100)) / 10;
        if (s < 3) {
            return;
        }
        // Without a channel the time is reported as an article under documentId; if that is empty,
        // nothing is sent.
        if (channel == null) {
            if (TextUtils.isEmpty(documentId)) {
                return;
            }
            DurationStatistic.newPageStatistic().addTypeStr("article").addID(documentId).addSec(s + "").addRecomToken(recomToken).addSimId(simid).start();
            return;
        }
        DurationStatistic.Builder builder = new DurationStatistic.Builder();
        String id = channel.getId();
        // The sp channel check comes first, so an sp channel is typed "video" even when its flag
        // is 2; the flag-2 block below still replaces its id with the encoded name.
        if (ChannelId.sp.toString().equals(id)) {
            id = channel.getId();
            builder.addTypeStr("video");
        } else if (channel.getFlag() == 2) {
            // A flag 2 channel is typed "chrcmd"; if its name is empty the encoding below is
            // skipped and an empty id is sent.
            id = channel.getName();
            builder.addTypeStr("chrcmd");
        } else {
            id = channel.getId();
            builder.addTypeStr("ch");
        }
        // Example: a flag 2 channel named "a b" ends with id "srhkey_a+b"; if encoding throws, the
        // plain name stays.
        if (channel.getFlag() == 2 && !TextUtils.isEmpty(id)) {
            try {
                id = channel.getName();
                id = URLEncoder.encode(id, "UTF-8");
                id = "srhkey_" + id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        builder.addID(id).addSec(s + "").addRecomToken(recomToken).addSimId(simid);
        builder.builder().runStatistics();
    }


    /**
     * 按指定类型发送时长统计
     */
    public static void sendDurationStatisticByType(final String type, final String docOrid, final long duration, final String recomToken, final String simid) {
        // Unlike sendDurationStatistic there is no 3 second minimum here; only an empty type or id
        // stops the record.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(docOrid)) {
            return;
        }
        // Same tenths-of-a-second cut: 1260 ms is sent as "1.2".
        final float s = ((float) (duration / 100)) / 10;
        DurationStatistic.newPageStatistic().addTypeStr(type).addID(docOrid).addSec(s + "").addRecomToken(recomToken).addSimId(simid).start();
    }

    /**
     * Plain in-memory holders; they are not persisted, so they reset when the process restarts.
     */
    public static void markEntryTime() {
        entryTimeMillis = System.currentTimeMillis();
    }

    public static long getEntryTime() {
        return entryTimeMillis;
    }

    public static long getSessionDuration() {
        return sessionDuration;
    }

    public static void setSessionDuration(long sessionDuration) {
        StatisticUtil.sessionDuration = sessionDuration;
    }

    public static void setLastChannelId(String lastChannelId) {
        StatisticUtil.lastChannelId = lastChannelId;
    }

    public static void markPendingChannelClick() {
        // Set by every sendListItemStat call with a class, even when no id is found;
        // sendChannelClickStat clears it.
        pendingChannelClick = true;
    }

    public static void sendChannelClickStat(Channel channel) {
        // Needs a pending click, a remembered list id and a channel; otherwise nothing happens and
        // the pending flag stays as it is.
        if (pendingChannelClick && !TextUtils.isEmpty(lastChannelId) && channel != null) {
            StringBuilder sb = new StringBuilder();
            String id;
            // Flag 2 channels are named by their name with type "chrcmd"; others by id with type
            // "ch".
            if (channel.getFlag() == 2) {
                id = channel.getName();
                sb.append("type=")
                        .append("chrcmd");
            } else {
                id = channel.getId();
                sb.append("type=")
                        .append("ch");
            }
            if (!TextUtils.isEmpty(id)) {
                // Example: last list id "123" and target channel "zmt" give
                // "type=ch$id=sub_123$ref=zmt"; an id already starting with "sub_" is not prefixed
                // again.
                if ("zmt".equals(id) && !lastChannelId.startsWith("sub_")) {
                    sb.append("$id=")
                            .append("sub_").append(lastChannelId)
                            .append("$ref=").append(id);
                } else {
                    sb.append("$id=")
                            .append(lastChannelId)
                            .append("$ref=").append(id);
                }
                StatisticUtil.record(StatisticRecordAction.btomnews, sb.toString());
            }
            // The pending flag clears even when no record was sent, but lastChannelId is kept
            // until a new list id replaces it.
            pendingChannelClick = false;
        }
    }

    /**
     * 记录列表中最后一个可见且有id的条目
     *
     * @param view      列表view，仅处理ChannelList
     * @param className 列表条目的实体类
     */
    public static void sendListItemStat(Class className, View view) {
        // A null class returns before the pending-click flag is set.
        if (className == null) {
            return;
        }
        markPendingChannelClick();
        ChannelList listView;
        // Views other than ChannelList leave lastChannelId unchanged.
        if (view instanceof ChannelList) {
            String id = "";
            listView = (ChannelList) view;
            int pos = listView.getLastVisiblePosition();
            int headerViewCount = listView.getHeaderViewsCount();
            // Position 0 is never scanned; the loop walks back from the last visible row to the
            // first row after the headers.
            if (pos > 0 && headerViewCount <= pos) {
                Object obj;
                for (int i = pos; i >= headerViewCount; i--) {
                    obj = null;
                    try {
                        // A row that throws is treated like a missing row and skipped.
                        obj = listView.getItemAtPosition(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (obj == null) {
                        continue;
                    }

                    if (className.equals(ChannelItemBean.class)) {
                        id = ((ChannelItemBean) obj).getStaticId();
                    } else if (className.equals(BeautyItemBean.class)) {
                        id = ((BeautyItemBean) obj).getBeautyItemId();
                    } else if (className.equals(WriterItemBean.class)) {
                        id = ((WriterItemBean) obj).getCateid();
                    } else if (className.equals(SlideItem.class)) {
                        id = ((SlideItem) obj).getDocumentId();
                    } else {
                        // An unknown item class ends the whole method at once, leaving
                        // lastChannelId unchanged.
                        return;
                    }
                    //广告条目不作为点击的id
                    if (!TextUtils.isEmpty(id) && !(className.equals(ChannelItemBean.class) && ((ChannelItemBean) obj).isAd())) {
                        break;
                    }
                    // Clears a rejected row's id so it is not kept if the loop ends without a
                    // match.
                    id = "";
                }
            }

            // When no row gives an id, the earlier lastChannelId stays in place.
            if (TextUtils.isEmpty(id)) {
                return;
            }

            setLastChannelId(id);
        }

    }

    public static String encodeUrlParam(String string) {
        try {
            // Spaces become "+", and other reserved characters become %XX of their UTF-8 bytes.
            return URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is not supported, the raw string is returned.
            LogUtil.e("Sdebug", "Exception occurs while encoding", e);
            return string;
        } catch (NullPointerException e) {
            // A null input makes URLEncoder throw, and this catch turns it into "".
            return "";
        }
    }

    public static String formatSeconds(long duration) {
        // Milliseconds to a seconds string: 1500 gives "1.5"; zero or a negative value gives
        // "0.0".
        if (duration > 0) {
            return String.valueOf((float) duration / 1000);
        }
        return String.valueOf(0.0F);
    }

    public static void sendShumeng(@NonNull String token) {
        // Logged under that key as "id=" followed by the token.
        StatLogger.log("shumeng", "id=" + token);
    }

    public static void sendChannelChange(List<Channel> oldChannels, List<Channel> newChannels) {
        // Set differences by Channel equality through removeAll: old [a, b] and new [b, c] send
        // [c] as chsmg and [a] as chsunmg. Empty differences send nothing.
        List<Channel> add = new ArrayList<>(newChannels);
        add.removeAll(oldChannels);
        sendChannelList(add, StatisticRecordAction.chsmg);

        List<Channel> delete = new ArrayList<>(oldChannels);
        delete.removeAll(newChannels);
        sendChannelList(delete, StatisticRecordAction.chsunmg);
    }

    private static void sendChannelList(List<Channel> channels, StatisticRecordAction action) {
        if (channels.size() > 0) {
            // Ids are sent in groups of 10: 23 channels give (23 + 9) / 10 = 3 records of 10, 10
            // and 3 ids.
            int groupSize = 10;
            for (int count = 0, groupCount = 0; groupCount < (channels.size() + groupSize - 1) / groupSize; groupCount++) {
                int total = channels.size();
                int batch = Math.min(groupSize, total - groupCount * groupSize);
                StringBuilder extra = new StringBuilder();
                // count keeps going across groups, so each group picks up where the last stopped;
                // count also advances past skipped entries.
                for (int count1 = 0; count1 < batch; count1++, count++) {
                    String id;
                    Channel channel = channels.get(count);
                    if (channel == null || TextUtils.isEmpty(channel.getId())) continue;
                    id = channel.getId();
                    // Only added channels get a source prefix: isFrom 0 gives "more_", 1 gives
                    // "rec_", e.g. "more_12:rec_34".
                    if (StatisticRecordAction.chsmg.equals(action)) {
                        if (channel.getIsFrom() == 0) {
                            extra.append("more_");
                        } else if (channel.getIsFrom() == 1) {
                            extra.append("rec_");
                        }
                    }
                    extra.append(id);
                    if (count1 < batch - 1) {
                        extra.append(":");
                    }
                }
                sendAction(action, extra.toString());
            }
        }
    }

    private static void sendAction(StatisticRecordAction action, String extra) {
        // Every channel edit record uses the "cmg" page type as its id.
        new ActionStatistic.Builder()
                .addId(StatisticPageType.cmg.toString())
                .addType(action)
                .addChs(extra)
                .builder()
                .runStatistics();
    }

    public static void sendUpScreenStat(Channel channel, String pageId, int position) {
        String id = pageId;
        String tag = "";
        // For flag 2 channels the record uses the encoded "srhkey_" name with tag t31; on encoding
        // failure the page id and an empty tag stay.
        if (channel != null && channel.getFlag() == 2 && !TextUtils.isEmpty(channel.getName())) {
            try {
                id = URLEncoder.encode(channel.getName(), "UTF-8");
                id = "srhkey_" + id;
                tag = TagId.t31.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // lastCount is keyed by the raw pageId, not the encoded id.
            String lastCount = StatLogger.lastCount.get(pageId);
            // A stored position at or past this one drops the record; an empty value, or the
            // string "null", counts as none stored. Example: stored "5" drops position 3 and lets
            // 8 through.
            if (!"null".equals(lastCount) && !TextUtils.isEmpty(lastCount)
                    && Integer.parseInt(lastCount) >= position) {
                return;
            }
            // The record is only built here; it is saved in lastAction for that page, replacing
            // any earlier one, and is not sent by this method.
            String cacheStatics = new ActionStatistic.Builder()
                    .addType(StatisticRecordAction.upscreen)
                    .addId(id)
                    .addTag(tag)
                    .addPsnum(String.valueOf(position))
                    .builder()
                    .getActionStatistic();
            StatLogger.lastCount.put(pageId, String.valueOf(position));
            if (!TextUtils.isEmpty(cacheStatics)) {
                StatLogger.lastAction.put(pageId, cacheStatics);
            }
        } catch (Exception e) {
            // A stored count that is not a number makes parseInt throw, and the record is skipped.
            e.printStackTrace();
        }
    }

    public static void sendReadRate(String markId, String simid, String recomToken, double rate) {
        if (TextUtils.isEmpty(markId)) return;

        // DecimalFormat "#.00" keeps two decimals with half-even rounding and no leading zero:
        // 0.756 gives ".76", 1.0 gives "1.00".
        DecimalFormat df = new DecimalFormat("#.00"); //只保留两位小数
        StringBuilder sb = new StringBuilder();
        sb.append("rate=").append(df.format(rate)).append("$")
                .append("id=").append(markId).append("$")
                .append("simid=").append(simid).append("$")
                .append("rToken=").append(recomToken);
        StatLogger.log("readrate", sb.toString());
    }

    private static void sendPushStatus() {
        boolean isEnable = AppInitUtil.isSysPushOn(IfengNewsApp.getInstance());//系统推送开关
        boolean isAppPushOn = PushUtils.isPushSwitchOn(IfengNewsApp.getInstance());//应用推送开关

        StringBuilder builder = new StringBuilder();
        // Example: "appsw=on$syssw=off$id=新闻推送:X"; when the app switch is off the id part is
        // empty.
        builder.append("appsw=").append(onOff(isAppPushOn)).append("$");
        builder.append("syssw=").append(onOff(isEnable)).append("$");
        builder.append("id=").append(getPushSwitches(isAppPushOn));
        StatisticUtil.record(StatisticRecordAction.pushstatus, builder.toString());
    }

    private static String onOff(boolean on) {
        return on ? "on" : "off";
    }


    private static String getPushSwitches(boolean isAppPushOn) {
        if (!isAppPushOn) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Each switch defaults to on when never saved, and its preference key is the switch's name
        // itself.
        boolean isIfengPushOn = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), "新闻推送",
                true);
        if (isIfengPushOn) {
            builder.append("新闻推送")
                    .append(":");
        }

        //本地兴趣推送
        for (String pushName : PushUtils.getInterestPushList()) {
            isIfengPushOn = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), pushName, true);
            if (isIfengPushOn) {
                builder.append(pushName)
                        .append(":");
            }
        }
        // Drops the trailing ":", so "A:B:" becomes "A:B"; with no switches on, the result is "".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 记录启动来源
     */
    public static void recordStartSource(Intent intent) {
        // The intent must not be null, since it is read before any check.
        String from = intent.getStringExtra("start_context");
        // The action checks run even when there is no start_context extra; flags are only ever set
        // to true here.
        if ("action.com.ifeng.news2.from_user_center".equals(intent.getAction())) {
            StatisticUtil.fromUserCenter = true;
        } else if ("ifeng.news.action.ifenghot".equals(intent.getAction())) {
            StatisticUtil.fromHot = true;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }
        // The extra is compared with the activities' simple class names, so renaming those classes
        // changes what matches.
        if (from.equals(IfengTabMainActivity.class.getSimpleName())) {
            StatisticUtil.fromTabMain = true;
        } else if (from.equals(ReadHistoryAndPushHistoryActivity.class.getSimpleName())) {
            StatisticUtil.fromReadHistory = true;
        }
    }

    public static void sendActionWithTag(StatisticRecordAction action, String fromId, boolean isTag, String entryType) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder()
                .addType(action)
                .addPty(entryType);
        // Here the "srhkey_" prefix is added before encoding, unlike the methods above that encode
        // first; the result is the same since URLEncoder leaves "_" as it is. Example: "a b" gives
        // "srhkey_a+b".
        if (isTag) {
            //搜索关键字统计前缀
            fromId = "srhkey_" + fromId;
            try {
                // On an encoding failure the prefixed raw value is sent.
                fromId = URLEncoder.encode(fromId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            builder.addTag(TagId.t31.toString());
        }
        builder.addId(fromId);
        builder.builder().runStatistics();
    }

    public static void sendNegativeFeedback(@NonNull ChannelItemBean item, String reason) {
        boolean isAd = item.isAd();
        String id = item.getStaticId();
        String token = item.getRecomToken();
        String simId = item.getSimId();
        StatisticRecordAction action = StatisticRecordAction.negative;
        // An ad is reported as addislike under its ad id instead of its static id.
        if (isAd) {
            action = StatisticRecordAction.addislike;
            id = item.getAdId();
        }
        ActionStatistic.newActionStatistic()
                .addType(action)
                .addId(id)
                .addRecomToken(token)
                .addSimId(simId)
                .addReason(encodeUrlParam(reason))
                .start();

        // The same feedback also goes out as a request to the feedback URL; title and reason are
        // encoded, while the id and uid are added as they are.
        StringBuilder url = new StringBuilder();
        url.append("aid=").append(id);
        url.append("&title=").append(encodeUrlParam(item.getTitle()));
        url.append("&uid=").append(AppConfig.userId);
        url.append("&reason=").append(encodeUrlParam(reason));
        if (isAd) {
            url.append("&adid=").append(item.getAdId());
        }
        url = new StringBuilder(ApiUrlBuilder.buildUrl(AppConfig.FEEDBACK_URL + "?" + url.toString()));
        RequestManager.getInstance().request(url.toString());
    }

    public static void setPageType(String type) {
        // Empty types are ignored so the stored type keeps its last value.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        pageType = type;
    }

    /** The page type of the screen now shown (currentPageType), "" before a screen sets one. */
    public static String getCurrentPty() {
        return currentPageType == null ? "" : currentPageType;
    }

    public static String getPageType() {
        // Never returns null.
        if (TextUtils.isEmpty(pageType)) {
            return "";
        }
        return pageType;
    }

    public static void sendPushInfo(String pId, String pt) {
        if (TextUtils.isEmpty(pId)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: pId "p1" and pt "2" give "pinfo=p1:2"; it shares the "dwinfo" key with
        // sendDwInfo.
        sb.append("pinfo=").append(pId);
        if (!TextUtils.isEmpty(pt)) {
            sb.append(":").append(pt);
        }
        StatLogger.log("dwinfo", sb.toString());
    }

    public static void sendDwInfo(String id, String type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // type is appended even when empty, unlike sendDwSpot and sendDwAct.
        sb.append("id=").append(id)
                .append("$type=").append(type);
        StatLogger.log("dwinfo", sb.toString());
    }

    public static void sendDwSpot(String id, String type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Only this method encodes the id, using the StringUtil helper.
        sb.append("id=").append(StringUtil.encodeGetParamsByUTF_8(id));
        if (!TextUtils.isEmpty(type)) {
            sb.append("$type=").append(type);
        }
        StatLogger.log("dwspot", sb.toString());
    }

    public static void sendDwAct(String id, String type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        if (!TextUtils.isEmpty(type)) {
            sb.append("$type=").append(type);
        }
        StatLogger.log("dwact", sb.toString());
    }

    public static void checkUnikey(Context context) {
        String machineInfo = ApiUrlBuilder.getMachineInfo(context);
        CheckUnikeySource.Builder builder = new CheckUnikeySource.Builder();
        builder.addMachineInfo(machineInfo);
        String appUniKey = PreferenceUtil.getString(IfengNewsApp.getInstance(), "app_unikey", "");
        // With no stored key a new one is requested; otherwise the stored key is sent to be
        // checked. Machine info goes with both.
        if (TextUtils.isEmpty(appUniKey)) {
            builder.build().getAppUnikey();
        } else {
            builder.addUnikey(appUniKey);
            builder.build().checkAppUnikey();
        }

    }

    public static void sendSpeedStat(float speed) {
        String actionType = StatisticRecordAction.speed.toString();
        // Example: 1.5 gives "speed_1.5x", 2 gives "speed_2.0x" since the float prints with a
        // decimal, and 0 or less gives "speed".
        if (speed > 0) {
            actionType = StatisticRecordAction.speed.toString() + "_" + speed + "x";
        }
        ActionStatistic.newActionStatistic().addType(actionType).builder().runStatistics();
    }

    public static String getFollowListType(String fromPage) {
        StringBuilder type = new StringBuilder();
        // Example: "home" gives "followlist_home".
        type.append(StatisticPageType.followlist.toString()).append("_").append(fromPage);
        return type.toString();
    }

    /** The page id as statistics report it (unchanged). */
    public static String formatPageId(String pageId) {
        return identity(pageId);
    }

    public static String identity(String value) {
        return value;
    }

    /** A video's statistic id: "123" becomes "video_123"; a prefixed, empty or null id is returned unchanged. */
    public static String getVideoId(String id) {
        return !TextUtils.isEmpty(id) && !id.startsWith("video_") ? "video_" + id : id;
    }

    /** The statistic channel of a video page's list, whose channel is the page's video: the video's statistic id. */
    public static String getChannelStatistic(String channelId) {
        return getVideoId(channelId);
    }

    public enum EndStatus {
        /**
         * The constant names are the status strings sent by sendEndStatistic.
         */
        back,
        home
    }

    public enum PayType {
        WeiXin //微信支付
    }

    public enum ArticleType {
        /**
         * Each constant carries the short type code used in statistics; isAdvert compares against
         * ADVERT's.
         */
        NORMAL_ARTICLE("doc"),
        TOPIC("topic2"),
        NEW_TOPIC("topic"),
        SLIDE("slide"),
        PHVIDEO("phvideo"),
        SHORT("short"),
        WEB("web"),
        VOTE("vote"),
        ADVERT("advert"),
        NEWH5ZIP("newh5zip"),
        SURVEY("survey"),
        THEME("theme");
        private String abbreviation;

        ArticleType(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getAbbreviation() {
            return this.abbreviation;
        }
    }

    public enum StatisticPageType {
        /**
         * Constant names are sent as page type strings through toString, e.g. ch as the default
         * type, cmg as the id of channel edit records, acquaint for wake type 15 and followlist as
         * a prefix.
         */
        live(), vote(), article(), shortdoc(), pic(), cmg(), ch(), topic(), contents(), exclusive, sc(), cache(), support(), video(), sv(), ys(), set(), comment(), comment_inner(), comment_detail(), other(),
        survey(), ngr(), ngmode(), sub(), yz(), msub(), msub_set(), msub_topic(), msub_hot(), guess(), dl(), originallist(), lgp(), web(), php(), ph(), back(), noid(), scml(), levelp(), levels(), goldp(),
        golds(), digi(), ctp(), zmtsub(), notice(), fmpg(), newscache(), pgplay(), clip_video(), wb_article(), ad(), aggregation(), vch(), newth_tjhy(), search(), push_back(), shot(),
        newsgroup(), back_lgp(), redt_redtimeref(), login_dl(), onequick_dl(), binding(), qq_success(), wx_success(), weibo_success(), phone_success(), onequick_success(), theme(), square(), lock(),
        lockdel(), acquaint(), sharecard(), calender(), hot_merge(), clip_pic(), push_set(), videolist(), shortlist(), videoimmersion, chvideo(),btnsv(),update_now(),back_sy(), coldsv(), deepread(), dl_set(), dl_hot(), solovideo(), bindsafe(),phtv(),followlist(), videoseries(), vlive(), sportslive()
    }

    public enum TagId {
        t5,
        t8,
        t10,
        t12,
        t13,
        t14,
        t16,
        t17,
        t18,
        t20,
        t21,
        t23,
        t26,
        t27,
        t28,
        t29,
        t30,
        /**
         * t31 is the tag this class adds for flag 2 channel ids and tagged actions.
         */
        t31,//搜索频道
        t32,
        t33,
        t37,
        t38,
        t39,
        t40,
        t41,
        t44,
        t45,
        t48,
        t49,
        t51,
        t52,
        t53,
        t54,
        t55,
        t56,
        t57,
        t63,
        t64,
        t_vote,
        t_68,
        t69,
        t70,
        t71,
        t72,
        t73,
        t74,
        t75,
        t_hot,
        t_note,
        t76,
        t77,
        t78,
        t79,
        t80,
        t82,
    }

    public enum ActionPty {
        single,
        mul,
        pop,
        yes,
        no,
        active,
        auto,
        ch,
        pw,
        swb,
        wxgf,
        qq,
        auto_freshen_pre,
        auto_freshen_sy,
    }

    public enum ActionChty {
        chrcmd,
        other,
    }

    public enum ActionId {
        house,
        auto,
        swloc,
        permguid,
        sy,
        tzlan,
        tz_set,
        ys,
    }

    public enum SpecialPageId {
        srh_pic,
        srh,
        cachepg,
        fmdl,
        srhkey,
        editor,
        exclusive_list,
        finflash,
        today,
        fbk,
        help,
        ts,
        srh_v,
        srh_user,
        globalGO,
        life,
        newth_tjhy,
        closepush_stay,
        bind_1,
        bind_2,
        push_history,
        push_readhis,
        negative_push,
        negative_1,
        negative_2,
        shield_2,
        guide_popup,
        lockpopup,
        lockscreen,
        medal_inlet,
        medal_xzpop,
        secret_popup,
        my_activity,
        my_message,
        my_reply,
        my_upvote,
        my_fans,
        my_download,
        my_package,
        my_bought,
        my_book,
        my_money,
        locpopup,
        right_popup,
        hot_merge,
        remind_update,
        updetail_,
        my_hobby,
        video_immersion,
    }

    public enum StatisticRecordAction {
        /**
         * record and the builders send these names as action keys, so a renamed constant changes
         * the key sent.
         */
        page,
        hb,
        v,
        in,
        udpc,
        wkup,
        udop,
        upnow,
        later,
        ts,
        pushaccess,
        openpush,
        pushon,
        pushoff,
        end,
        desktop,
        action,
        login,
        store,
        repeat,
        full_video,
        wzbvideo,
        sound,
        upvote,
        canclevote,
        downvote,
        pnp,
        cdr,
        search,
        ad,
        floatad,
        editch,
        chsmg,
        chsunmg,
        more_ch,
        cpurl,
        srhmo,
        keywd,
        except,
        myaccount,
        fmwin,
        cache,
        pushvio,
        searchzmt,
        upscreen,
        dlresult,
        rdislike,
        turnoff,
        negative,
        addislike,
        btnmy,
        btnnews,
        btnmedia,
        btnsv,
        left,
        right,
        btomnews,
        duration,
        btnsub,
        aloc,
        btnrecmd,
        mmtag,
        pushstatus,
        subquest,
        swloc,
        swlocvct,
        readrecord,
        ugrade,
        bonus,
        popwin,
        sharescreen,
        txtmark,
        picmark,
        btnunsub,
        permguid,
        chunsub,
        chsub,
        download,
        opvideo,
        clicktab,
        keyword,
        ckad,
        adjump,
        adclose,
        follow,
        reply,
        support,
        share,
        copycomment,
        deletecomment,
        replymore,
        replayclick,
        hotsearch,
        inews,
        allorder,
        adclick,
        hikevapp,
        closedan,
        opendan,
        setdan,
        nowpay,
        chamrk,
        setbdph,
        zh_cancle,
        setpw,
        btnlogin,
        dl_click,
        exitbdp,
        iconfire,
        subpay,
        btnmymsg,
        cgloc,
        newth_po,
        processwake,
        rpack_tk_cdr,
        rpack_tk_reply,
        rpack_tk_ts,
        rpack_tk_pop,
        rpack_tk_popbtn,
        btnutopic,
        fresh_new,
        cmdtiem_more,
        exclusive_seeall,
        newth_shieldt,
        newth_shieldm,
        newth_delpo,
        fnch,
        btnvc,
        vcp_no,
        forget_password,
        vcv_ok,
        vcv_close,
        vcp_ok,
        vcp_close,
        btnbind,
        inloc,
        attention,
        ensure,
        abolish,
        fic_entrance,
        binding,
        pushopen,
        join_on,
        me_cancel,
        deploy_docid,
        hotsee_more,
        hotsee_other,
        leftslip,
        leftdeep,
        redt_redt_clo,
        redt_redtime,
        btnchk,
        get_code,
        success_code,
        close_popup,
        push_unseal,
        stocks_click,
        codetail_emo,
        codetail_sendemo,
        codetail_gif,
        codetail_voice,
        codetail_camera,
        codetail_photo,
        codetail_cross,
        right_set,
        lockread,
        tz_hspot,
        special_click,
        yk_click,
        fontsize_1,
        fontsize_2,
        fontsize_3,
        fontsize_4,
        fontsize_5,
        clear_history,
        keylist,
        wifi_4g,
        wifi,
        never,
        srh_more,
        readdel_all,
        readdel,
        secret_browse,
        secret_agree,
        secret_refuse,
        level_toast,
        level_person,
        level_zy,
        medal_hot,
        medal_click,
        meidal_see,
        font_set,
        font_,
        daymode,
        nightmode,
        related_more,
        cacnelvote,
        dislike,
        shield_content,
        doc_problem,
        feedback,
        wx_dl,
        qq_dl,
        weib_dl,
        onequick,
        v_more,
        keepplay,
        weather,
        srh_all,
        srh_one,
        fin_open,
        fin_trade,
        upvideo_title,
        upvideo_stop,
        upvideo_start,
        upvideo_off,
        readmore_above,
        huigu,
        readmore_below,
        readmore_act,
        remove_video,
        more_video,
        btnset,
        unbtnset,
        call_now,
        message_edit,
        message_del,
        houseshop,
        push_set_open,
        readmore_comment,
        readreply,
        act_copy,
        act_share,
        act_srh,
        act_typo,
        refresh,
        autoplay_on,
        autoplay_off,
        mute_on,
        mute_off,
        speed,
        getnum_success,
        getnum_false,
        tobind,
        bindstate,
        label,
        push_remind,
        push_on,
        push_negative,
        sethead,
        getcamera,
        getpic,
        refer,
        preserve,
        restore,
        getexist,
        radio_start,
        radio_stop,
        fullscreen;
    }

    // ---- the main screen's page records (tabs and the news feed) ----

    /** A tab page that became current still needs its page-view record. */
    public static boolean needRecordPage = true;
    public static String lastPageId;
    public static String lastPageType;

    /** The news feed's list came to rest: the last item seen is kept for the click record. */
    public static void recordVisibleItems(Class className, View view) {
        // Same as sendListItemStat: marks a pending click and may replace lastChannelId.
        sendListItemStat(className, view);
    }

    /**
     * Deepest page reported for each page id; kept in memory, and this class never clears it.
     */
    private static final java.util.Map<String, Integer> channelPages = new java.util.HashMap<>();

    /** The news feed is at a page of a channel: a page further down than before is reported once. */
    public static void recordChannelPage(Channel channel, String pageId, int page) {
        Integer last = channelPages.get(pageId);
        // Only a deeper page is passed on: pages 1, 3, 2, 4 report 1, 3 and 4. sendUpScreenStat
        // also checks its own stored count for the same page id.
        if (last == null || page > last) {
            channelPages.put(pageId, page);
            sendUpScreenStat(channel, pageId, page);
        }
    }
}
