package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * Makes the view and holder of a card for a presenter: inflates the presenter's layout with the
 * parent's layout params (not attached; the caller adds it) and lets the presenter make the
 * holder. The holder is kept in the view's tag and the presenter under R.id.item_presenter_tag.
 */
public final class ViewHolderFactory {

    private ViewHolderFactory() {
    }

    /** The holder, or null without a parent, a presenter or a layout. */
    public static BaseChannelViewHolder createViewHolder(ViewGroup parent, ItemPresenter presenter) {
        if (parent == null || presenter == null || presenter.getLayoutId() == 0) return null;
        View view = LayoutInflater.from(parent.getContext()).inflate(presenter.getLayoutId(), parent, false);
        BaseChannelViewHolder holder = presenter.createHolder(view);
        if (holder == null) return null;
        view.setTag(holder);
        view.setTag(R.id.item_presenter_tag, presenter);
        view.setTag(R.id.item_holder_tag, holder);
        return holder;
    }

    public static BaseChannelViewHolder inflateHolder(ViewGroup parent, ItemPresenter presenter) {
        return createViewHolder(parent, presenter);
    }

    public static BaseChannelViewHolder create(ViewGroup parent, ItemPresenter presenter) {
        return createViewHolder(parent, presenter);
    }

    /** The holder made with the view, or null. */
    public static BaseChannelViewHolder holderOf(View view) {
        Object tag = view == null ? null : view.getTag(R.id.item_holder_tag);
        return tag instanceof BaseChannelViewHolder ? (BaseChannelViewHolder) tag : null;
    }

    /** The presenter that made the view, or null. */
    public static ItemPresenter presenterOf(View view) {
        Object tag = view == null ? null : view.getTag(R.id.item_presenter_tag);
        return tag instanceof ItemPresenter ? (ItemPresenter) tag : null;
    }
}
