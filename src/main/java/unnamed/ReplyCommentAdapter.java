/*
 * Adapter for reply comments. Each row is one TextView whose spans make the leading user name open
 * that user's page and the rest of the text send a reply request to the listener. commentStyle 1
 * picks the compact layout and styles; any other value picks the detail ones. Rows whose data is
 * not clickable are disabled, and the click handlers check the same flag.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ReplyCommentAdapter extends BaseListAdapter<UserCenterData> {

    /**
     * Guid of the current user; tapping a name with this guid does nothing, so users are not sent
     * to their own page.
     */
    private String currentGuid;

    private int commentStyle;

    private ReplyClickListener listener;

    /**
     * commentStyle is fixed for the adapter's life, which is why one view type is enough even
     * though getLayoutId depends on it.
     */
    public ReplyCommentAdapter(Context context, List<UserCenterData> datas, ReplyClickListener listener,
                               String currentGuid, int commentStyle) {
        super(context);
        this.setItems(datas);
        this.listener = listener;
        this.currentGuid = currentGuid;
        this.commentStyle = commentStyle;
    }


    @Override
    protected int getLayoutId(int position) {
        if (commentStyle == 1) {
            return R.layout.user_center_reply_comment_item;
        }
        return R.layout.user_center_detail_reply_comment_item;
    }

    /**
     * The holder caches the TextView in the view tag, so a recycled view skips findViewById.
     */
    @Override
    protected void bindView(final int position, View view) {
        CommentHolder holder = CommentHolder.fromView(view);
        UserCenterData data = (UserCenterData) getItem(position);
        bindCommentText(position, holder.commentText, data.getNikename(), data.getComment_contents(), data.isReplyOther());
    }


    @Override
    public boolean isEnabled(int position) {
        UserCenterData data = (UserCenterData) getItem(position);
        if (data.isClickable()) {
            return super.isEnabled(position);
        } else {
            return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Spans are laid out as name [0, nameLength) and content [nameLength, nameLength + content
     * length). For example, name Tom, content hi and replyOther false give the text Tom：hi with
     * the name span 0–4 and the content span 4–6.
     */
    private void bindCommentText(final int position, TextView textView, String userName,
                                 String replyContent, boolean replyOther) {
        // nameLength covers the user name plus the separator that follows it
        int nameLength = userName == null ? 0 : userName.length();
        int contentLength = replyContent == null ? 0 : replyContent.length();
        SpannableString spanText;
        // A name that already holds a full-width colon gets a trailing space, and that space is
        // counted into the name span.
        if (userName != null && userName.contains("：")) {
            nameLength++;
            userName = userName + " ";
        }
        // Reply-to-other text already carries its own lead-in, so no colon separator is added and
        // nameLength is not increased.
        if (replyOther) {
            spanText = new SpannableString(userName + replyContent);
        } else {
            spanText = new SpannableString(userName + "：" + replyContent);
            nameLength++;
        }
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // The item is looked up by position at click time. Clicks are ignored when the
                // guid is missing, the item is not clickable or the guid is the current user's.
                if (widget instanceof TextView) {
                    UserCenterData data = (UserCenterData) getItem(position);
                    if (data.getGuid() == null || !data.isClickable() || data.getGuid().equals(currentGuid)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    LinkRouter.openUserMain(context, data.getGuid(),
                            StatisticUtil.StatisticPageType.noid.toString());
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans turn off the default link underline so only the text styles show.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan replyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (widget instanceof TextView) {
                    UserCenterData data = (UserCenterData) items.get(position);
                    if (listener != null && data.isClickable()) {
                        listener.onReplyClick(data);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The name and content ranges touch at nameLength; EXCLUSIVE_EXCLUSIVE keeps each span
        // from growing into the other.
        spanText.setSpan(userClickSpan, 0, nameLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        int end = contentLength + nameLength;
        spanText.setSpan(replyClickSpan, nameLength, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (commentStyle == 1) {
            spanText.setSpan(new TextAppearanceSpan(context, R.style.username_style), 0, nameLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(context, R.style.content_style), nameLength, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanText.setSpan(new TextAppearanceSpan(context, R.style.username_detail_style), 0, nameLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(context, R.style.content_detail_style), nameLength, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText, TextView.BufferType.SPANNABLE);
        // A movement method that handles links is needed for ClickableSpan taps to reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ReplyClickListener {
        public void onReplyClick(UserCenterData data);
    }

    static class CommentHolder {
        public TextView commentText;

        public static CommentHolder fromView(View view) {
            CommentHolder holder = (CommentHolder) view.getTag();
            if (holder == null) {
                holder = new CommentHolder();
                holder.commentText = (TextView) view.findViewById(R.id.user_comment);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
