package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2;
import com.tortemex.news2.module_list.data.ItemData;

/**
 * Binds a plain news card: the title, the picture beside it when the item has one, source, time
 * and comment count, and a tap that opens what the item links to. The listener then lays the
 * card out for a card with or without the picture.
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

        RefTypeUtil.bindTitle(context, bean, holder.leftText);
        if (holder.rightImage != null) {
            holder.rightImage.setVisibility(withImage ? View.VISIBLE : View.GONE);
            holder.rightImage.setImageUrl(withImage ? bean.getThumbnail() : null);
        }
        setText(holder.sourceText, bean.getSource());
        setText(holder.itemTime, bean.getUpdateTime());
        if (holder.itemComment != null) RefTypeUtil.setCommentCount(holder.itemComment, bean.getComments());

        RefTypeUtil.bindItemClick(context, bean, holder.leftText, presenter.getChannel(), holder.itemView,
                presenter.statisticPosition);

        if (listener != null) {
            listener.bindCoverImage(context, holder, withImage);
            listener.bindCoverWithItem(context, bean, presenter, holder, withImage);
        }
    }

    private static void setText(android.widget.TextView view, String text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
