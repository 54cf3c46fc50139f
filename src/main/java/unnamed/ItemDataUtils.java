package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.data.ItemData;

/**
 * Reads a module list row (an ItemData, or its data itself) as one kind of bean; null when the
 * row is missing or holds another kind.
 */
public final class ItemDataUtils {

    private ItemDataUtils() {
    }

    public static DocDividingLineBean toDividingLine(Object item) {
        Object data = item instanceof ItemData ? ((ItemData<?>) item).getData() : item;
        return data instanceof DocDividingLineBean ? (DocDividingLineBean) data : null;
    }

    public static CommentNewItemBean toComment(Object item) {
        Object data = item instanceof ItemData ? ((ItemData<?>) item).getData() : item;
        return data instanceof CommentNewItemBean ? (CommentNewItemBean) data : null;
    }

    public static ChannelItemBean toChannelItem(Object item) {
        Object data = item instanceof ItemData ? ((ItemData<?>) item).getData() : item;
        return data instanceof ChannelItemBean ? (ChannelItemBean) data : null;
    }
}
