package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for a holder being attached or detached, and for recycling.
 */
public interface ViewHolderListener {
    void onViewHolderAttached(RecyclerView.ViewHolder holder);
    void onViewHolderDetached(RecyclerView.ViewHolder holder);
    void onRecycled();
}
