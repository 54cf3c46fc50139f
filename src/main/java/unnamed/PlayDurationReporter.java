/*
 * Measures wall-clock play time for one VideoInfo from resume and pause calls, and reports it when
 * playback ends. resume adds the time since the last mark if already playing; pause adds it and
 * stops the clock. reportPlayEnd sends an ad-play request for ad videos, or a VStatistic record
 * plus an accumulator GET for others, then resets every counter. reportTaskProgress posts
 * encrypted watch-task progress for a logged-in user and sees the duration only until that reset.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.tortemex.news2.util.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放结束统计（含假播放和真播放）
 */
public class PlayDurationReporter {

    private static final String TAG = "bcp";
    private VideoInfo videoInfo = null;
    private boolean playing = false;
    /**
     * playDuration is in milliseconds. lastTime is the last mark in epoch milliseconds, and 0
     * means the clock has not started since construction or resetState.
     */
    private long playDuration = 0;
    private long lastTime = 0;
    private long currentTime = 0;

    /**
     * @param videoInfo 视频信息
     *
     **/
    public PlayDurationReporter(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * 重置计时并记录开始时间
     */
    public void start3() {
        // Restarts the count but leaves playing false; resume sets it afterwards.
        playing = false;
        playDuration = 0;
        lastTime = System.currentTimeMillis();
    }

    public void resume() {
        // A first resume at t=1000 only starts the clock. A pause at t=4000 then adds 3000 ms.
        if (lastTime > 0) {
            currentTime = System.currentTimeMillis();
            // The gap counts only while already playing, so a resume after a pause skips the
            // paused interval.
            if (playing) {
                playDuration += (currentTime - lastTime);
            }
            lastTime = currentTime;

        } else {
            start3();
        }
        playing = true;// 必须在start3之后执行
    }

    public void pause() {
        // A pause before any resume, or a second pause, adds nothing.
        if (playing && lastTime > 0) {
            currentTime = System.currentTimeMillis();
            playDuration += (currentTime - lastTime);
            lastTime = currentTime;
        }
        playing = false;
        return;
    }

    private void resetState() {
        playing = false;
        lastTime = 0;
        currentTime = 0;
        playDuration = 0;
    }

    /**
     * 播放结束时上报统计
     *
     * @param isClick 播放部分是否是真播放
     * @param ref     入口
     * @param pgId    子页面id
     */
    public void reportPlayEnd(boolean isClick, String ref, String pgId,
                              String ap, String tp, String pt) {
        if (videoInfo == null) {
            return;
        }
        // Ad videos are reported whatever isClick is, even with zero duration. Non-click plays are
        // sent as "no" regardless of duration. Click plays are reported only when some time was
        // counted.
        if (VideoUtils.isAdVideoType(videoInfo.getVideoType())) {
            reportAdPlay();
        } else if (!isClick) {
            sendStatistic(false, ref, pgId, ap, tp, pt);
        }
        // 真播放
        else if (playDuration > 0) {
            sendStatistic(true, ref, pgId, ap, tp, pt);
            // The action type is "splb" for auto-played videos and "click" otherwise.
            String type = videoInfo.isVideoAutoPlay() ? "splb" : "click";
            LogUtil.debug(TAG, type);
            StatisticsManager.getInstance().reportVideoAction(videoInfo.getSimId(),
                    videoInfo.getId(), "video", StatisticUtil.formatSeconds(playDuration), type,
                    ref);
        }
        // Every path past the null check resets the counters, so the next session starts from
        // zero.
        resetState();
    }

    /**
     * 上报广告播放量
     */
    private void reportAdPlay() {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://ads.news.example/ad/video.php?uid=");
        sbUrl.append(AppInitUtil.getDeviceId(IfengNewsApp.getInstance()));
        sbUrl.append("&adid=");
        sbUrl.append(videoInfo.getId());
        sbUrl.append("&ptime=");
        // Play time is formatted by StatisticUtil.formatSeconds from the accumulated milliseconds.
        sbUrl.append(StatisticUtil.formatSeconds(playDuration));
        sbUrl.append("&oid=");
        sbUrl.append(videoInfo.getOid());
        sbUrl.append("&pid=");
        sbUrl.append(videoInfo.getPid());
        sbUrl.append("&gv=");
        sbUrl.append(ApiUrlBuilder.getVersion(IfengNewsApp.getInstance()));
        sbUrl.append("&proid=");
        sbUrl.append(ApiUrlBuilder.getProId());
        sbUrl.append("&os=");
        sbUrl.append(ApiUrlBuilder.getOsVersion());
        String url = sbUrl.toString();
        LogUtil.debug(TAG + "sdebug", url);
        // The request is queued on the app's SDK manager rather than sent here.
        IfengNewsApp.getSdkManager().addTask(
                new BaseRequest(url, null, String.class,
                        257));
    }

    /**
     * 上报视频统计数据
     *
     * @param isClick 播放部分是否是真播放
     * @param aid     入口
     * @param pgId    子页面id
     */
    private void sendStatistic(boolean isClick, String aid, String pgId,
                               String ap, String tp, String pt) {
        if (videoInfo == null) {
            return;
        }
        String length = videoInfo.getLength();

        // For the clip_video and video page types, and for new_video_small videos, vdur becomes
        // the preview length when it is nonzero, and the page type is sent empty.
        if (StatisticUtil.StatisticPageType.clip_video.toString().equals(pt)
                || StatisticUtil.StatisticPageType.video.toString()
                .equals(pt) || "new_video_small".equals(videoInfo.getVideoType())) {
            if (videoInfo.getPreviewlength() != 0) {
                length = videoInfo.getPreviewlength() + "";
            }
            pt = "";
        }
        VStatistic.newVStatistic()
                .addVid(videoInfo.getStatisticID())
                .addPdur(StatisticUtil.formatSeconds(playDuration)).addVdur(length)
                .addYn(isClick ? "yes" : "no").addRef(aid).addPgid(pgId)
                .addAType(ap).addPtype(tp).addVtype(pt)
                .addType(videoInfo.getType()).addTag(videoInfo.getTag())
                .addSrc(videoInfo.getWemediaId()).addSimid(videoInfo.getSimId())
                .addRtoken(videoInfo.getrToken())
                .addShowType(videoInfo.getShowType())
                .addReftype(videoInfo.getRefType()).start();
        // Runs after the statistic is started. Any failure there is only logged.
        uploadToAccumulator();
    }

    /**
     * 播放停止时上报累计值
     */
    private void uploadToAccumulator() {
        try {
            String vid = videoInfo.getId();
            String api = String.format(AppConfig.accumulatorUrlFormat, vid);
            String urlAccumulator = ApiUrlBuilder.appendParams(api);
            HttpClientFactory.getInstance().get(urlAccumulator);
        } catch (Exception e) {
            LogUtil.error(TAG, "uploadToAccumulator error !" + e);
            e.printStackTrace();
        }
    }

    /**
     * 上报观看任务进度
     *
     * @param aid
     *            视频id
     * @param videoCurrentPosition
     *            当前播放位置
     * @param videoTotalTime
     *            总时长
     */
    public void reportTaskProgress(String aid, long videoCurrentPosition,
                                   long videoTotalTime) {
        try {
            // Nothing is sent without counted time, a configured task URL and a logged-in user. Ad
            // videos are also excluded.
            if (playDuration > 0 && !TextUtils.isEmpty(AppConfig.taskReportUrl)
                    && UserSession.getInstance().isLoggedIn()) {
                if (videoInfo != null
                        && VideoUtils.isAdVideoType(videoInfo.getVideoType())) {
                    return;
                }
                Map<String, String> taskParams = new HashMap<String, String>();
                taskParams.put("task_id", "task_4");
                taskParams.put("aid", aid);
                // Truncated to whole seconds, so 65400 ms becomes 65.
                taskParams.put("times", "" + (int) (playDuration / 1000));
                taskParams.put("guid", UserSession.getInstance().getValue("uid"));
                taskParams.put("token", UserSession.getInstance().getValue("token"));
                // This is a truncated percentage: 45000 of 60000 gives 75. A total of zero or less
                // sends 0 and avoids dividing by zero.
                if (videoTotalTime > 0) {
                    taskParams.put("complete_scale",
                            "" + (int) (videoCurrentPosition * 100 / videoTotalTime));
                } else {
                    taskParams.put("complete_scale", "0");
                }
                taskParams.put("total_time", "" + (int) (videoTotalTime / 1000));
                taskParams.put("proid", ApiUrlBuilder.getProId());
                taskParams.put("deviceid", AppInitUtil.getDeviceId(IfengNewsApp.getInstance()));

                final String digitalUnionId = AppConfig.digitalUnionId;
                if (!TextUtils.isEmpty(digitalUnionId)) {
                    taskParams.put("digital_union_id", digitalUnionId);
                }


                Map<String, String> secureParams = null;
                // If encryption throws, secureParams stays null and is still passed to post.
                try {
                    secureParams = UserSecureParam.encryptParams(taskParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = ApiUrlBuilder.buildUrl(AppConfig.taskReportUrl);
                HttpClientFactory.getInstance().post(url, secureParams,
                        null);
            }
        } catch (Exception e) {

        }


    }

    public long getPlayDuration() {
        return playDuration;
    }

}
