/*
 * Binds a card's follow button, its followed button and its negative-feedback entry to the
 * subscription state of a SubscribeBean. updateFollowButton takes the channel, callback and item
 * data from the presenter. It then picks the followed or unfollowed layout from
 * SubscriptionManager.isSubscribed and hands the presenter a listener under the bean's subscribe
 * id that runs the same binding again. Tapping the followed button opens a cancel-follow dialog.
 * Tapping follow sends a user who is not logged in to a login dialog; otherwise it adds the
 * subscription and, on success, records a statistic, broadcasts a follow-count update and rebinds.
 * Every method is static and the class keeps no fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.bean.AddSubscribeBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CancelFollowDialogFragment;

/**
 * 绑定关注/取消关注按钮及负反馈入口
 */
public class FollowCardHelper {

    /**
     * Returns at once when presenter is null, because channel, callback and data all come from it.
     */
    public static void updateFollowButton(Context context, SubscribeBean subscribeBean, View followedButton, View unFollowedButton, View negativeFeedback, View negativeFeedbackAnchor, int positionInColumn, ItemPresenter presenter) {

        if (presenter == null) {
            return;
        }

        Channel channel = presenter.getChannel();
        ItemPresenter.ActionCallback callback = presenter.getCallback(channel);
        ItemData itemData = presenter.getData();

        // Without a bean there is nothing to follow, so both buttons hide and only the channel
        // decides whether negative feedback appears.
        if (subscribeBean == null) {
            ActivityUtil.setVisibility(followedButton, View.GONE);
            ActivityUtil.setVisibility(unFollowedButton, View.GONE);
            bindNegativeFeedback(context, channel, negativeFeedback, callback, negativeFeedbackAnchor, positionInColumn, itemData);
            return;
        }

        bindSubscribeState(context, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, channel, subscribeBean, itemData, callback);

        // The listener ignores its action and value arguments and only calls bindSubscribeState
        // again with the same views and bean.
        String subscribeId = SubscriptionManager.buildSubscribeId(subscribeBean.getCateid(), subscribeBean.getType(), false);
        presenter.dispatchAction(subscribeId, (action, value) -> refreshSubscribeState(context, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, channel, subscribeBean, itemData, callback));
    }

    /**
     * Target of the dispatch listener; it takes the same arguments as bindSubscribeState and
     * forwards them unchanged.
     */
    private static void refreshSubscribeState(Context context, View followedButton, View unFollowedButton, View negativeFeedback, View negativeFeedbackAnchor, int positionInColumn, Channel channel, SubscribeBean subscribeBean, ItemData itemData, ItemPresenter.ActionCallback callback) {
        bindSubscribeState(context, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, channel, subscribeBean, itemData, callback);
    }

    private static void bindSubscribeState(Context context, View followedButton, View unFollowedButton, View negativeFeedback, View negativeFeedbackAnchor, int positionInColumn, Channel channel, SubscribeBean subscribeBean, ItemData itemData, ItemPresenter.ActionCallback callback) {
        // The state is read from SubscriptionManager on every call, not stored here, so each
        // rebind shows its current answer for this cateid and type.
        boolean subscribed = SubscriptionManager.isSubscribed(subscribeBean.getCateid(), subscribeBean.getType());
        if (subscribed) {
            bindFollowedState(context, followedButton, unFollowedButton, negativeFeedback, subscribeBean, itemData);
        } else {
            bindUnfollowedState(context, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, channel, subscribeBean, itemData, callback);
        }
    }

    /**
     * Followed layout: only the followed button shows and negative feedback is hidden; cateid and
     * type are captured once for the click handler.
     */
    private static void bindFollowedState(Context context, View followedButton, View unFollowedButton, View negativeFeedback, @NonNull SubscribeBean subscribeBean, ItemData itemData) {
        String cateId = subscribeBean.getCateid();
        String type = subscribeBean.getType();
        ActivityUtil.setVisibility(followedButton, View.VISIBLE);
        ActivityUtil.setVisibility(unFollowedButton, View.GONE);
        ActivityUtil.setVisibility(negativeFeedback, View.GONE);
        ActivityUtil.setClickListener(followedButton, v -> showCancelFollowDialog(subscribeBean, cateId, type, followedButton, itemData, context, v));
    }

    private static void showCancelFollowDialog(SubscribeBean subscribeBean, String cateId, String type, View followedButton, ItemData itemData, Context context, View v) {
        String cateName = subscribeBean.getCatename();
        // The dialog's last argument is false only for items whose adapter type is 117.
        CancelFollowDialogFragment fragment = CancelFollowDialogFragment.newInstance(followedButton, new AddSubscribeBean(cateName, cateId, type), !isSpecialAdapterType(itemData));
        // With any context other than a FragmentActivity the dialog is built but never shown.
        if (context instanceof FragmentActivity) {
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        }
    }

    /**
     * Negative feedback is bound first, so it follows the channel's rules whether or not following
     * is allowed.
     */
    private static void bindUnfollowedState(Context context, View followedButton, View unFollowedButton, View negativeFeedback, View negativeFeedbackAnchor, int positionInColumn, Channel channel, @NonNull SubscribeBean subscribeBean, ItemData itemData, ItemPresenter.ActionCallback callback) {
        bindNegativeFeedback(context, channel, negativeFeedback, callback, negativeFeedbackAnchor, positionInColumn, itemData);
        ActivityUtil.setVisibility(followedButton, View.GONE);

        // A bean that forbids following keeps the follow button hidden, leaving at most the
        // negative-feedback entry.
        if (subscribeBean.isForbidFollow()) {
            ActivityUtil.setVisibility(unFollowedButton, View.GONE);
            return;
        }

        ActivityUtil.setVisibility(unFollowedButton, View.VISIBLE);
        String cateName = subscribeBean.getCatename();
        String cateId = subscribeBean.getCateid();
        String type = subscribeBean.getType();

        ActivityUtil.setClickListener(unFollowedButton, v -> {
            onFollowClick(channel, context, cateId, type, itemData, cateName, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, subscribeBean, callback, v);
        });
    }

    private static void onFollowClick(Channel channel, Context context, String cateId, String type, ItemData itemData, String cateName, View followedButton, View unFollowedButton, View negativeFeedback, View negativeFeedbackAnchor, int positionInColumn, SubscribeBean subscribeBean, ItemPresenter.ActionCallback callback, View v) {
        // Taps that ClickGuard reports as too fast are dropped before any login check or network
        // call.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // The channel id serves as the statistics ref for the login dialog; it is null when there
        // is no channel.
        String refId = channel != null ? channel.getId() : null;

        // A user who is not logged in gets a login dialog through LinkRouter, and this tap ends
        // without subscribing.
        if (!UserSession.getInstance().isLogin()) {
            Extension extension = new Extension();
            extension.setType("login_dialog");
            extension.getPageStatisticBean().setRef(refId);
            LinkRouter.startByExtension(context, extension, 1, null, 1000);
            return;
        }

        SubscriptionManager.addSubscription(context, cateId, false, type, new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSuccess() {
                // Type-117 items are recorded as btnset and all others as btnsub; the category
                // name is UTF-8 encoded for src.
                boolean isSpecial = isSpecialAdapterType(itemData);

                ActionStatistic.newActionStatistic()
                        .addId(cateId)
                        .addPty(StatisticUtil.StatisticPageType.ch.toString())
                        .addType(isSpecial ? StatisticUtil.StatisticRecordAction.btnset : StatisticUtil.StatisticRecordAction.btnsub)
                        .addSrc(StringUtil.encodeGetParamsByUTF_8(cateName))
                        .start();

                // Local broadcast so in-app receivers for this action can update follow counts.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // After a successful add, isSubscribed is expected to be true, so this rebind
                // switches the card to the followed layout.
                bindSubscribeState(context, followedButton, unFollowedButton, negativeFeedback, negativeFeedbackAnchor, positionInColumn, channel, subscribeBean, itemData, callback);
            }

            // A failed add leaves the buttons exactly as they were.
            @Override
            public void onFailure() {

            }
        }, false);
    }

    private static void bindNegativeFeedback(Context context, Channel channel, View negativeFeedback, ItemPresenter.ActionCallback callback, View negativeFeedbackAnchor, int positionInColumn, ItemData itemData) {
        // Negative feedback hides when there is no channel, the channel id is empty, or the
        // channel does not enable it.
        if (channel == null || TextUtils.isEmpty(channel.getId()) || !channel.isShowNegativeFeedback()) {
            ActivityUtil.setVisibility(negativeFeedback, View.GONE);
            return;
        }

        NegativeFeedbackBuilder.create(context)
                .setCallback(callback)
                .setAnchor(negativeFeedbackAnchor)
                .setContainer(negativeFeedback)
                .setTarget(negativeFeedback)
                .setPosition(positionInColumn)
                .setChannel(channel)
                .setData(itemData)
                .build();

        // Enlarges the touch target of the small negative-feedback view by 30 on each call.
        RefTypeUtil.expandTouchArea(negativeFeedback, 30);
    }

    /**
     * True only when itemData converts to a ChannelItemBean with adapter type 117; a failed
     * conversion counts as not special.
     */
    private static boolean isSpecialAdapterType(ItemData itemData) {
        ChannelItemBean channelItemBean = ChannelItemConverter.toChannelItemBean(itemData);
        if (channelItemBean == null) {
            return false;
        }
        return channelItemBean.getAdapterType() == 117;
    }

}
