package unnamed;

import android.view.View;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.MoreCommentItemBean;

/**
 * What a comment row reports to the screen that lists it: reply, the long-press menu, delete,
 * report, like, "more replies" and the write box. The boolean says whether the row is a reply
 * under another comment.
 */
public interface CommentItemListener {

    void onReplyClick(CommentNewItemBean comment, boolean isSub);

    void onCommentLongClick(View anchor, CommentNewItemBean comment, boolean isSub);

    void onDeleteClick(CommentNewItemBean comment);

    void onReportClick(CommentNewItemBean comment, boolean isSub);

    default void onSupportClick(View supportView, boolean isSub) {
    }

    void onMoreCommentClick(MoreCommentItemBean moreItem);

    default void onWriteCommentClick() {
    }

    default void onRefreshed() {
    }

    /** True on a comment detail page, whose rows show no "more replies" entry. */
    default boolean isDetailPage() {
        return false;
    }
}
