package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2;
import com.tortemex.news2.module_list.data.ItemData;

/**
 * Binds a plain news card: ChannelItemBinder binds its parts (title and the tap that opens what
 * the item links to, source, time, comment count, labels, feedback), this the picture beside the
 * title when the item has one. The listener then lays the card out for a card with or without
 * the picture.
 */
public class CoverTask {

    private final NormalChannelItem presenter;
    private final NormalChannelViewHolder2 holder;
    private final CoverListener listener;

    public CoverTask(NormalChannelItem presenter, NormalChannelViewHolder2 holder, CoverListener listener) {
        this.presenter = presenter;
        this.holder = holder;
        this.listener = listener;
    }

    public void bind() {
        ItemData data = presenter.getData();
        if (holder == null || data == null || !(data.getData() instanceof ChannelItemBean)) return;
        final ChannelItemBean bean = (ChannelItemBean) data.getData();
        final Context context = holder.itemView.getContext();
        boolean withImage = !TextUtils.isEmpty(bean.getThumbnail());

        new ChannelItemBinder(context, presenter, holder).bindViews();
        if (holder.rightImage != null) {
            holder.rightImage.setVisibility(withImage ? View.VISIBLE : View.GONE);
            holder.rightImage.setImageUrl(withImage ? bean.getThumbnail() : null);
        }

        if (listener != null) {
            listener.bindCoverImage(context, holder, withImage);
            listener.bindCoverWithItem(context, bean, presenter, holder, withImage);
        }
    }
}
