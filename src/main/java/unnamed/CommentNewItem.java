/*
 * Binds one comment into a recycled holder: avatar, header, text, first image, time, the "more
 * replies" count and the published replies. Every bind resets visibility, reply views and
 * listeners, so nothing is left over from the comment the holder showed before. Taps are forwarded
 * to trackListener only when it is set, and a null listener also counts as not being a detail
 * page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.MoreCommentItemBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment row of the comment lists (adapter type {@link CommentNewItemBean#COMMENT_ADAPTER_TYPE}):
 * the commenter, the text and picture, the time, the likes, the replies published under it and
 * the count of its replies. Its taps go to the page's {@link CommentItemListener}: a long press
 * on the text or the picture opens the comment menu, "Reply" answers the comment, a tap on a
 * reply answers that reply and the reply count opens the comment's detail ("more replies"),
 * which a detail page does not show.
 */
public class CommentNewItem extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return new CommentHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final CommentNewItemBean comment = (CommentNewItemBean) data.getData();
        CommentHolder h = (CommentHolder) holder;
        String face = UrlFilter.filter(comment.getFaceurl());
        // An empty URL or the default avatar URL falls back to a built-in avatar chosen from the
        // commenter's user id.
        if (TextUtils.isEmpty(face) || RedDotManager.isDefaultAvatar(face)) {
            h.head.setImageResource(AvatarResolver.getDefaultAvatar(comment.getUser_id()));
        } else {
            h.head.setImageUrl(face);
        }
        h.headView.setData(comment);
        h.content.setText(RefTypeUtil.getCommentContent(context, comment));
        CommentUtil.loadCommentImage(context, h.image, comment);
        // A null or non-numeric create_time throws here; the time view is then hidden instead of
        // keeping the text of the previous comment.
        try {
            h.time.setText(ChannelDateFormatter.format(Long.parseLong(comment.getCreate_time())));
            h.time.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            h.time.setVisibility(View.GONE);
        }
        boolean detailPage = trackListener != null && trackListener.isDetailPage();
        // Example: reply_count 3 on a list page shows the entry with the plural text for 3;
        // reply_count 0, or any count on a detail page, hides it.
        h.moreReplies.setVisibility(comment.getReply_count() > 0 && !detailPage ? View.VISIBLE : View.GONE);
        h.moreReplies.setText(context.getResources().getQuantityString(R.plurals.comment_reply_count,
                comment.getReply_count(), comment.getReply_count()));
        bindReplies(h.replies, comment.getChildren());

        // Listeners are set on every bind so that taps on a recycled holder refer to the comment
        // bound now.
        h.content.setOnLongClickListener(v -> longClick(v, comment, false));
        h.image.setOnLongClickListener(v -> longClick(v, comment, true));
        h.reply.setOnClickListener(v -> {
            if (trackListener != null) trackListener.onReplyClick(comment, false);
        });
        h.moreReplies.setOnClickListener(v -> {
            if (trackListener != null) trackListener.onMoreCommentClick(new MoreCommentItemBean(comment.getComment_id()));
        });
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private boolean longClick(View v, CommentNewItemBean comment, boolean picture) {
        if (trackListener != null) trackListener.onCommentLongClick(v, comment, picture);
        return true;
    }

    /** The replies published under the comment, each answered by a tap on its text. */
    private void bindReplies(LinearLayout box, final List<CommentNewItemBean> children) {
        // The box may still hold reply views of the previous comment this holder showed.
        box.removeAllViews();
        box.setVisibility(children == null || children.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty list passes this check but adds no views, since the box is already hidden.
        if (children == null) return;
        // rows is built in the same order as children, so a row's index is also its child's index.
        List<UserCenterData> rows = new ArrayList<>();
        for (CommentNewItemBean child : children) {
            UserCenterData row = new UserCenterData();
            row.setGuid(child.getUser_id());
            row.setNikename(child.getUname());
            row.setComment_contents(child.getComment_contents());
            rows.add(row);
        }
        // A tap on a reply row is mapped back to its comment through that shared index and
        // reported as a reply to a reply (true).
        ReplyCommentAdapter adapter = new ReplyCommentAdapter(context, rows, d -> {
            if (trackListener != null) trackListener.onReplyClick(children.get(rows.indexOf(d)), true);
        }, null, 0);
        // Each reply view is built once with no view to reuse and added straight to the box.
        for (int i = 0; i < adapter.getCount(); i++) {
            box.addView(adapter.getView(i, null, box));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_new_item;
    }

    /**
     * Looks up the row's views once per holder so bindViews can reuse them on each bind.
     */
    static class CommentHolder extends BaseChannelViewHolder {
        final GalleryListRecyclingImageView head;
        final CommentHeadView headView;
        final TextView content;
        final GalleryListRecyclingImageView image;
        final LinearLayout replies;
        final TextView time;
        final TextView reply;
        final TextView moreReplies;

        CommentHolder(View view) {
            super(view);
            head = view.findViewById(R.id.commenter_head);
            headView = view.findViewById(R.id.comment_head_view);
            content = view.findViewById(R.id.comment_content);
            image = view.findViewById(R.id.comment_image);
            replies = view.findViewById(R.id.comment_replies);
            time = view.findViewById(R.id.comment_time);
            reply = view.findViewById(R.id.comment_reply);
            moreReplies = view.findViewById(R.id.comment_more_replies);
        }
    }
}
