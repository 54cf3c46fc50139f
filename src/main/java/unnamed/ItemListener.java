package unnamed;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/** What the video cards of a list report to the screen that plays their videos. */
public interface ItemListener {

    /** The card's video area was tapped (its video is about to play). */
    void onVideoClick(BaseChannelViewHolder holder);

    /** A card with a video was bound and is shown. */
    void onVideoShow(BaseChannelViewHolder holder);
}
