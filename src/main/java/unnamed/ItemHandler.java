package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * Renders an ad card of a given adapter type into a row through the card renderers
 * ({@link ItemRenderer}) and sends the card's exposure. With auto exposure on, the row's owner
 * sends the exposure right after rendering.
 */
public class ItemHandler {

    private final ItemRenderer renderer;
    private boolean autoExposure;

    private ItemHandler(ItemRenderer renderer) {
        this.renderer = renderer;
    }

    public static ItemHandler forType(int adapterType) {
        return new ItemHandler(ItemRenderer.forViewType(adapterType));
    }

    public int getLayoutRes() {
        return renderer.getLayoutId();
    }

    public void setAutoExposure(boolean autoExposure) {
        this.autoExposure = autoExposure;
    }

    public void render(Context context, View convertView, int position, ChannelItemBean bean, Channel channel) {
        renderer.bindView(context, convertView, null, position, bean);
    }

    public void sendExposure(ChannelItemBean bean, Channel channel) {
        if (bean == null) {
            return;
        }
        NormalExposure.newNormalExposure()
                .addDocID(bean.getStaticId())
                .addChannelStatistic(channel != null ? channel.getId() : "")
                .addEditorType(bean.getReftype())
                .addRecomToken(bean.getRecomToken())
                .addSimid(bean.getSimId())
                .addShowtype(ShowTypeUtil.getShowType(bean))
                .addPagetype(RefTypeUtil.getPageType(bean))
                .start();
    }
}
