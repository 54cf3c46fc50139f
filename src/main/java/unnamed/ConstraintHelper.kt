/*
 * Chooses constraints for a title row from the number of lines its title wraps to, and also places
 * a guideline. bindItem counts lines at a width stored earlier by NormalItemTextWidthUtil, then
 * applies one of three ConstraintSet layouts. If no width is stored, the row has a custom content
 * wrapper, or VideoUtils asks to remeasure, a one-shot PreDrawListener measures the real width
 * instead. It then applies the layout and stores that width for later binds. Both paths record
 * width, line count and float-image flag in the root view's tag, so a rebind with the same values
 * skips the layout work.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.tortemex.news2.R
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2
import com.sina.weibo.sdk.utils.ResourceManager

object ConstraintHelper {
    /**
     * Only one guideline mode stays active; the other one is given -1. With a float image on a
     * wide screen, the guideline sits a fixed distance from the end: deltaWeight 10 gives
     * dp2px(127). On other screens it uses guidePercent. Without a float image, deltaWeight is
     * used as the end offset exactly as passed.
     */
    fun setGuideline(context: Context?, gl: Guideline?, needFloatImage: Boolean, deltaWeight: Int, guidePercent: Float) {

        val percent = guidePercent

        gl?.let {

            if (needFloatImage) {
                if (ScreenUtil.isWideScreen()) {
                    it.setGuidelinePercent(-1f)
                    it.setGuidelineEnd(ResourceManager.dp2px(context,
                            deltaWeight + 117f.toInt()))
                } else {
                    it.setGuidelineEnd(-1)
                    it.setGuidelinePercent(percent)
                }
            } else {
                it.setGuidelinePercent(-1f)
                it.setGuidelineEnd(deltaWeight)
            }
        }

    }
    /**
     * Runs once, just before leftText next draws, when its real measured width is known.
     */
    class PreDrawListener(private val handler: NormalChannelItem,
                          private val needFloatImage: Boolean,
                          private val context: Context?,
                          private val mHolder: NormalChannelViewHolder2
    ):ViewTreeObserver.OnPreDrawListener{
        override fun onPreDraw(): Boolean {
            // Removed first, so later frames do not measure again and reapply constraints.
            mHolder.leftText.viewTreeObserver.removeOnPreDrawListener(this)
            val w = mHolder.leftText.measuredWidth
            val lineCount = computeLineCount(w, mHolder.leftText)
            // The tag has the same format as in bindItem: width 600, 2 lines and a float image
            // give "6002true".
            handler.getView().tag = w.toString() + lineCount + needFloatImage
            applyLayoutForLines(lineCount, mHolder.coreRootLayout, needFloatImage)
            // Stores the measured width per adapter type and float-image flag, so the next
            // bindItem can take the fast path.
            NormalItemTextWidthUtil.setLeftTextViewWidth(
                    w, handler.data!!.itemAdapterType, needFloatImage)
            // Returning true lets the current frame go ahead and draw.
            return true
        }

    }
    fun bindItem(context: Context?, handler: NormalChannelItem, mHolder: NormalChannelViewHolder2, needFloatImage: Boolean) {

        // Incomplete handlers are left untouched.
        if (handler.isIncomplete) {
            return
        }

        val subRoot = handler.getView().findViewById<View>(R.id.item_content_wrapper_for_custom_item)

        val widthConfig = NormalItemTextWidthUtil
        val w = widthConfig.getLeftTextViewWidth(handler.data!!.itemAdapterType, needFloatImage)
        // Fast path: no custom wrapper, a stored width above zero, and no remeasure requested.
        if (null == subRoot && w > 0 && !VideoUtils.shouldRemeasure(context)) {
            val lineCount = computeLineCount(w, mHolder.leftText)
            val tag = handler.getView().tag
            val tagAgain = w.toString() + lineCount + needFloatImage
            // The key matches the last one applied, so the constraints already fit and nothing is
            // done.
            if (tag is String && TextUtils.equals(tag, tagAgain)) {

            } else {
                handler.getView().tag = tagAgain
                applyLayoutForLines(lineCount, mHolder.coreRootLayout, needFloatImage)
            }

        } else {
            // Otherwise waits until layout has given leftText a measured width.
            mHolder.leftText.viewTreeObserver.addOnPreDrawListener(ConstraintHelper.PreDrawListener(handler,needFloatImage,context,mHolder))
        }
    }

    private fun applyLayoutForLines(lineCount: Int, coreRootLayout: ConstraintLayout?, needFloatImage: Boolean) {
        // For float-image rows, 0 or 1 line picks the single-line layout and exactly 2 picks the
        // two-line layout. Three or more lines, and every row without a float image, use the
        // multi-line layout.
        if ((lineCount == 1 || lineCount <= 0) && needFloatImage) {
            applySingleLineLayout(coreRootLayout)
        } else if (lineCount == 2 && needFloatImage) {
            applyTwoLineLayout(coreRootLayout)
        } else {
            applyMultiLineLayout(coreRootLayout)
        }
    }

    /**
     * Lays the text out through TextLayoutUtils at width w and returns the line count. A missing
     * view counts as 0, which applyLayoutForLines treats like one line.
     */
    private fun computeLineCount(w: Int, normalLeftTextView: TextView?):Int {
        if (null == normalLeftTextView) {
            return 0
        } else {
            val titleStaticLayout = TextLayoutUtils.createStaticLayout(
                    normalLeftTextView, normalLeftTextView.text, w
            )

            var lineCount: Int = titleStaticLayout.lineCount
            return lineCount
        }
    }


    private fun applySingleLineLayout(coreRootLayout: ConstraintLayout?) {
        coreRootLayout?.let {
            // 单行样式
            val set = ConstraintSet()
            // Cloning copies the current constraints, so only the connections set below change
            // before applyTo.
            set.clone(coreRootLayout)
            set.connect(R.id.normal_left_text_view, ConstraintSet.RIGHT, R.id.img_left_guide_line_ver,
                    ConstraintSet.LEFT)

            //行底显示
            set.connect(R.id.bottom_layout, ConstraintSet.BOTTOM, R.id.normal_right_img_view,
                    ConstraintSet.BOTTOM)
            set.connect(R.id.bottom_layout, ConstraintSet.RIGHT, R.id.img_left_guide_line_ver,
                    ConstraintSet.LEFT)
            // Top cleared so the bottom row is held at the image's bottom edge, beside the image
            // and left of the guideline, rather than below the title.
            set.clear(R.id.bottom_layout, ConstraintSet.TOP)
            set.connect(R.id.img_feedback_left_of_image,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_layout,
                    ConstraintSet.BOTTOM)
            set.connect(R.id.img_feedback_left_of_image, ConstraintSet.RIGHT, R.id.img_left_guide_line_ver, ConstraintSet.LEFT)
            // 12 dp gap between bottom_barrier and bottom_space.
            val bottomMargin = DensityUtil.dp2px(12f)
            set.connect(R.id.bottom_space, ConstraintSet.TOP, R.id.bottom_barrier,
                    ConstraintSet.BOTTOM, bottomMargin)
            set.applyTo(coreRootLayout)
        }

    }

    private fun applyTwoLineLayout(coreRootLayout: ConstraintLayout?) {

        coreRootLayout?.let {
            // 两行样式
            val set = ConstraintSet()
            set.clone(coreRootLayout)
            set.connect(R.id.normal_left_text_view,
                    ConstraintSet.RIGHT,
                    R.id.img_left_guide_line_ver,
                    ConstraintSet.LEFT)
            //行底显示
            set.connect(R.id.bottom_layout, ConstraintSet.TOP, R.id.normal_left_text_view,
                    ConstraintSet.BOTTOM, DensityUtil.dp2px(12f))
            set.connect(R.id.bottom_layout, ConstraintSet.RIGHT, R.id.img_left_guide_line_ver,
                    ConstraintSet.LEFT)
            // Two lines: the bottom row hangs 12 dp under the title with its bottom cleared, and
            // still stops at the guideline.
            set.clear(R.id.bottom_layout, ConstraintSet.BOTTOM)
            set.connect(R.id.img_feedback_left_of_image,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_layout,
                    ConstraintSet.BOTTOM)
            set.connect(R.id.img_feedback_left_of_image, ConstraintSet.RIGHT, R.id.img_left_guide_line_ver, ConstraintSet.LEFT)
            set.connect(R.id.bottom_space, ConstraintSet.TOP, R.id.bottom_barrier,
                    ConstraintSet.BOTTOM, DensityUtil.dp2px(12f))
            set.applyTo(coreRootLayout)
        }

    }

    private fun applyMultiLineLayout(coreRootLayout: ConstraintLayout?) {

        coreRootLayout?.let {
            // 默认样式
            val set = ConstraintSet()
            set.clone(coreRootLayout)
            set.connect(R.id.normal_left_text_view,
                    ConstraintSet.RIGHT,
                    R.id.img_left_guide_line_ver,
                    ConstraintSet.LEFT)
            //行底显示
            set.connect(R.id.bottom_layout, ConstraintSet.TOP, R.id.barrier1,
                    ConstraintSet.BOTTOM, DensityUtil.dp2px(8f))
            // Three or more lines: the bottom row goes 8 dp below barrier1 and reaches the
            // parent's right edge instead of stopping at the guideline; the feedback icon follows
            // it.
            set.connect(R.id.bottom_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            set.clear(R.id.bottom_layout, ConstraintSet.BOTTOM)
            set.connect(R.id.img_feedback_left_of_image,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_layout,
                    ConstraintSet.BOTTOM)
            set.connect(R.id.img_feedback_left_of_image, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            // The gap to bottom_space is 10 dp here, against 12 dp in the other two layouts.
            set.connect(R.id.bottom_space, ConstraintSet.TOP, R.id.bottom_barrier,
                    ConstraintSet.BOTTOM, DensityUtil.dp2px(10f))
            set.applyTo(coreRootLayout)
        }
    }
}
