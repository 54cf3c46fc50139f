package unnamed

import com.tortemex.news2.channel.entity.ChannelItemBean

/**
 * 视频合集样式
 */
fun ChannelItemBean.isVideoSeries() = this.style != null && this.style.view != null && "collectionSlide" == this.style.view

/**
 * 视频大图
 */
fun ChannelItemBean.isVideoBigImgPreview() = this.style != null && this.style.view != null && "bigimgpreview" == this.style.view

/**
 * 视频大图 关注
 */
fun ChannelItemBean.isFollowVideoBigImgPreview() = this.style != null && this.style.view != null && "followbigimgpreview" == this.style.view

// 沉浸式视频样式
fun ChannelItemBean.isVideoImmersion() = this.style != null && this.style.view != null && "videoimmersion" == this.style.view

/**
 * 是否是新版短视频小样式
 */
fun ChannelItemBean.isNewSmallShortVideo() = this.style != null && this.style.view != null && "videoshortplay" == this.style.view
