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
}
