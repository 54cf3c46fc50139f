package unnamed;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;

/** Plays the video of a feed card in the card's own holder, and stops it. */
public interface ChannelVideoListener {

    void playVideo(BaseChannelVideoViewHolder holder, VideoInfo info);

    void resetVideo();

    /** The holder whose video is playing, or null. */
    BaseChannelVideoViewHolder getPlayingHolder();

    /** Stops the video that is playing and lets go of the player. */
    void releasePlayer();
}
