/*
 * Runs a single video page: it plays a detail video in a collapsing player, lists related videos
 * and a paged comment thread below it, and moves on to a related video when playback ends.
 * onCreate reads the launch extras, builds the views and calls loadVideoData, which runs the
 * detail, ad, related and comment requests one after another on a single pool thread. Each result
 * comes back as a Message to MessageHandler, which applies it to the list or the player on the
 * main thread. The current video is held in videoInfo and in fields copied from it, such as
 * videoId, commentsUrl and the statistic values; changeVideo replaces all of them before
 * clearVideoState and loadVideoData start again. Player and controller callbacks drive the
 * play-duration reports, ad tracking and auto-next countdown, and DialogCallback pauses playback
 * while event dialogs are open.
 */
package com.tortemex.news2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.video.bean.VideoAdData;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.FlutterItemBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.module_list.EmptyData;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.video.VideoDetailBean;
import com.tortemex.news2.bean.video.VideoDetailInfo;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.video.VideoRelativeBean;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.VideoFullUnit;
import com.tortemex.news2.channel.entity.video.VideoDetailInfoBarItem;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.comment.CommentType;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentDetailFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.comment.new_comment.MoreCommentItemBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment;
import com.tortemex.news2.view.SetTextSizeView;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadingOrRetryView;
import com.tortemex.news2.widget.ShareItem;
import com.tortemex.news2.widget.TouchCallbackLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.ActionReporter;
import unnamed.ActivityUtil;
import unnamed.ApiUrlBuilder;
import unnamed.AppConfig;
import unnamed.AppInitUtil;
import unnamed.AsyncTaskRunner;
import unnamed.ChannelEvent;
import unnamed.ChannelUpdateManager;
import unnamed.ClickGuard;
import unnamed.CollectionManager;
import unnamed.CommentItemListener;
import unnamed.CommentUtil;
import unnamed.CommentPopupMenu;
import unnamed.CommentStatHelper;
import unnamed.CommentUtils;
import unnamed.CommentWriteParam;
import unnamed.DensityUtil;
import unnamed.DialogRequestListener;
import unnamed.DialogUtils;
import unnamed.DocVoteUtil;
import unnamed.EmptyUtils;
import unnamed.EventTaskDispatcher;
import unnamed.FontSettings;
import unnamed.HttpClientFactory;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.IntentActionUtil;
import unnamed.ItemDataUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import unnamed.LinkRouter;
import unnamed.LogUtil;
import unnamed.NetworkTipHelper;
import unnamed.NetworkUtil;
import unnamed.PerfTrace;
import unnamed.PlayDurationReporter;
import unnamed.VideoPlayer;
import unnamed.PreferenceUtil;
import unnamed.ReadingHistoryDao;
import unnamed.RefTypeUtil;
import unnamed.ResultListener;
import unnamed.ScreenUtil;
import unnamed.ShareBridge;
import unnamed.ShareDialog;
import unnamed.ShareInfoFactory;
import unnamed.ShareTextUtil;
import unnamed.SignUtils;
import unnamed.StatisticsManager;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.VideoAdDao;
import unnamed.VideoUtils;
import unnamed.ViewStyleUtil;
import unnamed.ViewUtils;

/**
 * Acts as its own click, comment-item, channel-event, comment-menu, player-state and controller
 * listener, so every view, list and player callback is handled by this one instance and shares its
 * fields.
 */
@NBSInstrumented
public class VideoDetailActivity extends AppBaseActivity implements View.OnClickListener,
        CommentItemListener, ChannelEvent, CommentPopupMenu.CommentActionListener,
        VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener {

    /**
     * Message codes sent to messageHandler by the loader thread and the countdown. MessageHandler
     * switches on them, so each value must stay unique.
     */
    private static final int MSG_LOAD_COMPLETED = 1;
    private static final int MSG_RELATION_LOAD_COMPLETED = 2;
    private static final int MSG_COMMENT_LOAD_COMPLETED = 3;
    private static final int MSG_PLAY_COUNT_DOWN = 6;
    private static final int MSG_VIDEO_ADD = 8;
    private static final int MSG_TIMEOUT_LOAD_ERROR = 9;
    private static final int MSG_MORE_COMMENT_LOAD_SUCCESS = 16;

    private static final String LOG_TAG = "VideoDetailActivity";

    /**
     * Values held in nextTipAction. 0 disables the next action, 1 is set when the user taps the
     * next tip, and 2 marks an automatic advance, which changeVideo reports as atype "auto" and
     * ptype "order" and then lowers back to 1.
     */
    private static final int DISABLE_ACTION_CODE = 0;
    private static final int ENABLE_NEXT_VIDEO_CODE = 1;
    private static final int ENABLE_AUTO_NEXT_VIDEO_CODE = 2;

    /**
     * Created anew in onStart2 for each prepared item, including ads, and finished in
     * stopVideoStatistics; stays null until the first item is prepared, so the pause, resume and
     * stop helpers check for null first.
     */
    private PlayDurationReporter videoStatistics;
    private MediaPlayerFrameLayout mediaPlayer;
    private ModuleRecyclerAdapter moduleAdapter;
    private PageRecyclerView recyclerView;
    private View statusBarPlaceholder;
    private LoadingOrRetryView loadingView;
    private VideoDetailInfoBarItem infoBarItem;
    private TouchCallbackLayout rootLayout;
    private View backButton;
    private View shareButton;
    private IfengBottomToolbar bottomToolbar;
    private TextView commentNumView;
    private TextView writeCommentView;
    private ImageView collectionIcon, replyIcon, commentIcon;
    private ShareDialog shareMenu;
    private ShareDialog actionMenu;
    /**
     * backChannel is taken from the detail response, while pushBackChannel comes from a push
     * intent and wins in getBackTarget when both are set.
     */
    private String backChannel;
    private String pushBackChannel;
    /**
     * Set only for the push action in reportEntryStatistic; it switches the statistic tag to t52
     * and enables the push-back report on exit.
     */
    private boolean isPushSource = false;
    private int commentCount;
    private int commentJoinCount;
    /**
     * Gates the share and collection clicks. Only bindVideoInfo sets it, after a detail result
     * with an id; every full load or video switch clears it first.
     */
    private boolean isDetailLoaded = false;
    private boolean isCommentsLoaded = false;
    /**
     * Becomes true once the comment header has scrolled into view or the user jumped to the
     * comments. While true, the next-video countdown is cancelled rather than run, and the tip
     * shows the alternative text.
     */
    private boolean isNearEnd = false;
    /**
     * True from onEnd until prepareVideoPlay or the next queued item starts. resumeAfterMenu and
     * the comment-writer speech callbacks read it to avoid touching a finished player.
     */
    private boolean isCompleted;
    private boolean isCommentLocked;
    CommentPopupMenu commentPopupMenu;
    /**
     * True when the play mode is "1". applyPlayerHeight then uses the tall, collapsing player
     * instead of a fixed 16:9 one.
     */
    private boolean isSinglePlayMode;
    private Dialog fontSizeDialog;
    private NormalCommentWriteFragment commentWriteFragment;

    /**
     * Seconds left in the next-video countdown. cancelNextTip sets it to -1, which also makes any
     * later cancel return early.
     */
    private int nextCountdown;
    private RelativeLayout nextTipWrap;
    private TextView nextTitleView;
    private TextView nextTipView;
    /**
     * Seconds shown before the next video starts. 0 means the next video starts at once, with no
     * countdown tip.
     */
    private int autoNextSeconds = 0;
    /**
     * One-shot flag from the launch intent. addToPlayList uses it to start the first video paused
     * and then clears it.
     */
    private boolean playStatePaused;
    /**
     * Makes the "videoView" event fire at most once per detail video. onProgress sets it and
     * changeVideo clears it.
     */
    private boolean isVideoViewReported = false;
    /**
     * fullScreenHeight is 375dp in pixels, the expanded player height in single-play mode.
     * playerHeight is the 16:9 height for the player's width, and the collapsing player never
     * shrinks below it.
     */
    private int fullScreenHeight;
    private int playerHeight;
    private RelativeLayout.LayoutParams playerLayoutParams;
    private AppBarLayout appBarLayout;
    /**
     * Built in findMediaViews and attached to appBarLayout only in single-play mode, so the player
     * height follows the app bar as it collapses.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout playerParentLayout;
    private GalleryListRecyclingImageView thumbImageView;

    /**
     * videoId and lastVideoId form the current and previous ids. lastVideoId is saved across
     * recreation, is added to the related request, and, once set, makes stopVideoStatistics use
     * staticId as the ref.
     */
    private String videoId;
    private String lastVideoId;
    private String commentsUrl;
    /**
     * Statistic id of the launch video at first. changeVideo overwrites it with the previous
     * video's statistic id, so reports for the new page use it as their ref.
     */
    private String staticId;
    private String videoPath;
    /**
     * Reported by the controller through onSpecialStyleChanged; it selects the full-screen menus
     * in onMoreClick.
     */
    private boolean isSpecialStyle;
    /**
     * Set when night mode or font size changes while the player is not playing; addToPlayList then
     * starts the video paused, and prepareVideoPlay clears the flag.
     */
    private boolean isNightOrFontChanged = false;
    private String topicId = "";
    /**
     * adRequestIndex is 1 for the first ad request of the page and 0 afterwards. adRequestCount is
     * passed and then increased by one on each request, so successive calls pass 1, 2, 3 and so
     * on.
     */
    private int adRequestIndex = 1;
    private int adRequestCount = 1;
    /**
     * wasPlayingOnPause records whether the player was running when the page or an event dialog
     * paused it; onResume and resumeAfterDialog restart playback from it.
     */
    private boolean wasPlayingOnPause = false;
    /**
     * isPausedByPlayer marks a pause the user did not ask for, and isUserPaused marks a pause from
     * the controller's pause button. Only the first leads onResume to restart the player.
     */
    private boolean isPausedByPlayer = false;
    private boolean isUserPaused = false;
    /**
     * Reported by the player through onPlaybackBlockedChanged. While true, onResume does not
     * restart playback and the comment writer leaves the player alone.
     */
    private boolean isPlaybackBlocked = false;
    /**
     * True when the current video was switched to automatically rather than by a tap on a related
     * item; stopVideoStatistics copies it onto playingVideoInfo before reporting.
     */
    private boolean autoPlay = false;
    /**
     * Replies posted from this page, filled in replyComment and read by getRepliesFor, so the
     * comment detail sheet can show replies the server list does not have yet. Created lazily and
     * cleared on each video switch.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> commentRepliesMap;
    private Channel channel;
    /**
     * Article type from the launch intent; when empty, buildCommentParam falls back to the PHVIDEO
     * abbreviation.
     */
    private String articleType;

    /**
     * Recommendation and statistic values from the launch; changeVideo replaces them with those of
     * the related video, and buildVideoInfo copies them onto the detail result.
     */
    private String simId = "";
    private String recomToken = "";
    private String payload = "";
    private String refType = "";
    private String showType;
    private String transParams;

    /**
     * The ref of the launch statistic bean. It decides startfrom in the detail URL and the subid
     * rule in buildVideoDetailUrl.
     */
    private String pageRef = "";
    private String datasource;
    private String tag;
    /**
     * Extra statistic values, both "" except after an automatic advance, when changeVideo sets
     * them to "auto" and "order".
     */
    private String statisticActionType = "";
    private String statisticPageType = "";

    /**
     * Start of the current duration window. onResume and reportDuration reset it, and onPause,
     * switchToVideo and reportDuration read it.
     */
    private long resumeTimeMillis;

    /**
     * 视频长度
     */
    private long videoLength;

    /**
     * 需要统计的播放时长（毫秒）
     */
    private long playDurationMillis = 0L;

    /**
     * Number of related items shown before the "more" placeholder; loadMoreRelated adds the rest.
     */
    private final int maxRelatedCount = 8;

    /**
     * State of the comment-button toggle in scrollToComment: INIT jumps to the comments,
     * MOVE_POSITION means the list is at the comments, and MOVE_LAST_POSITION means it went back
     * to the saved reading position.
     */
    private CommentType commentScrollState = CommentType.COMMENT_INIT;

    /**
     * 评论页滚动后的位置
     */
    private int commentListPosition = -1;

    /**
     * Pixel offset of the first visible row, saved with commentListPosition so the toggle can
     * return to exactly the same spot.
     */
    private int commentScrollOffset;

    /**
     * 当前播放的视频
     */
    private VideoInfo playingVideoInfo = new VideoInfo();

    /**
     * The detail video shown on the page. It starts with the launch extras, and loadVideoDetail or
     * changeVideo replace it whenever a result with an id arrives.
     */
    private VideoInfo videoInfo = new VideoInfo();

    /**
     * 播放完成后的动作，2为自动播放下一个
     */
    private int nextTipAction = DISABLE_ACTION_CODE;

    /**
     * Comment ad taken from the detail response and passed to every CommentParamBean through
     * buildCommentParam.
     */
    private ChannelItemBean commentsAdBean = null;
    /**
     * Every related item kept after filtering, in server order; the adapter shows the first
     * maxRelatedCount of them until "more" is tapped. playNextVideo and findFirstPlayableVideo
     * also read from it.
     */
    private ArrayList<ItemData> relatedItems = new ArrayList<>();
    /**
     * Queue handed to the player: pre-roll ads, then the main video, then an optional post-roll.
     * It is built by addToPlayList and loadVideoDetail and cleared by clearVideoState.
     */
    private LinkedList<VideoInfo> playList = new LinkedList<>();
    private LinkedList<VideoInfo> adVideoList = new LinkedList<>();
    /**
     * Post-roll ad taken from the detail response; the replay button clears it before playing the
     * main video again.
     */
    private VideoInfo adVideoInfo;
    /**
     * Second at which the middle ad event was last sent, so the event fires once even though
     * onProgress runs many times in the same second. reportAdStart resets it to 0.
     */
    private int adReportedSecond;
    /**
     * Launch flag asking to jump to the comments; onCommentsLoaded consumes it once after the
     * first comment page is shown.
     */
    private boolean openCommentOnLoad = false;
    /**
     * Created with the activity; its handler therefore runs on the main thread, which is where
     * every loader result is applied.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Holds the activity through a weak reference and is released in onDestroy, so pending event
     * callbacks cannot act on a dead page.
     */
    private DialogCallback videoEventListener;
    private VideoEventBean videoEventBean;
    /**
     * Adapter position of the comment header, -1 until comments load. Scroll handling, the comment
     * button and the near-end logic all compare the list position against it.
     */
    private int commentPosition = -1;
    /**
     * Set by the first call to scrollToComment, after which the special first-tap check is
     * skipped.
     */
    private boolean hasScrolledToComment;
    private boolean isCollected = false;
    /**
     * Read from the link_ext JSON; when present it is added as videoType to the related-videos
     * request.
     */
    private String videoType;

    public VideoDetailActivity() {
        super();
    }

    /**
     * Runs the setup in order: compute the auto-next delay, build and show the views, send the
     * entry statistic, start loading, and register for video page events. Start and end tracing
     * calls wrap the body.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // A negative config value keeps the 0 default, which means an immediate advance; for
        // example 5000 ms gives a 5-second countdown.
        if (AppConfig.autoNextMillis >= 0) {
            autoNextSeconds = AppConfig.autoNextMillis / 1000;
        }
        // initViews inflates rootLayout, so it must run before setContentView.
        initViews();
        setContentView(rootLayout);
        // Uses the launch statistic id when given, otherwise the video id with the "video_"
        // prefix, for example "123" becomes "video_123".
        reportEntryStatistic(!TextUtils.isEmpty(staticId) ? staticId : addVideoPrefix(videoId));
        loadVideoData();
        StatisticUtil.currentId = videoId;
        // The listener must exist before the dispatch below, since event callbacks and dialogs are
        // delivered through it.
        videoEventListener = new DialogCallback(VideoDetailActivity.this);
        EventTaskDispatcher.dispatch(new EventTempBean("video", "videoPageView"), videoEventListener);
        handleIntentAction();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Copies the launch extras into videoInfo and the statistic fields, so the page can show and
     * play a video before the detail request returns. Anything missing stays null in videoInfo.
     */
    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        videoId = (String) getExtra("extra.com.ifeng.news2.video.id");
        transParams = (String) getExtra("extra.com.ifeng.news2.transparams");
        videoInfo.setId(videoId);
        videoInfo.setVideoType("video_detail_body");
        commentsUrl = (String) getExtra("extra.com.ifeng.news2.video.comments_url");
        videoInfo.setCommentsUrl(commentsUrl);
        articleType = getIntent().getStringExtra("extra.com.ifeng.news2.article_type");

        videoInfo.setUrl((String) getExtra("extra.com.ifeng.news2.video.url"));
        videoInfo.setThumbnail((String) getExtra("extra.com.ifeng.news2.video.thumb"));
        videoInfo.setLength((String) getExtra("extra.com.ifeng.news2.video.length"));
        videoInfo.setTitle((String) getExtra("extra.com.ifeng.news2.video.title"));
        videoInfo.setType((String) getExtra("extra.com.ifeng.news2.video.type"));
        videoInfo.setColumnId((String) getExtra("extra.com.ifeng.news2.video.column_id"));
        videoInfo.setColumnName((String) getExtra("extra.com.ifeng.news2.video.column_name"));

        channel = (Channel) getExtra("extra.com.ifeng.news2.channel");
        // Opening from the ChannelId.sy channel turns on the global video channel flag if it was
        // 0.
        if (channel != null && ChannelId.sy.toString().equals(channel.getId())
                && AppConfig.videoChannelEnabled == 0) {
            AppConfig.videoChannelEnabled = 1;
        }
        // 页面引用来源
        pageRef = extraStatisticBean.getRef();
        topicId = (String) getExtra("extra.com.ifeng.news2.topic_id");
        // Defaults to false when the extra is absent, so the cast never sees null.
        openCommentOnLoad = (Boolean) getExtra("extra.com.ifeng.news2.from_share_to_comment",
                Boolean.valueOf(false));
        simId = extraStatisticBean.getSimid();
        videoInfo.setSimId(simId);
        recomToken = extraStatisticBean.getRecomToken();
        payload = extraStatisticBean.getPayload();
        videoInfo.setPayload(payload);
        showType = extraStatisticBean.getShowtype();
        videoInfo.setShowType(showType);

        videoPath = (String) getExtra("extra.com.ifeng.news2.video.path", "");
        videoInfo.setPath(videoPath);

        datasource = extraStatisticBean.getSrc();

        tag = extraStatisticBean.getTag();
        videoInfo.setTag(tag);

        refType = extraStatisticBean.getReftype();
        videoInfo.setRefType(refType);
        videoInfo.setWemediaId(extraStatisticBean.getSrc());

        // "1" asks to open paused; any other value, or none, plays normally.
        playStatePaused = "1".equals(getIntent().getStringExtra("extra.com.ifeng.news2.video.play.state"));
        long currentPlaySeconds = getIntent().getLongExtra("extra.com.ifeng.news2.video.current_play_seconds", 0L);
        // A positive resume point is stored in the progress history before the player exists, so
        // playback of this video starts from there.
        if (currentPlaySeconds > 0L) {
            videoInfo.setSeekTime(currentPlaySeconds);
            VideoUtils.addToProgressHistory(videoInfo);
        }

        videoInfo.setFileSize((String) getExtra("extra.com.ifeng.news2.video.file_size"));
        videoInfo.setPlayMode((String) getExtra("extra.com.ifeng.news2.video.play_mode"));
        isNightOrFontChanged = (Boolean) getExtra(
                "extra.com.ifeng.news2.video.change_night_or_font", Boolean.valueOf(false));
        staticId = getIntent().getStringExtra("extra.com.ifeng.news2.video.static_id");
        videoInfo.setStatisticID(staticId);
        // Optional JSON extra; only its videoType entry is used.
        Object linkExt = getExtra("extra.com.ifeng.news2.link_ext");
        if (linkExt != null) {
            parseLinkExtras(linkExt.toString());
        }
    }

    /**
     * Any bad JSON or missing videoType key is ignored and leaves videoType unchanged, so the
     * related request then goes out without that parameter.
     */
    private void parseLinkExtras(String linkExt) {
        try {
            videoType = new JSONObject(linkExt).getString("videoType");
        } catch (Exception e) {
        }
    }

    /**
     * Updates the app-wide launch flags: an ACTION_VIEW launch clears normalLaunch, and the push
     * action sets pushLaunch. The push action is never ACTION_VIEW, so the first clause of that
     * test is true whenever the second is.
     */
    private void handleIntentAction() {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            IfengNewsApp.normalLaunch = false;
        }
        if ((!Intent.ACTION_VIEW.equals(action) || IfengNewsApp.isFirstLaunch)
                && "action.com.ifeng.news2.push".equals(action)) {
            IfengNewsApp.pushLaunch = true;
        }
    }

    /**
     * Order matters here: initLoadingAndList looks up recyclerView, which setupRecyclerView
     * configures next, and findBottomViews and findNextTipViews must run before setClickListeners
     * uses their views.
     */
    private void initViews() {
        commentPopupMenu = new CommentPopupMenu(this);
        commentPopupMenu.setListener(this);
        //初始化根布局
        rootLayout = (TouchCallbackLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_video_detail, null);
        // Both callbacks return false, so the root layout never intercepts or consumes touches and
        // events reach the children unchanged.
        rootLayout.setTouchEventListener(new TouchCallbackLayout.TouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        });
        //加入loading VIEW
        initLoadingAndList();
        //加入播放器
        findMediaViews();
        //加入列表
        setupRecyclerView();
        //bottomToolbar view
        findBottomViews();
        //下一个提示
        findNextTipViews();
        //初始化bottomToolbar view listener
        setClickListeners();
    }

    /**
     * Looks up the player and its container views and wires the player callbacks to this activity.
     * It also prepares the app bar listener that resizes the player in single-play mode.
     */
    private void findMediaViews() {
        mediaPlayer = rootLayout.findViewById(R.id.video_target);
        appBarLayout = rootLayout.findViewById(R.id.video_play_appbar);
        collapsingToolbar = rootLayout.findViewById(R.id.video_play_collapsingToolbarLayout);
        playerParentLayout = rootLayout.findViewById(R.id.video_player_parent);
        thumbImageView = rootLayout.findViewById(com.tortemex.news2gp2.R.id.thumb);
        replyIcon = rootLayout.findViewById(R.id.reply);

        VideoUtils.fitViewToScreen(mediaPlayer, false);
        ViewStyleUtil.applyPlayerStyle(mediaPlayer);
        mediaPlayer.setOnControllerListener(this);
        mediaPlayer.setOnStateChangedListener(this);
        replyIcon.setOnClickListener(this);
        // 375dp converted to pixels, for example 1125 px at a density of 3.
        fullScreenHeight = ScreenUtil.dpToPx(this, 375.0F);
        // The player's width is only known after layout, so the 16:9 height is computed once the
        // view has been laid out.
        ViewUtils.runWhenLaidOut(mediaPlayer, () -> updatePlayerHeight());
        playerLayoutParams = (RelativeLayout.LayoutParams) mediaPlayer.getLayoutParams();
        // verticalOffset is 0 when the app bar is expanded and grows more negative as it
        // collapses. For example, with fullScreenHeight 1125 and playerHeight 607, an offset of
        // -300 gives a height of 825, while -600 gives 525, which is clamped to 607. The layout is
        // only set again when the height changes.
        appBarOffsetListener = (appBarLayout, verticalOffset) -> {
            int offset = fullScreenHeight + verticalOffset;
            if (playerLayoutParams != null && playerLayoutParams.height != offset) {
                if (offset > playerHeight) {
                    playerLayoutParams.height = offset;
                } else {
                    playerLayoutParams.height = playerHeight;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setLayoutParams(playerLayoutParams);
                }
            }
        };
    }

    /**
     * Width divided by 16/9; for example a width of 1080 gives 607.5, truncated to 607.
     */
    private void updatePlayerHeight() {
        playerHeight = (int) (mediaPlayer.getWidth() / (16.0f / 9.0f));
    }

    /**
     * Finds the back button and the bottom toolbar views; the comment count wrapper gets its click
     * listener here, and the rest get theirs in setClickListeners.
     */
    private void findBottomViews() {
        backButton = rootLayout.findViewById(R.id.back);
        bottomToolbar = rootLayout.findViewById(com.tortemex.news2gp2.R.id.detail_tabbar);
        shareButton = bottomToolbar.findViewById(com.tortemex.news2gp2.R.id.bottom_share);
        writeCommentView = bottomToolbar.findViewById(com.tortemex.news2gp2.R.id.bottom_writer_comment);
        writeCommentView.setVisibility(View.VISIBLE);
        commentNumView = bottomToolbar.findViewById(com.tortemex.news2gp2.R.id.comment_num);
        bottomToolbar.findViewById(com.tortemex.news2gp2.R.id.comment_num_wraper).setOnClickListener(this);
        collectionIcon = bottomToolbar.findViewById(R.id.bottom_collection);
        commentIcon = bottomToolbar.findViewById(R.id.iv_comment);
    }

    /**
     * Children are recycled on detach, and the item animator is removed so inserted related and
     * comment rows appear without animation.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        createAdapter();
        recyclerView.setAdapter(moduleAdapter);
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void createAdapter() {
        moduleAdapter = new ModuleRecyclerAdapter();
        moduleAdapter.setChannelEventListener(this);
        moduleAdapter.setModuleListener(this);
    }

    /**
     * Number of comment pages fetched so far: 0 before the first response, 1 after it, and one
     * more for each further page. The scroll listener asks for the page after it.
     */
    private int commentPageIndex = 0;
    private boolean hasMoreComments = false;
    /**
     * Drives comment paging and the comment button state as the list scrolls, and records where
     * the reader was above the comments.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the comment icon and count in step with whether the list is at or past the
            // comment header.
            updateCommentButtonState();
            int firstVisibleItem = VideoDetailActivity.this.recyclerView.getFirstVisiblePosition();
            int visibleItemCount = VideoDetailActivity.this.recyclerView.getChildCount();
            // For example, with the first visible item at 5 and 4 children shown, a comment header
            // at 9 counts as reached, since 5 + 4 = 9.
            if (commentPosition != -1 && firstVisibleItem + visibleItemCount >= commentPosition) {
                isNearEnd = true;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any scroll state change stops the next-video countdown, so scrolling while a video
            // ends does not switch pages.
            cancelNextTip();
            // The next page is requested only at the bottom, with an idle footer and more comments
            // expected. loadCommentPageAsync sets the footer to loading, which blocks repeat
            // requests until the result arrives.
            if (CommentUtils.isScrolledToBottom(recyclerView)
                    && VideoDetailActivity.this.recyclerView.getFooterState() == PageRecyclerView.FOOTER_IDLE && hasMoreComments) {
                int nextPage = commentPageIndex + 1;
                loadCommentPageAsync(nextPage);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // After a jump to the comments, scrolling back above the header returns the toggle
                // to INIT, so the next tap goes to the comments again instead of back.
                if (commentScrollState == CommentType.COMMENT_MOVE_POSITION) {
                    if (VideoDetailActivity.this.recyclerView.getFirstVisiblePosition() < commentPosition) {
                        commentScrollState = CommentType.COMMENT_INIT;
                    } else {
                        commentScrollState = CommentType.COMMENT_MOVE_POSITION;
                    }
                }
                // Saves the last resting position above the comments, which the MOVE_POSITION
                // branch of scrollToComment scrolls back to.
                if (VideoDetailActivity.this.recyclerView.getFirstVisiblePosition() < commentPosition) {
                    commentListPosition = VideoDetailActivity.this.recyclerView.getFirstVisiblePosition();
                    commentScrollOffset = CommentUtils.getScrollOffset(VideoDetailActivity.this.recyclerView);
                }
            }
        }
    };

    /**
     * At or past the comment header the icon is selected and the count hidden; above it the count
     * shows again. The isSelected checks keep the views from being set on every scroll frame.
     */
    private void updateCommentButtonState() {
        if (recyclerView == null) return;
        int firstVisiblePosition = recyclerView.getFirstVisiblePosition();
        if (commentPosition != -1 && firstVisiblePosition >= commentPosition) {
            if (!commentIcon.isSelected()) {
                commentIcon.setSelected(true);
                setTextViewVisibility(commentNumView, View.GONE);
            }
        } else {
            if (commentIcon.isSelected()) {
                commentIcon.setSelected(false);
                setTextViewVisibility(commentNumView, View.VISIBLE);
            }
        }
    }

    /**
     * Finds the next-video tip views; the tip itself and its cancel button both go to onClick.
     */
    private void findNextTipViews() {
        nextTipWrap = rootLayout.findViewById(R.id.video_next_tip_wrap);
        nextTipWrap.setOnClickListener(this);
        final ImageView nextCancel = rootLayout.findViewById(R.id.video_next_cancel);
        nextCancel.setOnClickListener(this);
        nextTitleView = rootLayout.findViewById(R.id.video_next_title);
        nextTipView = rootLayout.findViewById(R.id.video_next_tip);
    }

    /**
     * 播放下一个视频的id为视频id的第一个相关视频
     */
    private void playNextRelated() {
        // Needs a related item with a playable link; without one neither an advance nor a tip
        // happens.
        final VideoInfo videoInfo = findFirstPlayableVideo();
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getId())) {
            return;
        }
        // With no countdown configured the advance is immediate, unless the reader has reached the
        // comments or the share menu or comment writer is open; resumeAfterMenu advances later for
        // the share menu case.
        if (autoNextSeconds == 0) {
            if (isNearEnd) {
                cancelNextTip();
                return;
            }
            if ((shareMenu != null && shareMenu.isShowing()) || (commentWriteFragment != null && commentWriteFragment.isAdded())) {
                return;
            }
            nextTipAction = ENABLE_AUTO_NEXT_VIDEO_CODE;
            playNextVideo();
            return;
        }
        // Starts the visible countdown; each MSG_PLAY_COUNT_DOWN tick calls onNextCountdownTick
        // one second later.
        nextCountdown = autoNextSeconds;
        nextTitleView.setText(videoInfo.getTitle());
        if (isNearEnd) {
            nextTipView.setText(getResources().getString(R.string.video_play_next_tip_2));
        } else {
            nextTipView.setText(getResources().getString(R.string.video_play_next_tip));
        }
        nextTipWrap.setVisibility(View.VISIBLE);
        messageHandler.sendEmptyMessageDelayed(MSG_PLAY_COUNT_DOWN, 1000L);
    }

    /**
     * Writes the history row on a background task so the database call stays off the main thread.
     */
    private void addReadingHistory(VideoInfo videoInfo) {
        AsyncTaskRunner.INSTANCE.execute(listener -> writeReadingHistory(videoInfo, listener));
    }

    /**
     * The user id is sent only when logged in, otherwise null; the thumbnail, source name and
     * length come from the video being played.
     */
    private void writeReadingHistory(VideoInfo videoInfo, ResultListener listener) {
        String userId = UserSession.getInstance().isLogin() ? UserSession.getInstance().getString("uid") : null;
        String deviceId = AppInitUtil.getDeviceId(this);
        ReadingHistoryDao.getInstance().addHistory(videoInfo.getId(), videoInfo.getUrl(),
                videoInfo.getTitle(), "phvideo", new Date(), deviceId, userId,
                datasource, videoInfo.getThumbnail(), videoInfo.getWemediaName(), videoInfo.getLength(), "0");
    }

    /**
     * Ends the current video's statistics and player before changeVideo loads the new one. A
     * related-item tap passes isClick true, which clears autoPlay; an automatic advance passes
     * false.
     */
    private void switchToVideo(VideoInfo videoInfo, String position, boolean isClick) {
        autoPlay = !isClick;
        // Statistics are stopped before releasing, so the reported position and duration still
        // come from the loaded player.
        stopVideoStatistics(true);
        releasePlayer();
        // Closes the duration window at this moment; reportDuration resets it to 0 and restarts
        // the clock if at least three seconds are reported.
        playDurationMillis = System.currentTimeMillis() - resumeTimeMillis + videoLength;
        reportDuration();
        changeVideo(videoInfo, position);
    }

    /**
     * Shows the related items beyond the first eight. For example, with 12 related items, indexes
     * 8 to 11 are added. They replace the "more" placeholder in place, or go to the end of the
     * list if no placeholder is found.
     */
    private void loadMoreRelated() {
        if (relatedItems.isEmpty() || (relatedItems.size() <= maxRelatedCount)) {
            return;
        }
        List<ItemData> subList = relatedItems.subList(maxRelatedCount, relatedItems.size());
        int position = findEmptyDataIndex();
        if (position == -1) {
            moduleAdapter.addItems(subList);
        } else {
            moduleAdapter.removeItem(position);
            moduleAdapter.insertItems(position, subList);
        }
        // Inserting rows above the comments moves the header, so its position is computed again.
        updateCommentPosition();
        ActionStatistic.newActionStatistic().addId(getStatisticId()).addType(StatisticUtil.StatisticRecordAction.more_video.toString())
                .addSrc(datasource).start();
    }

    /**
     * One tick per second. For example, starting from 5, the fifth tick reaches 0 and advances,
     * unless the reader is at the comments, in which case the tip is cancelled, or a share menu or
     * comment writer is open, in which case nothing happens.
     */
    private void onNextCountdownTick() {
        nextCountdown--;
        if (nextCountdown == 0) {
            if (isNearEnd) {
                cancelNextTip();
                return;
            }
            if ((shareMenu != null && shareMenu.isShowing()) || (commentWriteFragment != null && commentWriteFragment.isAdded())) {
                return;
            }
            nextTipAction = ENABLE_AUTO_NEXT_VIDEO_CODE;
            playNextVideo();
            return;
        }
        // Schedules the next tick one second later; at 0 the method returns before reaching this
        // line.
        messageHandler.sendEmptyMessageDelayed(MSG_PLAY_COUNT_DOWN, 1000L);
    }

    /**
     * Stops the countdown but leaves the tip visible with the alternative text, so the user can
     * still tap it to advance. Setting -1 makes repeated calls from scrolling return early.
     */
    private void cancelNextTip() {
        final VideoInfo videoInfo = findFirstPlayableVideo();
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getId())) {
            return;
        }
        if (nextCountdown == -1) {
            return;
        }
        messageHandler.removeMessages(MSG_PLAY_COUNT_DOWN);
        nextTitleView.setText(videoInfo.getTitle());
        nextTipView.setText(getResources().getString(R.string.video_play_next_tip_2));
        nextCountdown = -1;
    }

    /**
     * Sizes the status bar spacer and finds the loading view and the list; a tap on retry reloads
     * the page data.
     */
    private void initLoadingAndList() {
        statusBarPlaceholder = rootLayout.findViewById(R.id.status_bar_place_holder);
        adjustStatusBarHeight(statusBarPlaceholder);
        loadingView = rootLayout.findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        recyclerView = rootLayout.findViewById(R.id.lv_video_detail_list);
        loadingView.setOnRetryListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        reloadVideoData();
    }

    /**
     * Sets the placeholder height to the status bar height.
     */
    private void adjustStatusBarHeight(View statusBarRoot) {
        // A missing placeholder view is skipped; otherwise its height becomes the status bar
        // height.
        if (statusBarRoot == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarRoot.getLayoutParams();
        lp.height = ScreenUtil.getStatusBarHeight(this);
        statusBarRoot.setLayoutParams(lp);
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void showLoading() {
        loadingView.show();
    }

    private void showLoadError() {
        loadingView.showError();
    }

    /**
     * Starts a full load of the current videoInfo. If no pre-roll ad is allowed and the launch URL
     * is valid, playback starts at once and the background run skips the play step; otherwise the
     * play message is sent from the background run once detail and ads are in.
     */
    private void loadVideoData() {
        PerfTrace.begin("loadVideoAll");
        final Channel videoChannel = new Channel();
        videoChannel.setId(getCurrentVideoId());
        videoChannel.setName("video_detail");
        isDetailLoaded = false;
        showLoading();
        // Based on the launch play mode; loadVideoDetail and prepareVideoPlay may change it again.
        isSinglePlayMode = "1".equalsIgnoreCase(videoInfo.getPlayMode());
        boolean shouldLoadAd = VideoAdDao.isPreAdAllowed(pageRef, videoInfo.getColumnId(), topicId);
        boolean canPlayDirectly = !shouldLoadAd && URLUtil.isValidUrl(videoInfo.getUrl());
        if (canPlayDirectly) {
            prepareVideoPlay(videoInfo);
        }

        // Always loads detail, related and comments; ads only when allowed, and the play step only
        // when playback did not start above.
        loadVideoParts(true, shouldLoadAd, !canPlayDirectly, true, true);
        PerfTrace.end("loadVideoAll");
    }

    /**
     * Fetches detail and ads again and then plays, without reloading related videos or comments.
     * onRetryClick uses it when the playing item has no URL.
     */
    private void reloadAds() {
        boolean shouldLoadAd = VideoAdDao.isPreAdAllowed(pageRef, videoInfo.getColumnId(), topicId);
        loadVideoParts(true, shouldLoadAd, true, false, false);
    }

    /**
     * Retry path of the loading view: it clears the page, shows the current videoInfo again, and
     * reloads only related videos and comments.
     */
    private void reloadVideoData() {
        isDetailLoaded = false;
        showLoading();
        clearVideoState();
        bindVideoInfo(videoInfo);
        loadVideoParts(false, false, false, true, true);
    }

    /**
     * 分部分加载资源
     *
     * @param isLoadDetail   是否加载视频信息
     * @param isLoadAd       是否加载广告
     * @param isPlayVideo    是否播放视频
     * @param isLoadRelative 是否加载相关视频
     * @param isLoadComments 是否加载评论
     */
    private void loadVideoParts(final boolean isLoadDetail, final boolean isLoadAd,
                                final boolean isPlayVideo, final boolean isLoadRelative,
                                final boolean isLoadComments) {
        // The load flags are shown as a toast only when the debug toast config flag is on; they
        // are always written to the log.
        if (AppConfig.showDebugToast) {
            new ToastUtil(this).show(
                    "isLoadDetail=" + isLoadDetail
                            + ", isLoadAd=" + isLoadAd
                            + ", isPlayVideo=" + isPlayVideo
                            + ", isLoadRelative=" + isLoadRelative
                            + ", isLoadComments=" + isLoadComments
            );
        }
        LogUtil.log(LOG_TAG, "isLoadDetail=" + isLoadDetail + ", isLoadAd=" + isLoadAd
                + ", isPlayVideo=" + isPlayVideo + ", isLoadRelative=" + isLoadRelative
                + ", isLoadComments=" + isLoadComments);
        // Clears any pending timeout message so it cannot show an error during the new load.
        messageHandler.removeMessages(MSG_TIMEOUT_LOAD_ERROR);
        PerfTrace.begin("loadVideo");
        PerfTrace.mark("loadVideo--->isLoadDetail=" + isLoadDetail + ",isLoadAd=" + isLoadAd
                + ",isPlayVideo=" + isPlayVideo + ",isLoadRelative=" + isLoadRelative
                + ",isLoadComments=" + isLoadComments);
        // The steps run one after another on one pool thread. Detail comes first, so the ad,
        // related and comment requests use the id and comments URL it may have replaced; ads come
        // before the play message, so addToPlayList already sees adVideoList.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isLoadDetail) {
                    loadVideoDetail();
                }
                if (isLoadAd) {
                    loadVideoAd(videoInfo);
                }
                if (isPlayVideo) {
                    final Message msg1 = Message.obtain();
                    msg1.what = MSG_VIDEO_ADD;
                    // Carries videoInfo as it is at send time, after the detail step may have
                    // replaced it.
                    msg1.obj = videoInfo;
                    messageHandler.sendMessage(msg1);
                }
                if (isLoadRelative) {
                    loadRelatedVideos();
                }
                if (isLoadComments) {
                    loadComments();
                }
            }
        });
        PerfTrace.end("loadVideo");
    }

    /**
     * Maps the page ref to the startfrom value of the detail URL; any ref other than "outside",
     * "push" or "lock" gives "", which adds no parameter.
     */
    private String getRefTypeForDetail() {
        if (TextUtils.equals("outside", pageRef)) {
            return "outside";
        } else if (TextUtils.equals("push", pageRef)) {
            return "push";
        } else if (TextUtils.equals("lock", pageRef)) {
            return "lock";
        }
        return "";
    }

    /**
     * 加载视频信息
     */
    private void loadVideoDetail() {
        PerfTrace.begin("loadVideoDetailInThread");
        final String detailUrl = buildVideoDetailUrl();
        PerfTrace.mark("videoDetailUrl=" + detailUrl);
        LogUtil.log(LOG_TAG, "videoDetailUrl=" + detailUrl);
        // With an invalid URL the error toast is posted to the main thread and no result message
        // is sent, so the loading view stays up.
        if (TextUtils.isEmpty(detailUrl) || !URLUtil.isValidUrl(detailUrl)) {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                    new ToastUtil(VideoDetailActivity.this).show(detailUrl + " is invalid");
                }
            });
            return;
        }
        Response response = null;
        VideoDetailBean detail = null;
        VideoDetailInfo videoDetailInfo = new VideoDetailInfo();
        try {
            Request request = new Request.Builder()
                    .url(detailUrl)
                    .post(AppInitUtil.emptyBody())
                    .build();
            response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            // A non-200 code leaves detail null and the empty VideoDetailInfo in place; the steps
            // below then build an info without an id.
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String body = response.body().string();
                detail = (VideoDetailBean) NBSGsonInstrumentation.fromJson(jsonParser, body, VideoDetailBean.class);

                // Takes the first entry of the single-video list. Bad JSON or an empty list
                // throws, is caught, and leaves the empty defaults.
                videoDetailInfo = (VideoDetailInfo) detail.getSingleVideoInfo().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        String showDuration = "";
        VideoTagAdData videoTagAd = null;
        VideoInfo info;
        // Ad data is read only from a parsed response; without it the tag ad stays null and the
        // show duration stays "".
        if (detail != null && detail.getAdData() != null) {
            commentsAdBean = detail.getAdData().getNewCommentsAdData();
            detail.getAdData().copyAdsLink();
            videoTagAd = detail.getAdData().getVideotagAdData();
            if (videoTagAd != null && videoTagAd.getStyle() != null) {
                showDuration = videoTagAd.getStyle().getShowDuration();
            }
            // A post-roll is appended to the end of playList; addToPlayList later puts the main
            // video and any pre-roll ads in front of it, so the post-roll plays last. It is marked
            // not to save progress.
            VideoAdData videoAfterAd = detail.getAdData().getBackPatchData();
            if (videoAfterAd != null) {
                adVideoInfo = new VideoInfo();
                adVideoInfo.setId(videoAfterAd.getAid());
                adVideoInfo.setUrl(videoAfterAd.getUrl());
                adVideoInfo.setLength(videoAfterAd.getLength());
                adVideoInfo.setVideoType("video_after_ad");
                adVideoInfo.setCanSaveProgress(false);
                adVideoInfo.setAdClick(videoAfterAd.getClick());
                adVideoInfo.setAdStart(videoAfterAd.getEventlog().getStart());
                adVideoInfo.setAdMiddle(videoAfterAd.getEventlog().getMiddle());
                adVideoInfo.setAdEnd(videoAfterAd.getEventlog().getEnd());
                playList.add(adVideoInfo);
            }
        }
        if (videoDetailInfo != null) {
            backChannel = videoDetailInfo.getBackChannel();
        }
        // Built even when the request failed, so the message below always carries a VideoInfo.
        info = buildVideoInfo(videoDetailInfo);
        info.setVideotagAdData(videoTagAd);
        info.setShowDuration(showDuration);
        if (videoDetailInfo != null) {
            info.setVideoFull(videoDetailInfo.getVideoFull());
        }
        info.setVideoType("video_detail_body");

        // In-app launches keep the play mode from the intent; for other launches the server's play
        // mode sets single-play mode.
        if (getIntent().getAction() != null && getIntent().getAction().equals("action.com.ifeng.news2.from_app")) {
            info.setPlayMode(videoInfo.getPlayMode());
        } else {
            isSinglePlayMode = "1".equalsIgnoreCase(info.getPlayMode());
        }

        // The current video is replaced only when the response had an id, so a failed request
        // keeps the launch data.
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            videoInfo = info;
            videoId = info.getId();
            commentsUrl = info.getCommentsUrl();
            try {
                // A length that fails to parse leaves the previous videoLength unchanged.
                videoLength = Long.parseLong(info.getLength());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Message msg = Message.obtain();
        msg.what = MSG_LOAD_COMPLETED;
        msg.obj = info;
        messageHandler.sendMessage(msg);
        PerfTrace.end("loadVideoDetailInThread");
    }

    /**
     * 加载视频广告
     */
    private void loadVideoAd(VideoInfo info) {
        PerfTrace.begin("loadVideoAdInThread");
        if (info == null || TextUtils.isEmpty(info.getId()) || "0".equals(info.getStatus())) {
            return;
        }
        final String channelId = channel != null ? channel.getId() : "";
        info.setAdFrom("column");
        adVideoList = VideoAdDao.getVideoAds(this, info, channelId, topicId, adRequestIndex, adRequestCount++);
        if (adRequestIndex == 1) {
            adRequestIndex = 0;
        }
        PerfTrace.end("loadVideoAdInThread");
    }

    /**
     * 加载相关视频
     */
    private void loadRelatedVideos() {
        ArrayList<ChannelItemBean> relativeVideoInfo = new ArrayList<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        HashMap<String, String> params = StatisticsManager.getInstance().getCommonParams();
        if (params != null) {
            for (Map.Entry<String, String> mapEntry : params.entrySet()) {
                if (mapEntry.getKey() != null && mapEntry.getValue() != null) {
                    builder.addFormDataPart(mapEntry.getKey(), mapEntry.getValue());
                }
            }
        }

        if (!TextUtils.isEmpty(AppConfig.loginToken)) {
            builder.addFormDataPart("ltoken", AppConfig.loginToken);
        }
        final String relatedUrl = buildRelatedVideosUrl();

        LogUtil.log(LOG_TAG, "videoRelationUrl=" + relatedUrl);
        Response response = null;

        try {
            Request request = new Request.Builder()
                    .url(relatedUrl)
                    .post(builder.build())
                    .build();
            response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            // On failure the list stays empty rather than null, so onRelatedVideosLoaded takes its
            // empty path and hides the loading view.
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String body = response.body().string();
                relativeVideoInfo = ((VideoRelativeBean) NBSGsonInstrumentation.fromJson(jsonParser, body,
                        VideoRelativeBean.class))
                        .getRelativeVideoInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        final Message msg = Message.obtain();
        msg.what = MSG_RELATION_LOAD_COMPLETED;
        msg.obj = relativeVideoInfo;
        messageHandler.sendMessage(msg);
    }

    /**
     * Fetches page 1 of the comments. The page counter is reset to 0 first and becomes 1 only on a
     * 200 reply; on failure a null bean is sent, which onCommentsLoaded treats as an error.
     */
    private void loadComments() {
        final String url = CommentUtils.buildCommentUrl(commentsUrl, 1);
        LogUtil.log(LOG_TAG, "commentUrl=" + url);
        commentPageIndex = 0;
        Response response = null;
        CommentsBean commentsBean = null;
        try {
            Request request = new Request.Builder()
                    .post(AppInitUtil.emptyBody())
                    .url(url)
                    .build();
            response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String body = response.body().string();
                commentsBean = (CommentsBean) NBSGsonInstrumentation.fromJson(jsonParser, body, CommentsBean.class);
                commentPageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        final Message msg = Message.obtain();
        msg.what = MSG_COMMENT_LOAD_COMPLETED;
        msg.obj = commentsBean;
        messageHandler.sendMessage(msg);
    }

    /**
     * Sets the footer to loading on the main thread before the background fetch, which stops the
     * scroll listener from asking for the same page again.
     */
    private void loadCommentPageAsync(int i) {
        recyclerView.setLoadState(PageRecyclerView.FOOTER_LOADING);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetchCommentPage(i);
            }
        });
    }

    /**
     * Page numbers below 1 are raised to 1. The bean starts empty rather than null, so a failed
     * request still delivers a result that takes the footer out of the loading state.
     */
    private void fetchCommentPage(int i) {
        CommentsBean commentsBean = new CommentsBean();
        String url = CommentUtils.buildCommentUrl(commentsUrl, Math.max(i, 1));
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .post(AppInitUtil.emptyBody())
                    .url(url)
                    .build();
            response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson jsonParser = new Gson();
                String body = response.body().string();
                commentsBean = (CommentsBean) NBSGsonInstrumentation.fromJson(jsonParser, body, CommentsBean.class);
                // After a successful page 2, for example, the counter becomes 2 and the next
                // bottom-of-list scroll requests page 3.
                commentPageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        if (commentsBean != null) {
            final Message msg = Message.obtain();
            msg.what = MSG_MORE_COMMENT_LOAD_SUCCESS;
            msg.obj = commentsBean;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 构建VideoInfo
     */
    private VideoInfo buildVideoInfo(VideoDetailInfo videoDetailInfo) {
        // Adds this page's recommendation and statistic values to the info built from the detail;
        // a pending event banner is attached so the info bar keeps showing it.
        VideoInfo info = VideoUtils.buildVideoInfoFromDetail(videoDetailInfo);
        info.setrToken(recomToken);
        info.setSimId(simId);
        info.setPayload(payload);
        info.setPath(videoPath);
        info.setRefType(refType);
        info.setShowType(showType);
        if (videoEventBean != null) {
            info.setVideoEventBean(videoEventBean);
        }
        LogUtil.log(LOG_TAG, "buildVideoInfoBy: " + info.toString());
        return info;
    }

    /**
     * 展示视频详情
     */
    private void bindVideoInfo(VideoInfo info) {
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return;
        }
        Channel statisticChannel = new Channel(info.getStatisticID());
        statisticChannel.setName("video_detail");
        moduleAdapter.setChannel(this, statisticChannel.getId(), false, statisticChannel);
        isDetailLoaded = true;
        ChannelUpdateManager.getInstance().refreshChannel(info.getStatisticID());
        IfengNewsApp.getInstance().getLogManager().setStatisticId(info.getStatisticID());
        refreshInfoBar(info);
        loadCollectState();
        scrollToTop();
        if (mediaPlayer != null) {
            mediaPlayer.updateVideoInfo(info);
        }
        // When a post-roll ad ends the queue, the video thumbnail is loaded now so it can show
        // behind the replay button after the ad ends.
        if (thumbImageView != null && EmptyUtils.isNotEmpty(playList)
                && "video_after_ad".equals(playList.getLast().getVideoType())) { // 后贴片
            ImageLoader.loadRequest(new ImageLoadOption.Builder(this, videoInfo.getThumbnail())
                    .setPlaceholderRes(R.drawable.list_normal_video_default_drawable)
                    .setErrorRes(R.drawable.list_normal_video_default_drawable)
                    .setFadeIn(true)
                    .setDiskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .setImageView(thumbImageView).create());
        }
    }

    /**
     * 展示相关视频
     */
    private void onRelatedVideosLoaded(ArrayList<ChannelItemBean> infoList) {
        // Cleared first so a new result never mixes with the previous video's items.
        relatedItems.clear();
        if (infoList == null || infoList.isEmpty()) {
            hideLoading();
            return;
        }
        for (ChannelItemBean itemBean : infoList) {
            if (itemBean == null) {
                continue;
            }
            itemBean.setRelatedVideo(true);
            itemBean.setStatisticTag(getStatisticTag());
            itemBean.copyAdsLink();
            // 设置播放视频列表
            if (itemBean.getLink() != null && !TextUtils.isEmpty(itemBean.getLink().getMp4())) {
                if (itemBean.getStyle() != null && itemBean.getStyle().getView() != null
                        && !TextUtils.isEmpty(itemBean.getStyle().getView()) && "guide".equals(itemBean.getStyle().getView())) {
                    itemBean.setItemAdapterType(91);
                } else {
                    itemBean.setItemAdapterType(90);
                }
            }
            // A "pptvslide" item with an empty list is dropped.
            if (itemBean.getStyle() != null && !TextUtils.isEmpty(itemBean.getStyle().getView())
                    && "pptvslide".equals(itemBean.getStyle().getView())
                    && EmptyUtils.isEmpty(itemBean.getPptvlist())) {
                continue;
            }
            relatedItems.add(new ItemData(itemBean));
        }
        // For example, 12 items give 8 shown plus an EmptyData(92) "more" row; 8 or fewer are
        // shown in full with no "more" row.
        if (!relatedItems.isEmpty()) {
            if (relatedItems.size() > maxRelatedCount) {
                List<ItemData> subList = relatedItems.subList(0, maxRelatedCount);
                moduleAdapter.addItems(subList);
                moduleAdapter.addItem(new ItemData(new EmptyData(92)));
            } else {
                moduleAdapter.addItems(relatedItems);
            }
        }
        hideLoading();
        if (mediaPlayer != null && mediaPlayer.isPlaybackCompleted() && VideoUtils.isPlayNextAllowed(this)) {
            playNextRelated();
        }
    }

    /**
     * 找到第一个有播放地址的相关视频
     */
    private VideoInfo findFirstPlayableVideo() {
        for (int i = 0; i < relatedItems.size(); i++) {
            ItemData item = relatedItems.get(i);
            if (item == null || item.getItemAdapterType() != 90) {
                continue;
            }
            ChannelItemBean itemBean = (ChannelItemBean) item.getData();
            if (itemBean == null
                    || itemBean.getLink() == null
                    || TextUtils.isEmpty(itemBean.getLink().getUrl())) {
                continue;
            }
            VideoInfo info = VideoUtils.buildVideoInfo(itemBean);
            info.setTag(getStatisticTag());
            info.setVideoType("video_detail_body");
            return info;
        }
        return null;
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        commentNumView.setOnClickListener(this);
    }

    /**
     * Keeps the current and previous ids in the bundle and writes the rest of the current video
     * into the intent, so a recreated page reloads the video being watched rather than the one it
     * was launched with.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoId", videoId);
        outState.putString("videoLastId", lastVideoId);
        putVideoIntentExtras();
    }

    /**
     * Store video info to intent for further usage.
     */
    private void putVideoIntentExtras() {
        getIntent().putExtra("extra.com.ifeng.news2.video.id", videoId);
        getIntent().putExtra("extra.com.ifeng.news2.video.comments_url", commentsUrl);
        getIntent().putExtra("extra.com.ifeng.news2.video.url", videoInfo.getUrl());
        getIntent().putExtra("extra.com.ifeng.news2.video.thumb", videoInfo.getThumbnail());
        getIntent().putExtra("extra.com.ifeng.news2.video.length", videoInfo.getLength());
        getIntent().putExtra("extra.com.ifeng.news2.video.title", videoInfo.getTitle());
        getIntent().putExtra("extra.com.ifeng.news2.video.type", videoInfo.getType());
        getIntent().putExtra("extra.com.ifeng.news2.video.column_id", videoInfo.getColumnId());
        getIntent().putExtra("extra.com.ifeng.news2.video.column_name", videoInfo.getColumnName());
        getIntent().putExtra("extra.com.ifeng.news2.video.path", videoPath);
        getIntent().putExtra("extra.com.ifeng.news2.video.play.state", "0");
        PageStatisticBean bean = new PageStatisticBean();
        bean.setTag(tag);
        bean.setSrc(datasource);
        bean.setSimid(simId);
        bean.setRecomToken(recomToken);
        bean.setShowtype(showType);
        bean.setPayload(payload);
        bean.setReftype(refType);
        getIntent().putExtra("action.com.ifeng.new2.page.statistic.bean", bean);
        getIntent().putExtra("extra.com.ifeng.news2.video.play_mode", videoInfo.getPlayMode());
        getIntent().putExtra("extra.com.ifeng.news2.video.change_night_or_font", isNightOrFontChanged);
    }

    /**
     * Restores only the two ids; the other state comes back through the intent extras written in
     * putVideoIntentExtras.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        videoId = savedInstanceState.getString("videoId");
        lastVideoId = savedInstanceState.getString("videoLastId");
    }

    /**
     * Starts a new duration window, rebinds the list, and resumes playback if it was running at
     * pause or was paused by the player, unless playback is now blocked.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        LogUtil.log(LOG_TAG, "onResume");
        resumeTimeMillis = System.currentTimeMillis();
        StatisticUtil.currentId = videoId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.video.toString();
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
        }
        super.onResume();

        // A blocked player clears both resume flags, so it stays paused.
        if (isPlaybackBlocked) {
            wasPlayingOnPause = false;
            isPausedByPlayer = false;
        }
        LogUtil.log(LOG_TAG, wasPlayingOnPause + "==" + isPausedByPlayer);
        if (wasPlayingOnPause || isPausedByPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.startPlayer();
                isPausedByPlayer = false;
            }
        }
        // Leaving and coming back clears any user pause.
        isUserPaused = false;
        refreshInfoBar(videoInfo);
        // The flag set by changeFontSize is consumed here once: it is cleared and the font dialog
        // is opened again at the current size.
        if (AppConfig.fontSizeChanged) {
            AppConfig.fontSizeChanged = false;
            fontSizeDialog = DialogUtils.createFontSettingDialog(this, new SetTextSizeView.OnPointResultListener() {
                @Override
                public void onPointResult(String textType) {
                    changeFontSize(textType);
                }
            }, VideoUtils.getFontSize(this).getPosition());
        }
        if (mediaPlayer != null && mediaPlayer.getMediaController() != null) {
            mediaPlayer.getMediaController().setOpenRotation(true);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Closes the duration window, records whether the video was playing before pausing it, and
     * turns off rotation while the page is hidden.
     */
    @Override
    public void onPause() {
        LogUtil.log(LOG_TAG, "onPause");
        playDurationMillis = System.currentTimeMillis() - resumeTimeMillis + videoLength;
        if (mediaPlayer != null) {
            // Must be read before pausePlayer, which would make isPlaying false.
            wasPlayingOnPause = mediaPlayer.isPlaying();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayer();
            pausePlayer();
            if (mediaPlayer.getMediaController() != null) {
                mediaPlayer.getMediaController().setOpenRotation(false);
            }
        }

        super.onPause();
    }

    /**
     * Finishes the play statistics and reports the duration each time the page stops.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        stopVideoStatistics(true);
        reportDuration();
    }

    /**
     * Releases the player and clears queued handler messages before teardown, then drops the
     * listeners that point back at this activity.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        clearVideoState();
        if (videoEventListener != null) {
            videoEventListener.releaseActivity();
        }
        super.onDestroy();
        if (loadingView != null) {
            loadingView.setOnRetryListener(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnControllerListener(null);
            mediaPlayer.setOnStateChangedListener(null);
        }
        if (moduleAdapter != null) {
            moduleAdapter.release();
        }
    }

    /**
     * Routes toolbar, player-overlay and next-tip clicks; share and collection need a loaded
     * detail and show a toast otherwise.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bottom_collection:
                if (isDetailLoaded) {
                    toggleCollection();
                    break;
                }
                showMessage(getString(R.string.toast_no_funcition));
                break;
            case com.tortemex.news2gp2.R.id.bottom_share:
                onShareClicked(true);
                break;
            case com.tortemex.news2gp2.R.id.bottom_writer_comment:
                openCommentWrite();
                break;
            case com.tortemex.news2gp2.R.id.comment_num:
            case com.tortemex.news2gp2.R.id.comment_num_wraper:
                scrollToCommentDelayed();
                break;
            // Replay after the post-roll: the post-roll reference is dropped, the replay
            // statistics run, and the main video is queued again.
            case R.id.reply:
                adVideoInfo = null;
                onReplayClick();
                prepareVideoPlay(videoInfo);
                break;
            case R.id.video_next_cancel:
                messageHandler.removeMessages(MSG_PLAY_COUNT_DOWN);
                nextTipWrap.setVisibility(View.GONE);
                break;
            // A tap on the tip advances at once; autoPlay is cleared afterwards, so the switch is
            // reported as a user choice.
            case R.id.video_next_tip_wrap:
                nextTipAction = ENABLE_NEXT_VIDEO_CODE;
                playNextVideo();
                autoPlay = false;
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Toggles between the comments and the saved reading position. The first tap jumps to the top
     * instead when, still in INIT, the header is already visible below the first row or the list
     * is past it. Later taps alternate: INIT or MOVE_LAST_POSITION go to the header, and
     * MOVE_POSITION returns to commentListPosition with the saved offset.
     */
    private void scrollToComment() {
        recyclerView.stopScroll();
        if (commentPosition == -1) {
            return;
        }
        if (!hasScrolledToComment) {
            final boolean left = commentPosition > recyclerView.getFirstVisiblePosition()
                    && commentPosition <= recyclerView.getLastVisiblePosition();
            final boolean right = recyclerView.getFirstVisiblePosition() > commentPosition;
            if (commentScrollState == CommentType.COMMENT_INIT && (left || right)) {
                commentListPosition = 0;
                scrollListToPosition(0, 0);
                hasScrolledToComment = true;
                return;
            }
        }
        hasScrolledToComment = true;

        if (commentScrollState == CommentType.COMMENT_INIT || commentScrollState == CommentType.COMMENT_MOVE_LAST_POSITION) {
            commentScrollState = CommentType.COMMENT_MOVE_POSITION;
            // If the list is not at the top and the header plus loaded comments can be scrolled
            // to, the tap resets to the top instead of moving to the header.
            if (recyclerView.getFirstVisiblePosition() != 0 && CommentUtils.canScrollTo(recyclerView, commentPosition + commentCount)) {
                commentScrollState = CommentType.COMMENT_INIT;
                commentListPosition = 0;
                scrollListToPosition(0, 0);
            } else {
                scrollListToPosition(commentPosition, 0);
                // With no more comments expected, jumping to the comments also opens the comment
                // writer.
                if (!hasMoreComments) {
                    openCommentWrite();
                }
            }
        } else if (commentScrollState == CommentType.COMMENT_MOVE_POSITION) {
            commentScrollState = CommentType.COMMENT_MOVE_LAST_POSITION;

            scrollListToPosition(commentListPosition, -commentScrollOffset);
        }
    }

    /**
     * Negative positions are clamped to 0; the offset is passed to the layout manager unchanged.
     */
    private void scrollListToPosition(int position, int offset) {
        if (position < 0) position = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Gathers the article, sharing, channel and statistic values used by the comment views and
     * writer. Without videoInfo the self-media fields fall back to "".
     */
    public CommentParamBean buildCommentParam() {
        final String channelId = channel != null ? channel.getId() : "";
        String articleId = "";
        String wemediaId;
        String wemediaName;
        String wemediaType;
        if (videoInfo != null) {
            wemediaId = videoInfo.getWemediaId();
            wemediaType = videoInfo.getWemediaType();
            wemediaName = videoInfo.getWemediaName();
            articleId = videoInfo.getId();
        } else {
            wemediaId = "";
            wemediaName = "";
            wemediaType = "";
        }
        final CommentParamBean bean = CommentParamBean
                .newCommentParamBean()
                .articleId(articleId)
                .articleType(!TextUtils.isEmpty(articleType) ? articleType : StatisticUtil.ArticleType.PHVIDEO.getAbbreviation())
                .articleUrl(articleId)
                .addShareUrl(getShareUrl())
                .title(getVideoTitle())
                .commentURL(videoInfo.getCommentsUrl())
                .channelId(channelId)
                .wemediaInfo(wemediaId, wemediaName, wemediaType)
                .commentVerify(channelId)
                .staID(videoInfo.getStatisticID())
                .src(videoInfo.getColumnId())
                .addRefShowType(showType)
                .simID(videoInfo.getSimId())
                .addAdItem(commentsAdBean)
                .addDocThumbnail(videoInfo.getThumbnail())
                .addPageRef(pageRef)
                .addRefType(refType)
                .build();
        return bean;
    }

    /**
     * Returns false and shows a tip when offline. Otherwise the icon is made unclickable until the
     * add or delete callback answers, which prevents duplicate requests.
     */
    private boolean toggleCollection() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return false;
        }
        collectionIcon.setClickable(false);
        String videoId = videoInfo.getId();
        if (isCollected) {
            deleteCollection(videoId);
        } else {
            FlutterItemBean itemBean = new FlutterItemBean();
            itemBean.setDocid(videoId);
            itemBean.setThumbnail(videoInfo.getThumbnail());
            itemBean.setTitle(videoInfo.getTitle());
            itemBean.setUrl(videoId);
            itemBean.setType("videoPage");
            // Creation time in whole seconds, for example 1700000000123 ms becomes 1700000000.
            itemBean.setCtime((int) (System.currentTimeMillis() / 1000));
            itemBean.setGuid(UserSession.getInstance().getString("uid"));
            itemBean.setSource(videoInfo.getWemediaName());
            itemBean.setPublish_time(videoInfo.getPublishTime());
            itemBean.setTimestamp(videoInfo.getTimestamp());
            itemBean.setVideo_length(VideoUtils.parseIntOrZero(videoInfo.getLength()));
            itemBean.setSlide_count(0);
            addCollection(this, itemBean, videoId);
        }
        return true;
    }

    /**
     * Prefers the item the player is on, which may be an ad, and falls back to the detail video
     * when that id is empty.
     */
    private String getCurrentVideoId() {
        String videoId = "";
        if (playingVideoInfo != null) {
            videoId = playingVideoInfo.getId();
        }
        if (TextUtils.isEmpty(videoId) && videoInfo != null) {
            videoId = videoInfo.getId();
        }
        return videoId;
    }

    /**
     * Same fallback as getCurrentVideoId, applied to the statistic id.
     */
    private String getStatisticId() {
        String statisticId = "";
        if (playingVideoInfo != null) {
            statisticId = playingVideoInfo.getStatisticID();
        }
        if (TextUtils.isEmpty(statisticId) && videoInfo != null) {
            statisticId = videoInfo.getStatisticID();
        }
        return statisticId;
    }

    /**
     * Adds "video_" unless already present: "123" becomes "video_123", while "video_123" and an
     * empty id are returned unchanged.
     */
    private String addVideoPrefix(String docId) {
        if (!TextUtils.isEmpty(docId) && !docId.startsWith("video_")) {
            docId = "video_" + docId;
        }
        return docId;
    }

    /**
     * On success the icon shows collected, a tip appears and a store action is reported; on
     * failure only the flag and clickability are restored.
     */
    private void addCollection(Context context, FlutterItemBean bean, String docId) {
        CollectionManager.getInstance().addCollection(context, bean, docId, new CollectionManager.AddCallback() {
            @Override
            public void onSuccess() {
                isCollected = true;
                updateCollectIcon(true);
                collectionIcon.setClickable(true);
                NetworkTipHelper.from(VideoDetailActivity.this).showCollectedTip();
                final String channelId = channel != null ? channel.getId() : "";
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.store)
                        .addId(getStatisticId())
                        .addCh(channelId)
                        .addPty(StatisticUtil.StatisticPageType.video.toString())
                        .addSrc(videoInfo.getColumnId())
                        .addSimId(videoInfo.getSimId())
                        .addRecomToken(videoInfo.getrToken())
                        .builder().runStatistics();
            }

            @Override
            public void onFail() {
                isCollected = false;
                collectionIcon.setClickable(true);
            }
        });
    }

    /**
     * Mirror of addCollection: success clears the flag and icon, failure keeps the video marked
     * collected; both paths make the icon clickable again.
     */
    protected void deleteCollection(String docId) {
        CollectionManager.getInstance().deleteCollection(docId, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean result) {
                isCollected = false;
                updateCollectIcon(isCollected);
                collectionIcon.setClickable(true);
                NetworkTipHelper.from(VideoDetailActivity.this).showUncollectedTip();
            }

            @Override
            public void onFail(DeleteCollectionResultBean result) {
                isCollected = true;
                collectionIcon.setClickable(true);
            }
        });
    }

    /**
     * 设置收藏图标
     */
    private void updateCollectIcon(boolean hasCollected) {
        if (hasCollected) {
            collectionIcon.setImageResource(R.drawable.detail_bottom_collected_icon);
        } else {
            collectionIcon.setImageResource(R.drawable.detail_bottom_collection_icon);
        }

    }

    /**
     * Prepares the player for the given item and starts the play queue. The tip, thumbnail and
     * replay views are hidden, and the player height is applied now or after layout. Only the
     * detail body is added to the reading history.
     */
    private void prepareVideoPlay(VideoInfo info) {
        if (info == null) {
            return;
        }
        if (nextTipWrap != null) {
            nextTipWrap.setVisibility(View.GONE);
        }
        if (thumbImageView != null) {
            thumbImageView.setVisibility(View.GONE);
        }
        if (replyIcon != null) {
            replyIcon.setVisibility(View.GONE);
        }
        isSinglePlayMode = "1".equalsIgnoreCase(info.getPlayMode());
        // playerHeight is 0 until the player has been laid out; in that case sizing waits for
        // layout.
        if (playerHeight > 0) {
            applyPlayerHeight();
        } else {
            ViewUtils.runWhenLaidOut(mediaPlayer, () -> applyPlayerHeight());
        }
        addToPlayList(info);
        if (info.getVideoType().equals("video_detail_body")) {
            addReadingHistory(info);
        }
        isCompleted = false;
        isNightOrFontChanged = false;
    }

    /**
     * Single-play mode uses the 375dp height with a collapsing toolbar whose listener shrinks the
     * player down to 16:9 as the list scrolls; other modes use a fixed 16:9 height with no
     * listener. The parent, and on wide screens the app bar, are given the same height.
     */
    private void applyPlayerHeight() {
        if (isSinglePlayMode) {
            setCollapsingScrollFlags(true);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
                appBarLayout.setExpanded(true);
            }
            playerLayoutParams.height = fullScreenHeight;
        } else {
            setCollapsingScrollFlags(false);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener);
            }
            playerLayoutParams.height = playerHeight;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setLayoutParams(playerLayoutParams);
        }
        if (playerParentLayout != null) {
            final CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) playerParentLayout.getLayoutParams();
            layoutParams.height = playerLayoutParams.height;
            playerParentLayout.setLayoutParams(layoutParams);
            if (ScreenUtil.isWideScreen()) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                params.height = playerLayoutParams.height;
                appBarLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds the play queue as pre-roll ads, then the main video, then any post-roll already
     * appended by loadVideoDetail, and hands it to the player.
     */
    private void addToPlayList(VideoInfo info) {
        playList.add(0, info);
        if (adVideoList != null && !adVideoList.isEmpty()) {
            playList.addAll(0, adVideoList);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOriginVideoInfo(info);
            // Starts paused after a paused launch or a night-mode or font change that happened
            // while the player was not playing.
            if (playStatePaused || isNightOrFontChanged) {
                mediaPlayer.setPauseCurrentVideo(true);
            } else {
                mediaPlayer.setPauseCurrentVideo(false);
            }
            mediaPlayer.playVideoList(playList);
        }
        // The paused launch applies only to the first queue.
        if (playStatePaused) {
            playStatePaused = false;
        }
    }

    private void onShareClicked(boolean directShare) {
        if (isDetailLoaded) {
            showShareDialog(directShare);
        } else {
            showMessage(getString(R.string.toast_no_funcition));
        }
    }

    /**
     * The dialog is kept in shareMenu, whose open state blocks the auto-next, and its dismiss
     * listener runs resumeAfterMenu.
     */
    private void showShareDialog(boolean directShare) {
        ShareDialog shareMenu = new ShareDialog(this, new ShareBridge(this),
                getShareUrl(), getShareTitle(), getDefaultShareText(),
                getThumbnailList(), getStatisticId(),
                StatisticUtil.StatisticPageType.video, BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(),
                ShareInfoFactory.getInstance().create(videoInfo), videoInfo.getShareInfoBean(), videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(),
                getCurrentVideoId(), WeiboContentType.phvideo);
        shareMenu.setPageTag(videoInfo.getColumnId());
        shareMenu.setDirectShare(directShare);
        // Showing is skipped once the activity is destroyed.
        if (!ActivityUtil.isDestroyed(this)) {
            shareMenu.show(this);
        }
        trackMenuDismiss(shareMenu);
        this.shareMenu = shareMenu;
    }

    public void openVideoSetting() {
        Extension extension = new Extension();
        extension.setType("videoSetting");
        LinkRouter.startByExtension(this, extension, 1, null);
    }

    /**
     * A speed cached for this video id wins when above 0; otherwise the default playback speed is
     * used.
     */
    private void applySpeed() {
        if (mediaPlayer != null && playingVideoInfo != null) {
            float speed = VideoUtils.getCachedValue(playingVideoInfo.getId()) > 0.0F ? VideoUtils.getCachedValue(playingVideoInfo.getId()) :
                    VideoUtils.getPlaybackSpeed(this);
            mediaPlayer.setSpeed(speed);
        }
    }

    private void setPlaybackSpeed(float speed) {
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    /**
     * 1.0 when there is no player.
     */
    private float getPlaybackSpeedValue() {
        return mediaPlayer != null ? mediaPlayer.getSpeed() : 1.0f;
    }

    public String getShareUrl() {
        return videoInfo != null ? videoInfo.getShareUrl() : "";
    }

    private String getWemediaFhtId() {
        return videoInfo != null ? videoInfo.getWemediaFhtId() : "";
    }

    private String getVideoTitle() {
        return videoInfo.getTitle();
    }

    private String getShareTitle() {
        return ShareTextUtil.pickShareTitle(videoInfo.getShareTitle(), getVideoTitle());
    }

    private String getDefaultShareText() {
        return getResources().getString(R.string.share_text_from_default);
    }

    private ArrayList<String> getThumbnailList() {
        ArrayList<String> imgsUrlList = new ArrayList<>();
        imgsUrlList.add(videoInfo.getThumbnail());
        return imgsUrlList;
    }

    /**
     * Reports the intent close before finishing and slides the page out to the right.
     */
    @Override
    public void finish() {
        StatisticUtil.reportIntentClose(getIntent());
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    /**
     * Leaves full screen first. Otherwise it opens the back target for external launches, or for
     * in-app launches with ref "push" or "outside", then reports a push return and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null && mediaPlayer.isFullScreen()) {
            mediaPlayer.exitFullScreen();
            return;
        }
        String backTarget = getBackTarget();
        String intentSource = extraStatisticBean.getRef();
        // Launches with a non-custom action and no redirect-home extra are treated as external.
        if (!IntentActionUtil.isCustomAction(getIntent().getAction())
                && !getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
            //外部intent打开的处理逻辑
            openBackUrl(backTarget);
        } else {
            //应用内跳转打开
            if (TextUtils.equals("push", intentSource)) {
                LinkRouter.openBackChannel(this, getIntent(), backTarget);
            } else if (!TextUtils.isEmpty(intentSource) && "outside".equals(intentSource)) {
                openBackUrl(backTarget);
            }
        }
        reportPushBack(backTarget);
        finish();
    }

    /**
     * Returns "" without a video id. The base string is a format template; the subid and
     * transParams pairs are appended to it before videoId is formatted in, and startfrom is added
     * afterwards.
     */
    private String buildVideoDetailUrl() {
        if (TextUtils.isEmpty(videoId)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(AppConfig.videoDetailUrlBase);
        // For example, a datasource of "abc" with a page ref of "abcv" adds "&subid=abc".
        if (TextUtils.equals(pageRef, datasource + "v")) {
            builder = new StringBuilder(AppConfig.videoDetailUrlBase + "&subid=" + datasource);
        }
        if (!TextUtils.isEmpty(transParams)) {
            Gson jsonParser = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            Map<String, Object> map = (Map<String, Object>) NBSGsonInstrumentation.fromJson(jsonParser, transParams, type);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                LogUtil.log(LOG_TAG, "key值：" + entry.getKey() + " value值：" + entry.getValue());
                // Percent signs are doubled because the string is then passed through
                // String.format; for example a value "5%" is appended as "5%%" and comes out as
                // "5%".
                builder.append("&").append(String.valueOf(entry.getKey()).replace("%", "%%")).append("=").append(String.valueOf(entry.getValue()).replace("%", "%%"));
            }
        }
        String url = String.format(builder.toString(), videoId);
        String startFrom = getRefTypeForDetail();
        return ApiUrlBuilder.build(!TextUtils.isEmpty(startFrom) ? url + "&startfrom=" + startFrom : url);
    }

    /**
     * Formats AppConfig.commentUrlFormat with videoId and appends the previous id, the channel id,
     * the UTF-8 encoded title and videoType when each is present.
     */
    private String buildRelatedVideosUrl() {
        String url = String.format(AppConfig.commentUrlFormat, videoId);
        if (!TextUtils.isEmpty(lastVideoId)) {
            url += "&lastId=" + lastVideoId;
        }
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            url += "&channelid=" + channel.getId();
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getTitle())) {
            try {
                url += "&title=" + URLEncoder.encode(videoInfo.getTitle(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(videoType)) {
            url += "&videoType=" + videoType;
        }
        return ApiUrlBuilder.build(url);
    }

    /**
     * 播放下一视频
     */
    private void changeVideo(VideoInfo info, String position) {
        isDetailLoaded = false;
        showLoading();
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getId())) {
            return;
        }
        staticId = videoInfo.getStatisticID();
        videoInfo = info;
        lastVideoId = videoId;
        videoId = info.getId();
        commentsUrl = info.getCommentsUrl();
        try {
            videoLength = Long.parseLong(info.getLength());
        } catch (Exception e) {
            e.printStackTrace();
        }
        simId = info.getSimId();
        recomToken = info.getrToken();
        payload = info.getPayload();
        refType = info.getRefType();
        transParams = info.getTransParams();
        tag = info.getTag();
        videoPath = info.getPath();
        datasource = info.getWemediaId();
        showType = info.getShowType();
        // A topic applies only to the launch video, so it is cleared for videos reached from the
        // page.
        topicId = "";
        // An automatic advance is reported once as "auto" and "order" and then lowered to 1, so a
        // following manual switch reports empty values.
        if (nextTipAction == ENABLE_AUTO_NEXT_VIDEO_CODE) {
            statisticActionType = "auto";
            statisticPageType = "order";
            nextTipAction = ENABLE_NEXT_VIDEO_CODE;
        } else {
            statisticActionType = "";
            statisticPageType = "";
        }
        reportPageStatistic(position);
        resetAndReload();
        // Reset so the new video can send its own "videoView" event.
        isVideoViewReported = false;
        EventTaskDispatcher.dispatch(new EventTempBean("video", "videoPageView"), videoEventListener);

    }

    /**
     * 重置视频并重新加载
     */
    private void resetAndReload() {
        clearVideoState();
        loadVideoData();
    }

    /**
     * 清除视频状态
     */
    private void clearVideoState() {
        // Removes every queued message and runnable, including countdown ticks and results already
        // queued for the previous video, then empties the play queue, adapter and comment state.
        messageHandler.removeCallbacksAndMessages(null);
        playList.clear();
        adVideoList.clear();
        adVideoInfo = null;
        moduleAdapter.clear();
        resetCommentState();
        videoEventBean = null;
        if (commentRepliesMap != null) {
            commentRepliesMap.clear();
        }
        hasMoreComments = false;
        isCommentsLoaded = false;
    }

    /**
     * Puts the comment button, position tracking and near-end flag back to their state before
     * comments load.
     */
    private void resetCommentState() {
        commentIcon.setSelected(false);
        setTextViewVisibility(commentNumView, View.GONE);
        commentScrollState = CommentType.COMMENT_INIT;
        commentPosition = -1;
        commentScrollOffset = 0;
        commentListPosition = -1;
        hasScrolledToComment = false;
        isNearEnd = false;
        commentCount = 0;
    }

    /**
     * Posted so the scroll runs after the adapter changes made in the same pass have been laid
     * out.
     */
    private void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollListToPosition(0, 0);
                }
            });
        }
    }

    /**
     * Checks the collection store on a background task and applies the answer to isCollected and
     * the icon on the main thread.
     */
    @MainThread
    private void loadCollectState() {
        AsyncTaskRunner.INSTANCE.<Boolean>execute(listener -> checkCollectState(listener),
                collected -> onCollectStateLoaded(collected));
    }

    private void checkCollectState(ResultListener<Boolean> listener) {
        // 检查视频是否已收藏
        String guid = UserSession.getInstance().getString("uid");
        String videoId = videoInfo.getId();
        listener.onResult(CollectionManager.getInstance().isCollected(videoId, guid));
    }

    private void onCollectStateLoaded(Boolean collected) {
        isCollected = collected;
        updateCollectIcon(isCollected);
    }

    /**
     * Sends the page view for a video reached from this page. A non-empty position is prefixed
     * with the tag, for example tag "t5" and position "3" give "t5_3", and the ref is the previous
     * video's statistic id.
     */
    private void reportPageStatistic(String position) {
        if (!TextUtils.isEmpty(position)) {
            position = tag + "_" + position;
        }
        String ref = staticId;
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(videoInfo.getStatisticID());
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.video.toString());
        bean.setShowtype(showType);
        bean.setReftype(refType);
        bean.setRecomToken(recomToken);
        bean.setSimid(simId);
        bean.setSrc(datasource);
        bean.setTag(tag);
        bean.setRnum(position);
        bean.setAtype(statisticActionType);
        bean.setPtype(statisticPageType);
        bean.setPayload(payload);
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(bean)
                .start();
    }

    /**
     * 页面入口统计
     */
    private void reportEntryStatistic(String pageId) {
        StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.video;

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction() != null ? intent.getAction() : "";
        String position = extraStatisticBean.getRnum();
        String tag = extraStatisticBean.getTag();
        String ref = extraStatisticBean.getRef();
        if (TextUtils.isEmpty(ref)) {
            ref = "sy";
        }
        switch (action) {
            case "action.com.ifeng.news2.push":
                isPushSource = true;
                pushBackChannel = intent.getStringExtra("backChannel");
                break;
            case Intent.ACTION_VIEW:
                // An ACTION_VIEW launch without either in-app extra is reported with ref
                // "outside".
                if (!intent.hasExtra("from_ifeng_news") && !intent.hasExtra("extra.com.ifeng.news2.channel")) {
                    ref = "outside";
                }
                break;
            case "action.com.ifeng.news2.from_app":
                if (channel != null && TextUtils.isEmpty(channel.getId()) && TextUtils.isEmpty(pageRef)) {
                    ref = "push";
                }
                break;
            case "action.com.ifeng.news2.from_immersion":
                showType = StatisticUtil.StatisticPageType.video.toString();
                break;
            case "action.com.ifeng.news2.from_new_small_video":
                pageType = StatisticUtil.StatisticPageType.video;
                showType = extraStatisticBean.getShowtype();
                break;
            default:
                break;
        }
        // The position is prefixed with the unsigned tag before the tag itself is passed through
        // SignUtils.sign.
        if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(tag)) {
            position = tag + "_" + position;
        }
        tag = SignUtils.sign(tag);
        // Changes the field itself, so videoInfo and the later reports that read refType get "ai"
        // as well.
        if ("recommend".equals(refType)) {
            refType = "ai";
        }
        pageStatisticBean.setId(pageId);
        pageStatisticBean.setRef(ref);
        pageStatisticBean.setType(pageType.toString());
        pageStatisticBean.setAtype(statisticActionType);
        pageStatisticBean.setPtype(statisticPageType);
        pageStatisticBean.setTag(tag);
        pageStatisticBean.setRnum(position);
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(pageStatisticBean)
                .start();
    }

    /**
     * A new reporter per prepared item; its start3 call begins timing.
     */
    private void startVideoStatistics(VideoInfo videoInfo) {
        videoStatistics = new PlayDurationReporter(videoInfo);
        videoStatistics.start3();
    }

    private void updateVideoStatistics() {
        if (videoStatistics != null) {
            videoStatistics.resume();
        }
    }

    private void pauseVideoStatistics() {
        if (videoStatistics != null) {
            videoStatistics.pause();
        }
    }

    /**
     * Reports the item's progress and the play-end event. The ref is the page ref for the launch
     * video, and staticId once the page has switched videos. Without a reporter it does nothing.
     */
    private void stopVideoStatistics(boolean isEnd) {
        if (videoStatistics == null) {
            return;
        }
        String ref = pageRef;
        if (!TextUtils.isEmpty(lastVideoId)) {
            ref = staticId;
        }
        String statisticId = getStatisticId();
        if (mediaPlayer != null) {
            videoStatistics.reportTaskProgress(statisticId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
        if (playingVideoInfo != null) {
            playingVideoInfo.setVideoAutoPlay(autoPlay);
        }
        // Event code 4098 is sent here with the timed duration; onStart2 sends 4097 when an item
        // is prepared.
        CommentStatHelper.reportPlayEvent(this, playingVideoInfo, 4098, videoStatistics.getPlayDuration());
        videoStatistics.reportPlayEnd(isEnd, ref, statisticId, statisticActionType, statisticPageType, "");
    }

    /**
     * Called when the player has prepared an item. It records which item is playing, starts its
     * statistics, seeks to the saved position, applies the speed and sends the ad start event. A
     * post-roll switches the layout out of single-play mode.
     */
    @Override
    public void onStart2() {
        LogUtil.log(LOG_TAG, "onPrepared");
        setPlayerComplete(false);
        playingVideoInfo = getPlayingInfo();
        startVideoStatistics(playingVideoInfo);
        if (mediaPlayer != null) {
            mediaPlayer.seekToSavedPosition();
        }
        applySpeed();
        reportAdStart();
        CommentStatHelper.reportPlayEvent(this, playingVideoInfo, 4097, 0L);
        if (isAfterAdVideo()) {
            isSinglePlayMode = false;
            applyPlayerHeight();
        }
    }

    /**
     * Runs on each progress update. It resumes the timing, sends "videoView" once per detail
     * video, fires the middle ad event, and pauses while an event dialog is open, marking
     * wasPlayingOnPause so resumeAfterDialog restarts playback later.
     */
    @Override
    public void onProgress() {
        setPlayerComplete(false);
        updateVideoStatistics();
        if (!isVideoViewReported && playingVideoInfo != null && "video_detail_body".equals(playingVideoInfo.getVideoType())) {
            EventTaskDispatcher.dispatch(new EventTempBean("video", "videoView"), videoEventListener);
            isVideoViewReported = true;
        }
        if (videoEventListener != null && videoEventListener.isDialogShowing() && mediaPlayer != null && mediaPlayer.isPlaying()) {
            wasPlayingOnPause = true;
            mediaPlayer.pausePlayer();
        }
        reportAdMiddle();
    }

    /**
     * Reads the player's current item and stamps this page's tag and show type on it; null without
     * a player or item.
     */
    private VideoInfo getPlayingInfo() {
        VideoInfo videoInfo = null;
        if (mediaPlayer != null) {
            videoInfo = mediaPlayer.getPlayingVideoInfo();
            if (videoInfo != null) {
                videoInfo.setTag(tag);
                videoInfo.setShowType(showType);
            }
        }
        return videoInfo;
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.resetPlayer();
        }
    }

    /**
     * A pause the user did not request sets isPausedByPlayer, which lets onResume restart
     * playback.
     */
    @Override
    public void onPause3() {
        LogUtil.log(LOG_TAG, "onPaused");
        if (!isUserPaused && mediaPlayer != null && !isPausedByPlayer) {
            isPausedByPlayer = true;
        }
        pauseVideoStatistics();
        pausePlayer();
    }

    private void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pauseOnInactive();
        }
    }

    private void resumePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.resetPlaybackState();
        }
    }

    private void setPlayerComplete(boolean complete) {
        if (mediaPlayer != null) {
            mediaPlayer.setComplete(complete);
        }
    }

    /**
     * Marks completion, resets the player's state, then either plays the next queued item or
     * starts the next-video flow, and finally sends the ad end event.
     */
    @Override
    public void onEnd() {
        LogUtil.log(LOG_TAG, "onCompletion");
        isCompleted = true;
        setPlayerComplete(true);
        resumePlayer();
        handlePlaybackFinished();
        reportAdEnd();
    }

    /**
     * True for any item other than the detail body, which covers pre-roll and post-roll ads.
     */
    private boolean isNotDetailVideo() {
        return playingVideoInfo != null && !"video_detail_body".equals(playingVideoInfo.getVideoType());
    }

    private boolean isAfterAdVideo() {
        return playingVideoInfo != null && "video_after_ad".equals(playingVideoInfo.getVideoType());
    }

    private void reportAdStart() {
        if (isNotDetailVideo()) {
            adReportedSecond = 0;
            ArrayList<String> startUrlList = playingVideoInfo.getAdStart();
            String adId = playingVideoInfo.getId();
            String adPid = playingVideoInfo.getPid();
            String adFrom = playingVideoInfo.getShowType();
            RefTypeUtil.reportAdTrack(startUrlList, null, adId, adPid, adFrom, channel != null ? channel.getId() : "");
        }
    }

    /**
     * Fires once at the middle second of an ad; for example, a 30-second ad reports when the
     * position reaches second 15.
     */
    private void reportAdMiddle() {
        if (mediaPlayer != null && isNotDetailVideo()) {
            int curSecond = (int) (mediaPlayer.getCurrentPosition() / 1000L);
            int duration = (int) (mediaPlayer.getDuration() / 1000L);
            if (curSecond != adReportedSecond && curSecond == duration / 2) {
                adReportedSecond = curSecond;
                ArrayList<String> midUrlList = playingVideoInfo.getAdMiddle();
                String adId = playingVideoInfo.getId();
                String adPid = playingVideoInfo.getPid();
                String adFrom = playingVideoInfo.getShowType();
                RefTypeUtil.reportAdTrack(midUrlList, null, adId, adPid, adFrom, channel != null ? channel.getId() : "");
            }
        }
    }

    private void reportAdEnd() {
        if (isNotDetailVideo()) {
            ArrayList<String> endUrlList = playingVideoInfo.getAdEnd();
            String adId = playingVideoInfo.getId();
            String adPid = playingVideoInfo.getPid();
            String adFrom = playingVideoInfo.getShowType();
            RefTypeUtil.reportAdTrack(endUrlList, null, adId, adPid, adFrom, channel != null ? channel.getId() : "");
        }
    }

    /**
     * Finishes the statistics, closes the full-screen menu and full screen, then either plays the
     * next queued item or, at the end of the queue, starts the related-video advance and collapses
     * the app bar. After a post-roll it shows the replay button over the thumbnail. Nothing
     * happens while finishing or without a player.
     */
    private void handlePlaybackFinished() {
        stopVideoStatistics(true);
        if (!isFinishing() && mediaPlayer != null) {
            if (actionMenu != null && actionMenu.isShowing()) {
                actionMenu.dismiss();
            }
            if (mediaPlayer.isFullScreen()) {
                mediaPlayer.exitFullScreen();
            }
            if (mediaPlayer.hasMoreVideos()) {
                // The app bar is collapsed only when the item that ended was the detail video,
                // before the queue moves on to the post-roll.
                if (!isNotDetailVideo()) {
                    if (appBarLayout != null) {
                        appBarLayout.setExpanded(false);
                    }
                }
                mediaPlayer.playNextVideo();
                isCompleted = false;
            } else {
                if (mediaPlayer.getMediaController() != null) {
                    mediaPlayer.getMediaController().setOpenRotation(false);
                }
                if (VideoUtils.isPlayNextAllowed(this)) {
                    playNextRelated();
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(false);
                }
                if (isAfterAdVideo()) {
                    if (replyIcon != null) {
                        replyIcon.setVisibility(View.VISIBLE);
                    }
                    if (thumbImageView != null) {
                        thumbImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Starts and stops statistics for the failed item right away, so a failed play still sends a
     * play-end report with isEnd false.
     */
    @Override
    public void onError() {
        LogUtil.log(LOG_TAG, "onError");
        playingVideoInfo = getPlayingInfo();
        startVideoStatistics(playingVideoInfo);
        stopVideoStatistics(false);
    }

    @Override
    public void onStartClick(boolean keepPlay) {
        LogUtil.log(LOG_TAG, "onStartClick");
        isUserPaused = false;
        if (keepPlay) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.keepplay).start();
        }
    }

    @Override
    public void onPauseClick() {
        LogUtil.log(LOG_TAG, "onPauseClick");
        isUserPaused = true;
    }

    /**
     * If the playing item has a URL, the player is stopped and nothing is reloaded; without a URL
     * the detail and ads are fetched again.
     */
    @Override
    public void onRetryClick() {
        LogUtil.log(LOG_TAG, "onRetryClick");
        if (getPlayingInfo() != null && !TextUtils.isEmpty(getPlayingInfo().getUrl())) {
            if (mediaPlayer != null) {
                mediaPlayer.stopPlayer();
            }
            autoPlay = false;
            return;
        }
        reloadAds();
    }

    /**
     * Cancels the next-video countdown, hides the tip and reports the replay action.
     */
    @Override
    public void onReplayClick() {
        LogUtil.log(LOG_TAG, "onReplayClick");
        cancelNextTip();
        if (nextTipWrap != null) {
            nextTipWrap.setVisibility(View.GONE);
        }
        reportReplay();
    }

    @Override
    public void onSeekBarClick(long millis) {
        LogUtil.log(LOG_TAG, "onSeekBarClick millis = " + millis);
    }

    public void reportReplay() {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.repeat)
                .addId(getStatisticId())
                .addSrc(videoInfo.getColumnId())
                .addRecomToken(videoInfo.getrToken())
                .addSimId(videoInfo.getSimId())
                .builder()
                .runStatistics();
    }

    @Override
    public void onDoubleClick() {
        LogUtil.log(LOG_TAG, "onDoubleClick");
    }

    /**
     * Opens the ad's landing page as a web page; empty URLs are ignored.
     */
    @Override
    public void onAdDetailClick(String url) {
        LogUtil.log(LOG_TAG, "onAdDetailClick webUrl=" + url);
        if (!TextUtils.isEmpty(url)) {
            Extension extension = new Extension();
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            LinkRouter.startByExtension(this, extension, 1, null, bundle);
        }
    }

    /**
     * Skipping all ads removes them from the queue, and a post-roll is released as well. Either
     * way, the skip is then handled as the end of the current item.
     */
    @Override
    public void onAdSkipClick(boolean allAd) {
        LogUtil.log(LOG_TAG, "onAdSkipClick skipAllAd=" + allAd);
        if (allAd) {
            if (mediaPlayer != null) {
                mediaPlayer.removeAdVideos();
            }
            if (isAfterAdVideo()) {
                releasePlayer();
            }
        }
        handlePlaybackFinished();
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // A muted player is reported as "no" and an unmuted one as "yes".
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.sound).addId(getStatisticId()).addYn(mute ? "no" : "yes").start();
    }

    /**
     * Needs a network connection and a video; the special style uses the full-screen menus, and
     * the normal style shows the praise menu.
     */
    @Override
    public void onMoreClick() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }
        if (videoInfo == null) {
            return;
        }
        if (isSpecialStyle) {
            if (isSinglePlayMode) {
                showVerticalFullScreenMenu();
            } else {
                showFullScreenMenu();
            }
        } else {
            showPraiseMenu();
        }
    }

    /**
     * 显示投票、分享和设置菜单
     */
    private void showPraiseMenu() {
        String praiseText = getResources().getString(R.string.praise) + " ";
        ShareDialog shareMenu = new ShareDialog(this, new ShareBridge(this), getShareUrl(), getShareTitle(),
                getDefaultShareText(), getThumbnailList(), getStatisticId(), StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo), videoInfo.getShareInfoBean(), videoInfo.isMiniProgramStatus(),
                videoInfo.getMiniProgramPath(), getCurrentVideoId(), WeiboContentType.phvideo);
        shareMenu.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString());
        shareMenu.setShowFavorite(true);
        shareMenu.setShowNightMode(true);
        shareMenu.setShowDislike(false);
        shareMenu.setShowScreenshot(false);
        shareMenu.setNightModeClickListener(this::onPopupItemClick);
        // For example, a praise value of "12" shows the praise label, a space and the formatted
        // count; a missing or non-numeric value shows 0.
        shareMenu.setPraiseText(praiseText + AppInitUtil.formatCount(parsePraiseCount(videoInfo.getPraise())));
        shareMenu.setPraiseClickListener(this::onPraiseItemClick);
        shareMenu.setShowFontSize(true);
        shareMenu.setFontClickListener(this::onFontMenuClick);
        shareMenu.setReportListener(new ShareDialog.ShareReportListener() {
            @Override
            public void onReportClick() {
                openVideoWebPage();
            }
        });
        shareMenu.setSettingsItem(true, this::onSettingMenuClick);
        shareMenu.setSpeedItem(true, (view) -> showSpeedDialog(shareMenu, view));
        shareMenu.show((Context) this);
        trackMenuDismiss(shareMenu);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        this.shareMenu = shareMenu;
    }

    /**
     * A night-mode change while not playing makes the next queued video start paused.
     */
    private void onPopupItemClick(View view) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isNightOrFontChanged = true;
        }
        toggleNightMode(StatisticUtil.SpecialPageId.right_popup.toString());
    }

    private void onPraiseItemClick(View view) {
        togglePraise((ShareItem) view);
    }

    private void onFontMenuClick(View view) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.font_set).start();
        int position = VideoUtils.getFontSize(VideoDetailActivity.this).getPosition();
        fontSizeDialog = DialogUtils.createFontSettingDialog(VideoDetailActivity.this, textType -> changeFontSize(textType), position);
    }

    private void onSettingMenuClick(View view) {
        openVideoSetting();
    }

    /**
     * Passes the current speed and the video id to the speed picker; a chosen speed is applied and
     * the menu that opened the picker is dismissed.
     */
    private void showSpeedDialog(ShareDialog shareDialog, View view) {
        VideoSpeedDialogFragment videoSpeedDialogFragment = VideoSpeedDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putFloat("speed", getPlaybackSpeedValue());
        bundle.putString("video_id_speed", videoInfo.getId());
        videoSpeedDialogFragment.setArguments(bundle);
        videoSpeedDialogFragment.setOnSpeedSelectedListener((speed) -> applySpeedAndDismiss(shareDialog, speed));
        videoSpeedDialogFragment.show(getSupportFragmentManager(), "VideoSpeedDialogFragment");
    }

    private void applySpeedAndDismiss(ShareDialog shareDialog, float speed) {
        setPlaybackSpeed(speed);
        shareDialog.dismiss();
    }

    /**
     * Skipped when the menu has no dialog; otherwise its dismissal triggers resumeAfterMenu.
     */
    private void trackMenuDismiss(ShareDialog shareMenu) {
        if (shareMenu == null) {
            return;
        }
        Dialog dialog = shareMenu.getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(dialogInterface -> {
            onMenuDismissed(dialogInterface);
        });
    }

    private void onMenuDismissed(DialogInterface dialogInterface) {
        resumeAfterMenu();
    }

    /**
     * Performs the auto-next that playNextRelated skipped while the menu was open, but only once
     * playback has completed.
     */
    private void resumeAfterMenu() {
        if (VideoUtils.isPlayNextAllowed(this) && isCompleted) {
            nextTipAction = ENABLE_AUTO_NEXT_VIDEO_CODE;
            playNextVideo();
        }
    }

    /**
     * Kept in actionMenu, which handlePlaybackFinished dismisses when a video ends.
     */
    private void showVerticalFullScreenMenu() {
        ShareDialog menu = new ShareDialog(this, new ShareBridge(this), getShareUrl(),
                getShareTitle(), getDefaultShareText(), getThumbnailList(), getStatisticId(),
                StatisticUtil.StatisticPageType.video.toString(), BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(), getCurrentVideoId(),
                WeiboContentType.phvideo);
        menu.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString());
        menu.show(this);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        actionMenu = menu;
    }

    /**
     * Kept in shareMenu, so its open state also blocks the immediate auto-next.
     */
    private void showFullScreenMenu() {
        ShareDialog menu = new ShareDialog(this, new ShareBridge(this), getShareUrl(),
                getShareTitle(), getDefaultShareText(), getThumbnailList(), getStatisticId(),
                StatisticUtil.StatisticPageType.video.toString(), BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(), videoId,
                WeiboContentType.phvideo);
        menu.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString());
        menu.show(this);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        shareMenu = menu;
    }

    @Override
    public void onPlaybackBlockedChanged(boolean blocked) {
        this.isPlaybackBlocked = blocked;
    }

    @Override
    public void onSpecialStyleChanged(boolean specialStyle) {
        this.isSpecialStyle = specialStyle;
        RefTypeUtil.updateScreenMode(!specialStyle, this);
    }

    /**
     * Opens the full-length video linked to the playing item, with this video as the ref; when the
     * link type is "phvideo" this page finishes.
     */
    @Override
    public void onFullVideoClick(boolean clicked) {
        if (clicked) {
            VideoFullUnit videoFull = playingVideoInfo.getVideoFull();
            if (videoFull != null && videoFull.getLink() != null) {
                Extension link = videoFull.getLink();
                PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                pageStatisticBean.setTag(StatisticUtil.TagId.t73.toString());
                pageStatisticBean.setRef(getStatisticId());
                pageStatisticBean.setShowtype(StatisticUtil.StatisticPageType.video.toString());
                pageStatisticBean.setReftype(RefTypeUtil.convertRefType(playingVideoInfo.getRefType()));
                pageStatisticBean.setSimid(playingVideoInfo.getSimId());
                pageStatisticBean.setRecomToken(playingVideoInfo.getrToken());
                pageStatisticBean.setPayload(playingVideoInfo.getPayload());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra.com.ifeng.news2.video.static_id", videoFull.getStaticId());
                LinkRouter.startByExtension(this, link, bundle);
                if ("phvideo".equals(link.getType())) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        StatisticUtil.sendSpeedStat(speed);
    }

    @Override
    public void onScreenModeChanged(boolean enabled, boolean fromUser) {
        RefTypeUtil.updateScreenMode(!enabled, this);
    }

    /**
     * Needs a network connection. A stored like state of "1" removes the like and lowers the
     * count, never below 0; otherwise the count goes up by one, for example from 10 to 11, and the
     * vote is sent and saved.
     */
    private void togglePraise(ShareItem item) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        String voteState = DocVoteUtil.isLike(videoInfo.getId());
        int praiseValue = parsePraiseCount(videoInfo.getPraise());
        if ("1".equals(voteState)) {
            if (praiseValue > 0) {
                praiseValue--;
            }
            new ToastUtil(this).show(getResources().getString(R.string.cancle_praise));
            videoInfo.setPraise(String.valueOf(praiseValue));
            updatePraiseText(item, praiseValue);
            DocVoteUtil.removeLike(videoInfo.getId());
            ActionStatistic.newActionStatistic().addId(getStatisticId())
                    .addType(StatisticUtil.StatisticRecordAction.cacnelvote).addPty(StatisticUtil.StatisticPageType.video.toString()).addSimId(videoInfo.getSimId()).start();
            return;
        }
        praiseValue++;
        videoInfo.setPraise(String.valueOf(praiseValue));
        updatePraiseText(item, praiseValue);
        new ToastUtil(this).show(getResources().getString(R.string.has_praise_thanks));
        String docId = getStatisticId();
        DocVoteUtil.voteWithType(videoInfo.getId(), "ding", videoInfo.getrToken(), videoInfo.getSimId(),
                docId, "", StatisticUtil.StatisticPageType.video.toString(),
                videoInfo.getType());
        // 设置已经投票
        DocVoteUtil.saveLike(videoInfo.getId());
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    private int parsePraiseCount(String praiseValue) {
        if (!TextUtils.isEmpty(praiseValue)) {
            try {
                return Integer.parseInt(praiseValue);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private void updatePraiseText(ShareItem item, int count) {
        String praiseText = getResources().getString(R.string.praise) + " ";
        // A negative count leaves the item text unchanged.
        if (count >= 0) {
            item.setText(praiseText + AppInitUtil.formatCount(count));
        }
    }

    /**
     * Switches to the first related item of type 90, without checking its URL. The adapter
     * position of that item is passed as the statistic position, and both pause flags are cleared
     * so the new video plays.
     */
    private void playNextVideo() {
        if (relatedItems == null || relatedItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < relatedItems.size(); i++) {
            ItemData item = relatedItems.get(i);
            if (item == null || item.getItemAdapterType() != 90) {
                continue;
            }
            ChannelItemBean bean = (ChannelItemBean) item.getData();
            VideoInfo info = VideoUtils.buildVideoInfo(bean);
            info.setVideoType("video_detail_body");
            List<ItemData> items = moduleAdapter.getItems();
            // indexOf gives -1 if the item is not in the adapter, for example when it is beyond
            // the first eight before "more" is tapped.
            int position = items != null ? items.indexOf(item) : 0;
            isUserPaused = false;
            isPausedByPlayer = false;
            info.setTag(getStatisticTag());
            switchToVideo(info, String.valueOf(position), false);
            return;
        }
    }

    /**
     * t52 for push launches, t5 otherwise.
     */
    private String getStatisticTag() {
        return (isPushSource ? StatisticUtil.TagId.t52 : StatisticUtil.TagId.t5).toString();
    }

    /**
     * Fills AppConfig.shareUrlFormat with the video id, the UTF-8 encoded title and the user id,
     * and opens the result as a non-ad web page; an encoding failure leaves the title "".
     */
    public void openVideoWebPage() {
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        final String url = AppConfig.shareUrlFormat;
        String videoTitle;
        try {
            videoTitle = URLEncoder.encode(videoInfo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            videoTitle = "";
        }
        String userId = UserSession.getInstance().getString("uid");
        bundle.putString("URL", String.format(url, videoInfo.getId(), videoTitle, userId));
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        LinkRouter.startByExtension(this, extension, 1, null, bundle);
    }

    /**
     * Sends the duration record when at least three whole seconds have passed, for example 4500 ms
     * becomes 4 and is sent while 2999 ms becomes 2 and is skipped. After sending, the window
     * restarts from now.
     */
    public void reportDuration() {
        if (playDurationMillis >= 0L) {
            float second = playDurationMillis / 1000L;
            if (second < 3.0F) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("type=").append("video");
            builder.append("$id=").append(getStatisticId());
            builder.append("$sec=").append(second);
            if (!TextUtils.isEmpty(videoInfo.getrToken())) {
                builder.append("$rToken=").append(videoInfo.getrToken());
            }
            if (!TextUtils.isEmpty(videoInfo.getSimId())) {
                builder.append("$simid=").append(videoInfo.getSimId());
            }
            StatisticUtil.record(StatisticUtil.StatisticRecordAction.duration, builder.toString());
            resumeTimeMillis = System.currentTimeMillis();
            playDurationMillis = 0L;
        }
    }

    /**
     * 评论加载完成
     */
    private void onCommentsLoaded(CommentsBean commentsBean) {
        if (moduleAdapter == null
                || recyclerView == null) {
            return;
        }
        recyclerView.setLoadState(PageRecyclerView.FOOTER_IDLE);

        // For example, 8 related rows plus the "more" row give 9, so the divider goes at 9 and the
        // comments start at 10.
        commentPosition = moduleAdapter.getItemCount();
        if (commentsBean == null) {
            // A failed request shows the error only when the list holds at most one row, that is,
            // when the related videos did not load either.
            if (commentPosition <= 1) {
                showLoadError();
            }
            return;
        }
        if (commentPosition == 0) {
            showLoadError();
            return;
        }
        if (commentsBean.isCloseComment()) {//是否关闭评论
            bottomToolbar.hideCommentEntry();
            hasMoreComments = false;
            return;
        }
        isCommentLocked = commentsBean.isLockComment();

        // Default count text shown until a join count above 0 replaces it.
        commentNumView.setText(getResources().getString(R.string.qiang_sha_fa));
        int position = commentPosition;

        boolean empty = commentsBean.getComments() == null || commentsBean.getComments().isEmpty();

        if (empty) {
            // An empty page after the first one only marks the footer as failed.
            if (commentPageIndex > 1) {
                recyclerView.setLoadState(PageRecyclerView.FOOTER_FAILED);
                return;
            }
            setDividerHasComment(false, position);
            if (isCommentLocked) {
                setTextViewVisibility(commentNumView, View.GONE);
            } else {
                setTextViewVisibility(commentNumView, View.VISIBLE);
            }
        } else {
            hasMoreComments = true;
            ++position;
            setDividerHasComment(true, position - 1);
            commentJoinCount = commentsBean.getJoin_count();
            if (commentJoinCount > 0) {
                commentNumView.setText(AppInitUtil.formatCount(commentJoinCount));
            }
            setTextViewVisibility(commentNumView, View.VISIBLE);

            // At most 10 comments are kept for the count; buildCommentItems is told whether this
            // is the first page.
            final ArrayList<CommentNewItemBean> comments = CommentUtils.limitComments(commentsBean.getComments(), 10);
            commentCount = comments == null ? 0 : comments.size();
            List<ItemData> commentItemList = CommentUtil.buildCommentItems(commentsBean, videoInfo.getStatisticID(),
                    StatisticUtil.StatisticPageType.video.toString(), getWemediaFhtId(), commentPageIndex == 1);
            moduleAdapter.insertItems(position, commentItemList);
        }

        updateCommentPosition();
        isCommentsLoaded = true;

        // A launch that asked to open the comments scrolls to them once the first page is in.
        if (openCommentOnLoad) {
            scrollToCommentDelayed();
            openCommentOnLoad = false;
        }
    }

    /**
     * 更多评论加载完成
     */
    private void onMoreCommentsLoaded(CommentsBean commentsBean) {
        recyclerView.setLoadState(PageRecyclerView.FOOTER_IDLE);
        if (commentsBean == null) return;
        if (commentsBean.getComments() != null && !commentsBean.getComments().isEmpty()) {
            final ArrayList<CommentNewItemBean> comments = CommentUtils.limitComments(commentsBean.getComments(), 10);
            List<ItemData> commentItemList = new ArrayList<>();
            for (CommentNewItemBean item : comments) {
                commentItemList.add(new ItemData(item));
            }
            moduleAdapter.addItems(commentItemList);
        } else if (commentPageIndex > 1) {
            recyclerView.setLoadState(PageRecyclerView.FOOTER_FAILED);
        }
    }

    /**
     * Waits 100 ms so newly inserted rows are laid out before the jump. In single-play mode with
     * comments present, the app bar is collapsed first so the list has room.
     */
    private void scrollToCommentDelayed() {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSinglePlayMode && commentJoinCount > 0) {
                    appBarLayout.setExpanded(false);
                }
                scrollToComment();
                isNearEnd = true;
            }
        }, 100L);
    }

    /**
     * A selected comment icon always hides the count, whatever visibility was asked for.
     */
    private void setTextViewVisibility(TextView view, int type) {
        view.setVisibility(commentIcon.isSelected() ? View.GONE : type);
    }

    /**
     * Creates the info bar once and adds it as the list's header view; later calls only update its
     * data. If the item has no view, nothing is added and the next call tries again.
     */
    private void refreshInfoBar(VideoInfo videoInfo) {
        if (infoBarItem == null) {
            infoBarItem = new VideoDetailInfoBarItem(this);
            View view = infoBarItem.getItemView();
            if (view != null) {
                infoBarItem.setData(videoInfo, channel);
                recyclerView.addHeaderView(view);
            } else {
                infoBarItem = null;
            }
        } else {
            infoBarItem.setData(videoInfo, channel);
        }
    }

    /**
     * Errors from opening the back target are caught and only printed.
     */
    private void openBackUrl(String backTarget) {
        try {
            if (!TextUtils.isEmpty(backTarget)) {
                LinkRouter.openChannelIfSubscribed(this, backTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only for push launches that have a back target.
     */
    private void reportPushBack(String backTarget) {
        if (!isPushSource || TextUtils.isEmpty(backTarget)) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticPageType.push_back.toString())
                .addId(backTarget)
                .builder()
                .runStatistics();
    }

    /**
     * The push back channel wins, then the channel from the detail response, else "".
     */
    private String getBackTarget() {
        if (!TextUtils.isEmpty(pushBackChannel)) {
            return pushBackChannel;
        }
        if (!TextUtils.isEmpty(backChannel)) {
            return backChannel;
        }
        return "";
    }

    /**
     * Restarts playback paused for an event dialog and clears every pause flag; nothing happens
     * unless it was playing before.
     */
    public void resumeAfterDialog() {
        if (wasPlayingOnPause && mediaPlayer != null) {
            wasPlayingOnPause = false;
            isUserPaused = false;
            isPausedByPlayer = false;
            mediaPlayer.startPlayer();
        }
    }

    /**
     * Ignored unless the video has a self-media id; the banner is stored on the video and shown
     * through the info bar.
     */
    public void setVideoEventBanner(String eventImg, String eventLinkType, String eventLinkUrl, int eventId, String statisticId) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getWemediaId())) return;
        videoEventBean = new VideoEventBean();
        videoEventBean.setEventImg(eventImg);
        videoEventBean.setEventLinkType(eventLinkType);
        videoEventBean.setEventLinkUrl(eventLinkUrl);
        videoEventBean.setIsAuth(eventId);
        videoEventBean.setStaticId(statisticId);
        videoInfo.setVideoEventBean(videoEventBean);
        refreshInfoBar(videoInfo);
    }

    /**
     * On wide screens the player style and 16:9 height are computed again from the screen width,
     * and the list is refreshed. The share menu and font dialog are dismissed on every
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil.isWideScreen()) {
            ViewStyleUtil.applyPlayerStyle(mediaPlayer);
            playerHeight = (int) (ScreenUtil.getScreenWidth((Context) this) / (16.0f / 9.0f));
            if (playerHeight > 0) {
                applyPlayerHeight();
            } else {
                ViewUtils.runWhenLaidOut(mediaPlayer, () -> applyPlayerHeight());
            }
            if (getPlayingInfo() != null) {
                refreshInfoBar(getPlayingInfo());
            }
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
        if (this.shareMenu != null) {
            this.shareMenu.dismiss();
        }
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
        }
    }

    /**
     * 查找"更多"条目的位置，没有条目时返回0，未找到返回-1
     */
    private int findEmptyDataIndex() {
        List<ItemData> items = moduleAdapter.getItems();
        if (items == null || items.isEmpty()) {
            return 0;
        }
        for (int i = 0, size = items.size(); i < size; i++) {
            ItemData item = items.get(i);
            if (item == null || item.getItemAdapterType() != 92) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Does nothing when the size is unchanged. An unknown size name makes FontSize.valueOf throw,
     * which is caught and printed. Otherwise the size is applied and saved, and onResume reopens
     * the dialog through the changed flag.
     */
    private void changeFontSize(String textType) {
        try {
            if (TextUtils.equals(VideoUtils.getFontSize(this).toString(), textType)) {
                return;
            }
            if (fontSizeDialog != null) {
                fontSizeDialog.dismiss();
                fontSizeDialog = null;
            }
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.font_ + SignUtils.sign(FontSize.valueOf(textType).getName())).start();
            FontSize fontSize = FontSize.valueOf(textType);
            if (fontSize.isAvailable() && !TextUtils.isEmpty(fontSize.toString())) {
                if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
                    isNightOrFontChanged = true;
                }
                FontSettings.apply(VideoDetailActivity.this, textType);
                PreferenceUtil.save(this, "fontSize", fontSize.toString());
                AppConfig.fontSizeChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolling toolbars use scroll plus exit-until-collapsed flags and others no scroll; the
     * minimum height keeps a collapsed player at the 16:9 height.
     */
    private void setCollapsingScrollFlags(boolean isScroll) {
        int scrollFlag = isScroll ? (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) : AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL;
        if (collapsingToolbar != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(scrollFlag);
            collapsingToolbar.setLayoutParams(params);
            collapsingToolbar.setMinimumHeight(playerHeight);
        }
    }

    /**
     * Inserts the comment header row at the given position, carrying the comment parameters and
     * the lock state, and with a top line shown.
     */
    private void setDividerHasComment(boolean hasComment, int position) {
        DocDividingLineBean dividingLineBean = CommentUtils.createDividingLine(13, hasComment, false);
        CommentParamBean bean = CommentParamBean
                .addTagForCommentParamBean(buildCommentParam(), false);
        dividingLineBean.setCommentParamBean(bean);
        dividingLineBean.setLockComment(isCommentLocked);
        dividingLineBean.setShowTopLine(true);
        ItemData item = new ItemData<>(dividingLineBean);
        moduleAdapter.insertItem(item, position);
    }

    /**
     * Dismisses the menu and copies the comment it was opened for.
     */
    @Override
    public void copyClick(View v) {
        // 复制事件
        final CommentNewItemBean commentItem = commentPopupMenu.getComment();
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        CommentUtils.copyComment(this, commentItem);
    }

    /**
     * The menu is dismissed before the click guard, so it closes even when the click is ignored as
     * a repeat.
     */
    @Override
    public void deleteClick(View v) {
        // 删除事件
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        if (ClickGuard.isClicking()) return;
        if (moduleAdapter == null) return;
        final CommentNewItemBean commentItem = commentPopupMenu.getComment();
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        CommentUtil.deleteComment(this, commentItem, moduleAdapter);
    }

    /**
     * Shares the comment together with this video's share title and URL.
     */
    @Override
    public void shareClick(View v) {
        final CommentNewItemBean commentItem = commentPopupMenu.getComment();
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(getShareTitle());
        shareInfoBean.setWeburl(getShareUrl());
        CommentUtil.shareComment(this, commentItem, shareInfoBean, channel);
    }

    @Override
    public void reportClick(View v) {
        reportComment(commentPopupMenu.getComment());
    }

    /**
     * The title is sent UTF-8 encoded, or as "" if encoding fails; nothing is sent without a
     * video.
     */
    private void reportComment(CommentNewItemBean commentItem) {
        if (commentPopupMenu != null) {
            commentPopupMenu.dismiss();
        }
        if (videoInfo == null) {
            return;
        }

        String title;
        try {
            title = URLEncoder.encode(getVideoTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            title = "";
        }
        CommentUtil.reportComment(this, commentItem, title, videoInfo.getId());
    }

    /**
     * Updates the header row's has-comment flag from the list's current comments after a new
     * comment is inserted.
     */
    private void updateCommentDividers() {
        if (moduleAdapter == null) {
            return;
        }
        List<ItemData> itemDatas = moduleAdapter.getItems();
        int position = CommentUtil.findCommentHeaderIndex(itemDatas);
        moduleAdapter.applyToItem(position, (data) -> setDividerHasComment(itemDatas, data));
    }

    /**
     * Items that are not dividing lines are left unchanged.
     */
    private static void setDividerHasComment(List<ItemData> itemDatas, Object data) {
        DocDividingLineBean dividingLineBean = ItemDataUtils.toDividingLine(data);
        if (dividingLineBean == null) {
            return;
        }
        dividingLineBean.setHasComment(CommentUtil.hasComments(itemDatas));
    }

    /**
     * 更新评论位置
     */
    private void updateCommentPosition() {
        int headerIndex = CommentUtil.findCommentHeaderIndex(moduleAdapter.getItems());
        commentPosition = headerIndex + recyclerView.getHeaderViewsCount();
        if (headerIndex == -1) {
            commentPosition = moduleAdapter.getItemCount();
        }
        LogUtil.log(LOG_TAG, "updateCommentPosition,mCommentPosition:" + commentPosition);
    }

    /**
     * 打开写评论界面
     */
    public void openCommentWrite() {
        if (!isCommentsLoaded) {
            return;
        }
        if (ActivityUtil.isDestroyed(this)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }
        CommentWriteParam params = new CommentWriteParam(getStatisticId(), buildCommentParam());
        params.setTag(StatisticUtil.TagId.t56.toString());

        commentWriteFragment = CommentUtil.showWriteDialog(params, getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {

            @Override
            public void onSpeechPause() {
                if (isCompletedOrPlaybackBlocked()) return;
                if (mediaPlayer != null) {
                    mediaPlayer.startPlayer();
                }
            }

            @Override
            public void onSpeechStart() {
                if (isCompletedOrPlaybackBlocked()) return;
                if (mediaPlayer != null) {
                    mediaPlayer.pausePlayer();
                }
            }

            @Override
            public void onDismissed() {

            }

            // Inserts the new comment under the header, adding a header at the end first when
            // there is none. It then raises the join count and updates the dividers and position,
            // and scrolls the header into view unless it lies strictly between the first and last
            // visible rows.
            @Override
            public void onPublished(CommentNewItemBean newComment) {
                if (moduleAdapter == null) return;
                if (ActivityUtil.isDestroyed(VideoDetailActivity.this)) return;
                LogUtil.log(LOG_TAG, "writeNewComment onNewCommentSendSuccess");
                RefTypeUtil.recordRefType(VideoDetailActivity.this, getStatisticId());
                final List<ItemData> itemDatas = moduleAdapter.getItems();
                int startPosition = CommentUtil.findCommentHeaderIndex(itemDatas);
                if (startPosition < 0) {
                    setDividerHasComment(false, itemDatas.size());
                    startPosition = itemDatas.size() - 1;
                }
                int position = CommentUtil.findInsertIndex(newComment, startPosition, itemDatas);
                if (position != -1) {
                    newComment.setFhtId(getWemediaFhtId());
                    ItemData item = new ItemData<>(newComment);
                    moduleAdapter.insertItem(item, position);
                    commentNumView.setText(AppInitUtil.formatCount(++commentJoinCount));
                    setTextViewVisibility(commentNumView, View.VISIBLE);
                    updateCommentDividers();
                    updateCommentPosition();
                    if (!hasMoreComments) {
                        hasMoreComments = true;
                    }
                }
                final boolean needScroll = !(commentPosition > recyclerView.getFirstVisiblePosition()
                        && commentPosition < recyclerView.getLastVisiblePosition());
                if (needScroll) {
                    // The -5dp offset leaves a small gap above the header.
                    scrollListToPosition(commentPosition, -DensityUtil.dpToPx(5.0F));
                }
            }

            @Override
            public void onPublishFailed(int errorCode, String message) {

            }
        });

    }

    /**
     * True when the player has finished or is blocked, in which case the speech callbacks leave it
     * alone.
     */
    private boolean isCompletedOrPlaybackBlocked() {
        return isPlaybackBlocked || isCompleted;
    }

    /**
     * 回复评论（局部刷新）
     */
    private void replyComment(final boolean isSub, final CommentNewItemBean comment) {
        if (moduleAdapter == null) return;
        if (comment == null) {
            return;
        }
        if (ActivityUtil.isDestroyed(this)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }
        CommentWriteParam params = new CommentWriteParam(getStatisticId(), buildCommentParam());
        params.setTag(StatisticUtil.TagId.t56.toString());
        params.setReplyComment(comment);
        commentWriteFragment = CommentUtil.showWriteDialog(params, getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {

            @Override
            public void onSpeechPause() {
                if (isCompletedOrPlaybackBlocked()) return;
                if (mediaPlayer != null) {
                    mediaPlayer.startPlayer();
                }
            }

            @Override
            public void onSpeechStart() {
                if (isCompletedOrPlaybackBlocked()) return;
                if (mediaPlayer != null) {
                    mediaPlayer.pausePlayer();
                }
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onPublished(CommentNewItemBean newComment) {
                if (moduleAdapter == null) return;
                if (ActivityUtil.isDestroyed(VideoDetailActivity.this)) return;
                LogUtil.log(LOG_TAG, "replyComment onNewCommentSendSuccess");
                final List<ItemData> itemDatas = moduleAdapter.getItems();
                int position = CommentUtil.addReply(comment, newComment, isSub, itemDatas, getWemediaFhtId());
                if (position >= 0 && position < itemDatas.size()) {
                    if (commentRepliesMap == null) {
                        commentRepliesMap = new HashMap<>();
                    }
                    CommentUtil.cacheReply(commentRepliesMap, comment, newComment);
                    moduleAdapter.notifyItemChanged(position);
                    commentNumView.setText(AppInitUtil.formatCount(++commentJoinCount));
                    setTextViewVisibility(commentNumView, View.VISIBLE);
                    updateCommentPosition();
                }
            }

            @Override
            public void onPublishFailed(int errorCode, String message) {

            }
        });
    }

    /**
     * Opens the comment detail sheet for one comment, passing any replies posted on this page so
     * they appear in the thread.
     */
    private void openCommentDetail(final CommentNewItemBean item) {
        if (moduleAdapter == null) return;
        if (item == null) {
            return;
        }
        if (ActivityUtil.isDestroyed(this)) {
            return;
        }
        CommentParamBean param = buildCommentParam();
        param.setNewComments(getRepliesFor(item.getComment_id()));
        CommentDetailFragment.newInstance(null,
                param,
                1.0f,
                item, "")
                .show(getSupportFragmentManager(), "comment");
    }

    /**
     * Null when nothing has been cached yet or the comment has no cached replies.
     */
    private ArrayList<CommentNewItemBean> getRepliesFor(String commentId) {
        return commentRepliesMap == null ? null : commentRepliesMap.get(commentId);
    }

    /**
     * The click guard drops repeated taps before opening the reply writer.
     */
    @Override
    public void onReplyClick(CommentNewItemBean data, boolean isSub) {
        if (ClickGuard.isClicking()) return;
        replyComment(isSub, data);
    }

    @Override
    public void onCommentLongClick(View v, CommentNewItemBean data, boolean isSub) {
        if (data != null) {
            commentPopupMenu.showCommentPopup(v, data, true, isSub);
        }
    }

    @Override
    public void onDeleteClick(CommentNewItemBean comment) {
        if (!ClickGuard.isClicking()) {
            if (moduleAdapter != null) {
                CommentUtil.deleteComment(this, comment, moduleAdapter);
            }
        }
    }

    @Override
    public void onReportClick(CommentNewItemBean comment, boolean isSub) {
        reportComment(comment);
    }

    @Override
    public void onSupportClick(View v, boolean isSub) {
        if (ClickGuard.isClicking()) return;
        commentPopupMenu.showSupportPrompt(v);
    }

    /**
     * Looks up the comment the "more" row belongs to and opens its detail sheet; it returns
     * quietly on a repeated tap or when the comment is not in the list.
     */
    @Override
    public void onMoreCommentClick(final MoreCommentItemBean moreCommentItem) {
        if (ClickGuard.isClicking()) {
            return;
        }
        if (moduleAdapter == null) {
            return;
        }
        final int index = CommentUtil.findCommentIndex(moreCommentItem.getCommentId(), moduleAdapter.getItems());
        if (index == -1) {
            return;
        }
        if (index >= moduleAdapter.getItemCount()) {
            return;
        }
        final CommentNewItemBean item = ItemDataUtils.toComment(moduleAdapter.getItem(index));
        if (item == null) {
            return;
        }
        openCommentDetail(item);
    }

    @Override
    public void onWriteCommentClick() {
        openCommentWrite();
    }

    /**
     * "Check more" expands the related list; a related item tap switches the page to that video
     * and passes its position for the statistic.
     */
    @Override
    public void onChannelEvent(ChannelEvent.ClickEvent event) {
        if (event != null && !TextUtils.isEmpty(event.type)) {
            switch (event.type) {
                case "relative_video_check_more_button_click":
                    loadMoreRelated();
                    break;
                case "relative_video_item_click":
                    ChannelItemBean itemBean = ItemDataUtils.toChannelItem(event.item);
                    if (itemBean == null) {
                        return;
                    }
                    VideoInfo videoInfo = VideoUtils.buildVideoInfo(itemBean);
                    videoInfo.setVideoType("video_detail_body");
                    videoInfo.setTag(getStatisticTag());
                    switchToVideo(videoInfo, String.valueOf(event.position), true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The status bar is drawn over the page; adjustStatusBarHeight sizes the placeholder view to
     * leave room for it.
     */
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    /**
     * Swipe-back is off for this page.
     */
    @Override
    public boolean supportsSwipeBack() {
        return false;
    }

    @Override
    public void onQualityChanged() {

    }

    @Override
    public void onLockScreenChanged(boolean locked) {

    }

    /**
     * Only adds a tracing call before normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Applies loader and countdown results on the main thread. It holds the activity weakly and
     * drops messages once the activity is gone or finishing, so late network results never touch a
     * closed page.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<VideoDetailActivity> activityRef;

        MessageHandler(VideoDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_COMPLETED:
                    VideoInfo videoInfo = (VideoInfo) msg.obj;
                    activity.bindVideoInfo(videoInfo);
                    break;
                case MSG_VIDEO_ADD:
                    VideoInfo addedVideoInfo = (VideoInfo) msg.obj;
                    activity.prepareVideoPlay(addedVideoInfo);
                    break;
                case MSG_RELATION_LOAD_COMPLETED:
                    ArrayList<ChannelItemBean> list = (ArrayList<ChannelItemBean>) msg.obj;
                    activity.onRelatedVideosLoaded(list);
                    break;
                case MSG_COMMENT_LOAD_COMPLETED:
                    CommentsBean commentsBean = (CommentsBean) msg.obj;
                    activity.onCommentsLoaded(commentsBean);
                    break;
                case MSG_MORE_COMMENT_LOAD_SUCCESS:
                    CommentsBean moreCommentsBean = (CommentsBean) msg.obj;
                    activity.onMoreCommentsLoaded(moreCommentsBean);
                    break;
                case MSG_PLAY_COUNT_DOWN:
                    activity.onNextCountdownTick();
                    break;
                case MSG_TIMEOUT_LOAD_ERROR:
                    activity.showLoadError();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives video page events: it shows the event banner and the confirm or alert dialogs, and
     * counts the open dialogs so playback resumes only after the last one closes. The activity is
     * held weakly and is cleared by releaseActivity.
     */
    public static class DialogCallback implements DialogRequestListener {

        private WeakReference<VideoDetailActivity> activityRef;
        private int showingDialogCount = 0;
        /**
         * Each dismissal lowers the count; at zero or below the activity resumes playback if it is
         * still running.
         */
        private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showingDialogCount--;
                VideoDetailActivity activity = activityRef.get();
                if (showingDialogCount <= 0 && activity != null && !activity.isFinishing()) {
                    activity.resumeAfterDialog();
                }
            }
        };

        DialogCallback(VideoDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onVideoEvent(String eventImg, String eventLinkType, String eventLinkUrl, int eventId, String statisticId) {
            if (activityRef == null) return;
            VideoDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.setVideoEventBanner(eventImg, eventLinkType, eventLinkUrl, eventId, statisticId);
            }
        }

        @Override
        public void showConfirmDialog(String title, String content, String positiveButton, String negativeButton,
                                      @Nullable final String linkType, @Nullable final String linkUrl, final int isAuth, final String statisticKey) {
            if (activityRef == null) return;
            VideoDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                boolean showOk = false;
                DialogInterface.OnClickListener okClickListener = null;
                // The dialog gets a click handler only when both a link type and a URL are given.
                // The same handler serves both buttons: positive reports the link action, and
                // negative sends the statistic key with "_x" added.
                if (!TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(linkUrl)) {
                    showOk = true;
                    okClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActionReporter.report(linkType, linkUrl, isAuth, statisticKey);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                ActionStatistic.newActionStatistic().addType(statisticKey + "_x").start();
                            }
                        }
                    };
                }
                Dialog dialog = DialogUtils.createStandardDialog(activity, positiveButton, title, content, negativeButton, okClickListener,
                        okClickListener, showOk);
                DialogUtils.showSafely(dialog);
                trackDialog(dialog);
            }
        }

        @Override
        public void showAlertDialog(String content, @Nullable final String linkType, @Nullable final String linkUrl, final int isAuth, final String statisticKey) {
            if (activityRef == null) return;
            VideoDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                DialogInterface.OnClickListener okClickListener = null;
                if (!TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(linkUrl)) {
                    okClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ActionReporter.report(linkType, linkUrl, isAuth, statisticKey);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                ActionStatistic.newActionStatistic().addType(statisticKey + "_x").start();
                            }
                        }
                    };
                }
                Dialog dialog = DialogUtils.createAlertDialog(activity, content, okClickListener,
                        okClickListener);
                trackDialog(dialog);
            }
        }

        /**
         * Counts the dialog now if it is already showing, otherwise when it shows, and always
         * attaches the shared dismiss listener.
         */
        private void trackDialog(Dialog dialog) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    showingDialogCount++;
                } else {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            showingDialogCount++;
                        }
                    });
                }
                dialog.setOnDismissListener(dismissListener);
            }
        }

        boolean isDialogShowing() {
            return showingDialogCount > 0;
        }

        /**
         * Clears the reference and sets it to null; every callback checks for a null reference
         * first, so events after onDestroy are ignored.
         */
        void releaseActivity() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }
}
