/*
 * Callbacks for a video list: playback progress, per-holder play, stop and bind, and scroll
 * changes with the visible start and end. It also supplies the video items and, through
 * ItemPositionInfo, a position and a total count.
 */
package unnamed;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;

import java.util.List;

public interface VideoListListener extends ItemPositionInfo{
    void onProgressUpdate(VideoInfo videoInfo, long position, long duration);

    void onVideoPlay(BaseChannelVideoViewHolder holder);

    void onVideoStop(BaseChannelVideoViewHolder holder);

    void onScrollChanged(int visibleStart, int visibleEnd);

    void onVideoBind(BaseChannelVideoViewHolder holder);

    List<ChannelItemBean> getVideoItems();

    void onVideoListChanged();
}
