/*
 * Plays a list of audio items held in an AudioBean through one Android MediaPlayer, tracking the
 * current list index, a pending start position and an integer play status, and announcing changes
 * by app-wide broadcasts. Callers set the bean first, then playAudio, playNextOrStop, playPrevious
 * or playAudioById move the index and call initPlayer followed by preparePlayback. preparePlayback
 * uses a finished download if one exists, otherwise a signed online URL, and prepares
 * asynchronously. The player's callbacks drive the rest: onPrepared seeks and starts, onCompletion
 * reports a statistic and advances or releases, and onError moves to the error status.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.audio.AudioBean;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 此类处理与播放器相关的处理事件
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Null before the first initPlayer and again after releasePlayer; preparePlayback reports an
     * error in that case, while start, pause, seek and replay just do nothing.
     */
    private MediaPlayer mediaPlayer;
    private String tag = "AudioMediaPlayer";

    /**
     * Index into the bean's recommend list. It can become -1 when playAudioById gets an empty id,
     * and then getCurrentRsource returns null and preparePlayback sets no data source.
     */
    private int currentIndex;  //当前音频在列表中的位置

    private AudioBean audioBean;  //节目信息

    /**
     * Read once in onPrepared and then cleared to 0, so only the first prepare after playAudio
     * starts at a position.
     */
    private int seekPosition;         //起始播放位置
    /**
     * Sent in every status broadcast together with currentIndex; status 5 is set only in
     * preparePlayback, for an item that couldBePurchased.
     */
    private int playStatus;           //播放状态：0空闲 1准备 2播放 3暂停 4出错 5不可播放
    /**
     * Cleared before each setDataSource, so onPlayError sends at most one failure statistic for
     * each prepare attempt.
     */
    private boolean errorReported;    //是否报错

    /**
     * Sent as the ref field of each playback statistic; it stays null until setReferer is called.
     */
    private String referer;           //来源

    public AudioPlayer() {
        currentIndex = 0;
        seekPosition = 0;
        playStatus = 0;
        errorReported = false;
    }

    //创建、重置播放器
    public void initPlayer() {
        // Reusing the player through reset returns it to the idle state, where setDataSource is
        // allowed; the listeners are registered again on each call.
        if ( mediaPlayer == null ) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        // The navigation methods change currentIndex before calling initPlayer, so receivers get
        // the new item and its next/previous flags before preparation starts.
        broadcastAudioInfo();
    }

    //媒体播放准备初始化操作
    public void preparePlayback() {
        if ( mediaPlayer == null ) {
            onPlayError("mMediaPlayer is null");
            return;
        }
        AudioBean.AudioRsource audioRsource = getCurrentRsource();

        //存在audioRsource，但不可播放，跳出播放操作
        if ( audioRsource != null && audioRsource.couldBePurchased() ) {
            playStatus = 5;
            broadcastPlayStatus();
            return;
        }

        if (audioRsource != null ) {
            String audioUrl = audioRsource.getAudioFileResource().getFilePath();

            // A completed download whose file still exists is played locally; otherwise the remote
            // path is signed with the item's duration for streaming.
            String finalUrl = getDownloadedFilePath(audioUrl); //尝试从下载目录获取下载文件
            if ( TextUtils.isEmpty(finalUrl) ) {             //未从下载目录获取到文件
                VideoParams videoParams = new VideoParams();
                videoParams.setDuration(audioRsource.getDuration());
                finalUrl = VideoUtils.signUrl(audioUrl, videoParams);    //媒体播放变为在线播放
            }
            if ( TextUtils.isEmpty(audioUrl) ) {
                onPlayError(audioRsource.getResourceTitle() + "the play url is null");
                return;
            }

            // setDataSource and prepareAsync throw on a bad path or wrong player state; such
            // exceptions go to onPlayError and status 4. Status 1 is set only after prepareAsync
            // returned, and onPrepared later starts playback.
            try {
                errorReported = false;
                mediaPlayer.setDataSource(finalUrl);
                mediaPlayer.prepareAsync();            //播放器异步准备
                playStatus = 1;
                broadcastPlayStatus();
            } catch (Exception e) {
                e.printStackTrace();
                onPlayError(e.getMessage());
            }
        }
    }

    /**
     * play audio with audioId and seek position
     *
     * @param audioId  音频ID
     * @param position 起始位置
     */
    public void playAudio(String audioId, int position) {
        // Negative positions are clamped to 0, which means play from the start. An empty id
        // selects item 0 here instead of the -1 that indexOfAudio would give, and an unknown id
        // also gives 0.
        seekPosition = Math.max(position, 0);

        if ( !TextUtils.isEmpty(audioId) ) {
            this.currentIndex = indexOfAudio(audioId);
        } else {
            this.currentIndex = 0;
        }
        initPlayer();
        preparePlayback();
    }

    /**
     * start audio while audio prepare done ( onPrepared ) or seek to action
     */
    public void startPlayback() {
        if ( mediaPlayer != null ) {
            mediaPlayer.start();
            playStatus = 2;
            broadcastPlayStatus();
        }
    }

    /**
     * pause audio ( only mediaPlayer != null )
     */
    public void pausePlayback() {
        // updateProgress runs after pause and before the broadcast, with status already 3, so its
        // guards let it read the player position.
        if ( mediaPlayer != null ) {
            mediaPlayer.pause();
            playStatus = 3;
            updateProgress();
            broadcastPlayStatus();
        }
    }

    /**
     * 重置媒体播放器
     */
    public void resetPlayer() {
        // Also clears the bean and index, so hasNext and hasPrevious return false until
        // setAudioBean is called. Unlike releasePlayer, it keeps the player instance and sends no
        // status broadcast.
        if ( mediaPlayer != null ) {
            mediaPlayer.reset();
            playStatus = 0;
            updateProgress();
        }

        audioBean = null;
        currentIndex = 0;
        seekPosition = 0;
    }

    /**
     * stop audio
     */
    public void releasePlayer() {
        if ( mediaPlayer != null ) {
            // Progress is read while the player still exists. stop throws IllegalStateException in
            // states such as idle after a reset; the exception is caught so that release and the
            // null assignment still run.
            updateProgress();
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playStatus = 0;
            broadcastPlayStatus();
        }
    }

    /**
     * 重置播放状态为空闲
     */
    public void resetStatus() {
        playStatus = 0;
        broadcastPlayStatus();
    }

    /**
     * play next audio or stop audio
     *
     * @param isCompletion       没有下一首时是否释放播放器
     */

    public void playNextOrStop(boolean isCompletion) {
        try {
            // Example with 5 items at index 2: item 3 is checked; if it is playable, the index
            // becomes 3 and it is prepared, otherwise the current item pauses. At index 4,
            // completion releases the player. Exceptions are swallowed, so a failed advance gives
            // no error status.
            if (hasNext()) {
                AudioBean.AudioRsource audioRsource = audioBean.getRecommendAudioList().get(currentIndex + 1);
                if ( isPlayable(audioRsource) ) {
                    if ( mediaPlayer != null ) {
                        mediaPlayer.reset();  //重置播放器后会进入idle状态
                    }
                    this.currentIndex++;      //更新索引
                    initPlayer();
                    preparePlayback();
                } else {
                    pausePlayback();
                }
            } else if (isCompletion) {
                releasePlayer();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 音频是否可播放，
     * @param audioRsource  判断的音频
     * @return  true, 表示可播放，可播放指的是在线播放或者已下载
     */
    private boolean isPlayable(AudioBean.AudioRsource audioRsource) {
        // Checks only reachability, not purchase status, which preparePlayback handles. With a
        // network connection any item counts as playable; offline it needs a completed download
        // record keyed by the item's remote file path.
        if ( audioRsource == null )
            return false;

        if( NetworkUtil.isConnected() )  //有网络
            return true;
        else {
            AudioBean.AudioFileItem audioFileItem = audioRsource.getAudioFileResource();
            if ( audioFileItem != null ) {
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(audioFileItem.getFilePath());

                if ( downloadInfo != null && downloadInfo.isCompleted() )    //已下载
                    return true;
                else
                    return false;
            } else   //获取不到音频资源，也就没法播放
                return false;
        }
    }

    /**
     * play previous audio ( if have )
     */
    public void playPrevious() {
        try {
            // Unlike playNextOrStop, no isPlayable check is made before moving back.
            if (hasPrevious()) {
                if (mediaPlayer != null)
                    mediaPlayer.reset();
                this.currentIndex--;
                initPlayer();
                preparePlayback();
            }
        } catch (Exception e) {
        }
    }

    /*
    * play audio by audioRsource's Id, not by audioBean
    * */
    public void playAudioById(String id) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.reset();
            // An unknown id falls back to item 0, while an empty id gives -1, so no data source is
            // set.
            this.currentIndex = indexOfAudio(id);
            initPlayer();
            preparePlayback();
        } catch (Exception e) {
        }
    }

    /**
     * move to the seek position of audio
     *
     * @param msec seek position
     */
    public void seekTo(int msec) {
        if ( mediaPlayer != null )
            mediaPlayer.seekTo(msec);
    }

    /**
     * Whether has next or not
     *
     * @return boolean true 有下一首
     */
    public boolean hasNext() {
        if ( audioBean != null ) {
            ArrayList<AudioBean.AudioRsource> recommendAudioList = audioBean.getRecommendAudioList();

            // True only while currentIndex < size - 1; for 3 items, index 1 gives true and index 2
            // gives false.
            return ! ( recommendAudioList == null || recommendAudioList.isEmpty() || currentIndex >= recommendAudioList.size() - 1 );
        } else
            return false;
    }

    /**
     * Whether has previous or not
     *
     * @return boolean true 有上一首
     */
    public boolean hasPrevious() {
        if ( audioBean != null ) {
            ArrayList<AudioBean.AudioRsource> recommendAudioList = audioBean.getRecommendAudioList();
            // True for any index above 0 when the list is non-empty.
            return !( recommendAudioList == null || recommendAudioList.isEmpty() || currentIndex <= 0 );
        } else
            return false;
    }

    /**
     * 播放器报错处理
     *
     * @param error 错误信息
     */
    public void onPlayError(String error) {
        playStatus = 4;   //broadcastPlayStatus 需要playStatus作为参数
        broadcastPlayStatus();

        // The failure statistic is sent while status is already 4, so sendStatistic reports a
        // played time of 0.
        if (!errorReported) {
            sendStatistic("no");
            errorReported = true;
        }
        LogUtil.error(tag, error);
        ToastUtil.show(IfengNewsApp.getInstance(), R.string.audio_play_error);
    }

    /**
     * Prepares the current item again without initPlayer, so no audio-info broadcast is sent; it
     * starts at seekPosition, which onPrepared clears to 0.
     */
    public void replay() {
        if ( mediaPlayer != null ) {
            mediaPlayer.reset();
            preparePlayback();
        }
    }

    /**
     * 获取已下载的文件路径
     */
    private String getDownloadedFilePath(String filePath) {
        // Looks up the download by the remote path and returns null when there is no completed
        // record or the saved file is missing, which makes the caller stream instead.
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(filePath);
        if ( downloadInfo != null && downloadInfo.isCompleted() ) {
            String saveDir = downloadInfo.getSaveDir();
            String saveFileName = downloadInfo.getSaveFileName();

            File file = new File(saveDir, saveFileName);
            if (file.exists() && file.isFile())
                return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * get current audio
     * @return            current audio
     */
    public AudioBean.AudioRsource getCurrentRsource() {
        if ( audioBean != null ) {
            ArrayList<AudioBean.AudioRsource> recommendAudioList = audioBean.getRecommendAudioList();
            if ( recommendAudioList == null || recommendAudioList.isEmpty() || currentIndex < 0 || currentIndex >= recommendAudioList.size() )
                return null;

            return recommendAudioList.get(currentIndex);
        } else
            return null;
    }

    /**
     * 获取当前播放音频位置
     *
     * @param audioId 为空返回-1，未找到返回0
     * @return int（音频在音频列表的位置）
     */
    public int indexOfAudio(String audioId) {
        // Returns -1 when there is no bean or the id is empty, and 0 when the list is empty or the
        // id is not found, so a result of 0 does not prove a match.
        if ( audioBean == null || TextUtils.isEmpty(audioId) )
            return -1;

        ArrayList<AudioBean.AudioRsource> recommendAudioList = audioBean.getRecommendAudioList();
        if ( recommendAudioList == null || recommendAudioList.isEmpty() )
            return 0;

        for ( int i=0; i<recommendAudioList.size(); i++ ) {
            if ( audioId.equals(recommendAudioList.get(i).getId()) )
                return i;
        }

        return 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * Changes the field without sending a broadcast, unlike the internal transitions.
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }


    /************************* impletement methods *******************************/
    @Override
    public void onPrepared(MediaPlayer mp) {            //if seekPosition > 0, then onPrepare --> seek --> start
        // Seeking before start means playback begins at the requested position; clearing
        // seekPosition afterwards keeps later prepares from that item's navigation at the start.
        if ( seekPosition > 0 )
            seekTo(seekPosition);
        startPlayback();
        seekPosition = 0;
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayError("onError:what = " + what + " extra = " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the list does not advance on an error.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The completion statistic is sent before playNextOrStop changes the index, so it
        // describes the item that just finished.
        sendStatistic("yes");
        playNextOrStop(true);
    }


    /************************* private methods ********************************/

    //更新播放进度
    private void updateProgress() {
        // Returns without reading the player for a missing bean, the cached offline program, an
        // index out of range, or status 0, 1 or 4.
        if ( audioBean == null || "id_cache_audio".equals(audioBean.getProgramId()) )     //离线模式
            return;

        ArrayList<AudioBean.AudioRsource> recommendAudioList = audioBean.getRecommendAudioList();
        if ( recommendAudioList == null || recommendAudioList.isEmpty() || currentIndex < 0 || currentIndex >= recommendAudioList.size() )
            return;

        AudioBean.AudioRsource audioRsource = recommendAudioList.get(currentIndex);
        if ( audioRsource == null )
            return;

        if ( playStatus == 1 || playStatus == 4 )     //播放器正在缓冲、播放出错
            return;
        if ( playStatus == 0 )
            return;

        int curDuration = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 播放状态发生变化的广播
     */
    private void broadcastPlayStatus() {
        // Receivers get the status code and the current index under fixed extra keys.
        Intent intent = new Intent("action_player_status_changed_ina");
        Bundle bundle = new Bundle();

        bundle.putInt("key_play_status", playStatus);
        bundle.putInt("key_play_current_position", currentIndex);
        intent.putExtras(bundle);

        IfengNewsApp.getInstance().sendBroadcast(intent);
    }

    /**
     * 播放中的音频发生变化的广播
     */
    private void broadcastAudioInfo() {
        // The current resource may be null, and the program name is added only when a bean is set.
        Intent intent = new Intent("action_player_audio_info_ina");
        Bundle bundle = new Bundle();

        bundle.putParcelable("key_play_current_audio", getCurrentRsource());   //当前播放音频
        if (audioBean != null) {
            bundle.putString("key_play_current_column_name", audioBean.getProgramName());   //频道名称
        }
        bundle.putBoolean("key_play_have_next", hasNext());
        bundle.putBoolean("key_play_have_previous", hasPrevious());
        intent.putExtras(bundle);

        IfengNewsApp.getInstance().sendBroadcast(intent);
    }

    public void sendStatistic(String yn) {
        AudioBean.AudioRsource audioRsource = getCurrentRsource();
        if ( audioRsource == null )
            return;

        if (null != mediaPlayer) {
            int ptime = 0;
            // In the error state the player cannot report a position, so 0 is sent; otherwise the
            // position in milliseconds is converted by formatSeconds. Nothing is sent without a
            // current item or a player.
            if (4 != playStatus) {
                ptime = mediaPlayer.getCurrentPosition();
            }
            VStatistic.newVStatistic().addVid(audioRsource.getResourceId())
                    .addVdur(audioRsource.getDuration())
                    .addRef(referer)
                    .addPdur(StatisticUtil.formatSeconds(ptime))
                    .addYn(yn).start();
        }
    }

}
