package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * Renders one view type. Instances are cached per type and shared by every row of that type, and
 * each view keeps its holder in its tag.
 */
public abstract class ItemRenderer<T extends BaseChannelViewHolder> {

    /**
     * Static, so one renderer per view type is shared across all adapters.
     */
    protected static SparseArray<ItemRenderer> registry = new SparseArray<>();

    public static ItemRenderer forViewType(int type) {
        ItemRenderer renderer = registry.get(type);

        if (renderer == null) {
            // Type 101 gets a MultiItemRenderer. 100 and every other type get a
            // ChannelItemRenderer, and each type still gets its own cached instance.
            switch (type) {
                default:
                    renderer = new ChannelItemRenderer();
                    break;
                case 100:
                    renderer = new ChannelItemRenderer();
                    break;
                case 101:
                    renderer =  new MultiItemRenderer();
                    break;
            }
            registry.append(type, renderer);
        }

        return renderer;
    }

    public void bindView(Context context, View view, ChannelAdapter adapter, int position, Object data) {
        // The holder lives in the view's tag. createHolder runs only the first time a view is
        // bound, and recycled views reuse their holder, which is cast to T without a check.
        BaseChannelViewHolder innerHolder = (BaseChannelViewHolder) view.getTag();

        if (innerHolder == null) {
            innerHolder = createHolder(view);
            view.setTag(innerHolder);
        }

        bindHolder(context, view, adapter, (T) innerHolder, position, data);
    }

    public abstract int getLayoutId();

    protected abstract T createHolder(View view);

    protected abstract void bindHolder(Context context, View view, ChannelAdapter adapter, T innerHolder, int position, Object data);

}
