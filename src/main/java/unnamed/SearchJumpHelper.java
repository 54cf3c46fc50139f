package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Opens the search page for a word, from a card of a channel: the channel is the page's source
 * (ref) and the tag says which entry started the search.
 */
public final class SearchJumpHelper {

    private SearchJumpHelper() {
    }

    /** An empty word opens nothing. */
    public static void startSearch(Context context, String word, String channelId, String tag) {
        if (context == null || TextUtils.isEmpty(word)) {
            return;
        }
        Extension extension = new Extension();
        extension.setType("search");
        extension.setUrl(word);
        extension.getPageStatisticBean().setRef(channelId);
        extension.getPageStatisticBean().setTag(tag);
        LinkRouter.startByExtension(context, extension);
    }
}
