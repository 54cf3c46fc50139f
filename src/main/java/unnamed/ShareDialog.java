/*
 * Merges the caller's item, page values, share info and ids into one ShareParams at construction.
 * Each show then builds a bottom-anchored dialog whose content reflects the settings made so far.
 * The first row always holds the four share targets; a second row, skipped for direct shares,
 * holds only the function entries whose flag and listener (or text) are set. Every share, from the
 * dialog or from shareDirectly, goes through shareTo, which records a share statistic before
 * handing the merged params to the bridge. Setters therefore take effect only at the next show.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ShareItem;

import java.util.List;

/**
 * The share dialog: a row of share targets (WeChat, moments, copy link, the system share sheet) and,
 * unless it is a direct share, a row of page functions (favorite, night mode, praise, font size,
 * share as image, not interested, report, settings, speed) that the caller switches on. Picking a
 * target closes the dialog, records the share and hands the shared item to {@link ShareBridge}.
 */
public class ShareDialog {

    /** The "share as image" entry was picked. */
    public interface ScreenShareListener {
        /**
         * Called after the dialog has been dismissed.
         */
        void screenShareClick();
    }

    /** The report entry was picked. */
    public interface ShareReportListener {
        /**
         * Called after the dialog has been dismissed.
         */
        void onReportClick();
    }

    /** The favorite entry was picked. */
    public interface OnCollectClickListener {
        /**
         * Called after the dialog has been dismissed.
         */
        void onCollectClick();
    }

    /**
     * Share target keys in row order; TARGET_LABELS holds their labels at the same index, so both
     * arrays must keep the same length and order.
     */
    private static final String[] TARGETS = {ShareBridge.TARGET_WECHAT, ShareBridge.TARGET_MOMENTS,
            ShareBridge.TARGET_COPY_LINK, ShareBridge.TARGET_SYSTEM};
    private static final int[] TARGET_LABELS = {R.string.share_target_wechat, R.string.share_target_moments,
            R.string.share_target_copy_link, R.string.share_target_system};

    private final Context context;
    private final ShareBridge bridge;
    private final ShareParams params;
    /**
     * Fallback id for the share statistic when the merged params carry no document id.
     */
    private final String statisticId;
    /**
     * The tag's string form, or null, sent as the statistic's tag.
     */
    private final String tag;
    private final Channel channel;
    private final String recomToken;
    private final String simId;

    /**
     * Null until the first show; each show replaces it with a new dialog.
     */
    private Dialog dialog;
    private String pageTag;
    private boolean directShare;
    private boolean fullMode;
    /**
     * On by default, yet the favorite entry still needs a collect listener to appear.
     */
    private boolean showFavorite = true;
    private boolean showNightMode;
    private boolean showDislike;
    private boolean showScreenshot;
    private boolean showFontSize;
    private boolean showSettings;
    private boolean showSpeed;
    private String praiseText;
    private View.OnClickListener nightModeClickListener;
    private View.OnClickListener praiseClickListener;
    private View.OnClickListener fontClickListener;
    private View.OnClickListener settingsClickListener;
    private View.OnClickListener speedClickListener;
    private ShareReportListener reportListener;
    private ScreenShareListener screenShareListener;
    private OnCollectClickListener collectClickListener;

    public ShareDialog(Context context, ShareBridge bridge, String url, String title, String text,
                       List<String> images, String statisticId, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tag, Channel channel,
                       String recomToken, String simId, ShareParams item, ShareInfoBean shareInfo,
                       boolean miniProgram, String miniProgramPath) {
        // Delegates with no share id and no content type.
        this(context, bridge, url, title, text, images, statisticId, pageType, articleType, tag, channel, recomToken,
                simId, item, shareInfo, miniProgram, miniProgramPath, null, null);
    }

    public ShareDialog(Context context, ShareBridge bridge, String url, String title, String text,
                       List<String> images, String statisticId, String pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tag, Channel channel,
                       String recomToken, String simId, ShareParams item, boolean miniProgram,
                       String miniProgramPath, String shareId, WeiboContentType contentType) {
        // Takes the page type already as a string, with no share info.
        this(context, bridge, url, title, text, images, statisticId, pageType, articleType, tag, channel, recomToken,
                simId, item, null, miniProgram, miniProgramPath, shareId, contentType);
    }

    public ShareDialog(Context context, ShareBridge bridge, String url, String title, String text,
                       List<String> images, String statisticId, StatisticUtil.StatisticPageType pageType,
                       BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tag, Channel channel,
                       String recomToken, String simId, ShareParams item, ShareInfoBean shareInfo,
                       boolean miniProgram, String miniProgramPath, String shareId, WeiboContentType contentType) {
        // Converts the enum page type with toString, keeping null as null, before the private
        // constructor merges everything.
        this(context, bridge, url, title, text, images, statisticId, pageType != null ? pageType.toString() : null,
                articleType, tag, channel, recomToken, simId, item, shareInfo, miniProgram, miniProgramPath, shareId,
                contentType);
    }

    /**
     * The page's own values win over the item's; a share info with a title or web url wins over both,
     * and a share id over the item's document id.
     */
    private ShareDialog(Context context, ShareBridge bridge, String url, String title, String text,
                        List<String> images, String statisticId, String pageType,
                        BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tag, Channel channel,
                        String recomToken, String simId, ShareParams item, ShareInfoBean shareInfo,
                        boolean miniProgram, String miniProgramPath, String shareId, WeiboContentType contentType) {
        this.context = context;
        // A missing bridge is replaced by one built on this dialog's context.
        this.bridge = bridge != null ? bridge : new ShareBridge(context);
        // Builds on the item's values when an item is given; each later non-empty argument
        // overrides them in turn.
        ShareParams.Builder b = item != null ? item.buildUpon() : new ShareParams.Builder();
        if (!TextUtils.isEmpty(url)) {
            b.setUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            b.setText(text);
        }
        if (images != null && !images.isEmpty()) {
            b.setImages(images);
        }
        // An empty share-info title or web url leaves the page's or item's value in place.
        if (shareInfo != null) {
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                b.setTitle(shareInfo.getTitle());
            }
            if (!TextUtils.isEmpty(shareInfo.getWeburl())) {
                b.setUrl(shareInfo.getWeburl());
            }
        }
        if (!TextUtils.isEmpty(shareId)) {
            b.setDocumentId(shareId);
        }
        // Only non-null type values override; null keeps whatever the item held.
        if (pageType != null) {
            b.setPageType(pageType);
        }
        if (articleType != null) {
            b.setArticleType(articleType.toString());
        }
        if (contentType != null) {
            b.setContentType(contentType.toString());
        }
        // miniProgram false clears any path from the item; true with a path sets that path; true
        // with a null path leaves the item's path unchanged.
        if (!miniProgram || miniProgramPath != null) {
            b.setMiniProgramPath(miniProgram ? miniProgramPath : null);
        }
        // The params are fixed here; later setters change only the dialog's entries and listeners,
        // not what is shared.
        this.params = b.build();
        this.statisticId = statisticId;
        this.tag = tag != null ? tag.toString() : null;
        this.channel = channel;
        this.recomToken = recomToken;
        this.simId = simId;
    }

    /**
     * Returns the merged params built in the constructor.
     */
    public ShareParams getShareParams() {
        return params;
    }

    /** The page the dialog was opened from, sent as the share's ref. */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /** A direct share (the bottom bar's share button) offers the share targets only. */
    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }

    /** In full mode the dialog covers the whole window. */
    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
    }

    /**
     * Each show flag matters only at the next show, and favorite, night mode and font size also
     * need their listener set.
     */
    public void setShowFavorite(boolean show) {
        this.showFavorite = show;
    }

    public void setShowNightMode(boolean show) {
        this.showNightMode = show;
    }

    public void setShowDislike(boolean show) {
        this.showDislike = show;
    }

    public void setShowScreenshot(boolean show) {
        this.showScreenshot = show;
    }

    public void setShowFontSize(boolean show) {
        this.showFontSize = show;
    }

    public void setNightModeClickListener(View.OnClickListener listener) {
        this.nightModeClickListener = listener;
    }

    /** The praise entry shows this text; its view is a {@link ShareItem} whose text the listener may change. */
    public void setPraiseText(String praiseText) {
        // Null hides the praise entry; an empty string still shows it.
        this.praiseText = praiseText;
    }

    public void setPraiseClickListener(View.OnClickListener listener) {
        this.praiseClickListener = listener;
    }

    public void setFontClickListener(View.OnClickListener listener) {
        this.fontClickListener = listener;
    }

    public void setReportListener(ShareReportListener listener) {
        this.reportListener = listener;
    }

    public void setScreenShareListener(ScreenShareListener listener) {
        this.screenShareListener = listener;
    }

    public void setCollectClickListener(OnCollectClickListener listener) {
        this.collectClickListener = listener;
    }

    /**
     * Both the flag and a non-null listener are needed for the settings entry to appear.
     */
    public void setSettingsItem(boolean show, View.OnClickListener listener) {
        this.showSettings = show;
        this.settingsClickListener = listener;
    }

    /**
     * Both the flag and a non-null listener are needed for the speed entry to appear.
     */
    public void setSpeedItem(boolean show, View.OnClickListener listener) {
        this.showSpeed = show;
        this.speedClickListener = listener;
    }

    /** Shares to WeChat without showing the dialog: to a chat, or to moments when {@code friends} is false. */
    public boolean shareDirectly(boolean friends) {
        // Works without show having been called, and the share is still recorded by shareTo.
        return shareTo(friends ? ShareBridge.TARGET_WECHAT : ShareBridge.TARGET_MOMENTS);
    }

    /** Nothing is shown for a finishing activity. */
    public void show(Context host) {
        // A given host context builds the dialog in place of the constructor's context.
        Context ctx = host != null ? host : context;
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            return;
        }
        // Each call makes a new Dialog from the current settings, so getDialog refers to the
        // latest one.
        dialog = new Dialog(ctx, R.style.shareDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent(ctx));
        // A tap outside the content closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored to the bottom at full width; the height is the whole window in full mode
            // and the content's height otherwise.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing before the first show or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View buildContent(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        // The target row comes first, then the optional function row, then the cancel line.
        LinearLayout targets = addRow(ctx, root);
        for (int i = 0; i < TARGETS.length; i++) {
            final String target = TARGETS[i];
            // Closes the dialog, then records and hands over the share for this target.
            addItem(ctx, targets, target, ctx.getString(TARGET_LABELS[i]), v -> {
                dismiss();
                shareTo(target);
            });
        }
        // Direct shares skip the whole function row, whatever flags are set.
        if (!directShare) {
            LinearLayout functions = addRow(ctx, root);
            if (showFavorite && collectClickListener != null) {
                addItem(ctx, functions, "favorite", ctx.getString(R.string.share_item_favorite), v -> {
                    dismiss();
                    collectClickListener.onCollectClick();
                });
            }
            if (showNightMode && nightModeClickListener != null) {
                // Night mode, praise, font, settings and speed get the caller's listener as is, so
                // those taps do not close the dialog; favorite, screenshot, dislike and report
                // close it first.
                addItem(ctx, functions, "night", ctx.getString(R.string.share_item_night_mode), nightModeClickListener);
            }
            if (praiseText != null && praiseClickListener != null) {
                addItem(ctx, functions, "praise", praiseText, praiseClickListener);
            }
            if (showFontSize && fontClickListener != null) {
                addItem(ctx, functions, "font", ctx.getString(R.string.share_item_font_size), fontClickListener);
            }
            if (showScreenshot && screenShareListener != null) {
                addItem(ctx, functions, "screenshot", ctx.getString(R.string.share_item_screenshot), v -> {
                    dismiss();
                    screenShareListener.screenShareClick();
                });
            }
            // Needs no listener: the tap only closes the dialog and shows a toast.
            if (showDislike) {
                addItem(ctx, functions, "dislike", ctx.getString(R.string.share_item_dislike), v -> {
                    dismiss();
                    new ToastUtil(ctx).showMessage(R.string.share_dislike_done);
                });
            }
            // Shown whenever a report listener is set; there is no separate show flag.
            if (reportListener != null) {
                addItem(ctx, functions, "report", ctx.getString(R.string.share_item_report), v -> {
                    dismiss();
                    reportListener.onReportClick();
                });
            }
            if (showSettings && settingsClickListener != null) {
                addItem(ctx, functions, "settings", ctx.getString(R.string.share_item_settings), settingsClickListener);
            }
            if (showSpeed && speedClickListener != null) {
                addItem(ctx, functions, "speed", ctx.getString(R.string.share_item_speed), speedClickListener);
            }
        }
        TextView cancel = new TextView(ctx);
        cancel.setText(R.string.share_cancel);
        cancel.setGravity(Gravity.CENTER);
        // 48 density-independent pixels converted to pixels: with density 2.0 the cancel line is
        // at least 96 px high.
        cancel.setMinHeight((int) (48 * ctx.getResources().getDisplayMetrics().density));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static LinearLayout addRow(Context ctx, LinearLayout root) {
        // Each row sits in a horizontal scroll view, so entries beyond the screen width can be
        // scrolled to.
        HorizontalScrollView scroll = new HorizontalScrollView(ctx);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static void addItem(Context ctx, LinearLayout row, String key, String label, View.OnClickListener l) {
        ShareItem item = new ShareItem(ctx);
        // The key, a target or function name, is stored on the item alongside its label.
        item.setKey(key);
        item.setText(label);
        item.setOnClickListener(l);
        row.addView(item);
    }

    /** Records the share and hands the item to the target; returns whether the target took it. */
    private boolean shareTo(String target) {
        // The statistic is sent before the bridge runs, so it is recorded even when the target
        // then fails; the id is the merged document id, else statisticId, and src is the target
        // key.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.share)
                .addId(params.getDocumentId() != null ? params.getDocumentId() : statisticId)
                .addPty(params.getPageType()).addTag(tag).addRef(pageTag)
                .addCh(channel != null ? channel.getId() : null).addRecomToken(recomToken).addSimId(simId)
                .addSrc(target).start();
        // Returns the bridge's answer, which is false for an unknown target or a missing context.
        return bridge.share(target, params);
    }
}
