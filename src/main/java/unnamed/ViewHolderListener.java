package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** What a list of playable cards reports to its screen: the card that holds the player, a tap on a card, the return from a detail page. */
public interface ViewHolderListener {

    void setPlayingItem(RecyclerView.ViewHolder holder);

    void onItemClick(RecyclerView.ViewHolder holder);

    void afterDetailBack();
}
