/*
 * Casts a list row to one bean type, first looking through an ItemData wrapper to its data. Each
 * reader returns null for null input or any other type rather than throwing. Several readers are
 * aliases that run the same check.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.data.ItemData;

/** Reads a list row (an ItemData or its data) as one bean type; null when it holds another. */
public class ChannelItemConverter {

    /**
     * Only one layer of ItemData is unwrapped, so an ItemData nested inside another comes back as
     * an ItemData.
     */
    private static Object unwrap(Object o) {
        return o instanceof ItemData ? ((ItemData<?>) o).getData() : o;
    }

    public static ChannelItemBean toChannelItemBean(Object o) {
        Object d = unwrap(o);
        return d instanceof ChannelItemBean ? (ChannelItemBean) d : null;
    }

    /**
     * toChannelItem and convert return exactly what toChannelItemBean returns.
     */
    public static ChannelItemBean toChannelItem(Object o) {
        return toChannelItemBean(o);
    }

    public static ChannelItemBean convert(Object o) {
        return toChannelItemBean(o);
    }

    public static CommentNewItemBean toCommentItemBean(Object o) {
        Object d = unwrap(o);
        return d instanceof CommentNewItemBean ? (CommentNewItemBean) d : null;
    }

    public static CommentNewItemBean toComment(Object o) {
        return toCommentItemBean(o);
    }

    public static DocDividingLineBean toDividingLine(Object o) {
        Object d = unwrap(o);
        return d instanceof DocDividingLineBean ? (DocDividingLineBean) d : null;
    }
}
