package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks from a list of playable items: the holder that now plays, a tapped holder, recycling, and return from a detail page.
 */
public interface ViewHolderListener {
    default void onRecycled() {}
    default void setPlayingItem(RecyclerView.ViewHolder holder) {}
    default void onItemClick(RecyclerView.ViewHolder holder) {}
    default void afterDetailBack() {}
}
