/*
 * Receives a click that carries the playing position and an optional channel item.
 */
package unnamed

import com.tortemex.news2.channel.entity.ChannelItemBean

/**
 * 切换视频选集监听事件
 */
interface VideoAnthologyListener {
	fun onVideoAnthologyClick(playingPosition: Int, channelItemBean: ChannelItemBean?)
}
