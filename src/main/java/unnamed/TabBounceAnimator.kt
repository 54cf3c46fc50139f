/*
 * Slides a tab layout in or out with a 300 ms translate animation and, when it is shown, starts an
 * endless small bounce on its icon. Running bounce animators are kept in a WeakHashMap keyed by
 * ImageView, so the next call for the same icon can cancel the previous one. Entries go away once
 * the view is no longer otherwise reachable.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import java.util.WeakHashMap

object TabBounceAnimator {

    private val bounceAnimators = WeakHashMap<ImageView, ObjectAnimator>()

    /**
     * 播放滑动进入/退出动画及图标上下反弹动画
     *
     * @param layout Tab 内容布局 (LinearLayout)
     * @param img Tab 图标 (ImageView)
     * @param startY 动画开始的 Y 偏移（相对自身高度的倍数）
     * @param endY 动画结束的 Y 偏移（相对自身高度的倍数）
     * @param visibility 状态: View.VISIBLE 或 View.GONE
     */
    fun playSlideAnimation(layout: LinearLayout?, img: ImageView?, startY: Int, endY: Int, visibility: Int) {
        if (layout == null || img == null) return

        layout.clearAnimation()
        // Cancelling the previous bounce means that, at most, one bounce per icon is tracked, and
        // a hide call leaves none running.
        bounceAnimators.remove(img)?.cancel()
        // startY and endY are multiples of the layout's own height; for example, 1 to 0 slides up
        // from one height below into place.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, startY.toFloat(),
            TranslateAnimation.RELATIVE_TO_SELF, endY.toFloat()
        )

        // Any value other than VISIBLE, including GONE and INVISIBLE, gets the accelerating curve.
        if (visibility == View.VISIBLE) {
            animation.interpolator = DecelerateInterpolator(1.2f)
        } else {
            animation.interpolator = AccelerateInterpolator(1.2f)
        }
        animation.duration = 300

        // Hiding a layout that is not visible skips the animation and only sets the visibility.
        if (visibility == View.GONE) {
            if (layout.visibility == View.VISIBLE) {
                layout.startAnimation(animation)
            }
        } else {
            // Any value other than GONE, including INVISIBLE, takes this path and starts the
            // bounce.
            layout.startAnimation(animation)
            
            // 图标上下轻微反弹动画
            val animator = ObjectAnimator.ofFloat(img, "translationY", -6f, 6f, -6f)
            animator.duration = 800
            animator.repeatCount = ValueAnimator.INFINITE
            bounceAnimators[img] = animator
            animator.start()
        }

        // The visibility is set immediately after the animation starts.
        layout.visibility = visibility
    }
}
