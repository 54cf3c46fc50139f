package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;

/**
 * Renders one feed item through the presenter that made its view (ViewHolderFactory): the list's
 * listeners are handed to the presenter and the presenter binds the item.
 */
public class ChannelItemRenderer extends ItemRenderer<BaseChannelViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_normal_channel_layout;
    }

    @Override
    protected BaseChannelViewHolder createHolder(View view) {
        return new BaseChannelViewHolder(view);
    }

    /**
     * A feed card's view is made with its holder by its presenter (ViewHolderFactory), and the card's own code keeps
     * other things in the view's plain tag (ConstraintHelper its title measure), so the holder is not read from it.
     */
    @Override
    public void bindView(Context context, View view, ChannelAdapter adapter, int position, Object data) {
        bindHolder(context, view, adapter, ViewHolderFactory.holderOf(view), position, data);
    }

    @Override
    protected void bindHolder(Context context, View view, ChannelAdapter adapter, BaseChannelViewHolder innerHolder, int position, Object data) {
        ItemPresenter presenter = ViewHolderFactory.presenterOf(view);
        if (presenter == null) return;
        if (adapter != null) adapter.setupPresenter(presenter);
        if (presenter instanceof BeautyItemPresenter && data instanceof ChannelItemBean) {
            data = toBeautyItem((ChannelItemBean) data);
        }
        ItemData itemData = data instanceof ItemData ? (ItemData) data : new ItemData<>(data);
        if (data instanceof ChannelItemBean && ((ChannelItemBean) data).getStatisticPosition() == null) {
            ((ChannelItemBean) data).setStatisticPosition(String.valueOf(position));
        }
        presenter.bind(new ItemBindContext(context, view, position, innerHolder, itemData,
                adapter == null ? null : adapter.getChannel()), null);
    }

    /** The picture story card reads a BeautyItemBean: the feed item's id, title, picture and link. */
    private static BeautyItemBean toBeautyItem(ChannelItemBean bean) {
        BeautyItemBean item = new BeautyItemBean();
        item.setBeautyItemId(bean.getDocumentId() != null ? bean.getDocumentId() : bean.getId());
        item.setTitle(bean.getTitle());
        item.setType(bean.getType());
        item.setThumbnailUrl(bean.getThumbnail());
        item.setContentImageUrl(bean.getThumbnail());
        if (bean.getLink() != null) {
            item.setBeautyDetailUrl(bean.getLink().getUrl());
            item.setBeautyShowType(bean.getLink().getType());
        }
        item.setStaticId(bean.getStaticId());
        item.setRecomToken(bean.getRecomToken());
        item.setSimid(bean.getSimId());
        return item;
    }
}
