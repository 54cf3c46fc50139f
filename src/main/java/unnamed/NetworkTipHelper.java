/*
 * Wraps ToastUtil with one context so a screen shows a fixed tip string with a single call.
 * Several methods are aliases that forward to the same tip. Each factory builds a new helper.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.R;

/** The short tips a screen shows after an action: no network, saved, deleted, sent, ... */
public class NetworkTipHelper {

    private final Context context;

    private NetworkTipHelper(Context context) {
        // A null context falls back to the application context from AppInitUtil.app().
        this.context = context != null ? context : AppInitUtil.app();
    }

    public static NetworkTipHelper from(Context context) {
        return new NetworkTipHelper(context);
    }

    public static NetworkTipHelper with(Context context) {
        return from(context);
    }

    /**
     * This returns a new helper on each call, the same as from and with.
     */
    public static NetworkTipHelper getInstance(Context context) {
        return from(context);
    }

    /** Shows the text; the icon (0 for none) is not drawn. */
    public void show(int iconRes, int textRes) {
        // Only the text reaches ToastUtil; iconRes is dropped here, as it is in showTip(int,
        // String).
        ToastUtil.show(context, textRes);
    }

    public void showTip(int iconRes, String text) {
        ToastUtil.show(context, text);
    }

    public void showTip(String text) {
        ToastUtil.show(context, text);
    }

    /** A tip with a title and a content line. */
    public void showTip(int iconRes, int titleRes, int contentRes) {
        // The one form that passes the icon on, through a ToastUtil instance rather than its
        // static show.
        new ToastUtil(context).showToast(iconRes, titleRes, contentRes);
    }

    public void showNoNetworkTip() {
        ToastUtil.show(context, R.string.util_tip_no_network);
    }

    /**
     * This and showNetworkUnavailable forward to showNoNetworkTip, so all three show the same
     * no-network string.
     */
    public void showNoNetwork() {
        showNoNetworkTip();
    }

    public void showNetworkUnavailable() {
        showNoNetworkTip();
    }

    public void showNetworkError() {
        ToastUtil.show(context, R.string.util_tip_network_error);
    }

    public void showCollectedTip() {
        ToastUtil.show(context, R.string.util_tip_collected);
    }

    /**
     * showCollectSuccess and showCancelCollect forward to the collected and uncollected tips.
     */
    public void showCollectSuccess() {
        showCollectedTip();
    }

    public void showUncollectedTip() {
        ToastUtil.show(context, R.string.util_tip_uncollected);
    }

    public void showCancelCollect() {
        showUncollectedTip();
    }

    public void showDeletedTip() {
        ToastUtil.show(context, R.string.util_tip_deleted);
    }

    public void showDone() {
        ToastUtil.show(context, R.string.util_tip_done);
    }

    /** The comment was sent. */
    public void showCommentSent() {
        ToastUtil.show(context, R.string.util_tip_comment_sent);
    }

    /** The comment has no text. */
    public void showCommentEmpty() {
        ToastUtil.show(context, R.string.util_tip_comment_empty);
    }
}
