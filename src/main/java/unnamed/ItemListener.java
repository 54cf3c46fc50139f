package unnamed;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/** What the video cards of a list report to the screen that plays their videos. */
public interface ItemListener {

    /** The card's video area was tapped (its video is about to play). */
    void onVideoClick(BaseChannelViewHolder holder);

    /** A card with a video was bound and is shown. */
    void onVideoShow(BaseChannelViewHolder holder);

    /** The ad cards name the same two events in their own words. */
    default void onVideoPlayClick(BaseChannelViewHolder holder) {
        onVideoClick(holder);
    }

    default void onPlayClicked(BaseChannelViewHolder holder) {
        onVideoClick(holder);
    }

    default void onPlayClick(BaseChannelViewHolder holder) {
        onVideoClick(holder);
    }

    default void onVideoRenderStart(BaseChannelViewHolder holder) {
        onVideoShow(holder);
    }

    default void onCoverHidden(BaseChannelViewHolder holder) {
        onVideoShow(holder);
    }

    default void onPlayStart(BaseChannelViewHolder holder) {
        onVideoShow(holder);
    }

    /** An ad card was tapped and opens its ad (a playing video is stopped first). */
    default void onAdClick() {
    }
}
