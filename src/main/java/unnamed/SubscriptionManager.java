/*
 * Keeps the app's follow list in step with the server and drives follow buttons from it. Follows
 * and unfollows go through addSubscription and cancelSubscription. These refuse repeat requests
 * through the shared requestingIds set, update the static AppConfig.subscriptions list on success,
 * set the "subscription_changed" preference, and then call the caller's SubscribeListener. The
 * toggle helpers use that listener to redraw images, log statistics and broadcast a follow-count
 * update, always reading state through isSubscribed, which compares ids normalised by
 * buildSubscribeId. requestSubscriptionList rebuilds the list from the server, picking its cache
 * policy from the "subscription_changed" flag, and syncSubscriptions calls it after a successful
 * sync, while AppConfig.subscriptionLocals is a separate local list with its own add, remove and
 * save methods.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.AddOrCancelSubscription;
import com.tortemex.news2.bean.AddSubscribeBean;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubQueryUnit;
import com.tortemex.news2.bean.SubscribeResultBean;
import com.tortemex.news2.bean.SubscriptBean;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 关注辅助工具类
 */
@NBSInstrumented
public class SubscriptionManager {

    /**
     * Ids with a follow, unfollow or batch request in flight. Each request adds its key before
     * queueing and removes it in both loadComplete and loadFail, so a second request for the same
     * key is refused until the first finishes. Keys are raw followIds, not built ids, so one
     * followId under two different types shares a single slot.
     */
    private static HashSet<String> requestingIds = new HashSet<>();
    /**
     * 相关专栏
     */
    public static ChannelItemBean relativeSubItem;
    public static boolean dirty = false;

    /**
     * 设置关注按钮的点击事件
     *
     * @param src         关注来源，用于统计
     * @param followImage 显示的图片
     * @param followedImageResource 已关注的按钮图片
     * @param unfollowImageResource 未关注的按钮图片
     */
    public static void setFollowClickListener(final Context context,
                                              final String src,
                                              final String followId,
                                              final String followType,
                                              final String pty,
                                              ImageView followImage,
                                              final int followedImageResource,
                                              final int unfollowImageResource) {
        // With no context, id or type, no click listener is attached, so the image keeps whatever
        // listener it already had.
        if (context == null || TextUtils.isEmpty(followId) || TextUtils.isEmpty(followType)) {
            return;
        }
        // The follow state is read inside toggleFollow at click time, not here, so the listener
        // stays correct after the list changes elsewhere.
        followImage.setOnClickListener(v ->
                toggleFollow(followId, followType, src,pty,
                        followImage,  followedImageResource,
                        unfollowImageResource, context, v)
        );
    }

    private static void toggleFollow(String followId, String followType, String src, String pty,
                                     ImageView followImage, int followedImageResource,
                                     int unfollowImageResource, Context context, View v) {
        // Captured before the request so onSuccess can tell which way the toggle went: true here
        // means the tap was an unfollow, logged as btnunsub.
        final boolean followed = isSubscribed(followId, followType);
        SubscribeListener listener = new SubscribeListener() {
            @Override
            public void onSuccess() {
                StatisticUtil.StatisticRecordAction action = followed ?
                        StatisticUtil.StatisticRecordAction.btnunsub :
                        StatisticUtil.StatisticRecordAction.btnsub;
                String source = !TextUtils.isEmpty(src) ? StringUtil.encodeGetParamsByUTF_8(src) : null;

                // The statistic is built and started only after the request succeeded, and its
                // action reflects the state before the toggle.
                ActionStatistic.newActionStatistic().addId(followId).addType(action).addPty(pty).addSrc(source).start();

                // The image is redrawn from the updated list rather than by flipping the old
                // state, so it matches whatever addSubscription or cancelSubscription stored.
                final boolean newSubState = isSubscribed(followId, followType);
                followImage.setImageResource(
                        newSubState ? followedImageResource : unfollowImageResource
                );
                //关注列表发生了变化，通知更新关注数
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
                // A failed request changed nothing in the list, so rereading it puts back the
                // image for the current state.
                final boolean newSubState = isSubscribed(followId, followType);
                followImage.setImageResource(
                        newSubState ? followedImageResource : unfollowImageResource
                );
            }
        };
        // Unfollow takes the cancel path; follow sends isPS false and showLink false, so this
        // button never shows the follow tip.
        if (followed) {
            SubscriptionManager.cancelSubscription(followId, followType, listener);
        } else {
            SubscriptionManager.addSubscription(context, followId, false, followType, listener, false);
        }
    }

    /**
     * 设置关注按钮的点击事件
     *
     */
    public static void toggleFollowInAppBar(final Context context,
                                            final AppBarStateChangeListener.State state,
                                            final String src,
                                            final String followId,
                                            final String followType,
                                            final String pty,
                                            final ImageView followImage ) {
        // Unlike setFollowClickListener this acts at once rather than on a later click, and it
        // also requires a non-null image and state.
        if (context == null
                || TextUtils.isEmpty(followId)
                || TextUtils.isEmpty(followType)
                || followImage == null
                || state == null) {
            return;
        }
        // Read before the request; onSubscriptionChanged uses it to log btnset for a new follow
        // and unbtnset for an unfollow.
        final boolean followed = isSubscribed(followId, followType);
        SubscribeListener listener = new SubscribeListener() {
            @Override
            public void onSuccess() {
                updateFollowImage(followId, followType,followImage, state);
                onSubscriptionChanged(context, followed, src, pty);
            }

            // Failures leave the image as it was; a failed load already shows a toast from
            // addSubscription or cancelSubscription.
            @Override
            public void onFailure() {

            }
        };
        if (followed) {
            SubscriptionManager.cancelSubscription(followId, followType, listener);
        } else {
            // Follows from the app bar always ask for the follow tip (showLink true) and do not
            // enable push (isPS false).
            SubscriptionManager.addSubscription(context, followId, false, followType, listener, true);
        }
    }

    /**
     * 更新关注按钮状态
     *
     * @param state       折叠状态
     * @param followImage 显示关注按钮的图片
     */
    public static void updateFollowImage(final String followId,
                                         final String followType,
                                         final ImageView followImage,
                                         final AppBarStateChangeListener.State state) {
        if (TextUtils.isEmpty(followId)
                || TextUtils.isEmpty(followType)
                ||  followImage == null
                || state == null) {
            return;
        }

        // 是否关注状态
        final boolean followed = SubscriptionManager.isSubscribed(followId, followType);
        // Only COLLAPSED uses the top-bar drawables; every other state value falls through to the
        // bottom drawables.
        switch (state) {
            case COLLAPSED:
                if (followed) {
                    followImage.setImageResource(R.drawable.iv_followed_top);
                } else {
                    followImage.setImageResource(R.drawable.iv_follow_top);
                }
                break;
            default:
                if (followed) {
                    followImage.setImageResource(R.drawable.iv_followed_bottom);
                } else {
                    followImage.setImageResource(R.drawable.iv_follow_bottom);
                }
                break;
        }
    }

    /**
     * 设置关注按钮的点击事件
     *
     */
    public static void toggleFollowWithViews(final Context context,
                                             final String src,
                                             final String followId,
                                             final String followType,
                                             final String pty,
                                             final ImageView toolbarFollowImage,
                                             final ImageView followImage,
                                             final boolean showLink) {
        // Acts at once; either image may be null, because updateFollowImages skips null views.
        if (context == null || TextUtils.isEmpty(followId) || TextUtils.isEmpty(followType)) {
            return;
        }
        final boolean followed = isSubscribed(followId, followType);
        SubscribeListener listener = new SubscribeListener() {
            @Override
            public void onSuccess() {
                updateFollowImages(followId, followType, toolbarFollowImage, followImage);
                onSubscriptionChanged(context, followed, src, pty);
            }

            @Override
            public void onFailure() {

            }
        };
        if (followed) {
            SubscriptionManager.cancelSubscription(followId, followType, listener);
        } else {
            // This variant enables push on follow (isPS true) and shows the tip only when showLink
            // is set.
            SubscriptionManager.addSubscription(context, followId, true, followType, listener, showLink);
        }
    }

    /**
     * Shared success tail of the app-bar and two-view toggles: marks the list as changed, logs the
     * action and broadcasts UPDATE_FOLLOWNUM so follow counts refresh. followed is the state
     * before the toggle, so a tap on an unfollowed item passes false and logs btnset, with src as
     * the statistic id.
     */
    private static void onSubscriptionChanged(Context context, boolean followed, String src, String pty) {
        if (context == null) {
            return;
        }

        // Setting the flag makes the next requestSubscriptionList pick cache policy 257 instead of
        // 258.
        PreferenceUtil.putValue(IfengNewsApp.getInstance(), "subscription_changed", true);
        StatisticUtil.StatisticRecordAction action = !followed ? StatisticUtil.StatisticRecordAction.btnset : StatisticUtil.StatisticRecordAction.unbtnset;
        ActionStatistic.newActionStatistic().addId(src).addType(action.toString()).addPty(pty).builder().runStatistics();

        //关注列表发生了变化，通知更新关注数
        Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 更新关注按钮状态
     *
     * @param toolbarFollowImage 显示在Toolbar中的按钮
     * @param followImage        显示在区头的关注按钮
     */
    public static void updateFollowImages(final String followId,
                                          final String followType,
                                          final ImageView toolbarFollowImage,
                                          final ImageView followImage) {
        if (TextUtils.isEmpty(followId) || TextUtils.isEmpty(followType)) {
            return;
        }
        // Both buttons reflect one state; a null view is skipped, so callers may pass only one of
        // them.
        if (isSubscribed(followId, followType)) {
            if (toolbarFollowImage != null) {
                toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
            }
            if (followImage != null) {
                followImage.setImageResource(R.drawable.iv_followed_bottom);
            }
        } else {
            if (toolbarFollowImage != null) {
                toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
            }
            if (followImage != null) {
                followImage.setImageResource(R.drawable.iv_follow_bottom);
            }
        }
    }

    /**
     * 关注一个栏目或subjectId
     *
     * @param isPS     是否启用推送
     */
    public static boolean addSubscription(final Context context,
                                          final String followId,
                                          final boolean isPS,
                                          final String type,
                                          final SubscribeListener listener,
                                          final boolean showLink) {
        // Returns false in two cases: an empty id, which reports onFailure, and an id already in
        // flight, which returns without calling the listener at all.
        if (TextUtils.isEmpty(followId)) {
            if (listener != null) {
                listener.onFailure();
            }
            return false;
        }
        if (requestingIds.contains(followId)) {
            return false;
        }
        requestingIds.add(followId);
        // The URL carries the URL-encoded built id, while realId below is unencoded; the list
        // entry and the follow notification use the unencoded form. For followId "123" and type
        // "normal" the URL gets "weMedia_123".
        String addSubUrl = String.format(AppConfig.addSubscriptionUrl, buildSubscribeId(followId, type, true));

        addSubUrl = ApiUrlBuilder.buildUrl(addSubUrl);
        final String realId = buildSubscribeId(followId, type, false);
        // The item is built now, so its timestamp is when the request was queued, not when it
        // succeeded.
        final SubscriptionItem item = new SubscriptionItem(realId, isPS, true, System.currentTimeMillis(), type);
        BaseRequest request = new BaseRequest<>(addSubUrl,
                new LoadCallback<AddOrCancelSubscription>() {
                    @Override
                    public void postExecut(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        // A parsed response whose code is not 200 has its result cleared to null.
                        if (request.getResult() != null
                                && request.getResult().getCode() != 200) {
                            request.setResult((AddOrCancelSubscription) null);
                        }
                    }

                    @Override
                    public void loadComplete(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        // Clearing the key before calling the listener lets a listener start
                        // another request for this id.
                        requestingIds.remove(followId);
                        // The list changes before onSuccess runs, so isSubscribed inside the
                        // listener already sees the follow.
                        AppConfig.subscriptions.add(item);
                        PreferenceUtil.putValue(IfengNewsApp.getInstance(), "subscription_changed", true);

                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // Only these four types are reported to CommentStatHelper, with the
                        // encoded built id.
                        if (TextUtils.equals("normal", type)
                                || TextUtils.equals("source", type)
                                || TextUtils.equals("weMedia", type)
                                || TextUtils.equals("vampire", type)) {
                            CommentStatHelper.report(context, 14, buildSubscribeId(followId, type, true));
                        }

                        // The tip's click opens the "mysubscribe" page, passing the label from
                        // getStatisticType under the "weMedia" key.
                        if (showLink) {
                            FollowTipHelper.showTip(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    Extension extension = new Extension();
                                    extension.setType("mysubscribe");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("weMedia", getStatisticType(type));
                                    LinkRouter.startByExtension(context, extension, 1, null, bundle);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                        // Other listeners are told last, with the unencoded id, after the list and
                        // preference are updated.
                        FollowChangeNotifier.notifyFollowed(realId);
                    }

                    @Override
                    public void loadFail(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        // On failure the list and preference are untouched; only the in-flight key
                        // is released, the listener told and a toast shown.
                        requestingIds.remove(followId);
                        if (listener != null) {
                            listener.onFailure();
                        }
                        ToastUtil.show(IfengNewsApp.getInstance().getApplicationContext(), "关注失败");

                    }
                }, AddOrCancelSubscription.class, ApiConfig.addOrCancelParser(), 257, false);
        // Returning true means the request was queued, not that the follow succeeded; the outcome
        // arrives through the listener.
        IfengNewsApp.getSdkManager().addRequest(request);
        return true;
    }

    /**
     * Maps a follow type to the label sent with the tip's page. Empty or unlisted types give
     * "author"; for example "subscribe_24_hours" and "subscribe_solo_column" give "column",
     * "subscribe_hotspot" gives "hotspot" and "topic3" gives "topic".
     */
    private static String getStatisticType(String followType) {
        String statisticType = "author";
        if (TextUtils.isEmpty(followType)) {
            return statisticType;
        }

        switch (followType) {
            case "subscribe_solo_column":
            case "subscribe_24_hours":
                statisticType = "column";
                break;
            case "subscribe_hotspot":
                statisticType = "hotspot";
                break;
            case "topic3":
                statisticType = "topic";
                break;
            default:
                break;
        }
        return statisticType;
    }

    /**
     * @param followId 要取关的followId
     * @param listener 监听
     * @return true 取关请求已发送；false,不满足取关请求的条件
     */
    public static boolean cancelSubscription(final String followId,
                                             final String type,
                                             final SubscribeListener listener) {
        // Same guards as addSubscription: an empty id reports onFailure and returns false, and an
        // id already in flight returns false silently.
        if (TextUtils.isEmpty(followId)) {
            listener.onFailure();
            return false;
        }
        if (requestingIds.contains(followId)) {
            return false;
        }
        requestingIds.add(followId);
        // As in addSubscription, the URL uses the encoded built id.
        String cancelSubUrl = String.format(AppConfig.cancelSubscriptionUrl, buildSubscribeId(followId, type, true));
        cancelSubUrl = ApiUrlBuilder.buildUrl(cancelSubUrl);
        BaseRequest request = new BaseRequest<>(cancelSubUrl,
                new LoadCallback<AddOrCancelSubscription>() {
                    @Override
                    public void postExecut(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        if (request.getResult() != null
                                && request.getResult().getCode() != 200) {
                            request.setResult((AddOrCancelSubscription) null);
                        }
                    }

                    @Override
                    public void loadComplete(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        requestingIds.remove(followId);
                        // realId is rebuilt unencoded to find the stored entry, since the list
                        // holds unencoded ids.
                        String realId = buildSubscribeId(followId, type, false);
                        // Only the first entry whose column id matches realId, exactly or as its
                        // suffix after "_", is removed.
                        SubscriptionItem removedItem = findSubscribedItem(realId);
                        AppConfig.subscriptions.remove(removedItem);
                        PreferenceUtil.putValue(IfengNewsApp.getInstance(), "subscription_changed", true);
                        // onSuccess runs after the removal, so a listener rereading isSubscribed
                        // sees the unfollow.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        FollowChangeNotifier.notifyUnfollowed(realId);
                    }

                    @Override
                    public void loadFail(
                            BaseRequest<?, ?, AddOrCancelSubscription> request) {
                        requestingIds.remove(followId);
                        if (listener != null) {
                            listener.onFailure();
                        }
                        ToastUtil.show(IfengNewsApp.getInstance().getApplicationContext(), "取消关注失败");
                    }
                }, AddOrCancelSubscription.class, ApiConfig.addOrCancelParser(), 257);
        IfengNewsApp.getSdkManager().addRequest(request);
        return true;
    }

    /**
     * 保存本地关注列表到文件
     */
    public static void saveLocalSubscriptions(Context context) {
        // Nothing is written when the local list is null. The file name combines the uid from
        // UserSession and the app version tag, so each user and version gets its own file; a write
        // failure is only logged.
        if (AppConfig.subscriptionLocals != null) {
            String localSave = "ifeng_subscription_new_" + UserSession.getInstance().getValue("uid") + "_"
                    + AppInitUtil.getVersionTag(context) + "_temp.dat";
            try {
                SerializeUtil.writeObject(context.getFileStreamPath(localSave), AppConfig.subscriptionLocals);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("hht", "==序列化失败");
            }
        }
    }

    /**
     * 将栏目添加到本地关注列表
     */
    public static void addLocalSubscription(String followId) {
        if (TextUtils.isEmpty(followId)) {
            return;
        }
        // An existing entry matched by findLocalItem's containment rule is reused, so adding
        // "weMedia_123" when "123" is stored updates that entry instead of adding a second one.
        SubscriptionItem item = findLocalItem(followId);
        if (item == null) {
            item = new SubscriptionItem(followId);
            AppConfig.subscriptionLocals.add(item);
        }
        // Both new and reused entries get a fresh timestamp and are marked subscribed.
        item.setUpdateTime(System.currentTimeMillis());
        item.setSubscribe(true);
    }

    /**
     * 从本地关注列表中取消关注
     */
    public static boolean removeLocalSubscription(String followId) {
        if (TextUtils.isEmpty(followId)) {
            return false;
        }
        SubscriptionItem removedItem = null;
        for (SubscriptionItem item : AppConfig.subscriptionLocals) {
            String columnId = item.getColumnId();
            // A containment rule, so "weMedia_123" removes a stored "123".
            // A non-empty id always returns true, whether or not an entry was removed.
            if (columnId.equals(followId) || followId.contains(columnId)) {
                removedItem = item;
                break;
            }
        }
        if (removedItem != null) {
            AppConfig.subscriptionLocals.remove(removedItem);
        }
        return true;
    }

    /**
     * 是否已经关注
     */
    public static boolean isSubscribed(String followId, String followType) {
        // An empty id is never subscribed. Otherwise the id is built unencoded first, so
        // isSubscribed("123", "normal") looks for "weMedia_123".
        if (TextUtils.isEmpty(followId)) return false;
        boolean subscribed = false;
        String realId = buildSubscribeId(followId, followType, false);
        for (SubscriptionItem item : AppConfig.subscriptions) {
            // Matching is by equality or by suffix after "_". A stored "123" counts as subscribed
            // for the real id "weMedia_123", but a stored "12" does not. Entries with isSubscribe
            // false never count.
            if ((item.getColumnId().equals(realId) || (realId.endsWith("_" + item.getColumnId())))
                    && item.isSubscribe()) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }

    /**
     * 从关注列表中找到指定栏目ID的item
     */
    private static SubscriptionItem findSubscribedItem(String followId) {
        // Uses isSubscribed's matching rule but ignores the isSubscribe flag, returning the first
        // match in list order or null.
        if (TextUtils.isEmpty(followId)) {
            return null;
        }
        SubscriptionItem item = null;
        for (int i = 0; i < AppConfig.subscriptions.size(); i++) {
            String columnId = AppConfig.subscriptions.get(i).getColumnId();
            if (columnId.equals(followId) || followId.endsWith("_" + columnId)) {
                item = AppConfig.subscriptions.get(i);
                break;
            }
        }
        return item;
    }

    /**
     * 从AppConfig.subscriptionLocals找到指定栏目包含指定columnId的元素
     */
    public static SubscriptionItem findLocalItem(String columnId) {
        // Unlike findSubscribedItem this uses plain containment, so a stored "12" also matches
        // "weMedia_123"; the first match in list order wins.
        if (TextUtils.isEmpty(columnId)) {
            return null;
        }
        SubscriptionItem item = null;
        for (int i = 0; i < AppConfig.subscriptionLocals.size(); i++) {
            String id = AppConfig.subscriptionLocals.get(i).getColumnId();
            if (id.equals(columnId) || columnId.contains(id)) {
                item = AppConfig.subscriptionLocals.get(i);
                break;
            }
        }
        return item;
    }

    public static void requestSubscriptionList(final Context context,
                                               final SubscribeListener callback) {
        String requestUrl = ApiUrlBuilder.buildUrl(AppConfig.querySubscriptionUrl);
        // Defaults to true when the preference was never set, so the first fetch uses policy 257;
        // the flag only chooses between the two policy codes passed to BaseRequest.
        boolean subChanged = PreferenceUtil.getBoolean(context, "subscription_changed", true);
        int cachePolicy = subChanged ? 257 : 258;
        BaseRequest request = new BaseRequest<>(requestUrl,
                new LoadCallback<SubQueryUnit>() {
                    @Override
                    public void postExecut(
                            BaseRequest<?, ?, SubQueryUnit> request) {
                        // An empty or missing list has its result cleared to null.
                        if (request.getResult() != null && request.getResult() instanceof SubQueryUnit) {
                            SubQueryUnit queryUnit = request.getResult();
                            if (queryUnit.getData() == null || queryUnit.getData().getList() == null
                                    || queryUnit.getData().getList().isEmpty()) {
                                request.setResult((SubQueryUnit) null);
                            }
                        }
                    }

                    @Override
                    public void loadComplete(
                            BaseRequest<?, ?, SubQueryUnit> request) {
                        // If the result is null, the instanceof check fails, so the list is kept
                        // and the flag stays set, yet the callback below still gets onSuccess.
                        if (request.getResult() instanceof SubQueryUnit) {
                            SubQueryUnit queryUnit = request.getResult();
                            // The list is cleared and rebuilt, not merged; every entry is stored
                            // as subscribed with the current time and the server's push flag and
                            // type.
                            AppConfig.subscriptions.clear();
                            List<SubQueryUnit.SubQueryList.SubQueryBean> list = queryUnit.getData().getList();
                            for (SubQueryUnit.SubQueryList.SubQueryBean bean : list) {
                                AppConfig.subscriptions.add(new SubscriptionItem(bean.getFollowid(), bean.isPs(),
                                        true, System.currentTimeMillis(), bean.getType()));
                            }
                            // Clearing the flag lets the next fetch use policy 258 until a follow,
                            // unfollow or sync sets it again.
                            PreferenceUtil.putValue(context, "subscription_changed", false);
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void loadFail(
                            BaseRequest<?, ?, SubQueryUnit> request) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }, SubQueryUnit.class, ApiConfig.subQueryParser(), cachePolicy);
        IfengNewsApp.getSdkManager().addRequest(request);
    }


    /**
     * The base URL goes through String.format with no arguments, then cateid and additional are
     * appended as given: a base containing "?" gets "&cateid=5&additional=x", one without gets
     * "?cateid=5&additional=x".
     */
    private static String buildSubRelativeUrl(String cateid, String additional) {
        String subRelativeUrl = AppConfig.subRelativeUrl;
        String formattedUrl = String.format(subRelativeUrl);
        StringBuilder stringBuilder = new StringBuilder(formattedUrl);

        if (subRelativeUrl.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }
        stringBuilder.append("cateid=").append(cateid).append("&additional=").append(additional);
        String url = stringBuilder.toString();
        url = ApiUrlBuilder.buildSimpleUrl(url);
        return url;
    }

    public static void requestRelativeSubItem(String cateid, String additional) {
        String url = buildSubRelativeUrl(cateid, additional);
        LogUtil.d("subRelativeUrl=", url);

        BaseRequest request = new BaseRequest<>(url,
                new LoadCallback<ChannelItemBean>() {
                    @Override
                    public void postExecut(BaseRequest<?, ?, ChannelItemBean> request) {
                        LogUtil.d("getRelativeSubItem", "getRelativeSubItem postExecut");
                    }

                    @Override
                    public void loadComplete(BaseRequest<?, ?, ChannelItemBean> request) {
                        LogUtil.d("getRelativeSubItem", "getRelativeSubItem loadComplete");
                        // The result overwrites the shared relativeSubItem; a failed load leaves
                        // the previous value in place.
                        relativeSubItem = request.getResult();
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, ChannelItemBean> request) {
                        LogUtil.d("getRelativeSubItem", "getRelativeSubItem loadFail");
                    }
                }, ChannelItemBean.class, new ApiConfig.ChannelItemParser(), 257);
        IfengNewsApp.getSdkManager().addRequest(request);
    }

    @NonNull
    public static String buildSubscribeId(String followId, String followType, boolean isEncode) {
        // Encoding applies to the id only. The weMedia prefix test below reads the raw followId,
        // while matchesType receives the possibly encoded id.
        String encodeId = followId;
        if (isEncode) {
            try {
                encodeId = URLEncoder.encode(encodeId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Empty, "normal", "vampire" and "weMedia" types all share the "weMedia_" prefix, but a
        // "weMedia" id already starting with weMedia skips this branch. For example ("123",
        // "normal") gives "weMedia_123", while ("weMedia_5", "weMedia") reaches matchesType,
        // matches and stays "weMedia_5".
        if (TextUtils.isEmpty(followType)
                || TextUtils.equals("normal", followType)
                || (TextUtils.equals("weMedia", followType) && !followId.startsWith("weMedia"))
                || TextUtils.equals("vampire", followType)) {
            encodeId = "weMedia" + "_" + encodeId;
        } else if (!matchesType(encodeId, followType)) {
            encodeId = followType + "_" + encodeId;
        }
        return encodeId;
    }

    /**
     * 检查id与followType是否匹配
     * @return true，匹配
     */
    private static boolean matchesType(String followId, @NonNull String followType) {
        // An empty id never matches, so buildSubscribeId will prefix it.
        if (TextUtils.isEmpty(followId)) {
            return false;
        }

        // For these listed types any underscore in the id counts as already prefixed; for weMedia
        // the id must also start with weMedia.
        if (followId.contains("_") && ("subscribe_24_hours".equals(followType)
                || "subscribe_solo_column".equals(followType)
                || "subscribe_hotspot".equals(followType)
                || "hotspot".equals(followType)
                || "column".equals(followType)
                || "topic".equals(followType)
                || "topic2".equals(followType)
                || "subscription_ifeng_tv".equals(followType)
                || "topic3".equals(followType)
                || "subscribe_quality_reading".equals(followType)
                || ("weMedia".equals(followType) && followId.startsWith("weMedia")))) {
            return true;
        }
        // Any other type matches only when the id starts with the type and an underscore, e.g.
        // "topic4_9" for "topic4".
        return followId.startsWith(followType + "_");
    }



    /**
     * 将本地关注数据与服务器同步
     */
    public static void syncSubscriptions() {
        // With no sync URL configured there is no request and the flag is not changed.
        if (TextUtils.isEmpty(AppConfig.syncSubscriptionUrl)) {
            return;
        }

        final Context context = IfengNewsApp.getInstance();
        // Set before the request, so even if the sync fails the next list fetch uses policy 257.
        PreferenceUtil.putValue(context, "subscription_changed", true);


        String url = ApiUrlBuilder.buildUrl(AppConfig.syncSubscriptionUrl);
        BaseRequest request = new BaseRequest<>(url,
                new LoadCallback<BaseBean>() {
                    @Override
                    public void postExecut(BaseRequest<?, ?, BaseBean> request) {
                    }

                    @Override
                    public void loadComplete(BaseRequest<?, ?, BaseBean> request) {
                        if (request.getResult() == null) return;
                        BaseBean baseBean = request.getResult();
                        // Only a 200 code triggers a refetch, with no callback; a null result or
                        // any other code does nothing further.
                        if (baseBean.code == 200) {
                            requestSubscriptionList(IfengNewsApp.getInstance(), null);
                        }
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, BaseBean> request) {
                    }
                }, BaseBean.class, ApiConfig.baseBeanParser(), 259
        );
        IfengNewsApp.getSdkManager().addRequest(request);
    }

    public static void applyFollowState(ImageView view, boolean followed) {
    }

    public static void applyFollowStates(ImageView toolbarFollowImage, boolean followed, boolean followedBottom) {
    }

    /**
     * Shows a follow button as busy while its request runs: dimmed and, when asked, not
     * clickable; restored when loading ends.
     */
    public static void showLoading(View followView, boolean loading, boolean disableWhileLoading) {
        if (followView == null) {
            return;
        }
        followView.setAlpha(loading ? 0.5f : 1f);
        // Without disableWhileLoading the enabled state is never touched and stays as the caller
        // left it.
        if (disableWhileLoading) {
            followView.setEnabled(!loading);
        }
    }


    /**
     * 关注按钮回调接口
     */
    public interface SubscribeListener {
        /**
         * addSubscription and cancelSubscription call it after AppConfig.subscriptions has
         * changed; requestSubscriptionList calls it even when the list was kept.
         */
        void onSuccess();

        /**
         * Called on a failed request and, in addSubscription and cancelSubscription, on an empty
         * id; it is not called when a request is refused as already in flight.
         */
        void onFailure();
    }

    /**
     * Either list may be null: a null or empty input, a failed request, or no matching ids all
     * produce null lists.
     */
    public interface SubscribeCallback {
        /**
         * 订阅完成，返回成功列表和失败列表
         */
        void onResult(ArrayList<AddSubscribeBean> success, ArrayList<AddSubscribeBean> fail);
    }

    /**
     * 批量关注
     */
    public static void batchSubscribe(final Context context, ArrayList<AddSubscribeBean> subscribeBeans, final SubscribeCallback callback) {
        // A null or empty input gives a null map; the callback then gets no successes and the
        // whole input as failures.
        final HashMap<String, AddSubscribeBean> map = buildSubscribeMap(subscribeBeans);
        if (map == null || map.isEmpty()) {
            if (callback != null) {
                callback.onResult(null, subscribeBeans);
            }
            return;
        }

        // The guard key is the list's hashCode, which ArrayList derives from its elements, so a
        // call for an equal list is dropped without any callback while the first request runs.
        final String followKey = String.valueOf(subscribeBeans.hashCode());
        if (requestingIds.contains(followKey)) {
            return;
        }

        requestingIds.add(followKey);
        String url = ApiUrlBuilder.buildUrl(AppConfig.batchSubscribeUrl);

        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        ArrayList<String> subscribeIds = buildSubscribeIds(subscribeBeans);
        // gson is always a Gson here, so the instrumented toJson branch is the one taken.
        String jsonIds = !(gson instanceof Gson) ? gson.toJson(subscribeIds) : NBSGsonInstrumentation.toJson(gson, subscribeIds);
        // Ids are sent as a JSON array of encoded built ids in the "followlist" POST parameter.
        params.put("followlist", jsonIds);

        BaseRequest request = new BaseRequest<>(url,
                new LoadCallback<SubscribeResultBean>() {
                    @Override
                    public void postExecut(BaseRequest<?, ?, SubscribeResultBean> request) {
                        // A non-200 code, no data or an empty success list clears the result to
                        // null.
                        SubscribeResultBean resultBean = request.getResult();
                        if (resultBean != null) {
                            SubscribeResultBean.DataBean data = resultBean.getData();
                            if (resultBean.getCode() != 200 || data == null
                                    || data.getSuccess() == null || data.getSuccess().isEmpty()) {
                                request.setResult((SubscribeResultBean) null);
                            }
                        }
                    }

                    @Override
                    public void loadComplete(BaseRequest<?, ?, SubscribeResultBean> request) {
                        // Successes are mapped back to the caller's beans through the unencoded-id
                        // map. Each one gets a list entry with push off, the same
                        // CommentStatHelper report as addSubscription for the four types, and a
                        // follow notification.
                        requestingIds.remove(followKey);

                        SubscribeResultBean resultBean = request.getResult();
                        SubscribeResultBean.DataBean data = resultBean.getData();
                        ArrayList<AddSubscribeBean> successBean = filterSubscribeBeans(data.getSuccess(), map);
                        if (successBean != null && !successBean.isEmpty()) {
                            for (AddSubscribeBean bean : successBean) {
                                String id = bean.getId();
                                String type = bean.getType();
                                SubscriptionItem item = new SubscriptionItem(buildSubscribeId(id, type, false), false, true, System.currentTimeMillis(), type);
                                AppConfig.subscriptions.add(item);
                                if (TextUtils.equals("normal", type)
                                        || TextUtils.equals("source", type)
                                        || TextUtils.equals("weMedia", type)
                                        || TextUtils.equals("vampire", type)) {
                                    CommentStatHelper.report(context, 14, buildSubscribeId(id, type, true));
                                }
                                FollowChangeNotifier.notifyFollowed(buildSubscribeId(id, type, false));
                            }
                            // The flag is set only when at least one follow succeeded.
                            PreferenceUtil.putValue(IfengNewsApp.getInstance(), "subscription_changed", true);
                        }

                        if (callback != null) {
                            // Fail ids go through the same map, so an id the server returns that
                            // is not a key in the map appears in neither list.
                            callback.onResult(successBean, filterSubscribeBeans(data.getFail(), map));
                        }
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, SubscribeResultBean> request) {
                        // On failure the whole input is reported as failed before the key is
                        // released.
                        if (callback != null) {
                            callback.onResult(null, subscribeBeans);
                        }
                        requestingIds.remove(followKey);
                    }
                }, SubscribeResultBean.class, ApiConfig.subscribeResultParser(), 257, false);
        IfengNewsApp.getSdkManager().addRequest(request.setPostParams(params));
    }


    /**
     * 根据followId从bean集合中抽取对应的bean实体
     *
     * @param followIds 订阅成功/失败对应的followId列表
     * @param map       原始的订阅列表map
     */
    private static ArrayList<AddSubscribeBean> filterSubscribeBeans(List<String> followIds, HashMap<String, AddSubscribeBean> map) {
        // Returns null rather than an empty list when there are no ids or no map; keys missing
        // from the map are skipped.
        if (followIds == null || followIds.isEmpty() || map == null || map.isEmpty()) {
            return null;
        }

        ArrayList<AddSubscribeBean> subscribeBeans = new ArrayList<>();
        for (String key : followIds) {
            AddSubscribeBean bean = map.get(key);
            if (bean != null) {
                subscribeBeans.add(bean);
            }
        }
        return subscribeBeans;
    }

    /**
     * Keys are unencoded built ids; beans that build the same id collapse into one entry, the
     * later bean winning.
     */
    private static HashMap<String, AddSubscribeBean> buildSubscribeMap(ArrayList<AddSubscribeBean> subscribeBeans) {
        if (subscribeBeans == null || subscribeBeans.isEmpty()) {
            return null;
        }

        HashMap<String, AddSubscribeBean> map = new HashMap<>();
        for (AddSubscribeBean bean : subscribeBeans) {
            String key = buildSubscribeId(bean.getId(), bean.getType(), false);
            map.put(key, bean);
        }
        return map;
    }

    /**
     * Encoded ids for the request body, in input order, with duplicates kept.
     */
    private static ArrayList<String> buildSubscribeIds(ArrayList<AddSubscribeBean> subscribeBeans) {
        if (subscribeBeans == null || subscribeBeans.isEmpty()) {
            return null;
        }

        ArrayList<String> ids = new ArrayList<>();
        for (AddSubscribeBean bean : subscribeBeans) {
            String id = buildSubscribeId(bean.getId(), bean.getType(), true);
            ids.add(id);
        }
        return ids;
    }


    /**
     * 能被关注的id类型
     */
    public static boolean isSubscribableType(String type) {
        // Exactly six types qualify; anything else, including null, returns false.
        return TextUtils.equals("normal", type)
                || TextUtils.equals("weMedia", type)
                || TextUtils.equals("source", type)
                || TextUtils.equals("vampire", type)
                || TextUtils.equals("user", type)
                || TextUtils.equals("zhibo", type);
    }

    /**
     * 点击关注服务
     */
    public static void onSubscriptClick(final Context context, final SubscriptBean subscriptBean, final int position, final UnsubscribeCallback callback) {
        // Routes by type. Most branches open the bean's own link with its follow URL, while source
        // and weMedia build a new extension carrying the media's type, id and name.
        String followType = subscriptBean.getType();
        if ("topic3".equals(followType)) {
            Extension extension = subscriptBean.getLink();
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", subscriptBean.getFollow_url());
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("source".equals(followType)) {
            Extension extension = new Extension();
            extension.setType("source");
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", subscriptBean.getType());
            bundle.putString("ifeng.we.media.cid", subscriptBean.getId());
            bundle.putString("ifeng.we.media.name", subscriptBean.getName());
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("weMedia".equals(followType)) {
            Extension extension = new Extension();
            extension.setType("weMedia");
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            // Rank is one-based: position 0 is sent as "1".
            extension.getPageStatisticBean().setRnum(position + 1 + "");
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.type", subscriptBean.getType());
            bundle.putString("ifeng.we.media.cid", subscriptBean.getId());
            bundle.putString("ifeng.we.media.name", subscriptBean.getName());
            bundle.putString("ifeng.we.media.desc", subscriptBean.getDesc());
            bundle.putString("ifeng.we.media.page_from", "");
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("zhibo".equals(followType)) {
            Extension extension = new Extension();
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", subscriptBean.getFollow_url());
            bundle.putBoolean("is_show_toolbar", false);
            bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("solo".equals(followType)
                || "column".equals(followType)) {
            Extension extension = subscriptBean.getLink();
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", subscriptBean.getFollow_url());
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("gregnewslist".equals(followType)) {
            Extension extension = subscriptBean.getLink();
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", subscriptBean.getFollow_url());
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else if ("hotspot".equals(followType)) {
            // With no callback a hotspot always opens; with a callback only status 1 opens, and
            // any other status shows a dialog that offers to unfollow.
            if (callback == null) {
                Extension extension = subscriptBean.getLink();
                extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
                Bundle bundle = new Bundle();
                bundle.putString("extra.com.ifeng.news2.url", extension.getUrl());
                LinkRouter.startByExtension(context, extension, 1, null, bundle);
            } else {
                if (subscriptBean.getStatus() == 1) {
                    Extension extension = subscriptBean.getLink();
                    extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.com.ifeng.news2.url", extension.getUrl());
                    LinkRouter.startByExtension(context, extension, 1, null, bundle);
                } else {
                    // 热点已失效时弹窗确认取消关注
                    DialogUtils.show(DialogBuilder.with(context)
                            .setLayout(R.layout.confirm_cancel_dialog_layout)
                            .setConfirmListener((dialog1, which) -> subscribeHotspotFromDialog(subscriptBean, callback, dialog1, which))
                            .create());
                }
            }
            // 用户
        } else if ("user".equals(followType)) {
            String id = subscriptBean.getId();
            if (!TextUtils.isEmpty(id)) {
                // Users open their own page, again with a one-based position; an empty id does
                // nothing.
                UserMainActivity.start(context, id, subscriptBean.getPageRef(), (position + 1));
            }
        } else if ("qualityReading".equals(followType)) {
            Extension extension = subscriptBean.getLink();
            // The bean's link type is overwritten with "qualityReadingList" before routing.
            extension.setType("qualityReadingList");
            extension.getPageStatisticBean().setRef(subscriptBean.getPageRef());
            Bundle bundle = new Bundle();
            bundle.putString("extra.com.ifeng.news2.url", subscriptBean.getFollow_url());
            LinkRouter.startByExtension(context, extension, 1, null, bundle);
        } else {
            // Unlisted types route the bean's link unchanged, with an empty bundle.
            LinkRouter.startByExtension(context, subscriptBean.getLink(), 1, null, new Bundle());
        }
    }

    /**
     * The follow id is cancelled under type "subscribe_hotspot", so its built id gets that prefix
     * unless it already contains an underscore. Only success reaches the callback, with the bean's
     * type and id; a failure only shows cancelSubscription's toast when the load fails.
     */
    private static void subscribeHotspotFromDialog(final SubscriptBean subscriptBean, final UnsubscribeCallback callback, DialogInterface dlg, int which) {
        cancelSubscription(
                subscriptBean.getFollowId(),
                "subscribe_hotspot",
                new SubscribeListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onUnsubscribed(subscriptBean.getType(), subscriptBean.getId());
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }
        );
    }


}
