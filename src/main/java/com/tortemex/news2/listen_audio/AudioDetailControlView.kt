/*
 * A floating audio control that the user drags around the screen, which snaps to the nearer side
 * edge on release and animates between a small pill and a bar almost as wide as the screen.
 * expand() and collapse() run ValueAnimators that feed setTransformWidth, which resizes the center
 * section. On the right side they also slide leftMargin so the control stays pinned to the right
 * edge. The animating and touchEnabled flags block dragging and overlapping collapses while an
 * animation runs. expand() schedules HideRunnable, which calls collapse() after four seconds.
 */
package com.tortemex.news2.listen_audio

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.Keep

import com.tortemex.news2.R
import unnamed.LogUtil
import unnamed.ScreenUtil

import kotlin.math.sqrt

class AudioDetailControlView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
  /**
   * Assigned in a post after first layout and again at each animation start; animateLeftMargin
   * dereferences it with !!, so it must be set before that runs.
   */
  var rootParams: ViewGroup.MarginLayoutParams? = null
  private var downX = 0
  private var downY = 0
  private var transformWidth = 0
  private var touchEnabled = true
  private var onRightSide = true
  /**
   * Becomes true once the pointer has moved at least 4 px since ACTION_DOWN, and is reset to false
   * on each down.
   */
  private var isClick = true
  private val hideTask = HideRunnable()

  var margin_9 = ScreenUtil.dip2px(context, 9f)
  var statusHeight = ScreenUtil.getStatusBarHeight(context)
  /**
   * Smallest topMargin allowed while dragging: 80dp below the status bar.
   */
  private var topLimit = ScreenUtil.dip2px(context, 80f) + statusHeight
  var margin_bottom = ScreenUtil.dip2px(context, 60f)
  var windowHeight = ScreenUtil.getScreenHeight(context)
  private var windowWidth = ScreenUtil.getScreenWidth(context)
  var mMinWidth = ScreenUtil.dip2px(context, 62f)
  var mMaxWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 18f)
  /**
   * Subtracted from windowHeight to give the largest topMargin; with the default 0 the top may
   * reach the screen height.
   */
  var maxBottomMargin = 0
  private var animatorViewCallBack: AnimatorViewCallback? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.audio_detail_view_layout, this, true)
    // Posting defers the cast until the view is attached and laid out, when layoutParams holds the
    // parent's MarginLayoutParams.
    findViewById<RelativeLayout>(R.id.center).post {
      rootParams = layoutParams as ViewGroup.MarginLayoutParams
    }
  }

  private var tag = "AudioDetailControlView"

  private var animating = false

  // Driven by the width animators in expand() and collapse().
  @Keep
  private fun setTransformWidth(w: Int) {
    transformWidth = w
    findViewById<RelativeLayout>(R.id.center)?.apply {
      updateCenterWidth(transformWidth)
    }
  }

  fun setAnimatorViewCallBack(animatorViewCallBack: AnimatorViewCallback) {
    this.animatorViewCallBack = animatorViewCallBack
  }

  fun isAnimating(): Boolean{
    return animating
  }

  fun isExpanded(): Boolean{
    // True only at the exact end width, so it reads false partway through an animation.
    return transformWidth == mMaxWidth
  }

  fun expand() {
    // Acts as a toggle: from the initial transformWidth of 0 it animates mMinWidth to mMaxWidth,
    // and when fully expanded it animates back down.
    val isExpand = transformWidth == mMaxWidth
    val from = if (isExpand) mMaxWidth else mMinWidth
    val to = if (isExpand) mMinWidth else mMaxWidth
    val widthAnim = ValueAnimator.ofInt(from, to).apply { addUpdateListener { setTransformWidth(it.animatedValue as Int) } }

    animating = true
    touchEnabled = false

    findViewById<ImageView>(R.id.ttsClose).apply {
      visibility = View.VISIBLE
    }
    findViewById<RelativeLayout>(R.id.center).apply {
      visibility = View.VISIBLE
    }

    rootParams = layoutParams as MarginLayoutParams

    if (onRightSide) {
      val start = rootParams!!.leftMargin
      // Expanding moves the left edge to margin_9; since mMaxWidth is screen width minus 18dp,
      // this leaves 9dp on each side.
      val end = if (isExpand) windowWidth - mMinWidth - margin_9 else margin_9
      widthAnim.addUpdateListener {
        // Linear blend by animatedFraction, which already has the interpolator applied: start
        // 1000, end 27, fraction 0.5 gives 1000 - 486 = 514.
        rootParams!!.leftMargin =
          start - ((start - end) * it.animatedFraction).toInt()
        layoutParams = this.rootParams
        LogUtil.debug(tag, "${rootParams!!.leftMargin}====")
      }
    }

    widthAnim.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator) {
      }

      override fun onAnimationEnd(animation: Animator) {
        // Reports the state being entered, the opposite of the one at start.
        animatorViewCallBack?.onExpandFinished(!isExpand, onRightSide)
        animating = false
      }

      override fun onAnimationCancel(animation: Animator) {
        animating = false
      }

      override fun onAnimationStart(animation: Animator) {
        touchEnabled = false
      }
    })
    widthAnim.duration = 300
    widthAnim.interpolator = AccelerateInterpolator()
    widthAnim.start()
    removeCallbacks(hideTask)
    // Restarts the four-second auto-collapse; resetHideTimer does the same for callers.
    postDelayed(hideTask, 4000)
  }

  fun resetHideTimer() {
    removeCallbacks(hideTask)
    postDelayed(hideTask, 4000)
  }

  fun collapse() {
    removeCallbacks(hideTask)
    // Skips when the control is already narrow or another animation is running, but still hands
    // touch back to the user.
    if (transformWidth <= mMinWidth || animating) {
      touchEnabled = true
      return
    }
    animating = true
    touchEnabled = false
    // Starts from the current laid-out width rather than transformWidth.
    val widthAnim = ValueAnimator.ofInt(width, mMinWidth).apply { addUpdateListener { setTransformWidth(it.animatedValue as Int) } }
    rootParams = layoutParams as MarginLayoutParams

    if (onRightSide) {
      val start = rootParams!!.leftMargin
      widthAnim.addUpdateListener {
        rootParams!!.leftMargin =
          start + ((windowWidth - mMinWidth - margin_9 - start) * it.animatedFraction).toInt()
        layoutParams = rootParams
      }
    }

    widthAnim.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator) {
      }

      override fun onAnimationEnd(animation: Animator) {
        animating = false
        touchEnabled = true
        // After collapsing only the two circle images stay visible.
        findViewById<ImageView>(R.id.ttsClose).apply {
          visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.center).apply {
          visibility = View.GONE
        }
      }

      override fun onAnimationCancel(animation: Animator) {
        touchEnabled = true
        animating = false
      }

      override fun onAnimationStart(animation: Animator) {
        animatorViewCallBack?.onStateChanged(false)
      }
    })
    widthAnim.duration = 300
    widthAnim.interpolator = AccelerateInterpolator()
    widthAnim.start()
  }

  private fun updateCenterWidth(w: Int) {
    val circleWidth = findViewById<ImageView>(R.id.circle_left).width +
      findViewById<ImageView>(R.id.circle_right).width
    // For example, w = 186 with circles of 60 each gives a 66 px center; any w below 120 clamps to
    // 0.
    val centerWidth = w - circleWidth
    val params = findViewById<RelativeLayout>(R.id.center).layoutParams
    params.width = if (centerWidth > 0) centerWidth else 0
    findViewById<RelativeLayout>(R.id.center).layoutParams = params
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // Always returns true so this view keeps receiving the whole gesture, even when no child
    // consumes the down event.
    super.dispatchTouchEvent(ev)
    return true
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (touchEnabled) {
      val x = event.x
      val y = event.y
      LogUtil.debug(tag, "onTouchEvent")

      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          // View-local coordinates: since the view follows the finger, each move delta stays
          // relative to the view's current position.
          downX = event.x.toInt()
          downY = event.y.toInt()
          isClick = false
        }
        MotionEvent.ACTION_MOVE -> {
          val deltaX = x.toInt() - downX
          val deltaY = y.toInt() - downY

          if (!isClick) {
            // Example: deltaX 3 and deltaY 3 give about 4.24, which is enough to count as a move.
            isClick = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()) >= 4
          }

          // Bounds use the collapsed width mMinWidth, so a wider bar can extend past the right
          // edge.
          var newLeft = left + deltaX
          var newTop = top + deltaY
          // 越界矫正
          if (newLeft < margin_9) {
            newLeft = margin_9
          } else if (newLeft > windowWidth - mMinWidth - margin_9) {
            newLeft = windowWidth - mMinWidth - margin_9
          }

          if (newTop < topLimit) {
            newTop = topLimit
          } else if (newTop > windowHeight - maxBottomMargin) {
            newTop = windowHeight - maxBottomMargin
          }

          val params = layoutParams as MarginLayoutParams
          params.leftMargin = newLeft
          params.topMargin = newTop
          layoutParams = params
        }
        MotionEvent.ACTION_UP -> {
          if (isClick) {
            // Compares the pill's center to the screen's center: width 1080, mMinWidth 186, left
            // 400 gives 493 < 540, so it snaps left.
            onRightSide = left + mMinWidth / 2 > windowWidth / 2
            val toLeft = if (onRightSide) windowWidth - mMinWidth - margin_9 else margin_9
            animateLeftMargin(left, toLeft, onRightSide)
          }
        }
      }
    }

    // Gestures that moved are consumed here; a still tap falls through to super so click handling
    // can run.
    if (isClick) return true
    return super.onTouchEvent(event)

  }

  fun animateLeftMargin(fromMargin: Int, toMargin: Int, onRightSide: Boolean) {
    ValueAnimator.ofFloat(fromMargin.toFloat(), toMargin.toFloat()).setDuration(400).apply {
      addUpdateListener {
        rootParams!!.apply {
          if (onRightSide)
            // Both branches give from + (to - from) * fraction: 400 to 27 at 0.25 gives 306.
            leftMargin = (fromMargin - (fromMargin - toMargin) * it.animatedFraction).toInt()
          else
            leftMargin = (fromMargin + (toMargin - fromMargin) * it.animatedFraction).toInt()
          layoutParams = rootParams
        }
      }
      start()
    }
  }

  /**
   * Posted by expand and resetHideTimer; it collapses the bar when the timer expires.
   */
  inner class HideRunnable : Runnable {
    override fun run() {
      collapse()
    }
  }

  /**
   * Here onStateChanged is called only with false, when a collapse starts; onExpandFinished gets
   * the new expanded state and the side.
   */
  interface AnimatorViewCallback {
    fun onStateChanged(isExpand: Boolean)
    fun onExpandFinished(isExpand: Boolean, onRightSide: Boolean)
  }
}
