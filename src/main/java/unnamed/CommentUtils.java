package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;

import java.util.ArrayList;

/**
 * The comment part of the video pages: the comment list url of a page, the divider above the
 * comments, the first page's comments, copying a comment, and where the list is scrolled.
 */
public final class CommentUtils {

    static final String COMMENT_LIST_URL = AppConfig.SERVER + "/api/comments";

    private CommentUtils() {
    }

    /** The url of one page (from 1) of the comments of a document. */
    public static String buildCommentUrl(String commentsUrl, int page) {
        String url = COMMENT_LIST_URL + "?docUrl=" + Uri.encode(commentsUrl == null ? "" : commentsUrl) + "&page=" + page;
        return ApiUrlBuilder.build(url);
    }

    /** At most max comments, in their order; null stays null. */
    public static ArrayList<CommentNewItemBean> limitComments(ArrayList<CommentNewItemBean> comments, int max) {
        if (comments == null || comments.size() <= max) {
            return comments;
        }
        return new ArrayList<>(comments.subList(0, max));
    }

    public static DocDividingLineBean createDividingLine(int type, boolean hasComment, boolean showTopLine) {
        DocDividingLineBean bean = new DocDividingLineBean();
        bean.setType(type);
        bean.setHasComment(hasComment);
        bean.setShowTopLine(showTopLine);
        return bean;
    }

    public static void copyComment(Context context, CommentNewItemBean comment) {
        if (context == null || comment == null || TextUtils.isEmpty(comment.getComment_contents())) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.getComment_contents()));
        }
    }

    /** Whether the list can scroll no further down. */
    public static boolean isScrolledToBottom(RecyclerView list) {
        return list != null && !list.canScrollVertically(1);
    }

    /** The top of the first visible row, relative to the list (0 or less). */
    public static int getScrollOffset(RecyclerView list) {
        if (list == null || list.getChildCount() == 0) {
            return 0;
        }
        View first = list.getChildAt(0);
        return first.getTop() - list.getPaddingTop();
    }

    /** Whether the row at position lies beyond the last visible row, so the list can move to it. */
    public static boolean canScrollTo(RecyclerView list, int position) {
        if (list == null || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        return position > manager.findLastVisibleItemPosition();
    }
}
