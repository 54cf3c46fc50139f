/*
 * Renders the support bar under an article. The bar has a like button with a count and an optional
 * dislike button, and it is driven by a DocSupportBean plus the vote state stored in DocVoteUtil.
 * bindViews styles the bar from the bean and the stored state, then wires the touch and click
 * handlers. A like click goes through applyPraise, which flips the stored vote, sends a vote or
 * cancel statistic, restyles the bar and reports the new state to the exposure listener.
 * changeSupportStatus and changeUninterestedStatus let outside callers restyle the bar later.
 * Every view access casts holder to SupportViewHolder, so createHolder must have built one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocSupportBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.commentlike.IfengLikeView;

/**
 * 支持card
 */
public class DocSupportCard extends ItemPresenter implements DocSupportBean.SupportCallBack {

    @Override
    public int getLayoutId() {
        return R.layout.doc_support_item;
    }

    @Override
    public BaseChannelViewHolder createHolder(View root) {
        return findHeaderWrapper(root);
    }

    /**
     * Builds the holder that looks up the four views of the support layout; createHolder delegates
     * here.
     */
    public SupportViewHolder findHeaderWrapper(View root) {
        return new SupportViewHolder(root);
    }

    @Override
    protected void bindViews() {
        // Both early returns leave the views as they were and rebind no listeners.
        if (isIncomplete()) {
            return;
        }

        final DocSupportBean data = (DocSupportBean) this.data.getData();
        if (data == null) {
            return;
        }

        // Registers this card with the bean as its support callback, so the bean can reach this
        // card's status methods after binding.
        data.setSupportCallBack(this);
        ((SupportViewHolder) holder).itemView.setBackground(null);

        // The new width is written into the button's existing params object rather than a new one.
        ViewGroup.LayoutParams supportButtonLayoutParams = ((SupportViewHolder) holder).supportButton
                .getLayoutParams();
        // Only the exact string "0" shows the dislike button; null or any other value hides it and
        // gives the support button the other width.
        if (TextUtils.equals("0", data.getNotShowDislikeReason())) {
            // 展示不喜欢按钮
            ((SupportViewHolder) holder).dislikeButton.setVisibility(View.VISIBLE);
            supportButtonLayoutParams.width = context.getResources().getDimensionPixelOffset(
                    R.dimen.doc_unlike_width);
        } else {
            // 不展示不喜欢按钮
            ((SupportViewHolder) holder).dislikeButton.setVisibility(View.GONE);
            supportButtonLayoutParams.width = context.getResources().getDimensionPixelOffset(
                    R.dimen.doc_support_width);
        }

        // getPraiseText already counts the local like, so the label matches the stored vote state.
        String praiseText = getPraiseText(data);

        updatePraiseText(context, praiseText, data);

        // The dislike background comes from the stored dislike state, not from the bean.
        changeUninterestedStatus(isDisliked(data));

        ((SupportViewHolder) holder).likeView.setViewLocation(View.NO_ID);

        ((SupportViewHolder) holder).supportButton.setOnTouchListener((view, event) ->
                dispatchTouch(view, event));

        ((SupportViewHolder) holder).likeView.setLikeClickListener((view) ->
                onLikeClicked(data, view));

        ((SupportViewHolder) holder).dislikeButton.setOnClickListener((view) -> findFooterWrapper(view));
    }

    /**
     * Forwards every touch on the support button to the like view's gesture manager, so a press
     * anywhere on the button counts as a click, combo or long press. Returns false, leaving the
     * touch unconsumed, when the like view or its manager is missing.
     */
    private boolean dispatchTouch(View view, MotionEvent event) {
        if (((SupportViewHolder) holder).likeView != null) {
            ClickGestureManager manager = ((SupportViewHolder) holder).likeView.getClickOrComboOrLongPressManager();
            if (manager != null) {
                return manager.onTouchEvent(event, view);
            }
        }
        return false;
    }

    /**
     * applyPraise returns 1 after a like and 0 after a cancel; that value is passed to the
     * listener unchanged.
     */
    private void onLikeClicked(DocSupportBean data, View view) {
        int type = applyPraise(context, data);
        if (exposureListener != null) {
            // 点击"赞"或者"取消赞"通知楼层
            exposureListener.onSupportStateChanged(type);
        }
    }

    /**
     * Reports the dislike button's content area in window coordinates, with padding removed.
     * Example: top at 500, paddingTop 10, measured height 60 and paddingBottom 10 give y 510 and
     * height 40.
     */
    private void findFooterWrapper(View view) {
        int[] location = new int[2];
        ((SupportViewHolder) holder).dislikeButton.getLocationInWindow(location);
        int x = location[0];
        int y = location[1] + ((SupportViewHolder) holder).dislikeButton.getPaddingTop();
        int height = ((SupportViewHolder) holder).dislikeButton.getMeasuredHeight() - ((SupportViewHolder) holder).dislikeButton.getPaddingTop() - ((SupportViewHolder) holder).dislikeButton.getPaddingBottom();
        if (exposureListener != null) {
            exposureListener.onDislikeClick(x, y, height);
        }
    }

    /**
     * Toggles the vote from the stored state, not from what the bar currently shows.
     */
    private int applyPraise(Context context, @NonNull DocSupportBean data) {
        String column = data.getDocumentId();
        String text = null;
        boolean praised = isPraised(data);
        int result = 0;
        // Cancelling shows the bean's raw praise string, which getPraiseText treats as not
        // including this user's like.
        if (praised) {
            // 取消赞
            DocVoteUtil.removeLike(column);
            sendCancelVoteStat(data.getStaticId(), data);
            text = data.getPraise();
            applyPraiseStyle(context, R.color.day_4D4D4D_night_A6A6AD, false, R.drawable.doc_supportbutton_default_bg);
        } else {
            // 点赞
            DocVoteUtil.voteWithType(column, "ding", getRecomToken(data), getSimId(data),
                    data.getStaticId(), "", StatisticUtil.StatisticPageType.article.toString(), "doc");
            // saveLike runs after the vote request is issued, so isPraised reads true from here
            // on.
            DocVoteUtil.saveLike(column);
            int praiseCount = 0;
            // A null or non-numeric praise string falls back to 0, so the label shows 1 after
            // liking.
            try {
                praiseCount = Integer.valueOf(data.getPraise());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: praise "9999" becomes 10000, which is shown as "1万".
            text = formatCount(praiseCount + 1);
            applyPraiseStyle(context, R.color.day_F54343_night_D33939, true, R.drawable.doc_supportbutton_focus_bg);
            result = 1;
        }
        showPraiseCount(text);

        return result;
    }

    private String getRecomToken(@NonNull DocSupportBean data) {
        PageStatisticBean statisticBean = data.getPrePageStatisticBean();

        // Both helpers read from the previous page's statistic bean and yield null when that bean
        // is absent.
        return statisticBean == null ? null : statisticBean.getRecomToken();
    }

    private String getSimId(@NonNull DocSupportBean data) {
        PageStatisticBean statisticBean = data.getPrePageStatisticBean();

        return statisticBean == null ? null : statisticBean.getSimid();
    }

    /**
     * Only a text of exactly "0" hides the label; any other text, including a formatted "1万", is
     * shown.
     */
    private void showPraiseCount(String text) {
        if (TextUtils.equals("0", text)) {
            ((SupportViewHolder) holder).supportText.setVisibility(View.GONE);
        } else {
            ((SupportViewHolder) holder).supportText.setVisibility(View.VISIBLE);
            ((SupportViewHolder) holder).supportText.setText(text);
        }
    }

    /**
     * 改变赞状态-供外部调用
     */
    @Override
    public void changeSupportStatus(Context context, int state) {
        // Also guards against a call that arrives before any holder is bound, since this entry is
        // meant for outside callers.
        if (holder == null || isIncomplete()) {
            return;
        }

        DocSupportBean data = (DocSupportBean) this.data.getData();
        if (data == null) {
            return;
        }
        String text = null;
        // Only states 0 and 1 restyle the button; for any other value text stays null and only
        // showPraiseCount runs.
        if (state == 0) {
            text = data.getPraise();
            applyPraiseStyle(context, R.color.day_4D4D4D_night_A6A6AD, false, R.drawable.doc_supportbutton_default_bg);
        } else if (state == 1) {
            String praiseCount = data.getPraise();
            int praise = 0;
            try {
                praise = Integer.parseInt(praiseCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            text = formatCount(praise + 1);
            applyPraiseStyle(context, R.color.day_F54343_night_D33939, true, R.drawable.doc_supportbutton_focus_bg);
        }
        showPraiseCount(text);
    }

    @Override
    public void changeUninterestedStatus(boolean unInterested) {
        // Returns quietly when no holder has been created yet.
        if (holder == null) {
            return;
        }
        ((SupportViewHolder) holder).dislikeButton
                .setBackgroundResource(unInterested ? R.drawable.doc_supportbutton_selected_bg : R.drawable.doc_supportbutton_default_bg);
    }

    /**
     * Sends a cancel-vote action statistic for the article, with the same recommendation token and
     * sim id that a vote sends.
     */
    private void sendCancelVoteStat(String updateId, @NonNull DocSupportBean data) {
        ActionStatistic.newActionStatistic()
                .addId(updateId)
                .addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                .addRecomToken(getRecomToken(data))
                .addPty(StatisticUtil.StatisticPageType.article.toString())
                .addSimId(getSimId(data))
                .start();
    }


    private void updatePraiseText(Context context, String praiseText, @NonNull DocSupportBean data) {
        // A zero count hides the number, applies the unpraised style and returns.
        if (TextUtils.equals("0", praiseText)) {
            ((SupportViewHolder) holder).supportText.setVisibility(View.GONE);
            applyPraiseStyle(context, R.color.day_4D4D4D_night_A6A6AD, false, R.drawable.doc_supportbutton_default_bg);
            return;
        }

        ((SupportViewHolder) holder).supportText.setVisibility(View.VISIBLE);
        ((SupportViewHolder) holder).supportText.setText(praiseText);

        if (isPraised(data)) {
            applyPraiseStyle(context, R.color.day_F54343_night_D33939, true, R.drawable.doc_supportbutton_focus_bg);
        } else {
            applyPraiseStyle(context, R.color.day_4D4D4D_night_A6A6AD, false, R.drawable.doc_supportbutton_default_bg);
        }
    }

    /**
     * Sets the label color, button background and like icon together. Callers pass matching sets:
     * red text with the focus background when liked, gray text with the default background
     * otherwise.
     */
    private void applyPraiseStyle(Context context, int textColorRes, boolean isPraise, int bgRes) {
        int color = ContextCompat.getColor(context, textColorRes);
        ((SupportViewHolder) holder).supportText.setTextColor(color);
        ((SupportViewHolder) holder).supportButton.setBackgroundResource(bgRes);
        if (isPraise) {
            ((SupportViewHolder) holder).likeView.setLikeButtonImageSource(true);
        } else {
            ((SupportViewHolder) holder).likeView.setLikeButtonImageSource(false);
        }
    }

    private String getPraiseText(@NonNull DocSupportBean data) {
        int originalCount = 0;
        try {
            originalCount = Integer.valueOf(data.getPraise());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bean's count is treated as not including the local like, so one is added when the
        // stored state says liked. Example: praise "41" and liked gives "42".
        int count = isPraised(data) ? (originalCount + 1) : originalCount;
        return formatCount(count);
    }

    /**
     * Counts above 9999 are shown in whole units of ten thousand with the 万 suffix, truncated:
     * 19999 gives "1万", while 9999 stays "9999".
     */
    private String formatCount(int count) {
        return count > 9999 ? count / 10000 + "万" : String.valueOf(count);
    }

    /**
     * Only the string "1" from the vote store counts as liked; null or any other value reads as
     * not liked.
     */
    private boolean isPraised(@NonNull DocSupportBean data) {
        return TextUtils.equals("1", DocVoteUtil.isLike(data.getDocumentId()));
    }

    /**
     * The dislike state uses the same rule: only "1" counts as disliked.
     */
    private boolean isDisliked(@NonNull DocSupportBean data) {
        return TextUtils.equals("1", DocVoteUtil.getDislikeState(data.getDocumentId()));
    }

    /**
     * The casts assume the support layout declares these ids with these view types.
     */
    static class SupportViewHolder extends BaseChannelViewHolder {
        LinearLayout supportButton;
        IfengLikeView likeView;
        LinearLayout dislikeButton;
        TextView supportText;

        public SupportViewHolder(View itemView) {
            super(itemView);
            supportButton = (LinearLayout) itemView.findViewById(R.id.support_button);
            likeView = (IfengLikeView) itemView.findViewById(R.id.support_img);
            dislikeButton = (LinearLayout) itemView.findViewById(R.id.dislike_botton);
            supportText = (TextView) itemView.findViewById(R.id.support_text);
        }
    }
}
