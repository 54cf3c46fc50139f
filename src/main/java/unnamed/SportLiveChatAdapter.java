/*
 * Builds each chat row as two stacked text views, the name above the message, and reuses a
 * recycled row when the list passes one in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;

/** The rows of the sports live chat: the writer's name above the message. */
public class SportLiveChatAdapter extends ItemListAdapter<SportLiveNewForChatItem> {

    public SportLiveChatAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // Only a new row is built here. A recycled row already has both children, so the code
        // below just refills them.
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // This is 8 dp in pixels, truncated to an int: density 2.0 gives 16 and 2.75 gives 22.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        SportLiveNewForChatItem item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getUname());
        ((TextView) row.getChildAt(1)).setText(item.getContent());
        return row;
    }
}
