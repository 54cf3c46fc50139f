package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * Helpers of the short-video pager: where to start, the author's page and the like count.
 */
public final class ShortVideoHelper {

    private ShortVideoHelper() {
    }

    /** The position of the item with id {@code itemId} (document id or id), or 0. */
    public static int findPosition(String itemId, List<ChannelItemBean> items) {
        if (TextUtils.isEmpty(itemId) || items == null) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            ChannelItemBean item = items.get(i);
            if (item != null && (itemId.equals(item.getDocumentId()) || itemId.equals(item.getId()))) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the page of the item's author. */
    public static void openUserMain(Context context, ChannelItemBean item, Channel channel) {
        if (context == null || item == null || item.getSubscribe() == null) {
            return;
        }
        UserMainActivity.openUserMain(context, item.getSubscribe().getCateid(),
                channel == null ? "" : channel.getId());
    }

    /**
     * Shows a like count: the number when above 0, otherwise nothing; {@code liked} marks the view
     * as selected. {@code type} names the count ("type_support" for likes).
     */
    public static void updateSupportNum(TextView view, String num, String type, boolean liked) {
        if (view == null) {
            return;
        }
        int count = 0;
        try {
            count = Integer.parseInt(num);
        } catch (NumberFormatException ignored) {
            // a missing count shows as none
        }
        view.setText(count > 0 ? String.valueOf(count) : "");
        view.setSelected(liked);
    }
}
