/*
 * Shows a comment action popup (copy, share, report, delete) next to a comment row, and a one-time
 * prompt above the comment text. showCommentPopup takes one of two paths. With setBackGround, the
 * popup drops down above the comment text or image. Otherwise it sits beside the share button, the
 * row is tinted, and a click statistic is sent. Popup width and visible buttons depend on whether
 * the comment's user id equals the logged-in uid. The listener must be set before showing, because
 * click handlers are bound at inflate time only when it is non-null. popupWindow is replaced by
 * each show call, and dismiss() closes the latest one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 评论列表弹出dialog
 */
public class CommentPopupMenu {
    private Context context;

    private CommentNewItemBean comment;

    private View anchor;

    CommentPopupWindow popupWindow;

    private int popupWidth;
    private int offsetPx;
    CommentActionListener listener;

    public CommentPopupMenu(@NonNull Context context) {
        this.context = context;
        // Integer math multiplies before dividing, so a 1080 px screen gives 1080 * 468 / 720 =
        // 702 px without truncating the ratio to zero first.
        this.popupWidth = ScreenUtil.getScreenWidth(context) * 468 / 720;
        // Used both as every popup's height and as the vertical offset when placing it.
        offsetPx = ScreenUtil.dp2px(this.context, 43.0F);
    }

    /**
     * 弹出评论操作菜单
     */
    public void showCommentPopup(@NonNull View anchor, CommentNewItemBean comment, boolean setBackGround, boolean isPic) {
        if (context == null || comment == null) {
            return;
        }
        // Returns when the activity is reported unavailable, so nothing is attached to a window
        // that is going away.
        if (context instanceof Activity && ActivityUtil.isActivityUnavailable((Activity) context)) {
            return;
        }
        // Stored once these checks pass, even if a later check returns without showing anything.
        this.comment = comment;
        String commentUserId = comment.getUser_id();
        String commentId = comment.getComment_id();
        String currentUserId = UserSession.from(IfengNewsApp.getInstance()).getString("uid");
        // On an image, only the author of the comment gets a menu; for anyone else an image press
        // shows nothing.
        if (!isCurrentUser(commentUserId, currentUserId) && isPic) {
            return;
        }

        int locations[] = new int[2];
        final View contentView = LayoutInflater.from(context).inflate(R.layout.comment_popup_content_view, null);

        // Handlers are attached before showing and only if a listener is already set.
        bindClickListeners(contentView);

        View view = null;
        if (setBackGround) {
            //锚点为评论图片或文字，弹框显示在其正上方，x轴偏移三分之一宽度
            if (isPic) {
                view = anchor.findViewById(R.id.comment_image);
            } else {
                view = anchor.findViewById(R.id.comment_content);
            }
            // A row layout without the target view gets no popup.
            if (view == null) {
                return;
            }
            view.getLocationInWindow(locations);
            this.anchor = anchor;
            // Widths follow the button set shown below: own image 60 dp (delete only), own text
            // 180 dp (share, copy, delete), others' comments 120 dp (share, copy).
            if (isCurrentUser(commentUserId, currentUserId)) {
                if (isPic) {
                    //如果是图片
                    popupWindow = new CommentPopupWindow(contentView, ScreenUtil.dp2px(context, 60.0F), offsetPx, true);
                } else {
                    //如果是文字
                    popupWindow = new CommentPopupWindow(contentView, ScreenUtil.dp2px(context, 180.0F), offsetPx, true);
                }
            } else {
                popupWindow = new CommentPopupWindow(contentView, ScreenUtil.dp2px(context, 120.0F), offsetPx, true);
            }
            // A final copy is needed so the anonymous dismiss listener can capture the view.
            final View finalView = view;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (finalView != null) {
                        // Dismissal resets the target view's background to a fixed color resource,
                        // then notifies the listener.
                        finalView.setBackgroundColor(context.getResources().getColor(R.color.day_ffffff_night_222226));
                    }
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
            // This must run after the popup is created, since setupPopupWindow does nothing when
            // popupWindow is null.
            setupPopupWindow();
            if (popupWindow != null) {
                // The drop-down origin is the view's bottom-left. Example: a 300 x 90 px view with
                // offsetPx 129 gives x = 100 and y = -(90 + 129) = -219. That moves up past the
                // view and the popup's own height, so the popup sits just above the view, a third
                // of the way in.
                popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 3, -(view.getMeasuredHeight() + offsetPx));
            }
            // In this path report is always hidden and the pointer arrow is shown. Visibility is
            // set after showing, on the same content view.
            contentView.findViewById(R.id.comment_report).setVisibility(View.GONE);
            contentView.findViewById(R.id.point_down).setVisibility(View.VISIBLE);
            // Own image keeps only delete; own text shows share, copy and delete with separators;
            // others get share and copy with one separator.
            if (isCurrentUser(commentUserId, currentUserId)) {
                if (isPic) {
                    contentView.findViewById(R.id.comment_share).setVisibility(View.GONE);
                    contentView.findViewById(R.id.comment_copy).setVisibility(View.GONE);
                    contentView.findViewById(R.id.comment_line2).setVisibility(View.GONE);
                    contentView.findViewById(R.id.comment_line3).setVisibility(View.GONE);
                    contentView.findViewById(R.id.comment_line1).setVisibility(View.GONE);
                    contentView.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.comment_share).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.comment_copy).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.comment_line2).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.comment_line3).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.comment_line1).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
                }
            } else {
                contentView.findViewById(R.id.comment_share).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.comment_copy).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.comment_line2).setVisibility(View.VISIBLE);
            }
        } else {
            // Without setBackGround the popup is anchored to the row's share button instead of the
            // comment body.
            view = anchor.findViewById(R.id.comment_share_main);
            if (view == null) {
                return;
            }
            view.getLocationInWindow(locations);
            this.anchor = anchor;

            // Highlights the whole row while the popup is open; resetLayout restores it on
            // dismiss.
            LinearLayout linearLayout = anchor.findViewById(R.id.comment_content_lin);
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(context.getResources().getColor(R.color.day_F5F5F5_night_2E2E33));
            }

            // This is half the difference between popup height and button height. Example:
            // offsetPx 129 and a 69 px button give 30, so a button top at 500 yields y = 470 and
            // the popup is centred on the button. Integer division drops an odd pixel.
            int realContentTop = (offsetPx - view.getHeight()) / 2;
            int realLocationY = locations[1] - realContentTop;
            if (isCurrentUser(commentUserId, currentUserId)) {
                // Own comment: 60 dp for delete alone; otherwise 186 dp for the full set from the
                // layout.
                popupWindow = new CommentPopupWindow(contentView, ScreenUtil.dp2px(context, 60.0F), offsetPx);
            } else {
                popupWindow = new CommentPopupWindow(contentView, ScreenUtil.dp2px(context, 186.0F), offsetPx);
            }
            popupWindow.setOnDismissListener(() -> resetLayout(linearLayout));
            setupPopupWindow();

            // Sent only in this path, and skipped when the comment id is empty.
            sendReplayStatistic(commentId);

            int locationY = realLocationY;
            // Passes TOP | RIGHT gravity, a 44 dp x offset and the centred y computed above.
            DialogUtils.showAtLocation(popupWindow, anchor, Gravity.TOP | Gravity.RIGHT,
                    ScreenUtil.dp2px(context, 44.0F), locationY);
            // Only the author's own comment changes the layout defaults, hiding share, copy and
            // report and showing delete with its separator.
            if (isCurrentUser(commentUserId, currentUserId)) {
                contentView.findViewById(R.id.comment_share).setVisibility(View.GONE);
                contentView.findViewById(R.id.comment_copy).setVisibility(View.GONE);
                contentView.findViewById(R.id.comment_report).setVisibility(View.GONE);
                contentView.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.comment_line1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dismiss handler for the share-button path: restores the row background, then reports
     * dismissal.
     */
    private void resetLayout(LinearLayout linearLayout) {
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.day_FFFFFF_night_222226));
        }
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * A null or empty logged-in uid means no match, and a null comment uid never equals a real
     * uid.
     */
    private boolean isCurrentUser(String commentUserId, String currentUserId) {
        return !TextUtils.isEmpty(currentUserId) && currentUserId.equals(commentUserId);
    }

    /**
     * PopupWindow applies focusability on its next show, so callers run this before showing. The
     * background is a transparent color drawable with alpha 150.
     */
    private void setupPopupWindow() {
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            popupWindow.getBackground().setAlpha(150);
            popupWindow.setFocusable(true);
        }
    }

    /**
     * An empty comment id sends nothing.
     */
    private void sendReplayStatistic(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.replayclick)
                .addId(commentId)
                .builder()
                .runStatistics();
    }

    /**
     * Safe to call before any popup exists. Dismissing also fires whichever dismiss listener the
     * popup was given.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Must be called before a show call for the buttons to be wired; the handlers read this field
     * when clicked.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener leaves all four buttons without click handlers for that popup.
     */
    private void bindClickListeners(View contentView) {
        if (listener != null) {
            contentView.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Instrumentation hooks bracket each listener call; the same pattern repeats
                    // for every button below.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    listener.copyClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            contentView.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    listener.shareClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            contentView.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    listener.reportClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            contentView.findViewById(R.id.comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    listener.deleteClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 首次点赞提示
     */
    public void showSupportPrompt(@NonNull View anchor) {
        if (context == null) {
            return;
        }
        // Unlike showCommentPopup, only a finishing activity is checked here.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // No configured prompt text means no prompt and the shown flag stays unset.
        if (TextUtils.isEmpty(AppConfig.commentSupportPrompt)) {
            return;
        }

        // The flag is written with apply() before the view checks below, so this method shows the
        // prompt at most once, even when a later check returns early.
        SharedPreferences sharedPreferences = context.getSharedPreferences("comment_prompt", Context.MODE_PRIVATE);
        boolean hasShow = sharedPreferences.getBoolean("has_show", false);
        if (hasShow) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("has_show", true);
        edit.apply();

        int locations[] = new int[2];
        final View contentView = anchor.findViewById(R.id.comment_content);
        if (contentView == null) {
            return;
        }
        contentView.getLocationInWindow(locations);
        this.anchor = anchor;
        // Places the prompt one popup height (offsetPx) above the top of the comment text.
        int realLocationY = locations[1] - offsetPx;
        final View promptView = LayoutInflater.from(context).inflate(R.layout.comment_support_prompt, null);
        ((TextView) promptView.findViewById(R.id.prompt_content)).setText(AppConfig.commentSupportPrompt);

        // Repeats setupPopupWindow's settings inline. No dismiss listener is attached, so
        // onDismissed is not called for the prompt.
        popupWindow = new CommentPopupWindow(promptView, ScreenUtil.dp2px(context, 186.0F), offsetPx);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.getBackground().setAlpha(150);
        popupWindow.setFocusable(true);

        int locationY = realLocationY;
        DialogUtils.showAtLocation(popupWindow, anchor, Gravity.TOP | Gravity.RIGHT,
                ScreenUtil.dp2px(context, 44.0F), locationY);
    }

    /**
     * Null until a showCommentPopup call gets past its early checks.
     */
    public CommentNewItemBean getComment() {
        return comment;
    }

    /**
     * 评论弹出框点击事件
     */
    public interface CommentActionListener {
        /**
         * 复制评论
         */
        void copyClick(View v);

        /**
         * 分享评论
         */
        void shareClick(View v);

        /**
         * 举报评论
         */
        void reportClick(View v);

        /**
         * 删除评论
         */
        void deleteClick(View v);

        /**
         * 当弹出框隐藏时触发
         */
        default void onDismissed() {
        }
    }
}
