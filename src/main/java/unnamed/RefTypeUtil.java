package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

/** Statistics names and small view rules shared by the list cards. */
public class RefTypeUtil {

    /** Whether the cards use the large-font layouts; follows the user's font scale. */
    public static boolean largeFontMode = false;

    /** The reftype reported for a source: "recommend" is reported as "ai"; null as "". */
    public static String toRefType(String refType) {
        if (refType == null) return "";
        return "recommend".equals(refType) ? "ai" : refType;
    }

    public static String convertRefType(String refType) {
        return toRefType(refType);
    }

    public static String formatRefType(String refType) {
        return toRefType(refType);
    }

    public static String toRefTypeCode(String refType) {
        return toRefType(refType);
    }

    public static String getRefType(String refType) {
        return toRefType(refType);
    }

    /** The rnum of a list position: positions count from 0, rnum from 1. */
    public static int getRnum(int position) {
        return position + 1;
    }

    /**
     * A video length in seconds as "mm:ss", or "h:mm:ss" from one hour up. Text that is already
     * a clock time is kept; empty or unreadable text gives "".
     */
    public static String formatDuration(String length) {
        if (TextUtils.isEmpty(length)) return "";
        String s = length.trim();
        if (s.contains(":")) return s;
        int seconds;
        try {
            seconds = (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return "";
        }
        if (seconds < 0) return "";
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int sec = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    public static String formatVideoLength(String length) {
        return formatDuration(length);
    }

    private static boolean isPositive(String count) {
        if (TextUtils.isEmpty(count)) return false;
        try {
            return Long.parseLong(count.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Shows the comment view only for a positive count; returns whether it is shown. */
    public static boolean showCommentCount(TextView view, String count) {
        boolean show = isPositive(count);
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    /** Writes the formatted count into the view, or hides it for no comments. */
    public static void setCommentCount(TextView view, String count) {
        if (showCommentCount(view, count)) view.setText(AppInitUtil.formatNumber(count));
    }

    /** Text colour of a title: grey once read; lighter in night mode. */
    public static int getTitleColor(android.content.Context context, boolean isRead) {
        boolean night = NightModeUtil.isNightMode();
        if (isRead) return night ? Color.parseColor("#5C5C5C") : Color.parseColor("#999999");
        return night ? Color.parseColor("#B5B5B5") : Color.parseColor("#212223");
    }

    /** Lets the screen turn off when allowSleep is true; keeps it on otherwise (playback, full screen). */
    public static void updateWindowState(boolean allowSleep, Activity activity) {
        if (activity == null) return;
        if (allowSleep) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void updateScreenMode(boolean allowSleep, Activity activity) {
        updateWindowState(allowSleep, activity);
    }

    /** A comment was published on the activity's page {@code docId}: counted as a reply on that page. */
    public static void recordRefType(Activity activity, String docId) {
        if (activity == null || TextUtils.isEmpty(docId)) return;
        com.tortemex.news2.bean.statistics.ActionStatistic.newActionStatistic().addId(docId).addType("reply").start();
    }

    /**
     * Called by the news feed each time its list comes to rest. Nothing in the app reads a ref type kept per list
     * position, so there is nothing to update: the visible items are recorded by StatisticUtil.recordVisibleItems
     * just before this call.
     */
    public static void updateRefType(Activity activity, androidx.recyclerview.widget.RecyclerView list) {
    }

    /** Grows the view's touch area by extra px on every side, through its parent's TouchDelegate. */
    public static void expandTouchArea(final View view, final int extra) {
        if (view == null || !(view.getParent() instanceof View)) return;
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    /** Shows the badge of a comment that stands out (a hot comment); hides it otherwise. */
    public static void bindSpecialEffects(android.widget.ImageView view, com.tortemex.news2.comment.new_comment.CommentNewItemBean comment) {
        if (view != null) {
            view.setVisibility(comment != null && comment.isHot() ? View.VISIBLE : View.GONE);
        }
    }

    /** The page type that a card opens, from its link type (see ShowTypeUtil.getPageType). */
    public static String getPageType(ChannelItemBean bean) {
        return bean == null || bean.getLink() == null ? "" : ShowTypeUtil.getPageType(bean.getLink().getType());
    }

    /** Clears a recycled thumbnail before its next image loads. */
    public static void resetImage(android.widget.ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

    /**
     * A comment's text as shown: quote entities turned back into quotes, line-break tags
     * dropped, a reply prefixed with whom it answers.
     */
    public static CharSequence getCommentContent(android.content.Context context, com.tortemex.news2.comment.new_comment.CommentNewItemBean comment) {
        if (comment == null || comment.getComment_contents() == null) {
            return "";
        }
        String text = comment.getComment_contents().replace("&quot;", "\"").replace("<br>", "");
        if (!android.text.TextUtils.isEmpty(comment.getReply_uname())) {
            text = "Reply @" + comment.getReply_uname() + ": " + text;
        }
        return text;
    }

    /**
     * Sends an ad's tracking urls (start, middle or end of a video ad) in the background; the
     * answers are not read. adId, adPid, adFrom and channelId are logged with them.
     */
    public static void reportAdTrack(java.util.List<String> urls, String extra, String adId, String adPid,
                                     String adFrom, String channelId) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            LogUtil.debug("AdTrack", "ad " + adId + "/" + adPid + " from " + adFrom + " in " + channelId + ": " + url);
            try {
                okhttp3.Request request = new okhttp3.Request.Builder().url(ApiConfig.server(url)).get().build();
                HttpClientFactory.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, java.io.IOException e) {
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                        response.close();
                    }
                });
            } catch (IllegalArgumentException e) {
                LogUtil.debug("AdTrack", "bad url " + url);
            }
        }
    }

    /**
     * An ad's click: reports its click-tracking urls and gives its link the page it was opened
     * from as ref.
     */
    public static void fillRef(java.util.ArrayList<String> asyncClick, com.tortemex.news2.channel.entity.Extension extension,
                               String adId, String adPid, String adFrom, String pageRef) {
        reportAdTrack(asyncClick, null, adId, adPid, adFrom, null);
        if (extension != null) {
            extension.getPageStatisticBean().setRef(pageRef);
        }
    }

    /** Shows an ad's label (its showIcon text), hidden when it has none. */
    public static void setShowIcon(TextView view, String showIcon) {
        view.setText(showIcon);
        view.setVisibility(TextUtils.isEmpty(showIcon) ? View.GONE : View.VISIBLE);
    }

    // ---- card binding of feed items ----

    /** The title, in the item's colour (grey once the item was opened). */
    public static void bindTitle(android.content.Context context, com.tortemex.news2.channel.entity.ChannelItemBean bean, TextView view) {
        if (view == null || bean == null) return;
        view.setText(bean.getTitle());
        view.setTextColor(bean.isHasClick() ? getTitleColor(context, true) : bean.getTitleColor(context));
    }

    /** Shows the list's default picture until the item's own picture is loaded. */
    public static void setImagePlaceholder(android.content.Context context, android.widget.ImageView view) {
        if (view == null) return;
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(
                NightModeUtil.isNightMode() ? Color.parseColor("#2A2A2A") : Color.parseColor("#F2F2F2")));
    }

    /** The line under a big card: the source, the item's icon when it has one, and its update time. */
    public static void bindBottomInfo(com.tortemex.news2.channel.entity.ChannelItemBean bean, TextView sourceView,
                                      android.widget.ImageView iconView, TextView labelView) {
        if (bean == null) return;
        if (sourceView != null) {
            sourceView.setText(bean.getSource());
            sourceView.setVisibility(TextUtils.isEmpty(bean.getSource()) ? View.GONE : View.VISIBLE);
        }
        if (iconView != null) iconView.setVisibility(View.GONE);
        if (labelView != null) {
            labelView.setText(bean.getUpdateTime());
            labelView.setVisibility(TextUtils.isEmpty(bean.getUpdateTime()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The source line on top of a follow card: the account's avatar and name (the item's source
     * without an account) and its description as the tag; a tap opens the account's link. Hidden
     * when there is neither account nor source. The remaining arguments (a follow view, its
     * position, whether the line may open the account) follow the card.
     */
    public static void bindSourceInfo(android.content.Context context, View layout,
                                      com.tortemex.news2.widget.GalleryListRecyclingImageView avatarView, TextView nameView,
                                      com.tortemex.news2.channel.entity.ChannelItemBean bean, com.tortemex.news2.bean.Channel channel,
                                      TextView tagView, View followView, int position, boolean clickable) {
        if (bean == null) return;
        final com.tortemex.news2.bean.SubscribeBean account = bean.getSubscribe();
        String name = account != null && !TextUtils.isEmpty(account.getCatename()) ? account.getCatename() : bean.getSource();
        if (TextUtils.isEmpty(name)) {
            if (layout != null) layout.setVisibility(View.GONE);
            return;
        }
        if (layout != null) layout.setVisibility(View.VISIBLE);
        if (nameView != null) nameView.setText(name);
        if (avatarView != null) {
            String logo = account == null ? null : account.getLogo();
            avatarView.setVisibility(TextUtils.isEmpty(logo) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(logo)) avatarView.setImageUrl(logo);
        }
        if (tagView != null) {
            String desc = account == null ? null : account.getDescription();
            tagView.setText(desc);
            tagView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        if (layout != null && clickable && account != null && account.getLink() != null) {
            layout.setOnClickListener(v -> LinkRouter.startByExtension(context, account.getLink(), 0, channel));
        } else if (layout != null) {
            layout.setOnClickListener(null);
            layout.setClickable(false);
        }
    }

    /**
     * A tap on the card (itemView) opens the item's link and marks the item read (its title turns
     * grey); the list position goes into the link's statistics as rnum.
     */
    public static void bindItemClick(final android.content.Context context, final com.tortemex.news2.channel.entity.ChannelItemBean bean,
                                     final TextView titleView, final com.tortemex.news2.bean.Channel channel,
                                     View itemView, final String statisticPosition) {
        if (itemView == null || bean == null) return;
        itemView.setOnClickListener(v -> {
            bean.setHasClick(true);
            if (titleView != null) titleView.setTextColor(getTitleColor(context, true));
            com.tortemex.news2.channel.entity.Extension link = bean.getLink();
            if (link == null) return;
            if (!TextUtils.isEmpty(statisticPosition)) link.getPageStatisticBean().setRnum(statisticPosition);
            LinkRouter.startByExtension(context, link, 0, channel);
        });
    }

    /**
     * The link to the article a comment belongs to: its title, its thumbnail (hidden when there is
     * none), and a tap on the layout opens the article's link.
     */
    public static void bindParentDocLink(final android.content.Context context, View layout, android.widget.ImageView image,
                                         TextView title, String articleTitle, String thumbnail,
                                         final com.tortemex.news2.channel.entity.Extension link) {
        if (title != null) title.setText(articleTitle);
        if (image != null) {
            image.setVisibility(TextUtils.isEmpty(thumbnail) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(thumbnail)) com.bumptech.glide.Glide.with(context).load(thumbnail).into(image);
        }
        if (layout != null) {
            layout.setOnClickListener(v -> {
                if (link != null) LinkRouter.startByExtension(context, link, 0, null);
            });
        }
    }

    /**
     * The line under a card, as the item's bottom line theme asks: "none" hides it, "bold" is a
     * thick grey bar, anything else a thin line (a divider left bold by an earlier item gets its
     * thin height back).
     */
    public static void bindDivider(View divider, com.tortemex.news2.module_list.data.ItemData data) {
        if (divider == null) return;
        Object item = data == null ? null : data.getData();
        String style = item instanceof com.tortemex.news2.channel.entity.ChannelItemBean
                && ((com.tortemex.news2.channel.entity.ChannelItemBean) item).getBottomLineTheme() != null
                ? ((com.tortemex.news2.channel.entity.ChannelItemBean) item).getBottomLineTheme().getBottomLineStyle() : null;
        if ("none".equals(style)) {
            divider.setVisibility(View.GONE);
            return;
        }
        divider.setVisibility(View.VISIBLE);
        boolean night = NightModeUtil.isNightMode();
        divider.setBackgroundColor(night ? Color.parseColor("#333333") : Color.parseColor("#EEEEEE"));
        float density = divider.getResources().getDisplayMetrics().density;
        if ("bold".equals(style) && divider.getLayoutParams() != null) {
            divider.getLayoutParams().height = (int) (6 * density);
            if (divider.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                ((android.view.ViewGroup.MarginLayoutParams) divider.getLayoutParams()).leftMargin = 0;
                ((android.view.ViewGroup.MarginLayoutParams) divider.getLayoutParams()).rightMargin = 0;
            }
        } else if (divider.getLayoutParams() != null && divider.getLayoutParams().height == (int) (6 * density)) {
            // left thick by a bold item before (a recycled card's divider): the 0.5dp line again
            divider.getLayoutParams().height = divider.getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.divider_line_height);
        }
    }

    /** Rewrites the card's time text from the item's update time. */
    public static void updateTime(com.tortemex.news2.channel.entity.ChannelItemBean bean, TextView timeView) {
        if (timeView == null || bean == null) return;
        timeView.setText(bean.getUpdateTime());
        timeView.setVisibility(TextUtils.isEmpty(bean.getUpdateTime()) ? View.GONE : View.VISIBLE);
    }

    /** The header above a card shows the item's source account; hidden for an item without one. */
    public static void updateHeader(android.content.Context context, com.tortemex.news2.channel.entity.ChannelItemBean bean,
                                    android.view.ViewGroup header, com.tortemex.news2.bean.Channel channel, String statisticPosition) {
        if (header == null) return;
        boolean show = bean != null && bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSource());
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a tapped item: marks it read (its title turns grey), puts the list position into its
     * link's statistics, lets an ad's touch recorder fill the click URL, and opens the link.
     * Items that are not feed items, or have no link, only get marked.
     */
    public static void handleItemClick(android.content.Context context, Object item, TextView titleView,
                                       com.tortemex.news2.bean.Channel channel, View clickView, String statisticPosition,
                                       com.tortemex.news2.advertise.AdClickPositionRecorder recorder) {
        if (!(item instanceof com.tortemex.news2.channel.entity.ChannelItemBean)) return;
        com.tortemex.news2.channel.entity.ChannelItemBean bean = (com.tortemex.news2.channel.entity.ChannelItemBean) item;
        bean.setHasClick(true);
        if (titleView != null) titleView.setTextColor(getTitleColor(context, true));
        com.tortemex.news2.channel.entity.Extension link = bean.getLink();
        if (link == null) return;
        if (!TextUtils.isEmpty(statisticPosition)) link.getPageStatisticBean().setRnum(statisticPosition);
        if (recorder != null) link = recorder.parseAdExtension(link);
        LinkRouter.startByExtension(context, link, 0, channel);
    }

    /** A tap on the view opens the item (handleItemClick, no ad recorder). */
    public static void handleItemBind(final android.content.Context context, final com.tortemex.news2.channel.entity.ChannelItemBean bean,
                                      final TextView titleView, final com.tortemex.news2.bean.Channel channel, View view,
                                      final String statisticPosition) {
        if (view == null) return;
        view.setOnClickListener(v -> handleItemClick(context, bean, titleView, channel, v, statisticPosition, null));
    }

    /** Prepares a card picture before its URL loads: the default picture. */
    public static void initImageView(android.content.Context context, android.widget.ImageView view) {
        setImagePlaceholder(context, view);
    }

    public static void setupImageView(android.content.Context context, android.widget.ImageView view) {
        setImagePlaceholder(context, view);
    }

    /** Prepares the cover picture of a video card (the default picture until it loads). */
    public static void setupCoverImage(android.content.Context context, android.widget.ImageView view) {
        setImagePlaceholder(context, view);
    }

    /** Drops the picture a reused view still shows. */
    public static void resetImageView(android.widget.ImageView view) {
        if (view != null) view.setImageDrawable(null);
    }

    /** The label row above a card's title; the item beans carry no top label, so the row stays hidden. */
    public static void bindTopLabel(android.content.Context context, ChannelItemBean bean, String position,
                                    com.tortemex.news2.bean.Channel channel, android.widget.LinearLayout layout,
                                    android.widget.ImageView icon, android.widget.ImageView arrow, TextView title) {
        if (layout != null) layout.setVisibility(View.GONE);
    }

    /** Small icons are dimmed in night mode. */
    public static void applyIconStyle(android.content.Context context, android.widget.ImageView view) {
        if (view != null) view.setAlpha(NightModeUtil.isNightMode() ? 0.5f : 1f);
    }
    /**
     * A tap on the card's view opens its item (rnum: the list position counted from 1) and then
     * tells the list's callback (the view's id, the position, the item).
     */
    public static void setItemClick(final ItemPresenter.ActionCallback callback, View view,
                                    final com.tortemex.news2.module_list.data.ItemData data,
                                    final android.content.Context context, final int position,
                                    final com.tortemex.news2.bean.Channel channel) {
        if (view == null || data == null) return;
        view.setOnClickListener(v -> {
            handleItemClick(context, data.getData(), null, channel, v, String.valueOf(getRnum(position)), null);
            if (callback != null) callback.actionCallback(v.getId(), position, data);
        });
    }

    // ---- ad cards ----

    /** The ad label of a card: the label text the item names (its icon), "Ad" without one. */
    public static void bindIcon(TextView view, String icon) {
        if (view == null) return;
        view.setText(TextUtils.isEmpty(icon) ? view.getContext().getString(com.tortemex.news2.R.string.ad_label) : icon);
        view.setVisibility(View.VISIBLE);
    }

    /** The text beside the ad label: the advertiser (the item's source); hidden without one. */
    public static void bindLabel(ChannelItemBean bean, TextView view) {
        if (view == null || bean == null) return;
        view.setText(bean.getSource());
        view.setVisibility(TextUtils.isEmpty(bean.getSource()) ? View.GONE : View.VISIBLE);
    }

    /** The card's picture shows the default picture until its own one loads. */
    public static void applyRefImage(android.widget.ImageView view) {
        if (view != null) setImagePlaceholder(view.getContext(), view);
    }

    /** The delete button of a card (del_click or ad_delete) hands the item and its position to the list's callback. */
    public static void bindRefItem(final ItemPresenter.ActionCallback callback, View itemView, final Object data,
                                   android.content.Context context, final int position, com.tortemex.news2.bean.Channel channel) {
        if (itemView == null) return;
        View delete = itemView.findViewById(com.tortemex.news2.R.id.ad_delete);
        if (delete == null) delete = itemView.findViewById(com.tortemex.news2.R.id.del_click);
        if (delete == null) return;
        delete.setOnClickListener(callback == null ? null : v -> callback.actionCallback(v.getId(), position, data));
    }

    public static void bindItemMenu(android.content.Context context, ItemPresenter.ActionCallback callback, View itemView,
                                    int position, com.tortemex.news2.bean.Channel channel, Object data) {
        bindRefItem(callback, itemView, data, context, position, channel);
    }

    /** The recommendation tag of an item (its style's recommendation reason), or an empty tag. */
    public static com.tortemex.news2.channel.entity.RecomTag getRecomTag(Object item) {
        com.tortemex.news2.channel.entity.RecomTag tag = item instanceof ChannelItemBean && ((ChannelItemBean) item).getStyle() != null
                ? ((ChannelItemBean) item).getStyle().getRecomReason() : null;
        return tag == null ? new com.tortemex.news2.channel.entity.RecomTag() : tag;
    }

    /** The item's title led by its tag's text in bold, e.g. "Live  Title". */
    public static void setTitleWithTag(android.content.Context context, ChannelItemBean bean, TextView view,
                                       com.tortemex.news2.channel.entity.RecomTag tag) {
        if (view == null || bean == null) return;
        String text = tag == null || TextUtils.isEmpty(tag.getText()) ? "" : tag.getText() + "  ";
        android.text.SpannableString title = new android.text.SpannableString(text + (bean.getTitle() == null ? "" : bean.getTitle()));
        if (!text.isEmpty()) {
            title.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, text.length() - 2,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(title);
    }

    public static com.tortemex.news2.channel.entity.RecomTag findRecomTag(Object item) {
        return getRecomTag(item);
    }

    /** A tag is shown when it has text. */
    public static boolean isRecomTagValid(com.tortemex.news2.channel.entity.RecomTag tag) {
        return tag != null && !TextUtils.isEmpty(tag.getText());
    }

    public static boolean isRecomTag(com.tortemex.news2.channel.entity.RecomTag tag) {
        return isRecomTagValid(tag);
    }

    /** Shows the tag's text, and its icon (the night one in night mode) when it has one. */
    public static void showRecomTag(com.tortemex.news2.channel.entity.RecomTag tag, View layout,
                                    android.widget.ImageView icon, TextView text) {
        if (tag == null) return;
        if (layout != null) layout.setVisibility(View.VISIBLE);
        if (text != null) {
            text.setText(tag.getText());
            text.setVisibility(View.VISIBLE);
        }
        if (icon != null) showDayNightIcon(icon, tag.getIcon(), tag.getIconNight());
    }

    /** Shows the icon (the night one in night mode, when there is one); hidden without an icon. */
    private static void showDayNightIcon(android.widget.ImageView view, String day, String night) {
        String url = NightModeUtil.isNightMode() && !TextUtils.isEmpty(night) ? night : day;
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) com.bumptech.glide.Glide.with(view.getContext()).load(url).into(view);
    }

    public static void bindRecomTag(com.tortemex.news2.channel.entity.RecomTag tag, View layout,
                                    android.widget.ImageView icon, TextView text) {
        showRecomTag(tag, layout, icon, text);
    }

    /** The title's colour: grey once the item was opened, else the item's own colour. */
    public static void updateTitleState(android.content.Context context, ChannelItemBean bean, TextView view) {
        if (view == null || bean == null) return;
        view.setTextColor(bean.isHasClick() ? getTitleColor(context, true) : bean.getTitleColor(context));
    }

    public static void bindDateText(android.content.Context context, ChannelItemBean bean, TextView view) {
        updateTitleState(context, bean, view);
    }

    /** The title, and a tap on the card opens the item (as an ad when it is one). */
    public static void bindTitle(final android.content.Context context, final ChannelItemBean bean, final TextView titleView,
                                 final com.tortemex.news2.bean.Channel channel, View itemView, final String statisticPosition) {
        bindTitle(context, bean, titleView);
        if (itemView != null && bean != null) {
            itemView.setOnClickListener(v -> openAd(context, bean, titleView, channel, v, statisticPosition, null));
        }
    }

    /** The info row: the source, the comment count and the time, each hidden when empty. */
    public static void bindCommentInfo(android.content.Context context, Object unused, ChannelItemBean bean, View infoLayout,
                                       TextView sourceView, TextView commentView, TextView timeView) {
        if (bean == null) return;
        if (sourceView != null) {
            sourceView.setText(bean.getSource());
            sourceView.setVisibility(TextUtils.isEmpty(bean.getSource()) ? View.GONE : View.VISIBLE);
        }
        setCommentCount(commentView, bean.getComments());
        if (timeView != null) {
            String time = bean.isAd() ? "" : ChannelDateFormatter.formatDate(bean);
            timeView.setText(time);
            timeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        }
    }

    /** The small tag under the title: feed items carry none, so it stays hidden. */
    public static void bindSmallTag(android.content.Context context, ChannelItemBean bean, TextView view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Opens a tapped ad as handleItemClick opens an item (read mark, rnum, touch position, link;
     * the link gets the ad's id, title and picture), then sends the ad's click reports: those of
     * its link, else its own.
     */
    public static void openAd(android.content.Context context, ChannelItemBean bean, TextView titleView,
                              com.tortemex.news2.bean.Channel channel, View clickView, String statisticPosition,
                              com.tortemex.news2.advertise.AdClickPositionRecorder recorder) {
        if (bean == null) return;
        bean.copyAdsLink();
        handleItemClick(context, bean, titleView, channel, clickView, statisticPosition, recorder);
        if (!bean.isAd()) return;
        com.tortemex.news2.channel.entity.Extension link = bean.getLink();
        java.util.List<String> urls = link != null && link.getAsync_click() != null ? link.getAsync_click() : bean.getAsync_click();
        sendAsyncClick(urls, link, bean.getAdId(), bean.getPid(), ShowTypeUtil.getShowType(bean), channel != null ? channel.getId() : "");
    }

    public static void sendExposure(android.content.Context context, ChannelItemBean bean, TextView titleView,
                                    com.tortemex.news2.bean.Channel channel, View clickView, String statisticPosition,
                                    com.tortemex.news2.advertise.AdClickPositionRecorder recorder) {
        openAd(context, bean, titleView, channel, clickView, statisticPosition, recorder);
    }

    public static void handleAdClick(android.content.Context context, ChannelItemBean bean, TextView titleView,
                                     com.tortemex.news2.bean.Channel channel, View clickView, String statisticPosition,
                                     com.tortemex.news2.advertise.AdClickPositionRecorder recorder) {
        openAd(context, bean, titleView, channel, clickView, statisticPosition, recorder);
    }

    /** Sends an ad's click report urls, with the touch position of the link's recorder (if any) filled in. */
    public static void sendAsyncClick(java.util.List<String> urls, com.tortemex.news2.channel.entity.Extension link,
                                      String adId, String adPid, String adFrom, String channelId) {
        if (urls == null) return;
        com.tortemex.news2.advertise.AdClickPositionRecorder recorder = link == null ? null : link.getAdClickPositionRecorder();
        java.util.List<String> filled = new java.util.ArrayList<>();
        for (String url : urls) filled.add(recorder == null ? url : recorder.parseAdUrl(url));
        reportAdTrack(filled, null, adId, adPid, adFrom, channelId);
    }

    private static final java.util.Set<Object> exposedAds =
            java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

    /** A shown ad item sends its exposure urls, once for each item however often its card is bound. */
    public static void updateReadState(Object item, com.tortemex.news2.bean.Channel channel) {
        if (!(item instanceof ChannelItemBean) || !((ChannelItemBean) item).isAd() || !exposedAds.add(item)) return;
        ChannelItemBean bean = (ChannelItemBean) item;
        AdvertStatistic.reportExposure(bean.getAdId(), bean.getPid(), bean.getPvurls(), channel, ShowTypeUtil.getShowType(bean));
    }

    // ---- the short-post card ----

    /** The hint row above a post: the channel's name when the post is not from a followed account, else hidden. */
    public static void bindHeader(android.content.Context context, ChannelItemBean bean, String statisticPosition,
                                  com.tortemex.news2.bean.Channel channel, View layout, android.widget.ImageView icon,
                                  android.widget.ImageView extraIcon, TextView text) {
        if (layout == null) return;
        String name = channel == null ? null : channel.getName();
        boolean show = bean != null && bean.getSubscribe() == null && !TextUtils.isEmpty(name);
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (text != null) text.setText(show ? name : null);
        if (icon != null) icon.setVisibility(View.GONE);
        if (extraIcon != null) extraIcon.setVisibility(View.GONE);
    }

    /** The author line: the account's name (the item's source without one); a tap opens the account. */
    public static void bindAuthor(android.content.Context context, ChannelItemBean bean, String statisticPosition,
                                  com.tortemex.news2.bean.Channel channel, View layout, View extraView) {
        if (layout == null || bean == null) return;
        final com.tortemex.news2.bean.SubscribeBean account = bean.getSubscribe();
        String name = account != null && !TextUtils.isEmpty(account.getCatename()) ? account.getCatename() : bean.getSource();
        layout.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        if (extraView instanceof TextView) ((TextView) extraView).setText(name);
        layout.setOnClickListener(account == null || account.getLink() == null ? null
                : v -> LinkRouter.startByExtension(context, account.getLink(), 0, channel));
    }

    /** The video of a post: its cover with the length; hidden for a post without a video. */
    public static void bindMedia(android.content.Context context, View container,
                                 com.tortemex.news2.widget.GalleryListRecyclingImageView image, TextView label,
                                 ChannelItemBean bean, com.tortemex.news2.bean.Channel channel, View overlay,
                                 TextView overlayText, int position, boolean clickable) {
        if (container == null) return;
        com.tortemex.news2.channel.entity.PhVideoUnit video = bean == null ? null : bean.getPhvideo();
        if (video == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        if (image != null) image.setImageUrl(bean.getThumbnail());
        if (label != null) label.setVisibility(View.GONE);
        String length = TextUtils.isEmpty(video.getLength()) ? null : VideoUtils.formatSecondsText(video.getLength());
        if (overlay != null) overlay.setVisibility(TextUtils.isEmpty(length) ? View.GONE : View.VISIBLE);
        if (overlayText != null) overlayText.setText(length);
        container.setOnClickListener(!clickable || bean.getLink() == null ? null
                : v -> LinkRouter.startByExtension(context, bean.getLink(), 0, channel));
    }

    /** Whether the item's bottom line theme hides the line under it. */
    public static boolean isHidden(ChannelItemBean bean) {
        return bean != null && bean.getBottomLineTheme() != null
                && "none".equals(bean.getBottomLineTheme().getBottomLineStyle());
    }

    /** The action row of a post (the like, comment and share controls that its footer binds) shows for every post. */
    public static void bindActions(android.content.Context context, ChannelItemBean bean, View layout,
                                   com.tortemex.news2.bean.Channel channel, String statisticPosition) {
        if (layout == null) return;
        layout.setVisibility(bean != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag row: feed items carry no tags, so the row stays hidden; returns whether it shows.
     * The margins (dp) are the row's left and top margins when it shows.
     */
    public static boolean bindTags(ChannelItemBean bean, TextView titleView, com.tortemex.news2.bean.Channel channel,
                                   String statisticPosition, android.widget.LinearLayout layout, int leftMargin, int topMargin) {
        if (layout != null) layout.setVisibility(View.GONE);
        return false;
    }

    /** A tapped theme label opens as an item does (handleItemClick, no ad recorder). */
    public static void openThemeLabel(android.content.Context context, ChannelItemBean label, TextView titleView,
                                      com.tortemex.news2.bean.Channel channel, View clickView, String statisticPosition,
                                      View anchor) {
        handleItemClick(context, label, null, channel, clickView, statisticPosition, null);
    }

    /** The author of a quoted post: the account's logo and name (the item's source without an account). */
    public static void bindSubAuthor(android.content.Context context, com.tortemex.news2.widget.GalleryListRecyclingImageView icon,
                                     TextView name, View extraView, ChannelItemBean bean) {
        if (bean == null) return;
        com.tortemex.news2.bean.SubscribeBean account = bean.getSubscribe();
        if (name != null) name.setText(account != null && !TextUtils.isEmpty(account.getCatename()) ? account.getCatename() : bean.getSource());
        if (icon != null) {
            String logo = account == null ? null : account.getLogo();
            icon.setVisibility(TextUtils.isEmpty(logo) ? View.GONE : View.VISIBLE);
            icon.setImageUrl(logo);
        }
        if (extraView != null) extraView.setVisibility(View.GONE);
    }

    /** The mark on a picture of a post: "GIF" for a moving picture, else none. */
    public static void bindImageLabel(android.content.Context context, TextView label,
                                      com.tortemex.news2.channel.entity.ImageList image) {
        if (label == null) return;
        boolean gif = image != null && !TextUtils.isEmpty(image.getGif());
        label.setText(gif ? "GIF" : null);
        label.setVisibility(gif ? View.VISIBLE : View.GONE);
    }

    /** The like icon: feed items carry no like state, so it shows as not liked. */
    public static void bindLikeIcon(android.widget.ImageView icon, ChannelItemBean bean) {
        if (icon != null) icon.setSelected(false);
    }

    /** The comment count of a post (hidden at none); a tap on the count opens the post's comments. */
    public static void bindCommentEntry(android.content.Context context, ChannelItemBean bean, View likeView,
                                        com.tortemex.news2.bean.Channel channel, View extraView, String statisticPosition,
                                        TextView countView) {
        if (countView == null || bean == null) return;
        setCommentCount(countView, bean.getComments());
        countView.setOnClickListener(v -> openComment(context, bean, channel));
    }

    /** The like count: feed items carry none, so it stays hidden. */
    public static void bindLikeCount(ChannelItemBean bean, TextView countView) {
        if (countView != null) countView.setVisibility(View.GONE);
    }

    /** The share button shows when the item has a share URL; a tap opens the share dialog for the item. */
    public static void bindShare(View shareView, ChannelItemBean bean, com.tortemex.news2.bean.Channel channel) {
        if (shareView == null) return;
        shareView.setVisibility(bean != null && !TextUtils.isEmpty(bean.getShareUrl()) ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(bean == null ? null : v -> new ShareDialog(v.getContext(), new ShareBridge(v.getContext()),
                null, null, null, null, bean.getStaticId(), com.tortemex.news2.util.StatisticUtil.StatisticPageType.wb_article,
                com.tortemex.news2.share.BaseShareUtil.ArticleType.other, null, channel, bean.getRecomToken(), bean.getSimId(),
                ShareInfoFactory.getInstance().create(bean), null, false, null).show(v.getContext()));
    }

    /** Opens the comments of an item: its own page, which carries them. */
    public static void openComment(android.content.Context context, ChannelItemBean bean, com.tortemex.news2.bean.Channel channel) {
        if (bean == null || bean.getLink() == null) return;
        LinkRouter.startByExtension(context, bean.getLink(), 0, channel);
    }

    // ---- the picture story card (BeautyItemBean) ----

    /** A tap on the card opens the picture story; the list position goes into its statistics as rnum. */
    public static void bindItemClick(final android.content.Context context, final com.tortemex.news2.channel.entity.BeautyItemBean bean,
                                     final TextView titleView, final com.tortemex.news2.bean.Channel channel,
                                     View itemView, final String statisticPosition) {
        if (itemView == null || bean == null) return;
        itemView.setOnClickListener(v -> {
            if (titleView != null) titleView.setTextColor(getTitleColor(context, true));
            LinkRouter.openBeautyDetail(context, bean, channel, false);
        });
    }

    /** A tap on the picture shows it alone in the lightbox. */
    public static void bindContent(final android.content.Context context, final com.tortemex.news2.channel.entity.BeautyItemBean bean,
                                   com.tortemex.news2.channel.holder.BeautyChannelHolder holder, final com.tortemex.news2.bean.Channel channel) {
        if (bean == null || holder == null || holder.beautyImage == null) return;
        holder.beautyImage.setOnClickListener(v -> LinkRouter.openBeautyPopup(context, bean, channel != null ? channel.getId() : ""));
    }

    /** The story's picture (its content picture, else its thumbnail); the picture area is hidden without one. */
    public static void bindImages(android.content.Context context, com.tortemex.news2.channel.entity.BeautyItemBean bean,
                                  com.tortemex.news2.widget.GalleryListRecyclingImageView imageView, View imageLayout,
                                  com.tortemex.news2.bean.Channel channel, com.tortemex.news2.channel.holder.BeautyChannelHolder holder) {
        if (bean == null || imageView == null) return;
        String url = TextUtils.isEmpty(bean.getContentImageUrl()) ? bean.getThumbnailUrl() : bean.getContentImageUrl();
        if (imageLayout != null) imageLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) imageView.setImageUrl(url);
    }

    /** The story's title; its layout is hidden when there is none. */
    public static void bindTitle(android.content.Context context, com.tortemex.news2.channel.entity.BeautyItemBean bean, TextView titleView,
                                 View titleLayout, com.tortemex.news2.bean.Channel channel) {
        if (bean == null || titleView == null) return;
        titleView.setText(bean.getTitle());
        if (titleLayout != null) titleLayout.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
    }

    /** A tap on the comment entry opens the picture story at its comments. */
    public static void bindCommentClick(final android.content.Context context, final com.tortemex.news2.channel.entity.BeautyItemBean bean,
                                        TextView titleView, final com.tortemex.news2.bean.Channel channel, View itemView,
                                        String statisticPosition, TextView commentView) {
        if (bean == null || commentView == null) return;
        commentView.setOnClickListener(v -> LinkRouter.openBeautyDetail(context, bean, channel, true));
    }

    /** The comment entry of the card. */
    public static void bindComment(android.content.Context context, com.tortemex.news2.channel.entity.BeautyItemBean bean, View commentLayout,
                                   TextView commentView, com.tortemex.news2.bean.Channel channel) {
        if (bean == null || commentView == null) return;
        if (commentLayout != null) commentLayout.setVisibility(View.VISIBLE);
        commentView.setText(com.tortemex.news2.R.string.comment);
    }

    /** The channel the story comes from as its source; hidden without a channel name. */
    public static void bindSource(android.content.Context context, com.tortemex.news2.channel.entity.BeautyItemBean bean, TextView sourceView,
                                  com.tortemex.news2.bean.Channel channel) {
        if (bean == null || sourceView == null) return;
        String name = channel == null ? null : channel.getName();
        sourceView.setText(name);
        sourceView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    // ---- the plain news card (ChannelItemBinder) ----

    /** The item's small icon: its title icon (the night one in night mode); hidden without one. */
    public static void bindSmallIcon(android.content.Context context, ChannelItemBean bean, android.widget.ImageView view) {
        if (view == null) return;
        showDayNightIcon(view, bean == null ? null : bean.getTitleIcon(), bean == null ? null : bean.getTitleNightIcon());
    }

    /**
     * The source of the card: the item's source (an ad's advertiser), hidden without one; items
     * carry no source logo or naming mark, so those icons stay hidden. Returns whether an ad's
     * advertiser shows.
     */
    public static boolean bindAdSource(android.content.Context context, View header, ChannelItemBean bean,
                                       android.widget.ImageView namingIcon, View extra,
                                       android.widget.ImageView sourceIcon, TextView sourceView) {
        if (namingIcon != null) namingIcon.setVisibility(View.GONE);
        if (sourceIcon != null) sourceIcon.setVisibility(View.GONE);
        boolean show = bean != null && !TextUtils.isEmpty(bean.getSource());
        if (sourceView != null) {
            sourceView.setText(show ? bean.getSource() : null);
            sourceView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return show && bean.isAd();
    }

    /** The item's time and comment count, each hidden when it has none, beside a tag (withLabel) or not. */
    public static void bindTimeAndComment(android.content.Context context, ChannelItemBean bean, TextView timeView,
                                          TextView commentView, boolean withLabel) {
        updateTime(bean, timeView);
        if (bean != null) setCommentCount(commentView, bean.getComments());
    }

    /** The "Live" label of an item that opens a live page; hidden for others. */
    public static void bindLivingLabel(android.content.Context context, ChannelItemBean bean, TextView view) {
        if (view == null) return;
        boolean live = "live".equals(getPageType(bean));
        view.setText(live ? view.getContext().getString(com.tortemex.news2.R.string.item_living_label) : null);
        view.setVisibility(live ? View.VISIBLE : View.GONE);
    }

    /** The row under a card shows the item's summary (its intro); hidden without one. */
    public static void bindSummaryOrComment(android.content.Context context, ChannelItemBean bean, String statisticPosition,
                                            com.tortemex.news2.bean.Channel channel, View layout, TextView textView) {
        String summary = bean == null ? null : bean.getIntro();
        if (layout != null) layout.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        if (textView != null) textView.setText(summary);
    }

    /** The item's link names the channel it is listed in as the page it is opened from (ref), unless it names one. */
    public static void attachChannel(ChannelItemBean bean, com.tortemex.news2.bean.Channel channel) {
        if (bean == null || bean.getLink() == null || channel == null) return;
        com.tortemex.news2.bean.statistics.PageStatisticBean statistic = bean.getLink().getPageStatisticBean();
        if (TextUtils.isEmpty(statistic.getRef())) statistic.setRef(channel.getId());
    }

    /** The PK (vote) row under a title: feed items carry no vote, so the row stays hidden. */
    public static void bindPkLayout(ChannelItemBean bean, TextView titleView, com.tortemex.news2.bean.Channel channel,
                                    String statisticPosition, View layout, int leftMargin, int topMargin) {
        if (layout != null) layout.setVisibility(View.GONE);
    }
}
