package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for a holder being attached or detached, and for recycling.
 */
public interface ViewHolderListener {
    default void onViewHolderAttached(RecyclerView.ViewHolder holder) {}
    default void onViewHolderDetached(RecyclerView.ViewHolder holder) {}
    default void onRecycled() {}
    default void setPlayingItem(RecyclerView.ViewHolder holder) {}
    default void onItemClick(RecyclerView.ViewHolder holder) {}
    default void afterDetailBack() {}
}
