/*
 * Static helpers for the video module. They format durations and byte counts, and walk Context
 * wrappers to reach the host Activity. They map a video-type string to a player controller, and
 * build VideoInfo, SubscribeBean and auth objects from feed, live and detail beans. Mutable state
 * is static and shared by all callers: AppConfig.progressVideoList, a recently played list capped
 * at 20; valueCache, a small float cache; and playingId. A typical playback path builds a
 * VideoInfo with buildVideoInfo, then calls createController for that type, then prepares signing
 * with buildAuthInfo, buildAuthParam and signUrl. Before autoplay or play-next starts,
 * shouldAutoPlay, shouldPlayNext or shouldShowByConfig checks screen size, channel, preferences
 * and network.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.VideoImmersionActivity;
import com.tortemex.news2.activity.VideoListPlayNextSettingActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.video.VideoDetailInfo;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.bean.video.VideoTagLinkInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.LiveInfoBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.IfengTvLiveController;
import com.tortemex.news2.widget.VideoAfterAdController;
import com.tortemex.news2.widget.VideoBigImgPlayController;
import com.tortemex.news2.widget.VideoBigImgPreviewController;
import com.tortemex.news2.widget.VideoBrandAdController;
import com.tortemex.news2.widget.VideoCollectionDetailController;
import com.tortemex.news2.widget.VideoDetailController;
import com.tortemex.news2.widget.VideoDocDetailController;
import com.tortemex.news2.widget.VideoDocDetailFloatController;
import com.tortemex.news2.widget.VideoIfengTvDetailController;
import com.tortemex.news2.widget.VideoImmersionListController;
import com.tortemex.news2.widget.VideoImmersionTopController;
import com.tortemex.news2.widget.VideoLeftImageAdController;
import com.tortemex.news2.widget.VideoListAdController;
import com.tortemex.news2.widget.VideoListController;
import com.tortemex.news2.widget.VideoPatchAdController;
import com.tortemex.news2.widget.VideoPreAdController;
import com.tortemex.news2.widget.VideoSmallAdController;
import com.tortemex.news2.widget.VideoSmallController;
import com.tortemex.news2.widget.VideoSplashAdController;
import com.tortemex.news2.widget.VideoWebAdController;
import com.tortemex.news2.widget.VideoWebDetailController;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Video module common utils class
 *
 */
public class VideoUtils {
    /**
     * Float cache shared by putCachedValue, getCachedValue and removeCachedValue. With capacity 64
     * and the default load factor 0.75, the resize threshold is 48. putCachedValue clears the map
     * before it could pass 48 entries, so the table never grows. Callers must handle a miss (-1)
     * for any key, because a clear can drop every entry at once.
     */
    private static Map<String, Float> valueCache = new HashMap<>(64);

    /**
     * Reformat time in millisecond to specified time format.
     *
     * @return reformat time in millisecond to string.
     * @see #formatSeconds(int)
     */
    public static String formatDuration(final int timeInMillis) {
        // Zero, negative input and anything at or above one day (86,400,000 ms) all return
        // "00:00". So the hour field shown below is always between 1 and 23.
        if (timeInMillis <= 0 || timeInMillis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Integer division drops the sub-second remainder: 3,725,999 ms becomes 3725 s, which is 1
        // h, 2 min, 5 s, giving "1:02:05".
        int totalSeconds = timeInMillis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        // Each call gets a new Formatter that writes into its own builder using the default
        // locale, so calls share no state.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Hours are not zero-padded here ("1:02:05"), while formatSeconds pads them ("01:02:05").
        // The two overloads therefore format the same duration differently.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).
                    toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Reformat time in millisecond to specified time format.
     *
     * @return reformat time in millisecond to string.
     * @see #formatSeconds(int)
     */
    @SuppressWarnings("unused")
    public static String formatDuration(final long timeInMillis) {
        // Truncates to whole seconds before narrowing to int, then formats through formatSeconds
        // without the one-day cap of the int overload. For example, 90,500 ms becomes 90 s and
        // then "01:30".
        return formatSeconds((int) (timeInMillis / 1000));
    }

    /**
     * Converts given seconds to hh:mm:ss format
     *
     * @param timeInSeconds time duration in seconds
     * @return formatted time string.
     * @see #formatDuration(int)
     * @see #formatDuration(long)
     */
    public static String formatSeconds(final int timeInSeconds) {
        // Splits seconds into h/m/s; hours have no upper bound. For example, 3725 gives
        // "01:02:05", and 360000 gives "100:00:00".
        int seconds = timeInSeconds % 60;
        int minutes = (timeInSeconds / 60) % 60;
        int hours = timeInSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * converts second to format 00:00
     */
    public static String formatSecondsText(String timeInSeconds) {
        // Null or empty text returns "" without trying to parse.
        if (!TextUtils.isEmpty(timeInSeconds)) {
            int value = 0;
            try {
                // A parse failure leaves value at 0, which then falls through to "". So "0",
                // negative numbers and non-numeric text all give "".
                value = Integer.parseInt(timeInSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value > 0) {
                return formatSeconds(value);
            }
        }
        return "";
    }

    /**
     * Converts a decimal byte-count string to whole kilobytes by integer division by 1024. For
     * example, "5000" gives "4". Counts under 1024, empty input and parse failures (including
     * values beyond int range) all give "".
     */
    public static String toKilobytesText(String bytes) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(bytes)) {
                value = Integer.parseInt(bytes) / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value > 0) {
            return value + "";
        } else {
            return "";
        }
    }

    /**
     * Recursively unwraps ContextWrapper layers until it reaches an Activity. Activity is itself a
     * ContextWrapper, so the Activity check must come first, or the Activity would be unwrapped
     * past. A chain ending in a non-Activity base context returns null.
     */
    public static Activity getActivity(final Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Same walk as getActivity, but it only unwraps android.view.ContextThemeWrapper layers. A
     * plain ContextWrapper anywhere in the chain ends the search with null, so the two methods can
     * give different results for one context.
     */
    public static Activity getThemeActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getThemeActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * 判断是否是沉浸式页面
     */
    public static boolean isImmersionActivity(Context context) {
        Activity activity = getThemeActivity(context);
        // True only when theme-wrapper unwrapping reaches a VideoImmersionActivity. Contexts that
        // resolve to no Activity give false.
        return activity != null && activity instanceof VideoImmersionActivity;
    }

    /**
     * Same theme-wrapper walk as getThemeActivity, but it stops at FragmentActivity, so a plain
     * Activity returns null.
     */
    public static FragmentActivity getFragmentActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getFragmentActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static void showSystemUi(Context context) {
        // Does nothing unless the context resolves to a FragmentActivity through theme wrappers.
        final FragmentActivity activity = getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        // getActionBar returns the framework action bar, which is null when the window has none.
        // In that case only the fullscreen flag changes.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        // Clears FLAG_FULLSCREEN so the status bar shows again. The window is reached through
        // getActivity, which unwraps any ContextWrapper rather than only theme wrappers.
        getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressWarnings("deprecation")
    public static void hideSystemUi(Context context) {
        final FragmentActivity activity = getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Passing FLAG_FULLSCREEN as both value and mask sets only that bit and leaves every other
        // window flag as it was.
        getActivity(context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns an absolute path only when the download record exists, is complete, and the file is
     * still a regular file on disk. Otherwise it returns null.
     */
    public static String getDownloadedFilePath(String videoUrl) {
        final DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(videoUrl);
        if (downloadInfo != null && downloadInfo.isCompleted()) {
            final File file = new File(downloadInfo.getSaveDir(), downloadInfo.getFileName());
            // A record can say complete after the file has been deleted or replaced by a
            // directory. This check makes that case return null.
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Checks only the download record, not the file on disk. It can return true in cases where
     * getDownloadedFilePath returns null.
     */
    public static boolean isDownloaded(String videoUrl) {
        final DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(videoUrl);
        return downloadInfo != null && downloadInfo.isCompleted();

    }

    /**
     * True for the eight listed type strings. equals is called on the literals, so a null type
     * gives false instead of throwing.
     */
    public static boolean isListVideoType(String videoType) {
        return "video_list_body".equals(videoType) || "video_ad_body".equals(videoType) ||
                "video_web_ad_body".equals(videoType) || "video_new_ad_body".equals(videoType)
                || "bigimgpreview".equals(videoType) || "video_immersion_top_play".equals(videoType)
                || "video_immersion_play".equals(videoType) || "video_ifeng_tv_live".equals(videoType);
    }

    /**
     * True for the eight listed ad types. Three of them ("video_ad_body", "video_web_ad_body",
     * "video_new_ad_body") are also list types in isListVideoType. Null gives false.
     */
    public static boolean isAdVideoType(String videoType) {
        return "video_pre_ad".equals(videoType) ||
                "video_after_ad".equals(videoType) ||
                "video_ad_body".equals(videoType) ||
                "video_web_ad_body".equals(videoType) ||
                "video_new_ad_body".equals(videoType) ||
                "video_small_ad".equals(videoType)||
                "video_ad_h5".equals(videoType)||
                "video_left_image_body".equals(videoType);
    }

    /**
     * Uses instanceof, so subclasses of the seven listed controller classes also count, and a null
     * controller gives false.
     */
    public static boolean isAdController(BaseMediaController controller) {
        return controller instanceof VideoBrandAdController
                || controller instanceof VideoWebAdController
                || controller instanceof VideoListAdController
                || controller instanceof VideoPatchAdController
                || controller instanceof VideoSplashAdController
                || controller instanceof VideoSmallAdController
                || controller instanceof VideoLeftImageAdController;
    }

    public static boolean isIfengTvLiveController(BaseMediaController controller) {
        return controller instanceof IfengTvLiveController;
    }

    /**
     * 生成VideoTagLinkInfo对象 以pid+adid唯一标示 附加属性 adPositionId pid
     */
    public static ArrayList<VideoTagLinkInfo> buildTagLinks(VideoTagAdData bean) {
        // Always returns a non-null list, which is empty when the bean, its link list, or every
        // link fails the checks.
        ArrayList<VideoTagLinkInfo> links = new ArrayList<>();
        if (bean != null && bean.getLink() != null && !bean.getLink().isEmpty()) {
            for (VideoTagLinkInfo link : bean.getLink()) {
                // A link is kept only when it has an ad id. The position-id and pid checks are on
                // the parent bean, not on the link, so a bean missing either one yields an empty
                // list however many links it has.
                if (link != null && !TextUtils.isEmpty(link.getAdId()) && !TextUtils.isEmpty(bean.getAdPositionId()) && !TextUtils.isEmpty(bean.getPid())) {
                    // Writes the bean's position id and pid onto the link object itself. The
                    // returned list holds the same instances as bean.getLink(), now changed.
                    link.setAdPositionId(bean.getAdPositionId());
                    link.setPid(bean.getPid());
                    links.add(link);
                }
            }
        }
        return links;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text; the parse failure is only
     * printed. The boxed Integer from valueOf is unboxed on return.
     */
    public static int parseIntOrZero(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 添加进播放序列 最近播放限制数量20条
     *
     * @param info 视频实体
     */
    public static void addToProgressHistory(VideoInfo info) {
        // Precondition: info is non-null. Unlike removeFromProgressHistory, there is no null
        // check, so a null info throws here. Videos without an id, or not allowed to save
        // progress, are never recorded.
        if (TextUtils.isEmpty(info.getId()) || !info.isCanSaveProgress()) { //id为空 或者为不支持记忆播放视频 直接返回
            return;
        }
        // Removes an older entry with the same id, so the list holds each id at most once. The
        // break right after remove ends the iteration before the iterator can see the change.
        for (VideoInfo local : AppConfig.progressVideoList) {
            if (TextUtils.equals(local.getId(), info.getId())) { //保证最近播放 id不重复
                AppConfig.progressVideoList.remove(local);
                break;
            }
        }
        int maxProgress = 20;
        // Because the duplicate is removed first, replaying a video already in a full list does
        // not evict anything: 20 becomes 19, then 20 again. A new id on a full list drops index 0,
        // the oldest entry. The == test holds the cap at 20 only as long as nothing else grows the
        // list past that.
        if (AppConfig.progressVideoList.size() == maxProgress) { //记忆播放序列最多20
            AppConfig.progressVideoList.remove(0);
        }
        // The newest entry always goes to the end, so the list runs from oldest to newest.
        AppConfig.progressVideoList.add(info);
    }

    /**
     * 从队列中移除
     *
     * @param info 视频实体
     */
    public static void removeFromProgressHistory(VideoInfo info) {
        // Applies the same guards as addToProgressHistory. An entry is not removed when the given
        // info can no longer save progress, even if an entry with that id is in the list.
        if (info == null || TextUtils.isEmpty(info.getId()) || !info.isCanSaveProgress()) { //id为空 或者为不支持记忆播放视频 直接返回
            return;
        }
        for (VideoInfo local : AppConfig.progressVideoList) {
            if (TextUtils.equals(local.getId(), info.getId())) {
                AppConfig.progressVideoList.remove(local);
                break;
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose id matches. Null entries in the list are
     * skipped.
     */
    public static VideoInfo findHistoryInfo(String vid) {
        if (TextUtils.isEmpty(vid) || AppConfig.progressVideoList.isEmpty()) {
            return null;
        }
        for (VideoInfo info : AppConfig.progressVideoList) {
            if (info != null && TextUtils.equals(vid, info.getId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 从列表项目构建视频信息对象
     *
     * @param bean ChannelItemBean
     * @return 视频信息对象
     */
    public static VideoInfo toVideoInfo(ChannelItemBean bean) {
        // Delegates to buildVideoInfo with the same bean, so both methods give identical results.
        return buildVideoInfo(bean);
    }

    /**
     * Precondition: bean is non-null. Each field is copied in a fixed order, and later blocks
     * overwrite earlier ones, notably length, share URL and statistic id.
     */
    public static VideoInfo buildVideoInfo(final ChannelItemBean bean) {
        final VideoInfo info = new VideoInfo();
        // Ad items take the ad id. Non-ad items take the link's vid only when it is non-empty, and
        // otherwise the id stays unset.
        if (bean.isAd()) {
            info.setId(bean.getAdId());
        } else {
            if (bean.getLink() != null && !TextUtils.isEmpty(bean.getLink().getVid())) {
                info.setId(bean.getLink().getVid());
            }
        }

        info.setStatisticID(bean.getStaticId());
        info.setTitle(bean.getTitle());
        info.setThumbnail(bean.getThumbnail());
        info.setThumbnailLogo(bean.getThumbnailLogo());
        info.setCommentsUrl(bean.getCommentsUrl());
        info.setCommentCount(bean.getComments());

        if (bean.getLink() != null) {
            // Uses the preview URL when the item is a preview style and its phvideo asks for a
            // preview, or when it is an immersion item. Otherwise it uses the mp4 URL.
            // isPreviewEnabled is tested first, so getPhvideo() is only dereferenced for
            // preview-style items.
            if ((isPreviewEnabled(bean) && bean.getPhvideo().shouldShowPreview()) || ChannelItemKt.isVideoImmersion(bean)) {
                info.setUrl(bean.getLink().getPreviewurl());
            } else {
                info.setUrl(bean.getLink().getMp4());
            }

            info.setAdText(bean.getLink().getStoptext());
            info.setAdImg(bean.getLink().getStopimageURL());
            info.setAdClick(bean.getLink().getStopurl());
            info.setAdPage(bean.getLink().getVideopage());
            info.setPageMonitorOpen(bean.getLink().getPagemonitor_open());
            info.setPageMonitorClose(bean.getLink().getPagemonitor_close());
            // Length is first taken from the link's ad length. It is overwritten from phvideo when
            // phvideo is present, and again from the series length for series items, so the last
            // applicable source wins.
            info.setLength(bean.getLink().getVideoAdLength());
            info.setVideoBegins(bean.getLink().getVideo_begin());
            info.setVideoEnds(bean.getLink().getVideo_end());
            info.setAsync_click(bean.getLink().getAsync_click());
            info.setOid(bean.getLink().getOid());
            info.setTransParams(bean.getLink().getTransParams());
            info.setShareUrl(bean.getLink().getWeburl());
            // A pid on the bean takes precedence; the link's pid is used only when the bean's pid
            // is empty.
            if (!TextUtils.isEmpty(bean.getPid())) {
                info.setPid(bean.getPid());
            } else {
                info.setPid(bean.getLink().getPid());
            }
            info.setPlayMode(bean.getLink().getPlayMode());
        }

        if (bean.getStyle() != null) {
            info.setAdBtn(bean.getStyle().getBtn());
        }

        if (bean.getPhvideo() != null) {
            info.setPraise(bean.getPhvideo().getPraise());
            info.setTread(bean.getPhvideo().getTread());
            info.setPlayTimes(bean.getPhvideo().getPlayTime());
            info.setLength(bean.getPhvideo().getLength());
            info.setFileSize(bean.getPhvideo().getFilesize());
            info.setColumnName(bean.getPhvideo().getChannelName());
            info.setColumnId(bean.getPhvideo().getColumnid());
            info.setPath(bean.getPhvideo().getPath());
            info.setPreviewlength(bean.getPhvideo().getPreviewlength());
            info.setShowFullIcon(bean.getPhvideo().getCompletePlay());
            // The share count comes from a different phvideo field depending on whether the item
            // is the new small short-video style.
            if (ChannelItemKt.isNewSmallShortVideo(bean)) {
                info.setShareCount(bean.getPhvideo().getShareCount());
            } else {
                info.setShareCount(bean.getPhvideo().getShareNum());
            }
            // Uses the same test as the URL choice but without the immersion branch. An immersion
            // item that is not a preview style gets the preview URL while supportPreview stays
            // false.
            if ((isPreviewEnabled(bean) && bean.getPhvideo().shouldShowPreview())) {
                info.setSupportPreview(true);
            } else {
                info.setSupportPreview(false);
            }
        }
        // Copies the subscription fields onto the VideoInfo's wemedia fields; without a
        // subscription these stay unset.
        if (bean.getSubscribe() != null) {
            info.setWemediaLink(bean.getSubscribe().getLink());
            info.setWemediaId(bean.getSubscribe().getCateid());
            info.setWemediaName(bean.getSubscribe().getCatename());
            info.setWemediaType(bean.getSubscribe().getType());
            info.setWemediaDesc(bean.getSubscribe().getDescription());
            info.setWemediaHeadPic(bean.getSubscribe().getLogo());
            info.setWemediaHonorImg(bean.getSubscribe().getHonorImg());
            info.setWemediaHonorNightImg(bean.getSubscribe().getHonorImgNight());
            info.setWemediaRedirectTab(bean.getSubscribe().getRedirectTab());
        }
        info.setVideoFull(bean.getVideofull());
        info.setInsertFlag(bean.getInsertFullVideoFlag());
        // Page type, show type and ref type are derived by helper utilities. The show type set
        // here is what the check further down reads.
        info.setPageType(RefTypeUtil.getPageType(bean));
        info.setShowType(ShowTypeUtil.getShowType(bean));
        info.setRefType(RefTypeUtil.getRefType(bean.getReftype()));
        info.setrToken(bean.getRecomToken());
        info.setSimId(bean.getSimId());
        info.setPayload(bean.getPayload());
        info.setAdapterType(bean.getAdapterType());
        info.setStatus(bean.getStatus());

        // Series items override the share URL and title, the length (converted to a seconds
        // string) and the file size set earlier.
        if (ChannelItemKt.isVideoSeries(bean)) {
            info.setShareUrl(bean.getShareUrl());
            info.setShareTitle(bean.getShareTitle());
            info.setLength(String.valueOf(DateTimeUtils.toSeconds(bean.getVideoLength())));
            info.setFileSize(bean.getFilesize());
        }
        // For these two show types, ztag is set to the item's static id. When phvideo marks the
        // item as currently playing and a URL was set, the statistic id switches to the link's
        // video static id.
        if (TextUtils.equals("wbcommitvideobigimg", info.getShowType())
                || TextUtils.equals("followwbcommitvideobigimg", info.getShowType())) { //视频信息流---公共小视频
            info.setZtag(bean.getStaticId());
            if (bean.getPhvideo() != null && "1".equals(bean.getPhvideo().getCurrentPlay()) && !TextUtils.isEmpty(info.getUrl())) {
                // A non-empty URL can only come from the link block above, so bean.getLink() is
                // non-null whenever this line runs.
                info.setStatisticID(bean.getLink().getVideoStaticId());
            }
        }

        LogUtil.debug("IUtils buildVideoInfoBy", info.toString());
        return info;
    }

    /**
     * 直播构建videoinfo
     */
    public static VideoInfo buildLiveVideoInfo(final LiveInfoBean bean) {
        // Live items carry only a title, the m3u8 stream URL, a static id, the vlive page type and
        // show type "video". Their id stays unset.
        final VideoInfo info = new VideoInfo();
        info.setTitle(bean.getTitle());
        info.setUrl(bean.getM3u8());
        info.setStatisticID(bean.getStaticId());
        info.setPageType(StatisticUtil.StatisticPageType.vlive);
        info.setShowType("video");

        LogUtil.debug("IUtils buildVideoInfoBy", info.toString());
        return info;
    }


    /**
     * 是否可以播放preview
     */
    public static boolean isPreviewEnabled(ChannelItemBean bean) {
        // True for either of the two preview item styles, the regular one and the follow-feed one.
        return ChannelItemKt.isVideoBigImgPreview(bean) || ChannelItemKt.isFollowVideoBigImgPreview(bean);
    }

    /**
     * build Ivideo auth param
     */
    public static VideoParams buildAuthInfo(VideoInfo videoInfo) {
        // Returns null for a null info or any ad type in isAdVideoType, so callers must handle the
        // null.
        if (videoInfo == null || isAdVideoType(videoInfo.getVideoType())) {
            return null;
        }
        VideoParams authInfo = new VideoParams();
        // Maps id to vid, column name to se, path to cat and length to duration. buildAuthParam
        // later encodes se and parses duration as a long.
        authInfo.setVid(videoInfo.getId());
        authInfo.setSe(videoInfo.getColumnName());
        authInfo.setCat(videoInfo.getPath());
        authInfo.setDuration(videoInfo.getLength());
        return authInfo;
    }

    /**
     * Precondition: videoInfo is non-null. Each type string maps to exactly one controller class
     * with fixed constructor flags. An unknown or null type returns null.
     */
    public static BaseMediaController createController(Context context, VideoInfo videoInfo, boolean isSyncLight) {
        BaseMediaController controller = null;
        if ("video_pre_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoPreAdController(context);
        } else if ("video_after_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoAfterAdController(context);
        } else if ("video_list_body".equals(videoInfo.getVideoType())) {
            controller = new VideoListController(context, true, true);
        } else if ("video_detail_body".equals(videoInfo.getVideoType())) {
            controller = new VideoDetailController(context, true, true);
        } else if ("video_ad_body".equals(videoInfo.getVideoType())) {
            controller = new VideoListAdController(context, true);
        } else if ("video_web_ad_body".equals(videoInfo.getVideoType())) {
            controller = new VideoWebAdController(context, true);
        } else if ("video_new_ad_body".equals(videoInfo.getVideoType())) {
            controller = new VideoBrandAdController(context, true, true);
        } else if ("video_ad_h5".equals(videoInfo.getVideoType())) {
            controller = new VideoWebDetailController(context, true, true);
        } else if ("video_doc_h5".equals(videoInfo.getVideoType()) || "video_big_img_play".equals(videoInfo.getVideoType())) {
            controller = new VideoDocDetailController(context, true, true);
        } else if ("video_big_img_play_cool_boot".equals(videoInfo.getVideoType())) {
            controller = new VideoBigImgPlayController(context, true, true);
        } else if ("video_small".equals(videoInfo.getVideoType()) || "new_video_small".equals(videoInfo.getVideoType())) {//公共小视频竖屏，只能播放
            controller = new VideoSmallController(context, true);
        } else if ("video_small_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoSmallAdController(context, true);
        } else if ("video_doc_h5_float".equals(videoInfo.getVideoType())) {
            controller = new VideoDocDetailFloatController(context);
        } else if ("video_splash_ad".equals(videoInfo.getVideoType())) {
            controller = new VideoSplashAdController(context);
        } else if ("bigimgpreview".equals(videoInfo.getVideoType())) {
            controller = new VideoBigImgPreviewController(context, true, false);
        } else if ("video_immersion_play".equals(videoInfo.getVideoType())) {
            controller = new VideoImmersionListController(context, true, false);
        } else if ("video_immersion_top_play".equals(videoInfo.getVideoType())) {
            controller = new VideoImmersionTopController(context, true, true);
        } else if ("video_ifeng_tv".equals(videoInfo.getVideoType())) {
            controller = new VideoIfengTvDetailController(context, true, true);
        } else if ("video_left_image_body".equals(videoInfo.getVideoType())) {
            controller = new VideoLeftImageAdController(context, true);
        } else if ("video_collection_detail_body".equals(videoInfo.getVideoType())) {
            controller = new VideoCollectionDetailController(context, true, true);
        } else if ("video_ifeng_tv_live".equals(videoInfo.getVideoType())) {
            // The live controller is built with both flags false.
            controller = new IfengTvLiveController(context, false, false);
        }
        if (null == controller) {
            return null;
        }
        // The info is attached to every controller before the skip flag is considered.
        controller.setVideoInfo(videoInfo);

        //栏目详情页在进入栏目详情页之前已经是暂停状态
        if (isSyncLight && !AppConfig.skipFlagDisabled && !(controller instanceof VideoDetailController)) {
            controller.setSkipFlag();
        }
        return controller;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    /** Sizes a player to the screen width, 16:9 (2:1 on a document page), as {@link #fitViewToScreen} does. */
    public static void configurePlayer(com.tortemex.news2.ivideo.MediaPlayerFrameLayout player, boolean isDoc) {
        fitViewToScreen(player, isDoc);
    }

    /**
     * Does the same thing as configurePlayer and setupPlayer: all three pass their arguments
     * straight to fitViewToScreen.
     */
    public static void applyControllerMode(com.tortemex.news2.ivideo.MediaPlayerFrameLayout player, boolean isDoc) {
        fitViewToScreen(player, isDoc);
    }

    public static void setupPlayer(com.tortemex.news2.ivideo.MediaPlayerFrameLayout player, boolean isDoc) {
        fitViewToScreen(player, isDoc);
    }

    /**
     * Acts only on a non-null view that has no height yet. A view that already has a height keeps
     * its size. The work is deferred with runOnLayout so that getWidth returns a laid-out value.
     */
    public static void fitViewToScreen(final ViewGroup view, final boolean isDoc) {
        if(view != null && view.getHeight() <= 0) {
            ViewUtils.runOnLayout(view, () -> {
                // Takes the shorter screen side, so the base width is the portrait width even in
                // landscape.
                int screenWidth = Math.min(ScreenUtil.getScreenWidth(view.getContext()), ScreenUtil.getScreenHeight(view.getContext()));
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int viewWidth = view.getWidth();

                // Uses the smaller of that side and the view's own width. A width of zero or less
                // means layout gave the view no width, so the method returns without changing
                // anything.
                int width = screenWidth > viewWidth ? viewWidth : screenWidth;
                if (width <= 0) {
                    return;
                }

                lp.width = width;
                //默认宽高比 16:9，isDoc 时为 2:1；记录的高度始终按 16:9 计算
                int defaultHeight = lp.height = (int) (width / 1.7777777777777778F);
                if (isDoc) {
                    lp.height = (int) (width / 2F);
                }
                view.setLayoutParams(lp);
                AppConfig.videoViewHeight = defaultHeight;
            });
        }
    }

    /**
     * Compares height/width against 16:9. A 1080x2340 screen gives 2.1667, which is tall. A
     * 1080x1920 screen gives the same float as 1.7777778F, so the strict > makes it not tall.
     */
    public static boolean isTallScreen(Context mContext) {
        int width = ScreenUtil.getScreenWidth(mContext);
        int height = ScreenUtil.getScreenHeight(mContext);
        return height / (float) width > 1.7777778F;
    }

    @SuppressWarnings("deprecation")
    public static void loadImageInto(final Context context, final ImageView imageView, final String url, final boolean useHeightCache, final int height) {
        if (context == null || imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // Builds a request that fades in, caches the original data on disk, and sizes by a
            // transform driven by the screen width. An empty URL skips loading and goes straight
            // to the placeholder.
            ImageRequest option = new ImageLoadOption.Builder(context, url)
                    .setFadeIn(true)
                    .setDiskCacheStrategy(DiskCacheStrategy.DATA) //缓存原始图空间
                    .setImageView(imageView)
                    .setTransformation(new SizeTransform(ScreenUtil.getScreenWidth(context), 0, true))
                    .setListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                            // Returning true tells Glide the failure has been handled, so Glide
                            // does not put its own error drawable into the view. The placeholder
                            // logic decides what is shown instead.
                            showPlaceholder(imageView, height, useHeightCache);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                if (resource.getIntrinsicWidth() > 0) {
                                    // Caps the ImageView's maximum size to the drawable's
                                    // intrinsic size. ImageView applies these limits only when
                                    // adjustViewBounds is on. Non-positive intrinsic sizes, as
                                    // with color drawables, are skipped.
                                    imageView.setMaxWidth(resource.getIntrinsicWidth());
                                }
                                if (resource.getIntrinsicHeight() > 0) {
                                    imageView.setMaxHeight(resource.getIntrinsicHeight());
                                }
                            }
                            // Returning false lets Glide go on to set the drawable into the target
                            // as usual.
                            return false;
                        }
                    }).build();
            ImageLoader.loadRequest(option);
        } else {
            showPlaceholder(imageView, height, useHeightCache);
        }
    }

    /**
     * With useHeightCache, the view's layout height is forced to the given height and the default
     * image is shown. Otherwise the image is cleared with resource 0. Assumes the view already has
     * layout params.
     */
    private static void showPlaceholder(ImageView imageView, int height, boolean useHeightCache) {
        if (imageView == null) {
            return;
        }
        if (useHeightCache) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.small_video_default_img);
        } else {
            imageView.setImageResource(0);
        }
    }

    /**
     * Whether list rows must measure their text again instead of using the stored widths: in
     * multi-window mode the window is narrower than the display the widths were stored for.
     */
    public static boolean shouldRemeasure(Context context) {
        return isInMultiWindow(context);
    }

    public static boolean isInMultiWindow(Context context) {
        Activity activity = getThemeActivity(context);
        // isInMultiWindowMode exists only from API 24 (N). The version test comes before it, so &&
        // short-circuits on older devices. A finishing Activity counts as not in multi-window
        // mode.
        return activity != null && !activity.isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }


    /**
     * Precondition: channel is non-null. True for the "sp" channel id, or when the context itself
     * is the tab main activity showing a HomeVideoFragment. Here the context is not unwrapped.
     */
    public static boolean isHomeVideoChannel(Context context, Channel channel) {
        if (ChannelId.sp.toString().equals(channel.getId())) {
            return true;
        }
        if (context instanceof IfengTabMainActivity && ((IfengTabMainActivity) context).getCurrentFragment() instanceof HomeVideoFragment) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order, and the first rejection wins: null context, small-screen mode,
     * the home video channel (the live type is exempt), then the preference or network rules.
     */
    public static boolean shouldAutoPlay(Context context, Channel channel, String videoType) {
        if (context == null) {
            return false;
        }
        //小屏模式下不自动播放
        if (ScreenUtil.isSmallScreen(context)) {
            return false;
        }
        //除iftv下 视频首页不自动播放视频
        if (isHomeVideoChannel(context, channel) && !"video_ifeng_tv_live".equals(videoType)) {
            return false;
        }

        //视频设置自动播放的开关处理
        if ("bigimgpreview".equals(videoType)) {
            return !isPreviewAutoPlayDisabled(context, videoType);
        } else {
            // Example on mobile data: both immersion types still autoplay, because no network test
            // applies to them. The live type needs Wi-Fi or 4G. Every other type needs Wi-Fi.
            boolean shouldAutoPlay = NetworkUtil.isWifiConnected()
                    || ("video_immersion_top_play".equals(videoType)
                    || "video_immersion_play".equals(videoType)
                    || ("video_ifeng_tv_live".equals(videoType) && NetworkUtil.isWifiOr4GConnected()));
            return shouldAutoPlay;
        }
    }

    public static boolean isPreviewAutoPlayDisabled(Context context, String videoType) {
        // Only the bigimgpreview type can be disabled. A stored "0" disables it, and a missing key
        // defaults to "1", which means enabled.
        return ("bigimgpreview".equals(videoType) && "0".equals(PreferenceUtil.getString(context, "video_preview_auto_play", "1")));
    }

    public static boolean shouldPlayNext(Context context, Channel channel) {
        if (context == null) {
            return false;
        }
        //小屏模式下不连播
        if (ScreenUtil.isSmallScreen(context)) {
            return false;
        }

        // Play-next is possible only on the home video channel, and even there the user's
        // play-next setting and the current network decide.
        if (isHomeVideoChannel(context, channel)) {
            return isPlayNextAllowed(context);
        } else {
            return false;
        }
    }

    public static boolean isPlayNextAllowed(Context context) {
        // A missing key defaults to ONLY_WIFI. The stored string is compared with the enum
        // toString values, so any unrecognized value ends as false, the same as NEVER.
        String playNextStatus = PreferenceManager.getDefaultSharedPreferences(context).getString("video_list_play_next_status", VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString());
        if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.WIFI_AND_4G.toString(), playNextStatus)) {
            return NetworkUtil.isWifiOr4GConnected();
        }
        if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.ONLY_WIFI.toString(), playNextStatus)) {
            return NetworkUtil.isWifiConnected();
        }

        if (TextUtils.equals(VideoListPlayNextSettingActivity.VideoListPlayNextStatus.NEVER.toString(), playNextStatus)) {
            return false;
        }
        return false;
    }

    /**
     * video sdk auth
     */
    public static AuthParam buildAuthParam(String url, VideoParams info) {

        // Always returns a non-null AuthParam. A null info yields one with no URL or fields set,
        // plus an error log.
        AuthParam authParam = new AuthParam();
        if (info == null) {
            LogUtil.error("ivideo", "video params can not be null");
            return authParam;
        }
        // A missing vid shows a toast only in debug mode; the build continues either way.
        if (TextUtils.isEmpty(info.getVid()) && AppConfig.debugMode) {
            ToastUtil.show(IfengNewsApp.getInstance(), "缺少参数视频ID，防盗链构建失败");
        }

        authParam.url = url;
        authParam.vid = info.getVid();
        authParam.sver = info.getSver();
        if (!TextUtils.isEmpty(info.getSe())) {
            // se is encoded only when non-empty; otherwise it keeps the AuthParam default.
            authParam.se = SignUtils.encode(info.getSe());
        }
        authParam.cat = info.getCat();
        authParam.ptype = info.getPtype();
        authParam.from = info.getFrom();
        authParam.plantform = info.getPlantform();
        authParam.sourceType = info.getSourceType();
        authParam.dt = info.getDt();
        authParam.publishID = info.getPublishId();
        authParam.loginid = info.getLoginId();
        authParam.tm = info.getTimestamp();
        authParam.ext = info.getExt();
        authParam.type = info.getType();
        try {
            // A null or non-numeric duration leaves the default duration in place. The exception
            // is ignored.
            authParam.duration = Long.parseLong(info.getDuration());
        } catch (Exception e) {
        }
        LogUtil.debug("Ivideo", "authparam--->  "
                + "url:" + authParam.url
                + " vid:" + authParam.vid
                + " sver:" + authParam.sver
                + " se:" + authParam.se
                + " ptype:" + authParam.ptype
                + " from:" + authParam.from
                + " plantform:" + authParam.plantform
                + " sourceType:" + authParam.sourceType
                + " dt:" + authParam.dt
                + " publishID:" + authParam.publishID
                + " loginid:" + authParam.loginid
                + " gid:" + authParam.gid
                + " tm:" + authParam.tm
                + " type:" + authParam.type
                + " ext:" + authParam.ext);
        return authParam;
    }

    /**
     * 直播/音频签名
     */
    public static String signUrl(String url, VideoParams info) {
        // Null or empty URLs are returned unchanged, without parsing.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        // Only URLs whose query has ifsign=1 are signed; every other URL is returned exactly as
        // given.
        String signFlag = uri.getQueryParameter("ifsign"); // 是否需要签名
        if ("1".equals(signFlag)) {
            AuthParam param = buildAuthParam(url, info);
            // pver is set on the built param before the auth client turns it into a string.
            param.pver = "android_v1.0.0";
            // The whole URL is replaced by the auth client's output, so the caller receives the
            // signed URL in place of the input.
            url = VideoAuthClient.getAuthParamString(param);
            LogUtil.debug("jdoe", "audio url :" + url);
        }

        return url;
    }

    public static FontSize getFontSize(Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to "mid", which must be a FontSize constant for the fallback
        // below to work.
        String sizeStr = prefs.getString("fontSize", "mid");
        FontSize fontSize = null;
        try {
            // valueOf throws for an unknown name. The fallback returns mid and writes "mid" back
            // asynchronously with apply(), so later reads parse without error.
            fontSize = FontSize.valueOf(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
            fontSize = FontSize.valueOf("mid");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("fontSize", "mid");
            edit.apply();
        }
        return fontSize;
    }


    /**
     * 补全视频信息架
     */
    public static SubscribeBean buildSubscribe(VideoDetailInfo bean) {
        // Precondition: bean is non-null. Without we-media data it returns an empty SubscribeBean
        // rather than null.
        SubscribeBean info = new SubscribeBean();
        if (bean.getWeMedia() != null) {
            info.setLink(bean.getWeMedia().getLink());
            info.setId(bean.getWeMedia().getId());
            info.setName(bean.getWeMedia().getName());
            info.setType(bean.getWeMedia().getType());
            info.setDescription(bean.getWeMedia().getDesc());
            info.setLogo(bean.getWeMedia().getHeadPic());
            info.setHonorImg(bean.getWeMedia().getHonorImg());
            info.setHonorImgNight(bean.getWeMedia().getHonorNightImg());
            info.setForbidFollow(bean.getWeMedia().getForbidFollow());
            info.setForbidJump(bean.getWeMedia().getForbidJump());
            info.setRedirectTab(bean.getWeMedia().getRedirectTab());
        }
        return info;
    }

    /**
     * A null bean gives an empty VideoInfo rather than null, so callers always get an object.
     */
    public static VideoInfo buildVideoInfoFromDetail(VideoDetailInfo bean) {
        VideoInfo info = new VideoInfo();
        if (bean == null) {
            return info;
        }
        info.setId(bean.getId());
        info.setTitle(bean.getTitle());
        info.setUrl(bean.getVideoUrl());
        info.setStatus(bean.getStatus());
        info.setThumbnail(bean.getImageUrl());
        info.setShareTitle(bean.getShareTitle());
        info.setShareUrl(bean.getShareURL());
        info.setMiniProgramPath(bean.getMiniProgramPath());
        info.setMiniProgramStatus(bean.isMiniProgramStatus());
        info.setDownloadUrl(bean.getDownloadVideoURL());
        info.setPublishTime(bean.getVideoPublishTime());
        info.setTimestamp(bean.getTimestamp());
        if (bean.getWeMedia() != null) {
            info.setWemediaLink(bean.getWeMedia().getLink());
            info.setWemediaId(bean.getWeMedia().getId());
            info.setWemediaName(bean.getWeMedia().getName());
            info.setWemediaType(bean.getWeMedia().getType());
            info.setWemediaDesc(bean.getWeMedia().getDesc());
            info.setWemediaHeadPic(bean.getWeMedia().getHeadPic());
            info.setWemediaHonorImg(bean.getWeMedia().getHonorImg());
            info.setWemediaHonorNightImg(bean.getWeMedia().getHonorNightImg());
            info.setOriginalName(bean.getWeMedia().getOriginalName());
            info.setWemediaDeclare(bean.getWeMedia().getDeclare());
            info.setWemediaForbidFollow(bean.getWeMedia().getForbidFollow());
            info.setWemediaforbidJump(bean.getWeMedia().getForbidJump());
            info.setWemediaFhtId(bean.getWeMedia().getFhtId());
            info.setWemediaRedirectTab(bean.getWeMedia().getRedirectTab());
            info.setCateSource(bean.getWeMedia().getCateSource());
            info.setWemediaIntroduction(bean.getWeMedia().getIntroduction());
        }
        if (bean.getShareInfo() != null) {
            info.setShareInfoBean(bean.getShareInfo());
        }
        info.setCommentsUrl(bean.getCommentsUrl());
        info.setColumnId(bean.getColumnId());
        info.setColumnName(bean.getColumnName());
        info.setPlayTimes(bean.getPlayTime());
        // The video length is converted to a seconds string, the same conversion buildVideoInfo
        // uses for series items.
        info.setLength(String.valueOf(DateTimeUtils.toSeconds(bean.getVideoLength())));
        info.setStatisticID(bean.getStaticId());
        info.setPraise(bean.getPraise());
        info.setTread(bean.getTread());
        info.setHideTread(bean.hideTread());
        info.setFileSize(bean.getFilesize());
        info.setPlayMode(bean.getPlayMode());
        info.setVideoFull(bean.getVideoFull());
        info.setSummary(bean.getSummary());
        info.setVideoAnthology(bean.getAnthology());
        info.setFollowVideo(bean.getFollowVideo());
        info.setSeries_staticId(bean.getSeries_staticId());
        return info;
    }

    /**
     * Eviction is all-or-nothing. With 48 entries, any put clears the whole map first, even one
     * that only updates an existing key, and then stores just that key.
     */
    public static void putCachedValue(String key, float value) {
        if (valueCache.size() >= 48) {
            valueCache.clear();
        }
        valueCache.put(key, value);
    }


    public static void removeCachedValue(String key) {
        valueCache.remove(key);
    }

    /**
     * Returns -1 for a missing key, so a stored value of -1 cannot be told apart from a miss.
     */
    public static float getCachedValue(String key) {
        if (valueCache.containsKey(key)) {
            return valueCache.get(key);
        }

        return -1;
    }

    /**
     * 前贴视频判断
     */
    public static boolean isVideoBeginsAd(VideoInfo info) {
        // Requires a non-null, non-empty begins list and one of three ad body types; a null info
        // gives false.
        return info != null && info.getVideoBegins() != null && !info.getVideoBegins().isEmpty()
                && ("video_web_ad_body".equals(info.getVideoType()) || "video_new_ad_body".equals(info.getVideoType())
                || "video_left_image_body".equals(info.getVideoType()));
    }

    /**
     * 广告或预览类视频判断
     */
    public static boolean isAdLikeVideo(VideoInfo info) {
        if (info == null) {
            return false;
        }
        // Four types count: three ad body types and the bigimgpreview preview type. A null info
        // gives false.
        return "video_ad_body".equals(info.getVideoType()) || "video_web_ad_body".equals(info.getVideoType()) || "bigimgpreview".equals(info.getVideoType()) || "video_left_image_body".equals(info.getVideoType());
    }

    /**
     * 获取系统设置播放倍速
     */
    public static float getPlaybackSpeed(Context context) {
        // Returns 1.0, normal speed, for a null context or when no speed has been stored.
        return context != null ? PreferenceUtil.getFloat(context, "video_speed", 1.0F) : 1.0F;
    }

    /** The id of the video that is playing now (null before the first one). */
    public static String playingId;

    /**
     * Simply replaces the shared field. playingId is public, so it can also be written directly.
     */
    public static void setPlayingId(String id) {
        playingId = id;
    }

    /**
     * 是否为android 6.0以上的版本
     */
    public static boolean isAndroid6OrLater() {
        // Compares against API level 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Gates autoplay on values held in AppConfig rather than user settings, with nowCount as the
     * number of videos already started.
     */
    public static boolean shouldShowByConfig(Context context, String videoType, int nowCount) {

        LogUtil.debug("showConfig", AppConfig.autoPlayNetwork + "=switch==" + AppConfig.autoPlaySwitch + "==num==" + AppConfig.autoPlayVideoCount + "=time==" + AppConfig.autoPlayRefreshTime);

        boolean isNetworkEnabled = true;
        // Lower-cases with the default locale and requires autoPlayNetwork to be non-null. Any
        // value other than "wlan" or "wifi" leaves the network check at true.
        if ("wlan".equals(AppConfig.autoPlayNetwork.toLowerCase())) {
            isNetworkEnabled = NetworkUtil.isWlanConnected();
        } else if ("wifi".equals(AppConfig.autoPlayNetwork.toLowerCase())) {
            isNetworkEnabled = NetworkUtil.isWifiConnected();
        }
        // Every condition must hold: the switch is "1", the network check passes, nowCount is
        // below the configured count, preview autoplay is not disabled, and the refresh time is
        // positive. Example: with a count of 3, nowCount 0 to 2 pass and 3 fails.
        return "1".equals(AppConfig.autoPlaySwitch) && isNetworkEnabled && nowCount < AppConfig.autoPlayVideoCount && !isPreviewAutoPlayDisabled(context, videoType) && AppConfig.autoPlayRefreshTime > 0;
    }
}
