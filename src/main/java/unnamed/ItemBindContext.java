/*
 * Holds everything needed to bind one list item: the item view, context, channel, adapter
 * position, typed view holder and item data, all as public fields filled by the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;

public class ItemBindContext<T extends BaseChannelViewHolder, Data extends ItemData> {
    public View itemView;
    public Context context;
    public Channel channel;
    public int position;
    public String positionText;
    public T holder;
    public Data data;


    /**
     * 表示一次绑定
     */
    public ItemBindContext(Context context, View itemView, int position, T holder, Data data, Channel channel) {
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        this.holder = holder;
        this.data = data;
        this.channel = channel;
        // positionText has no initializer, so it is still null here and always becomes the decimal
        // text of position; for example, 7 gives "7".
        if (TextUtils.isEmpty(positionText)) {
            positionText = String.valueOf(position);
        }
    }

}
