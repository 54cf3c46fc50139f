/*
 * Player controls built on the VideoPlayerCallbacks events: play an item, seek, detach, enter and
 * exit fullscreen, report the playing position and bind a video holder. All four host lifecycle
 * hooks default to doing nothing.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;

public interface VideoPlayerControl extends VideoPlayerCallbacks {
    void playItem(ChannelItemBean itemBean);
    void seekTo(int position);
    void onDetach();
    boolean isFullscreen();

    void onFullscreenEnter();
    void onFullscreenExit();
    int getPlayingPosition();

    void bindVideo(BaseChannelVideoViewHolder player);

    /** The hosting screen's lifecycle (BaseFragmentActivity calls these). */
    default void onHostResume() {}
    default void onHostPause() {}
    default void onHostStop() {}
    default void onHostDestroy() {}
}
