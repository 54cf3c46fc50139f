/*
 * Binds a video row's cover image and the small tag shown over it. bindVideoCover shows the cover
 * only when the item has a thumbnail. It binds the tag only in that case and hides it otherwise.
 * Depending on the item type, the tag shows either a slide count with an image icon or a formatted
 * video length with a video icon.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tortemex.news2.R
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.widget.GalleryListRecyclingImageView

object VideoTagBinder {
    fun bindVideoCover( item: ChannelItemBean?, context: Context?, coverImage: GalleryListRecyclingImageView?, slideTag: TextView?):Boolean {
        val isBigCard = bindThumbnail(item, context, coverImage)
        if (isBigCard) {
            bindSlideTag(context, item, slideTag)
        } else if (slideTag != null) {
            slideTag.setVisibility(View.GONE)
        }
        return isBigCard
    }
    private fun bindThumbnail(item: ChannelItemBean?, context: Context?, coverImage: GalleryListRecyclingImageView?):Boolean {
        // Without a cover view this reports true, so bindVideoCover still binds the tag.
        if (coverImage == null) {
            return true
        }
        val thumbnail = if (item == null) "" else item.thumbnail
        // A null item or an empty thumbnail hides the cover and reports false.
        val isBigCard = !TextUtils.isEmpty(thumbnail)
        ActivityUtil.setViewVisibility(coverImage, if (isBigCard) View.VISIBLE else View.GONE)
        if (isBigCard) {
            RefTypeUtil.setupCoverImage(context, coverImage)
            coverImage.setImageUrl(thumbnail)
        }
        return isBigCard
    }

    private fun bindSlideTag(context: Context?, item: ChannelItemBean?, slideTag: TextView?) {
        // If any argument is null, the tag is left as it was.
        if (item != null && context != null && slideTag != null) {
            val type = item.type
            val style = item.style
            val resources = context.resources
            // Types other than phvideo and awake show a slide count; those two show the video
            // length instead.
            if ("phvideo" != type && "awake" != type) {
                // With a null style the tag is hidden.
                if (style != null) {
                    val slideCount = style.slideCount
                    val isSeries = item.isHasSlide || TextUtils.equals(type, "slide")
                    // Shown only for series items whose count is all digits and not "0": "12" is
                    // shown, while "0", "3a" or an empty count hide the tag.
                    if (isSeries && !TextUtils.isEmpty(slideCount) && TextUtils.isDigitsOnly(slideCount) && !TextUtils.equals("0", slideCount)) {
                        slideTag.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.img_tag), null, null, null)
                        slideTag.setText(slideCount)
                        slideTag.setVisibility(View.VISIBLE)
                    } else {
                        slideTag.setVisibility(View.GONE)
                    }
                } else {
                    slideTag.setVisibility(View.GONE)
                }
            } else {
                val length = RefTypeUtil.formatVideoLength(item.phvideo.length)
                // An empty formatted length hides the tag.
                if (TextUtils.isEmpty(length)) {
                    slideTag.setVisibility(View.GONE)
                } else {
                    slideTag.setText(length)
                    slideTag.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.video_tag), null, null, null)
                    slideTag.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
