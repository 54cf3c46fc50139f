/*
 * Drives a floating audio control view from a bound audio service. Construction binds the service
 * and wires up the click and expand/collapse callbacks. Once the binder arrives,
 * ServiceConnectionImpl registers PlayStateListener, which keeps currentState, playInfo, the
 * title, time, progress ring, play icon and note animation in step with playback events. Clicks
 * read currentState to choose play, pause or resume through the binder, open the current item's
 * link, or stop the service. release undoes both the binding and the listener registration, and is
 * the only teardown here.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.OnCompositionLoadedListener
import com.tortemex.news2.R
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.listen_audio.AudioDetailControlView
import com.tortemex.news2.listen_audio.AudioPlayInfoBean
import com.tortemex.news2.listen_audio.AudioService
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.view.CircleProgressBar
import com.tortemex.news2.widget.MarqueeTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class AudioDetailPresenter(context: Activity, private val detailView: AudioDetailControlView) : View.OnClickListener {

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; callers copy
     * it to a local or check it before each use.
     */
    private var audioBinder: AudioService.AudioBinder? = null

    /**
     * Playback states are plain ints: stateNone is -1 and the rest count up from stateLoading, so
     * prepared is 2, playing 4, paused 5, stopped 6, completed 7, error 8 and seeking 9.
     */
    private val stateNone = -1
    private val stateLoading = 1
    private val statePrepared = stateLoading + 1
    private val stateBuffering = stateLoading + 2
    private val statePlaying = stateLoading + 3
    private val statePaused = stateLoading + 4
    private val stateStopped = stateLoading + 5
    private val stateCompleted = stateLoading + 6
    private val stateError = stateLoading + 7
    private val stateSeeking = stateLoading + 8

    private val context: Activity = context
    private val serviceConnection = ServiceConnectionImpl()
    private var playInfo: AudioPlayInfoBean? = null
    /**
     * Starts as stateNone, so a play/pause click before any playback event calls play with
     * playInfo.
     */
    private var currentState = stateNone
    private val playListener = PlayStateListener()

    /**
     * Binding completes asynchronously, so audioBinder may still be null while these listeners are
     * being set up.
     */
    init {
        bindAudioService()
        detailView.findViewById<ImageView>(R.id.ttsClose).setOnClickListener(this)
        detailView.findViewById<ImageView>(R.id.ttsPlayOrPause).setOnClickListener(this)
        detailView.findViewById<LinearLayout>(R.id.ttsTitleLayout).setOnClickListener(this)
        detailView.setAnimatorViewCallBack(object : AudioDetailControlView.AnimatorViewCallback {
            // Selecting the title lets it scroll as a marquee; this happens after a leftward
            // expand, while audio is playing or before the binder is known.
            override fun onExpandFinished(isToLeft: Boolean, isExpanded: Boolean) {
                if (isToLeft && (audioBinder == null || audioBinder!!.isPlayingAudio)) {
                    detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).isSelected = true
                }
            }

            override fun onStateChanged(isExpanded: Boolean) {
                // Collapsing deselects the title so it stops scrolling.
                if (!isExpanded) {
                    detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).isSelected = false
                }
            }
        })

        // Clicks on the view itself reach the else branch of onClick and toggle expand/collapse.
        detailView.setOnClickListener(this)
    }

    /**
     * These getters expose the private state codes so the listener compares against the same
     * numbers.
     */
    fun getPreparedState(): Int {
        return statePrepared
    }

    fun getPlayingState(): Int {
        return statePlaying
    }

    fun getPausedState(): Int {
        return statePaused
    }

    fun getStoppedState(): Int {
        return stateStopped
    }

    fun getErrorState(): Int {
        return stateError
    }

    /**
     * Pins the control near the right and bottom edges. With a 1080 px screen, margin_9 of 27 and
     * 62 dp equal to 186 px, leftMargin is 1080 − 27 − 186 = 867 and topMargin is bottom − 186.
     * The cast requires the view's parent to be a RelativeLayout, otherwise it throws
     * ClassCastException.
     */
    fun updateLayoutMargins(bottom: Int) {
        detailView.windowHeight = bottom
        val params = detailView.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = ScreenUtil.getScreenWidth(context) - detailView.margin_9 - ScreenUtil.dp2px(context, 62f)
        params.topMargin = detailView.windowHeight - ScreenUtil.dp2px(context, 62f)
        detailView.layoutParams = params
        detailView.maxBottomMargin = ScreenUtil.dp2px(context, 62f)
    }

    private fun bindAudioService() {
        AudioService.bindAudioService(context, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Called only on service connection, where the binder reports playing or paused. The icon
     * shows the action a click will take: pause while playing, play while paused.
     */
    private fun updateStateIcon(playing: Boolean) {
        if (playing) {
            currentState = statePlaying
            setPlayIcon(R.drawable.audio_pause)
        } else {
            currentState = statePaused
            setPlayIcon(R.drawable.audio_play)
        }
    }

    /**
     * Null input leaves the view untouched. Progress is curPosition/length as a float, so 30 and
     * 120 give 0.25, and the current time is recomputed as 0.25 × 120 = 30 before formatting. A
     * length of 0 yields NaN or infinity rather than an exception.
     */
    fun updateTitleAndProgress(audioPlayInfoBean: AudioPlayInfoBean?) {
        if (audioPlayInfoBean != null) {
            detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).text = audioPlayInfoBean.title
            val progress: Float = audioPlayInfoBean.curPosition * 1.0F / audioPlayInfoBean.length
            detailView.findViewById<CircleProgressBar>(R.id.ttsDetailProgressbar).progress = progress
            val curTime = DateTimeUtils.formatDuration((progress * audioPlayInfoBean.length).toInt())
            val totalTime = DateTimeUtils.formatDuration((audioPlayInfoBean.length))
            detailView.findViewById<TextView>(R.id.ttsTime).text = "$curTime/$totalTime"
        }
    }

    /**
     * Skips the write when the visibility already matches, since onProgressUpdate calls this on
     * every tick.
     */
    fun setControlVisibility(visibility: Int) {
        if (detailView.visibility == visibility) return

        detailView.visibility = visibility
    }

    fun setPlayIcon(resId: Int) {
        detailView.findViewById<ImageView>(R.id.ttsPlayOrPause).setImageResource(resId)
    }

    /**
     * The instrumentation enter and exit calls must stay paired, which is why the early return
     * also exits. Clicks made during an expand or collapse animation are dropped, and every other
     * click restarts the hide timer.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (detailView.isAnimating()) {
            NBSActionInstrumentation.onClickEventExit()
            return
        }
        detailView.resetHideTimer()
        when (v.id) {
            R.id.ttsClose   -> onCloseClicked()
            R.id.ttsTitleLayout -> {
                // Does nothing until playInfo has been set by a connection or playback event.
                val audioPlayInfoBean: AudioPlayInfoBean? = playInfo
                if (audioPlayInfoBean != null) {
                    val bundle = Bundle()
                    LinkRouter.startByExtension(context, audioPlayInfoBean.buildLink(), 0, null, bundle)
                }
            }
            R.id.ttsPlayOrPause -> onPlayPauseClicked()
            else -> {
                // Any other id, including the control view itself, toggles between expanded and
                // collapsed.
                if (detailView.isExpanded()) {
                    detailView.collapse()
                } else {
                    detailView.expand()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Picks the binder call from currentState, which PlayStateListener keeps up to date. The
     * loading, prepared, buffering and error states make the click a no-op, as does a missing
     * binder.
     */
    private fun onPlayPauseClicked() {
        val b = audioBinder
        if (b != null) {
            when (currentState) {
                stateNone -> {
                    b.play(playInfo)
                }
                // stateStopped is the state onAudioResumed sets, so a click after a resume pauses.
                statePlaying, stateStopped -> {
                    // 播放中，点击后，暂停播放
                    recordStatistic(StatisticUtil.StatisticRecordAction.radio_stop, audioBinder?.currentAudio?.staticId)
                    b.pause()
                }
                // Resume is refused with a toast when there is no network, and the start statistic
                // is logged only when a resume is attempted.
                stateCompleted, statePaused -> {
                    if (NetworkUtil.isNetworkAvailable()) {
                        recordStatistic(StatisticUtil.StatisticRecordAction.radio_start, audioBinder?.currentAudio?.staticId)
                        b.resume()
                    } else {
                        ToastUtil.showToast(context, R.string.network_err_message)
                    }
                }
                // Seeking restarts playInfo through play rather than resume.
                stateSeeking -> {
                    b.play(playInfo)
                }
            }
        }
    }

    /**
     * Undoes the listener registration from onServiceConnected and the binding made in init.
     */
    fun release() {
        AudioService.unregisterListener(playListener)
        AudioService.unbindAudioService(context, serviceConnection)
    }

    /**
     * Stops the service if bound, then hides the control and resets the icon to the pause image.
     */
    private fun onCloseClicked() {
        val b = audioBinder
        //有可能为null，为null时只做隐藏处理
        if (b != null) {
            b.stopPlaybackService()
        }
        setControlVisibility(View.GONE)
        setPlayIcon(R.drawable.audio_pause)
    }

    /**
     * Loads the note animation from assets on every call, and the result arrives in the callback.
     * Playing loops the animation; stopping jumps to the last frame and cancels, so it rests on
     * its end pose.
     */
    private fun playLottie(play: Boolean) {
        LottieComposition.Factory.fromAssetFileName(context, "lottie/audio_detail_floating_notes.json", object : OnCompositionLoadedListener {
            override fun onCompositionLoaded(composition: LottieComposition?) {
                if (composition != null) {
                    detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).setComposition(composition)
                    if (play) {
                        detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).loop(true)
                        detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).playAnimation()
                    } else {
                        detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).progress = 1f
                        detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).cancelAnimation()
                        detailView.findViewById<LottieAnimationView>(R.id.progressCenterLottie).loop(false)
                    }
                }
            }
        })
    }

    inner class ServiceConnectionImpl : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? leaves the field null if the binder has another type, and then nothing below
            // runs.
            audioBinder = service as? AudioService.AudioBinder
            val b = audioBinder
            if (b != null) {
                // Listener registration happens only here, so playback events reach this presenter
                // only after a successful bind.
                playLottie(b.isPlayingAudio)
                AudioService.registerListener(playListener)
                // 状态为未播放时不显示悬浮窗
                if (b.isPausedAudio || b.isPlayingAudio) {
                    detailView.visibility = View.VISIBLE
                    playInfo = b.currentAudio
                    updateTitleAndProgress(playInfo)
                    updateStateIcon(b.isPlayingAudio)
                } else {
                    detailView.visibility = View.GONE
                }
            }
        }

        /**
         * Play/pause clicks become no-ops until the service connects again; the listener stays
         * registered.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            audioBinder = null
        }
    }

    inner class PlayStateListener : AudioService.PlaybackListener, AudioService.ProgressListener {
        override fun onAudioChanged(bean: AudioPlayInfoBean?) {
            // A new item resets the state to prepared, where play/pause clicks do nothing until
            // playback starts. Only the title and time text change here, not the progress ring.
            currentState = getPreparedState()
            if (bean != null) {
                playInfo = bean
                detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).text = bean.title
                detailView.findViewById<TextView>(R.id.ttsTime).text = StringBuilder().let {
                    it.append("${DateTimeUtils.formatDuration(bean.curPosition)}/${DateTimeUtils.formatDuration((bean.length))}")
                    it.toString()
                }
            }
        }

        /**
         * Start sets the state to playing, shows the control, refreshes the title and progress,
         * runs the looping animation and scrolls the title.
         */
        override fun onAudioStarted(bean: AudioPlayInfoBean?) {
            setControlVisibility(View.VISIBLE)
            currentState = getPlayingState()
            playInfo = bean
            updateTitleAndProgress(bean)
            playLottie(true)
            detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).isSelected = true
            setPlayIcon(R.drawable.audio_pause)
        }

        override fun onAudioPaused() {
            setControlVisibility(View.VISIBLE)
            // Paused state makes the next click try to resume.
            currentState = getPausedState()
            setPlayIcon(R.drawable.audio_play)
            playLottie(false)
            detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).isSelected = false
        }

        override fun onAudioResumed() {
            setControlVisibility(View.VISIBLE)
            // Resume records stateStopped, which onPlayPauseClicked handles like playing.
            currentState = getStoppedState()
            setPlayIcon(R.drawable.audio_pause)
            playLottie(true)
            detailView.findViewById<MarqueeTextView>(R.id.ttsTitle).isSelected = true
        }

        /**
         * Hides the control without changing currentState.
         */
        override fun onAudioStopped() {
            setControlVisibility(View.GONE)
            setPlayIcon(R.drawable.audio_pause)
        }

        /**
         * The time text and progress ring come from the same pair, so 45 of 180 gives 0.25. A zero
         * second value makes the float ratio NaN or infinity. Each tick also shows the control.
         */
        override fun onProgressUpdate(currentPosition: Int, bufferDuration: Int) {
            detailView.findViewById<TextView>(R.id.ttsTime).text = StringBuilder().run {
                append(DateTimeUtils.formatDuration(currentPosition)).append("/").append(DateTimeUtils.formatDuration(bufferDuration))
                toString()
            }
            detailView.findViewById<CircleProgressBar>(R.id.ttsDetailProgressbar).progress = currentPosition * 1.0F / bufferDuration
            setControlVisibility(View.VISIBLE)
        }

        override fun onPlaybackCompleted() {
            // Completed lets the next click resume, subject to the network check.
            currentState = stateCompleted
        }

        override fun onBufferingUpdate2(percent: Int) {}
    }

    /**
     * Builds and sends one action event; staticId may be null when there is no current audio.
     */
    private fun recordStatistic(action: StatisticUtil.StatisticRecordAction, staticId: String?) {
        ActionStatistic.newActionStatistic()
                .addType(action)
                .addId(staticId)
                .start()
    }
}
