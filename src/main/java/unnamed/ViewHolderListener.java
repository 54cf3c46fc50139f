package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks of a list's view holders: attached, detached and recycled, and for video lists the
 * holder that starts playing, a tap on an item and the return from an item's detail page. A
 * listener overrides the ones it needs.
 */
public interface ViewHolderListener {
    default void onViewHolderAttached(RecyclerView.ViewHolder holder) {
    }

    default void onViewHolderDetached(RecyclerView.ViewHolder holder) {
    }

    default void onRecycled() {
    }

    default void setPlayingItem(RecyclerView.ViewHolder holder) {
    }

    default void onItemClick(RecyclerView.ViewHolder holder) {
    }

    default void afterDetailBack() {
    }
}
