/*
 * Runs a full-screen page for one video in a collection: it plays the video with optional pre-roll
 * and after-roll ads, and below the player it lists an info bar, the collection's anthology,
 * related videos and a paged comment section. onCreate builds the views, then loadVideoAll hands
 * the network work to a thread-pool runnable. That runnable fetches the detail, ads, related list
 * and first comment page in that fixed order and posts each result to MessageHandler under a
 * numeric code, and the handler applies it on the main thread. The worker thread and the main
 * thread share videoInfo, videoId, commentsUrl, crowdId, playList and adList. Switching to another
 * video goes through updateCurrentVideo and then a reset or a reload. Player callbacks drive
 * duration and ad tracking, automatic advance through the anthology and the collapsing player
 * height. Comment navigation relies on commentPosition and commentStartPosition, which must be
 * recomputed after every insert into the adapter.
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
import com.tortemex.news2.bean.video.VideoCollectionRelativeBean;
import com.tortemex.news2.bean.video.VideoDetailBean;
import com.tortemex.news2.bean.video.VideoDetailInfo;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.VideoFullUnit;
import com.tortemex.news2.channel.entity.video.VideoCollectionDetailInfoBarItem;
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
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import unnamed.AppInitUtil;
import unnamed.RefTypeUtil;
import unnamed.VideoAdDao;
import unnamed.AppConfig;
import unnamed.CommentItemListener;
import unnamed.ChannelEvent;
import unnamed.CommentPopupMenu;
import unnamed.CommentUtils;
import unnamed.ActionReporter;
import unnamed.EventTaskDispatcher;
import unnamed.DialogRequestListener;
import unnamed.ReadingHistoryDao;
import unnamed.VideoPlayer;
import unnamed.VideoUtils;
import unnamed.PlayDurationReporter;
import unnamed.CommentUtil;
import unnamed.ItemDataUtils;
import unnamed.CommentWriteParam;
import unnamed.ReadStateManager;
import unnamed.ShareDialog;
import unnamed.ShareTextUtil;
import unnamed.ShareInfoFactory;
import unnamed.ShareBridge;
import unnamed.ClickGuard;
import unnamed.CollectionManager;
import unnamed.IntentActionUtil;
import unnamed.NightModeUtil;
import unnamed.DensityUtil;
import unnamed.ScreenUtil;
import unnamed.EmptyUtils;
import unnamed.DocVoteUtil;
import unnamed.FontSettings;
import unnamed.DialogUtils;
import unnamed.LinkRouter;
import unnamed.HttpClientFactory;
import unnamed.ApiUrlBuilder;
import unnamed.PreferenceUtil;
import unnamed.ViewUtils;
import unnamed.ViewStyleUtil;
import unnamed.ActivityUtil;
import unnamed.UserSession;
import unnamed.CommentStatHelper;
import unnamed.StatisticsManager;
import unnamed.NetworkTipHelper;
import unnamed.AsyncTaskRunner;
import unnamed.ResultListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageLoadOption;
import unnamed.PerfTrace;
import unnamed.VideoPageCallback;
import unnamed.VideoAnthologyListener;
import com.tortemex.news2.bean.StringUtil;
import unnamed.NetworkUtil;
import unnamed.LogUtil;
import unnamed.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Acts as the listener for its own bottom bar, the adapter's channel and comment events, the
 * comment popup menu, player state changes, the media controller and anthology clicks. Every such
 * callback runs against the same instance fields that the load pipeline also writes.
 */
@NBSInstrumented
public class VideoCollectionDetailActivity extends AppBaseActivity implements View.OnClickListener, CommentItemListener,
        ChannelEvent, CommentPopupMenu.CommentActionListener, VideoPlayer.PlayerListener,
        VideoPageCallback, BaseMediaController.VideoControllerListener, VideoAnthologyListener {
    private static final String TAG;
    /**
     * Holds the after-roll ad entry built from the detail response. It is appended to the end of
     * playList, and clicking replay clears it.
     */
    private VideoInfo afterAdVideoInfo;
    /**
     * Holds the last whole second at which the ad mid-point was reported, so that the many
     * progress ticks within that second send only one report. reportAdStart sets it back to 0 for
     * each new ad.
     */
    private int adMiddleReportedSecond;
    private MediaPlayerFrameLayout mediaPlayerFrameLayout;
    private ImageView collectIcon;
    private PageRecyclerView detailList;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mediaPlayerFrameLayoutParent;
    private GalleryListRecyclingImageView thumb;
    private ImageView replayButton;
    private ModuleRecyclerAdapter adapter;
    CommentPopupMenu mCommentPopup;
    private EventDialogCallback eventCallback;
    private VideoCollectionDetailInfoBarItem infoBarItem;
    private VideoEventBean videoEventBean;
    private Dialog fontDialog;
    /**
     * True when the video's play mode is "1". In that mode the player starts at the tall
     * verticalPlayerHeight and shrinks as the app bar collapses, and it has a fixed 16:9 height
     * otherwise.
     */
    private boolean fullMode;
    /**
     * Mirrors the player's full-screen state as reported through onFullScreenChanged, and
     * onMoreClick uses it to pick which dialog to show.
     */
    private boolean isFullScreen;
    /**
     * Holds the tall player height used in full mode, which is 375dp converted to pixels in
     * initPlayerViews.
     */
    private int verticalPlayerHeight;
    /**
     * Holds the 16:9 height for the player's current width. It stays 0 until the player has been
     * laid out, and callers defer the layout update until then.
     */
    private int normalPlayerHeight;
    /**
     * Holds the player's own layout params object, which is shared and edited in place by the app
     * bar offset listener and by updatePlayerLayout.
     */
    private RelativeLayout.LayoutParams mParams;
    private AppBarLayout.OnOffsetChangedListener appBarListener;
    private ShareDialog mPopupShareDialog;
    private ShareDialog mShareDialog;
    private String wemediaSrc;
    private String statisticTag;
    private String pageRnum;
    private String detailBackChannel;
    private String pushBackChannel;
    private long beginPlayTime;
    private long videoLength;
    private String showType;
    private String videoPath;
    /**
     * Set by onEnd and cleared whenever a new video starts or the next list entry plays. While it
     * is set, speech input in the comment writer leaves the player alone, and dismissing a share
     * dialog may advance the anthology.
     */
    private boolean playCompleted;
    /**
     * Maps a comment id to the replies posted from this page. Created lazily on the first reply,
     * and passed to the comment detail fragment so that those replies show there.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> childCache;
    private String transParams;
    private boolean lockComment;
    /**
     * When the intent asks for it, the first video loads paused. setupPlayList consumes this flag
     * once, so later videos autoplay.
     */
    private boolean pauseOnStart;
    /**
     * Holds the last comment writer shown. tryPlayNextAnthology will not auto-advance while it is
     * added.
     */
    private NormalCommentWriteFragment writeFragment;
    /**
     * Holds how many related items show before the "more" placeholder. It defaults to 8, and the
     * response's showLine overrides it when it is all digits.
     */
    private int relativeShowLine;
    /**
     * Holds the index of the playing video inside anthologyItems. It is set from the detail
     * response, from clicks and by playNextAnthology, and resetData sets it back to 0.
     */
    private int anthologyIndex;
    /**
     * Holds the pixel offset of the first visible row, saved together with lastScrollPosition so
     * that a second tap on the comment icon can return to the exact reading spot.
     */
    private int commentScrollOffset;
    /**
     * Holds the number of comments shown from the first page, after the limit of 10. jumpToComment
     * uses it to test whether the whole first page fits below the current scroll.
     */
    private int firstPageCommentCount;
    /**
     * Stays false until the first comment jump after a reset. Only that first jump may fall back
     * to scrolling to the top when comments are already on screen or above it.
     */
    private boolean commentJumped;
    private TouchCallbackLayout rootView;
    private View statusView;
    private LoadingOrRetryView mLoadingOrRetryView;
    private View backView;
    private View shareView;
    private IfengBottomToolbar bottomBar;
    private TextView writeCommentView;
    private TextView replyCommentView;
    private ImageView replyIcon;
    private String articleType;
    private String videoId;
    private String crowdId;
    /**
     * Holds the id of the previously played video. It is sent as lastId for the related list and
     * switches duration reports to use seriesStaticId as their ref.
     */
    private String lastVideoId;
    /**
     * Holds the static id from the intent, or the statistic id of the video that was replaced.
     * onCreate prefers it for the first page statistic.
     */
    private String staticId;
    /**
     * Holds the collection's series static id from the detail response. It names the adapter
     * channel and serves as the ref for anthology and related page statistics.
     */
    private String seriesStaticId;
    private String commentsUrl;
    private Channel channel;
    /**
     * Holds the comment participation count shown on the bottom bar. Each comment or reply posted
     * from this page adds one to it.
     */
    private int joinCount;
    private PlayDurationReporter durationReporter;
    private final int defaultShowLine;
    private String topicId;
    private VideoInfo playingVideoInfo;
    private VideoInfo videoInfo;
    private ChannelItemBean commentsAdItem;
    private ArrayList<ItemData> relativeItems;
    private ArrayList<ItemData> anthologyItems;
    /**
     * Holds the queue handed to the player. setupPlayList puts the ads first and then the body
     * video, and the detail load may append an after-roll ad at the end.
     */
    private LinkedList<VideoInfo> playList;
    /**
     * Holds the pre-roll ads returned by VideoAdDao for the current video. resetData clears it.
     */
    private LinkedList<VideoInfo> adList;
    private boolean fromShareToComment;
    private String pageRef;
    private String simId;
    private String recomToken;
    private String payload;
    private String refType;
    private boolean fromPush;
    /**
     * Holds milliseconds counted for the read-duration report. It is recomputed before each
     * report, and reportReadDuration sets it back to 0 after sending.
     */
    private long playTime;
    /**
     * Becomes true once a detail with a non-empty id has been applied. Collecting and sharing are
     * refused until then.
     */
    private boolean detailLoaded;
    /**
     * Becomes true once the first comment page has been processed. writeComment does nothing
     * before that.
     */
    private boolean commentLoaded;
    /**
     * Set when the comment area has scrolled into view or the user jumped to it. Once set,
     * playback completion no longer auto-advances to the next anthology item.
     */
    private boolean commentViewed;
    /**
     * Equals 1 only for the first ad request of this activity, and loadVideoAdInThread drops it to
     * 0 after that request.
     */
    private int adFirstRequest;
    /**
     * Counts ad requests. The current value is passed to VideoAdDao and then incremented, so the
     * first request sends 1, the second 2 and so on.
     */
    private int adRequestCount;
    /**
     * Tracks where a comment-icon tap will go next. INIT scrolls to comments, MOVE_POSITION means
     * the list sits at the comments and the next tap returns, and MOVE_LAST_POSITION means it has
     * returned.
     */
    private CommentType commentType;
    /**
     * Holds the first visible row recorded while the user reads above the comments, which is where
     * the list returns to after a comment jump. The value -1 means none has been recorded.
     */
    private int lastScrollPosition;
    /**
     * Marks automatic advance to the next anthology item. The value 2 means an advance is pending,
     * updateCurrentVideo turns that into the "auto"/"order" statistic types and sets the state to
     * 1, and 0 is the initial state.
     */
    private int autoNextState;
    /**
     * Passed into the playing video's info before the duration report. It is false for user clicks
     * on related or anthology items.
     */
    private boolean videoAutoPlay;
    private String atype;
    private String ptype;
    /**
     * Set in onPause, or when an event dialog pauses playback, if the player was running. onResume
     * and resumeAfterEventDialog restart playback based on it.
     */
    private boolean wasPlaying;
    /**
     * Set when the player paused without a user pause click, for example on backgrounding.
     * onResume then resumes playback.
     */
    private boolean autoPaused;
    /**
     * Set by the controller's pause button so that onPause3 can tell a user pause from any other
     * pause.
     */
    private boolean isPauseClick;
    /**
     * Set when night mode or font size changes while the player is not playing. It is saved into
     * the intent so that the rebuilt page starts the video paused, and playVideo clears it.
     */
    private boolean isChangeNightOrFont;
    /**
     * Ensures the "videoView" event fires once per body video. switchVideo clears it.
     */
    private boolean videoViewReported;
    private MessageHandler mHandler;
    /**
     * Holds the list position of the comment header, header views included, and -1 while no
     * comments are laid out. Scroll logic compares it with RecyclerView positions.
     */
    private int commentPosition;
    /**
     * Holds the adapter index where the comment block starts, header views not included.
     * removeOldComments cuts from here to the end before a fresh page is inserted.
     */
    private int commentStartPosition;
    private boolean collected;
    private boolean isCasting;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Counts comment pages fetched successfully. loadCommentsInThread sets it to 0 and then to 1
     * after the first page, and each later page adds one.
     */
    private int commentPage;
    /**
     * True while more comment pages may exist. The scroll listener only pages further when this is
     * set.
     */
    private boolean hasMoreComments;

    static {
        TAG = "VideoCollectionDetailActivity";
    }

    /**
     * Sets every position marker to -1 (unknown) and the ad request counters to 1. mHandler keeps
     * only a weak reference, so queued results never keep a destroyed page alive.
     */
    public VideoCollectionDetailActivity() {
        defaultShowLine = 8;
        topicId = "";
        playingVideoInfo = new VideoInfo();
        videoInfo = new VideoInfo();
        commentsAdItem = null;
        relativeItems = new ArrayList<>();
        anthologyItems = new ArrayList<>();
        playList = new LinkedList<>();
        adList = new LinkedList<>();
        fromShareToComment = false;
        pageRef = "";
        simId = "";
        recomToken = "";
        payload = "";
        refType = "";
        fromPush = false;
        playTime = 0L;
        detailLoaded = false;
        commentLoaded = false;
        commentViewed = false;
        adFirstRequest = 1;
        adRequestCount = 1;
        commentType = CommentType.COMMENT_INIT;
        lastScrollPosition = -1;
        autoNextState = 0;
        videoAutoPlay = false;
        atype = "";
        ptype = "";
        wasPlaying = false;
        autoPaused = false;
        isPauseClick = false;
        isChangeNightOrFont = false;
        videoViewReported = false;
        mHandler = new MessageHandler(this);
        commentPosition = -1;
        commentStartPosition = -1;
        collected = false;
        isCasting = false;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when the list cannot scroll further down, no footer load is
                // already running and more comments are expected. For example, with commentPage at
                // 1 this requests page 2.
                if (CommentUtils.isScrolledToBottom(recyclerView)
                        && VideoCollectionDetailActivity.this.detailList.getFooterState() == PageRecyclerView.FOOTER_IDLE
                        && VideoCollectionDetailActivity.this.hasMoreComments) {
                    int page = VideoCollectionDetailActivity.this.commentPage + 1;
                    VideoCollectionDetailActivity.this.loadMoreComments(page);
                }
                // State 0 is RecyclerView's idle state, so the bookkeeping below runs only once a
                // scroll has settled.
                if (newState == 0) {
                    // After a jump to the comments, scrolling back above the comment header
                    // cancels the pending "return" tap, so the next icon tap scrolls to the
                    // comments again.
                    if (VideoCollectionDetailActivity.this.commentType == CommentType.COMMENT_MOVE_POSITION) {
                        if (VideoCollectionDetailActivity.this.detailList.getFirstVisiblePosition()
                                < VideoCollectionDetailActivity.this.commentPosition) {
                            VideoCollectionDetailActivity.this.commentType = CommentType.COMMENT_INIT;
                        } else {
                            VideoCollectionDetailActivity.this.commentType = CommentType.COMMENT_MOVE_POSITION;
                        }
                    }
                    // Records the reading spot only while the view is above the comments, so that
                    // a jump back never lands inside the comment block.
                    if (VideoCollectionDetailActivity.this.detailList.getFirstVisiblePosition()
                            < VideoCollectionDetailActivity.this.commentPosition) {
                        VideoCollectionDetailActivity activity = VideoCollectionDetailActivity.this;
                        activity.lastScrollPosition = activity.detailList.getFirstVisiblePosition();
                        VideoCollectionDetailActivity activity1 = VideoCollectionDetailActivity.this;
                        activity1.commentScrollOffset = CommentUtils.getScrollOffset(activity1.detailList);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The icon's selected state flips as soon as the comment header reaches the top of
                // the list.
                VideoCollectionDetailActivity.this.updateCommentIcon();
                int firstVisiblePosition = VideoCollectionDetailActivity.this.detailList.getFirstVisiblePosition();
                int visibleItemCount = VideoCollectionDetailActivity.this.detailList.getChildCount();
                // Treats comments as viewed once the last visible row reaches the header. For
                // example, with the header at 14, rows starting at 10 and 5 children, 10 + 5 = 15
                // ≥ 14 counts as viewed.
                if (VideoCollectionDetailActivity.this.commentPosition != -1
                        && firstVisiblePosition + visibleItemCount >= VideoCollectionDetailActivity.this.commentPosition) {
                    VideoCollectionDetailActivity.this.commentViewed = true;
                }
            }
        };
        commentPage = 0;
        hasMoreComments = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        // Setup continues only when the app is already in night mode or the delegate's local night
        // mode is already 2. Otherwise the method sets that mode and returns before any views or
        // loads exist.
        if (!NightModeUtil.isNightMode() && getDelegate().getLocalNightMode() != 2) {
            getDelegate().setLocalNightMode(2);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // initViews must run before setContentView and before loading, because the load callbacks
        // use the adapter, the list and the player it creates.
        initViews();
        setContentView(rootView);
        // A page statistic is sent even before any detail has loaded, using the intent's static id
        // or videoId with a "video_" prefix.
        sendPageStatistic(!TextUtils.isEmpty(staticId) ? staticId : formatStaticId(videoId));
        loadVideoAll();
        IfengNewsApp.getInstance().getLogManager().setPageId(videoId);
        // The dialog callback must exist before the page-view event is dispatched, because that
        // event may answer with dialogs or video event data.
        eventCallback = new EventDialogCallback(this);
        EventTaskDispatcher.dispatch(new EventTempBean("video", "videoPageView"), eventCallback);
        handleLaunchAction();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Every extra read here seeds videoInfo, so the player can start from intent data before
        // the detail request returns.
        videoId = (String) getExtra("extra.com.ifeng.news2.video.id");
        transParams = (String) getExtra("extra.com.ifeng.news2.transparams");
        videoInfo.setId(videoId);
        videoInfo.setVideoType("video_collection_detail_body");
        commentsUrl = (String) getExtra("extra.com.ifeng.news2.video.comments_url");
        videoInfo.setCommentsUrl(commentsUrl);
        this.articleType = getIntent().getStringExtra("extra.com.ifeng.news2.article_type");
        videoInfo.setUrl((String) getExtra("extra.com.ifeng.news2.video.url"));
        videoInfo.setThumbnail((String) getExtra("extra.com.ifeng.news2.video.thumb"));
        videoInfo.setLength((String) getExtra("extra.com.ifeng.news2.video.length"));
        videoInfo.setTitle((String) getExtra("extra.com.ifeng.news2.video.title"));
        videoInfo.setType((String) getExtra("extra.com.ifeng.news2.video.type"));
        videoInfo.setColumnId((String) getExtra("extra.com.ifeng.news2.video.column_id"));
        videoInfo.setColumnName((String) getExtra("extra.com.ifeng.news2.video.column_name"));
        channel = (Channel) getExtra("extra.com.ifeng.news2.channel");
        // Records entry from the home channel once. The flag is only raised while it is still 0.
        if (channel != null && ChannelId.sy.toString().equals(channel.getId()) && AppConfig.homeChannelEntry == 0) {
            AppConfig.homeChannelEntry = 1;
        }
        // extraStatisticBean is filled by the base activity. Its ref, simid, token, payload, show
        // type, src, tag, rnum and ref type are copied both to fields and into videoInfo.
        pageRef = extraStatisticBean.getRef();
        topicId = (String) getExtra("extra.com.ifeng.news2.topic_id");
        fromShareToComment = (Boolean) getExtra("extra.com.ifeng.news2.from_share_to_comment",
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
        wemediaSrc = extraStatisticBean.getSrc();
        statisticTag = extraStatisticBean.getTag();
        videoInfo.setTag(statisticTag);
        pageRnum = extraStatisticBean.getRnum();
        refType = extraStatisticBean.getReftype();
        videoInfo.setRefType(refType);
        videoInfo.setWemediaId(extraStatisticBean.getSrc());
        // When play.state is "1", the video loads paused. saveIntentData writes "0" so that a
        // recreated page plays normally.
        pauseOnStart = "1".equals(getIntent().getStringExtra("extra.com.ifeng.news2.video.play.state"));
        long longExtra = getIntent().getLongExtra("extra.com.ifeng.news2.video.current_play_seconds", 0L);
        // A positive resume position is stored in the progress history so that onStart2's
        // seekToSavedPosition resumes there.
        if (longExtra > 0L) {
            videoInfo.setSeekTime(longExtra);
            VideoUtils.addToProgressHistory(videoInfo);
        }
        videoInfo.setFileSize((String) getExtra("extra.com.ifeng.news2.video.file_size"));
        videoInfo.setPlayMode((String) getExtra("extra.com.ifeng.news2.video.play_mode"));
        isChangeNightOrFont = (Boolean) getExtra("extra.com.ifeng.news2.video.change_night_or_font",
                Boolean.valueOf(false));
        staticId = getIntent().getStringExtra("extra.com.ifeng.news2.video.static_id");
        crowdId = getIntent().getStringExtra("video_collection_crowd_id");
        // A crowdId in the JSON link extension overrides the plain crowd id extra. A value that
        // cannot be parsed leaves the extra's value.
        Object linkExt = getExtra("extra.com.ifeng.news2.link_ext");
        if (linkExt != null) {
            parseCrowdId(linkExt.toString());
        }
    }

    /**
     * Any JSON error, including a missing "crowdId" key, is swallowed and leaves crowdId
     * unchanged.
     */
    private void parseCrowdId(String ext) {
        try {
            crowdId = new JSONObject(ext).getString("crowdId");
        } catch (Exception e) {}
    }

    /**
     * A VIEW intent marks the launch as not normal, and the push action flags a push launch. The
     * first clause cannot exclude the push action, since that action is never VIEW.
     */
    private void handleLaunchAction() {
        String action = getIntent().getAction();
        if ("android.intent.action.VIEW".equals(action)) {
            IfengNewsApp.normalLaunch = false;
        }
        if ((!"android.intent.action.VIEW".equals(action) || IfengNewsApp.isFirstLaunch)
                && "action.com.ifeng.news2.push".equals(action)) {
            IfengNewsApp.pushLaunch = true;
        }
    }

    /**
     * Helpers must run in this order: initLoadingViews finds detailList, which initRecyclerView
     * configures, and initBottomBar finds the views that initClickListeners wires.
     */
    private void initViews() {
        mCommentPopup = new CommentPopupMenu(this);
        mCommentPopup.setListener(this);
        rootView = (TouchCallbackLayout) LayoutInflater.from(this)
                .inflate(com.tortemex.news2.R.layout.activity_video_collection_detail, null);
        // Both handlers return false, so the root layout never consumes or intercepts touches.
        rootView.setTouchEventListener(new TouchCallbackLayout.TouchEventListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        });
        initLoadingViews();
        initPlayerViews();
        initRecyclerView();
        initBottomBar();
        initClickListeners();
    }

    /**
     * Registers the activity as the player's controller and state listener. The 16:9 height is
     * measured only after layout, because the width is 0 before that.
     */
    private void initPlayerViews() {
        mediaPlayerFrameLayout = (MediaPlayerFrameLayout) rootView.findViewById(com.tortemex.news2.R.id.video_target);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(com.tortemex.news2.R.id.video_play_appbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) rootView
                .findViewById(com.tortemex.news2.R.id.video_play_collapsingToolbarLayout);
        mediaPlayerFrameLayoutParent = (RelativeLayout) rootView.findViewById(com.tortemex.news2.R.id.video_player_parent);
        thumb = (GalleryListRecyclingImageView) rootView.findViewById(com.tortemex.news2gp2.R.id.thumb);
        replayButton = (ImageView) rootView.findViewById(com.tortemex.news2.R.id.reply);
        ViewStyleUtil.applyPlayerStyle(mediaPlayerFrameLayout);
        VideoUtils.fitViewToScreen(mediaPlayerFrameLayout, false);
        mediaPlayerFrameLayout.setOnControllerListener(this);
        mediaPlayerFrameLayout.setOnStateChangedListener(this);
        replayButton.setOnClickListener(this);
        verticalPlayerHeight = ScreenUtil.dp2px(this, 375.0F);
        VideoCollectionDetailActivity activity = this;
        // Runs once the player is laid out, so that normalPlayerHeight reflects the real width.
        ViewUtils.runOnLayout(mediaPlayerFrameLayout, () -> activity.updateNormalPlayerHeight());
        mParams = (RelativeLayout.LayoutParams) mediaPlayerFrameLayout.getLayoutParams();
        // Created here but attached to the app bar only by updatePlayerLayout in full mode.
        appBarListener = (layout, offset) -> activity.onAppBarOffsetChanged(layout, offset);
    }

    // 16:9 的播放器高度
    private void updateNormalPlayerHeight() {
        // For example, a 1080px wide player gives 1080 / 1.7777778 ≈ 607px.
        normalPlayerHeight = (int) (mediaPlayerFrameLayout.getWidth() / 1.7777778F);
    }

    /**
     * The app bar offset is 0 when fully expanded and grows more negative as it collapses, so the
     * player shrinks from verticalPlayerHeight down to no less than normalPlayerHeight. For
     * example, with 1125 and 607 an offset of -300 gives 825, and -700 would give 425, so it stays
     * at 607.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        int height = verticalPlayerHeight + offset;
        RelativeLayout.LayoutParams params = this.mParams;
        // Skips the relayout when the height is unchanged, since the listener fires on every pixel
        // of scroll.
        if (params != null && params.height != height) {
            int minHeight = this.normalPlayerHeight;
            if (height > minHeight) {
                this.mParams.height = height;
            } else {
                this.mParams.height = minHeight;
            }
            MediaPlayerFrameLayout player = mediaPlayerFrameLayout;
            if (player != null) {
                player.setLayoutParams(this.mParams);
            }
        }
    }

    /**
     * The comment count and its wrapper both scroll to comments. The write-comment label is forced
     * visible here.
     */
    private void initBottomBar() {
        backView = rootView.findViewById(com.tortemex.news2.R.id.back);
        bottomBar = (IfengBottomToolbar) rootView.findViewById(com.tortemex.news2gp2.R.id.detail_tabbar);
        shareView = bottomBar.findViewById(com.tortemex.news2gp2.R.id.bottom_share);
        writeCommentView = (TextView) bottomBar.findViewById(com.tortemex.news2gp2.R.id.bottom_writer_comment);
        writeCommentView.setVisibility(View.VISIBLE);
        replyCommentView = (TextView) bottomBar.findViewById(com.tortemex.news2gp2.R.id.comment_num);
        bottomBar.findViewById(com.tortemex.news2gp2.R.id.comment_num_wraper).setOnClickListener(this);
        collectIcon = (ImageView) bottomBar.findViewById(com.tortemex.news2.R.id.bottom_collection);
        replyIcon = (ImageView) bottomBar.findViewById(com.tortemex.news2.R.id.iv_comment);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Recycling children on detach returns the list's views to the pool when the RecyclerView
        // leaves the window.
        manager.setRecycleChildrenOnDetach(true);
        detailList.setLayoutManager(manager);
        initAdapter();
        detailList.setAdapter(adapter);
        // With no item animator, inserts and removals of comments or related items apply at once,
        // which keeps positions read right after an insert stable.
        detailList.setItemAnimator(null);
        detailList.addOnScrollListener(scrollListener);
    }

    /**
     * The adapter reports related-video clicks and comment actions back to this activity through
     * the two listener interfaces.
     */
    private void initAdapter() {
        adapter = new ModuleRecyclerAdapter();
        adapter.setChannelEventListener((ChannelEvent) this);
        adapter.setCommentListener((CommentItemListener) this);
    }

    /**
     * The icon turns selected when the comment header is at or above the first visible row, and
     * the count text hides while it is selected. The check against the current state means views
     * change only on a crossing.
     */
    private void updateCommentIcon() {
        if (detailList == null) {
            return;
        }
        int firstVisiblePosition = detailList.getFirstVisiblePosition();
        if (commentPosition != -1 && firstVisiblePosition >= commentPosition) {
            if (!replyIcon.isSelected()) {
                replyIcon.setSelected(true);
                setCommentCountVisibility(replyCommentView, View.GONE);
            }
        } else if (replyIcon.isSelected()) {
            replyIcon.setSelected(false);
            setCommentCountVisibility(replyCommentView, View.VISIBLE);
        }
    }

    /**
     * Auto-advance is skipped once comments were viewed, and it waits while a popup share dialog
     * or the comment writer is up. When it proceeds, state 2 labels the next page statistic as
     * automatic.
     */
    private void tryPlayNextAnthology() {
        if (commentViewed) {
            return;
        }
        ShareDialog dialog = this.mPopupShareDialog;
        if (dialog == null || !dialog.isShowing()) {
            NormalCommentWriteFragment fragment = this.writeFragment;
            if (fragment == null || !fragment.isAdded()) {
                autoNextState = 2;
                playNextAnthology();
                return;
            }
        }
    }

    /**
     * Writes the history entry on AsyncTaskRunner's background thread and not on the main thread.
     */
    private void saveReadHistory(VideoInfo info) {
        VideoCollectionDetailActivity activity = this;
        AsyncTaskRunner.INSTANCE.execute(emitter -> activity.saveReadHistoryInBackground(info, emitter));
    }

    private void saveReadHistoryInBackground(VideoInfo info, ResultListener emitter) {
        // The uid is passed only for a logged-in user and null otherwise. Each entry is typed
        // "phvideo" and stamped with the current time.
        String uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getValue("uid") : null;
        String deviceId = AppInitUtil.getDeviceId(this);
        ReadingHistoryDao.getInstance().addHistory(info.getId(), info.getUrl(), info.getTitle(), "phvideo", new Date(),
                deviceId, uid, wemediaSrc, info.getThumbnail(), info.getWemediaName(), info.getLength(), "0");
    }

    /**
     * clicked=true marks a user choice, so videoAutoPlay becomes false. The old video's play and
     * read durations are reported before the player resets, which means they use the outgoing
     * video's data.
     */
    private void onRelativeVideoClick(VideoInfo info, String position, boolean clicked) {
        videoAutoPlay = !clicked;
        reportPlayDuration(true);
        stopPlayer();
        // Counts elapsed page time since beginPlayTime, plus videoLength.
        playTime = System.currentTimeMillis() - beginPlayTime + videoLength;
        reportReadDuration();
        switchVideo(info, position);
    }

    /**
     * Inserts the related items hidden beyond relativeShowLine. For example, 12 items with
     * showLine 8 add items 8 to 11, replacing the "more" placeholder in place when one is found.
     */
    private void showMoreRelativeVideos() {
        if (!relativeItems.isEmpty()) {
            int size = relativeItems.size();
            int lineCount = this.relativeShowLine;
            if (size > lineCount) {
                ArrayList<ItemData> list = relativeItems;
                List<ItemData> moreItems = list.subList(lineCount, list.size());
                int moreIndex = findMoreButtonPosition();
                if (moreIndex == -1) {
                    adapter.addItems(moreItems);
                } else {
                    adapter.removeItem(moreIndex);
                    adapter.insertItems(moreIndex, moreItems);
                }
                // The insert moved the comment header down, so its position is recomputed before
                // any further scroll logic uses it.
                updateCommentPosition();
                ActionStatistic.newActionStatistic().addId(getStatisticId())
                        .addType(StatisticUtil.StatisticRecordAction.more_video.toString()).addSrc(wemediaSrc).start();
            }
        }
    }

    private void initLoadingViews() {
        statusView = rootView.findViewById(com.tortemex.news2.R.id.status_bar_place_holder);
        // The placeholder view takes the status bar's height, so content starts below it.
        adjustStatusBarHolder(statusView);
        mLoadingOrRetryView = (LoadingOrRetryView) rootView.findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        detailList = (PageRecyclerView) rootView.findViewById(com.tortemex.news2.R.id.lv_video_detail_list);
        VideoCollectionDetailActivity activity = this;
        // The retry view reloads everything and not just the failed part.
        mLoadingOrRetryView.setOnRetryListener(view -> activity.onLoadRetryClick(view));
    }

    private void onLoadRetryClick(View view) {
        reloadAll();
    }

    private void adjustStatusBarHolder(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ScreenUtil.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);
    }

    private void hideLoadingView() {
        mLoadingOrRetryView.hide();
    }

    private void showLoadingView() {
        mLoadingOrRetryView.show();
    }

    private void showRetryView() {
        mLoadingOrRetryView.showError();
    }

    /**
     * When pre-roll ads are not allowed and the intent URL is valid, playback starts at once and
     * the worker does not play again. Otherwise the worker posts the play message only after the
     * detail and ads have loaded, so the ads are in adList when setupPlayList runs.
     */
    private void loadVideoAll() {
        PerfTrace.begin("loadVideoAll");
        Channel channel = new Channel();
        channel.setId(getCollectionId());
        channel.setName("video_collection_detail");
        boolean playDirectly = false;
        detailLoaded = false;
        showLoadingView();
        fullMode = "1".equalsIgnoreCase(videoInfo.getPlayMode());
        boolean loadAd = VideoAdDao.isPreAdAllowed(pageRef, videoInfo.getColumnId(), topicId);
        if (!loadAd && URLUtil.isValidUrl(videoInfo.getUrl())) {
            playDirectly = true;
        }
        if (playDirectly) {
            playVideo(videoInfo);
        }
        // Always loads the detail, related list and comments. Ads are loaded only if allowed, and
        // playback is delegated to the worker only when it did not start directly.
        loadVideo(true, loadAd, !playDirectly, true, true);
        PerfTrace.end("loadVideoAll");
    }

    private void reloadForRetry() {
        // Retries the detail, ads and playback but not the related list or comments, which already
        // loaded.
        loadVideo(true, VideoAdDao.isPreAdAllowed(pageRef, videoInfo.getColumnId(), topicId), true, false, false);
    }

    /**
     * Clears the adapter and the queues and refetches the detail, related list and comments
     * without ads or playback, so the current playback continues.
     */
    private void reloadAll() {
        detailLoaded = false;
        showLoadingView();
        resetData();
        loadVideo(true, false, false, true, true);
    }

    // 在线程池中按需加载详情、广告、相关视频和评论
    private void loadVideo(boolean isLoadDetail, boolean isLoadAd, boolean isPlayVideo, boolean isLoadRelative,
            boolean isLoadComments) {
        if (AppConfig.isDebug) {
            ToastUtil.getInstance(this).showDebugMessage("isLoadDetail=" + isLoadDetail + ", isLoadAd=" + isLoadAd + ", isPlayVideo=" + isPlayVideo
                    + ", isLoadRelative=" + isLoadRelative + ", isLoadComments=" + isLoadComments);
        }
        LogUtil.debug(TAG,
                "isLoadDetail=" + isLoadDetail + ", isLoadAd=" + isLoadAd + ", isPlayVideo=" + isPlayVideo
                + ", isLoadRelative=" + isLoadRelative + ", isLoadComments=" + isLoadComments);
        // Drops any queued message 9, which the handler turns into the retry view, so a stale
        // error is not shown over the new load.
        mHandler.removeMessages(9);
        PerfTrace.begin("loadVideo");
        PerfTrace.mark("loadVideo--->isLoadDetail=" + isLoadDetail + ",isLoadAd=" + isLoadAd + ",isPlayVideo="
                + isPlayVideo + ",isLoadRelative=" + isLoadRelative + ",isLoadComments=" + isLoadComments);
        // The steps run in sequence on one pool thread. The detail goes first because it replaces
        // videoInfo, videoId and commentsUrl, which the ad request, the play message and the
        // comment URL then use.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isLoadDetail) {
                    VideoCollectionDetailActivity.this.loadVideoDetailInThread();
                }
                if (isLoadAd) {
                    VideoCollectionDetailActivity activity = VideoCollectionDetailActivity.this;
                    activity.loadVideoAdInThread(activity.videoInfo);
                }
                if (isPlayVideo) {
                    Message message = Message.obtain();
                    message.what = 8;
                    // Reads videoInfo after the detail step, so the message carries the refreshed
                    // info when the detail was loaded.
                    message.obj = VideoCollectionDetailActivity.this.videoInfo;
                    VideoCollectionDetailActivity.this.mHandler.sendMessage(message);
                }
                if (isLoadRelative) {
                    VideoCollectionDetailActivity.this.loadRelativeInThread();
                }
                if (isLoadComments) {
                    VideoCollectionDetailActivity.this.loadCommentsInThread();
                }
            }
        });
        PerfTrace.end("loadVideo");
    }

    /**
     * Maps pageRef "outside", "push" or "lock" to the same startfrom value, and any other ref to
     * an empty string, which omits the parameter.
     */
    private String getStartFrom() {
        return !TextUtils.equals("outside", pageRef)
                ? TextUtils.equals("push", pageRef) ? "push" : TextUtils.equals("lock", pageRef) ? "lock" : ""
                : "outside";
    }

    /**
     * Runs on the pool thread. It parses the detail and its ads, rebuilds anthologyItems and posts
     * message 1 with the new VideoInfo. An invalid URL only shows a debug toast and posts nothing,
     * so the loading view stays up.
     */
    private void loadVideoDetailInThread() {
        PerfTrace.begin("loadVideoDetailInThread");
        String detailUrl = buildDetailUrl();
        PerfTrace.mark("videoDetailUrl=" + detailUrl);
        LogUtil.debug(TAG, "videoDetailUrl=" + detailUrl);
        if (!TextUtils.isEmpty(detailUrl) && URLUtil.isValidUrl(detailUrl)) {
            VideoDetailInfo info = new VideoDetailInfo();
            VideoTagAdData tagAdData = null;
            int i = 0;
            VideoDetailBean bean = null;
            try {
                Request request = new Request.Builder().url(detailUrl).get().build();
                Response response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
                if (response.code() == 200) {
                    Gson converter = new Gson();
                    String body = response.body().string();
                    // converter is a Gson, so the instrumented fromJson branch is the one taken.
                    // The playing video is the first entry of singleVideoInfo.
                    bean = (VideoDetailBean) (!(converter instanceof Gson)
                            ? converter.fromJson(body, VideoDetailBean.class)
                            : NBSGsonInstrumentation.fromJson((Gson) converter, body, VideoDetailBean.class));
                    info = (VideoDetailInfo) bean.getSingleVideoInfo().get(0);
                } else {
                    bean = null;
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String showDuration = "";
            // Ad data supplies the comment-section ad, the video tag ad with its show duration,
            // and an optional after-roll ad.
            if (bean != null && bean.getAdData() != null) {
                commentsAdItem = bean.getAdData().getNewCommentsAdData();
                bean.getAdData().copyAdsLink();
                tagAdData = bean.getAdData().getVideotagAdData();
                if (tagAdData != null && tagAdData.getStyle() != null) {
                    showDuration = tagAdData.getStyle().getShowDuration();
                }
                VideoAdData backPatchData = bean.getAdData().getBackPatchData();
                if (backPatchData != null) {
                    // The after-roll entry never saves progress and carries its own click and
                    // start, middle and end tracking lists for the ad reports.
                    afterAdVideoInfo = new VideoInfo();
                    afterAdVideoInfo.setId(backPatchData.getAid());
                    afterAdVideoInfo.setUrl(backPatchData.getUrl());
                    afterAdVideoInfo.setLength(backPatchData.getLength());
                    afterAdVideoInfo.setVideoType("video_after_ad");
                    afterAdVideoInfo.setCanSaveProgress(false);
                    afterAdVideoInfo.setAdClick(backPatchData.getClick());
                    afterAdVideoInfo.setAdStart(backPatchData.getEventlog().getStart());
                    afterAdVideoInfo.setAdMiddle(backPatchData.getEventlog().getMiddle());
                    afterAdVideoInfo.setAdEnd(backPatchData.getEventlog().getEnd());
                    playList.add(afterAdVideoInfo);
                }
            }
            if (info != null) {
                detailBackChannel = info.getBackChannel();
            }
            anthologyItems.clear();
            // Marks the entry whose id equals videoId as the current anthology index. For example,
            // with ids [a, b, c] and videoId b, the index becomes 1.
            if (EmptyUtils.isNotEmpty(info.getAnthology()) && EmptyUtils.isNotEmpty(info.getAnthology().getGylist())) {
                for (; i < info.getAnthology().getGylist().size(); i++) {
                    ChannelItemBean item = (ChannelItemBean) info.getAnthology().getGylist().get(i);
                    item.setRelatedVideo(true);
                    item.setStatisticTag(getRelativeTag());
                    item.copyAdsLink();
                    if (TextUtils.equals(videoId, item.getId())) {
                        anthologyIndex = i;
                    }
                    anthologyItems.add(new ItemData(item));
                }
            }
            VideoInfo newInfo = buildVideoInfo(info);
            newInfo.setVideotagAdData(tagAdData);
            newInfo.setShowDuration(showDuration);
            if (info != null) {
                newInfo.setVideoFull(info.getVideoFull());
            }
            newInfo.setVideoType("video_collection_detail_body");
            // Intents from inside the app keep the play mode they arrived with. Other launches
            // take the detail's play mode and recompute fullMode from it.
            if (getIntent().getAction() != null && getIntent().getAction().equals("action.com.ifeng.news2.from_app")) {
                newInfo.setPlayMode(videoInfo.getPlayMode());
            } else {
                fullMode = "1".equalsIgnoreCase(newInfo.getPlayMode());
            }
            // Only a detail with an id replaces the current video. videoLength keeps its old value
            // when the length does not parse.
            if (newInfo != null && !TextUtils.isEmpty(newInfo.getId())) {
                videoInfo = newInfo;
                videoId = newInfo.getId();
                commentsUrl = newInfo.getCommentsUrl();
                try {
                    videoLength = Long.parseLong(newInfo.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Message message = Message.obtain();
            message.what = 1;
            message.obj = newInfo;
            // Posts newInfo even when it was not adopted. onVideoDetailLoaded ignores any info
            // without an id.
            mHandler.sendMessage(message);
            PerfTrace.end("loadVideoDetailInThread");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(VideoCollectionDetailActivity.this).showDebugMessage(detailUrl + " is invalid");
            }
        });
    }

    /**
     * Skips the request when the id is missing or the status is "0". Otherwise it replaces adList
     * with the returned ads and sends the first-request flag together with a running request
     * count.
     */
    private void loadVideoAdInThread(VideoInfo info) {
        PerfTrace.begin("loadVideoAdInThread");
        if ((info != null && !TextUtils.isEmpty(info.getId()) && !"0".equals(info.getStatus()) ? 0 : 1) != 0) {
            return;
        }
        Channel channel = this.channel;
        String channelId = channel != null ? channel.getId() : "";
        info.setAdFrom("column");
        adList = VideoAdDao.getVideoAds(this, info, channelId, topicId, adFirstRequest, adRequestCount++);
        if (adFirstRequest == 1) {
            adFirstRequest = 0;
        }
        PerfTrace.end("loadVideoAdInThread");
    }

    /**
     * Posts message 2 with the parsed bean, or with null on a non-200 reply or an error. An empty
     * URL, produced when crowdId is empty, makes the request builder throw, and the catch turns
     * that into a null bean.
     */
    private void loadRelativeInThread() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        HashMap<String, String> map = StatisticsManager.getInstance().getCommonParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(AppConfig.loginToken)) {
            builder.addFormDataPart("ltoken", AppConfig.loginToken);
        }
        String relativeUrl = buildRelativeUrl();
        LogUtil.debug(TAG, "videoCollectionRelationUrl=" + relativeUrl);
        VideoCollectionRelativeBean bean = null;
        try {
            Request request = new Request.Builder().url(relativeUrl).get().build();
            Response response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson converter = new Gson();
                String body = response.body().string();
                bean = (VideoCollectionRelativeBean) (!(converter instanceof Gson)
                        ? converter.fromJson(body, VideoCollectionRelativeBean.class)
                        : NBSGsonInstrumentation.fromJson((Gson) converter, body,
                                VideoCollectionRelativeBean.class));
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.what = 2;
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    /**
     * Fetches comment page 1. commentPage is set to 0 first and becomes 1 only on success, and the
     * result goes to onCommentsLoaded as message 3, null on failure.
     */
    private void loadCommentsInThread() {
        String commentUrl = CommentUtils.buildCommentUrl(commentsUrl, 1);
        LogUtil.debug(TAG, "commentUrl=" + commentUrl);
        commentPage = 0;
        CommentsBean bean = null;
        try {
            Request request = new Request.Builder().post(AppInitUtil.emptyBody()).url(commentUrl).build();
            Response response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson converter = new Gson();
                String body = response.body().string();
                bean = (CommentsBean) (!(converter instanceof Gson)
                        ? converter.fromJson(body, CommentsBean.class)
                        : NBSGsonInstrumentation.fromJson((Gson) converter, body, CommentsBean.class));
                commentPage++;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain();
        message.what = 3;
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    /**
     * Sets the footer to loading before the fetch, which stops the scroll listener from firing a
     * second request for the same page.
     */
    private void loadMoreComments(int page) {
        detailList.setLoadState(PageRecyclerView.FOOTER_LOADING);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                VideoCollectionDetailActivity.this.loadCommentPageInThread(page);
            }
        });
    }

    /**
     * Starts from an empty bean, so a failed request still posts message 16 with no comments and
     * the footer leaves its loading state. Page numbers below 1 are raised to 1.
     */
    private void loadCommentPageInThread(int page) {
        CommentsBean bean = new CommentsBean();
        String commentUrl = CommentUtils.buildCommentUrl(commentsUrl, Math.max(page, 1));
        try {
            Request request = new Request.Builder().post(AppInitUtil.emptyBody()).url(commentUrl).build();
            Response response = HttpClientFactory.getInstance().getClient().newCall(request).execute();
            if (response.code() == 200) {
                Gson converter = new Gson();
                String body = response.body().string();
                bean = (CommentsBean) (!(converter instanceof Gson)
                        ? converter.fromJson(body, CommentsBean.class)
                        : NBSGsonInstrumentation.fromJson((Gson) converter, body, CommentsBean.class));
                commentPage++;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null) {
            Message message = Message.obtain();
            message.what = 16;
            message.obj = bean;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Copies the page's recommendation and statistic context onto the converted detail, so ads and
     * reports of the new VideoInfo keep the entry context.
     */
    private VideoInfo buildVideoInfo(VideoDetailInfo info) {
        VideoInfo newInfo = VideoUtils.buildVideoInfoFromDetail(info);
        newInfo.setrToken(recomToken);
        newInfo.setSimId(simId);
        newInfo.setPayload(payload);
        newInfo.setPath(videoPath);
        newInfo.setRefType(refType);
        newInfo.setShowType(showType);
        VideoEventBean eventBean = this.videoEventBean;
        if (eventBean != null) {
            newInfo.setVideoEventBean(eventBean);
        }
        LogUtil.debug(TAG, "buildVideoInfoBy: " + newInfo.toString());
        return newInfo;
    }

    /**
     * Sets up the adapter under the series channel, marks the video as read, refreshes the info
     * bar and collect icon and scrolls to the top. When the playlist ends with an after-roll ad,
     * the thumbnail is preloaded so it can show behind the replay button later.
     */
    private void onVideoDetailLoaded(VideoInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            seriesStaticId = info.getSeries_staticId();
            Channel channel = createChannel();
            adapter.init(this, channel.getId(), false, channel);
            detailLoaded = true;
            ReadStateManager.getInstance().markRead(info.getStatisticID());
            IfengNewsApp.getInstance().getLogManager().setStatisticId(info.getStatisticID());
            updateInfoBar(info);
            checkCollected();
            scrollToTop();
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null) {
                layout.updateVideoInfo(info);
            }
            if (thumb != null && EmptyUtils.isNotEmpty(playList)
                    && "video_after_ad".equals(playList.getLast().getVideoType())) {
                ImageLoader.loadRequest(new ImageLoadOption.Builder(this,
                        videoInfo.getThumbnail())
                        .setPlaceholderRes(com.tortemex.news2.R.drawable.list_normal_video_default_drawable)
                        .setErrorRes(com.tortemex.news2.R.drawable.list_normal_video_default_drawable).setFadeIn(true)
                        .setDiskCacheStrategy(DiskCacheStrategy.AUTOMATIC).setImageView(thumb).build());
            }
            hideLoadingView();
        }
    }

    /**
     * Names the adapter channel after the series static id, so that the adapter and info bar share
     * one channel id.
     */
    private Channel createChannel() {
        Channel channel = new Channel(seriesStaticId);
        channel.setName("video_collection_detail");
        return channel;
    }

    /**
     * Rebuilds relativeItems from the response. A null or empty bean leaves the list empty and
     * adds nothing to the adapter.
     */
    private void onRelativeLoaded(VideoCollectionRelativeBean bean) {
        relativeItems.clear();
        if (EmptyUtils.isEmpty(bean)) {
            return;
        }
        String showLine = bean.getShowLine();
        this.relativeShowLine = 8;
        if (EmptyUtils.isNotEmpty(showLine) && showLine.matches("\\d+")) {
            this.relativeShowLine = Integer.parseInt(showLine);
        }
        for (ChannelItemBean item : bean.getItems()) {
            item.setRelatedVideo(true);
            item.setStatisticTag(getRelativeTag());
            item.copyAdsLink();
            // Items with an mp4 link get adapter type 91 when their style view is "guide" and 90
            // otherwise.
            if (item.getLink() != null && !TextUtils.isEmpty(item.getLink().getMp4())) {
                if (item.getStyle() != null && item.getStyle().getView() != null
                        && !TextUtils.isEmpty(item.getStyle().getView()) && "guide".equals(item.getStyle().getView())) {
                    item.setItemAdapterType(91);
                } else {
                    item.setItemAdapterType(90);
                }
            }
            // A "pptvslide" item without slides is dropped and never reaches the adapter.
            if (item.getStyle() != null && !TextUtils.isEmpty(item.getStyle().getView())
                    && "pptvslide".equals(item.getStyle().getView()) && EmptyUtils.isEmpty(item.getPptvlist())) {
                continue;
            }
            relativeItems.add(new ItemData(item));
        }
        if (!relativeItems.isEmpty()) {
            int size = relativeItems.size();
            int lineCount = this.relativeShowLine;
            // When more items exist than the show line, only the first showLine are added,
            // followed by a type-137 placeholder that showMoreRelativeVideos later replaces.
            if (size > lineCount) {
                List<ItemData> list = relativeItems.subList(0, lineCount);
                adapter.addItems(list);
                adapter.addItem(new ItemData(new EmptyData(137)));
            } else {
                adapter.addItems(relativeItems);
            }
        }
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        // When playback finished before the related list arrived, this is the second chance to
        // auto-advance.
        if (layout != null && layout.isPlaybackCompleted() && VideoUtils.isPlayNextAllowed(this)) {
            tryPlayNextAnthology();
        }
    }

    private void initClickListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        replyCommentView.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the ids so that onRestoreInstanceState can bring back the current and previous
        // video.
        bundle.putString("videoId", videoId);
        bundle.putString("videoLastId", lastVideoId);
        saveIntentData();
    }

    /**
     * Rewrites the intent with the current video, so that a recreated activity reloads this video
     * and not the one first opened. play.state "0" keeps it from starting paused.
     */
    private void saveIntentData() {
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
        bean.setTag(statisticTag);
        bean.setSrc(wemediaSrc);
        bean.setSimid(simId);
        bean.setRecomToken(recomToken);
        bean.setShowtype(showType);
        bean.setPayload(payload);
        bean.setReftype(refType);
        bean.setRnum(pageRnum);
        bean.setRef(pageRef);
        getIntent().putExtra("action.com.ifeng.new2.page.statistic.bean", bean);
        getIntent().putExtra("extra.com.ifeng.news2.video.play_mode", videoInfo.getPlayMode());
        getIntent().putExtra("extra.com.ifeng.news2.video.change_night_or_font", isChangeNightOrFont);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        videoId = bundle.getString("videoId");
        lastVideoId = bundle.getString("videoLastId");
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        LogUtil.debug(TAG, "onResume");
        // beginPlayTime restarts here, so the read duration counts only time while the page is
        // visible.
        beginPlayTime = System.currentTimeMillis();
        StatisticUtil.currentId = videoId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.video.toString();
        ModuleRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
        // While casting, the local player must not restart, so the resume flags are cleared.
        if (isCasting) {
            wasPlaying = false;
            autoPaused = false;
        }
        LogUtil.debug(TAG, wasPlaying + "==" + autoPaused);
        if (wasPlaying || autoPaused) {
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null) {
                layout.startPlayer();
                autoPaused = false;
            }
        }
        isPauseClick = false;
        // A font change recorded by changeFontSize makes the next resume show the font dialog
        // again at the new size.
        if (AppConfig.fontSizeChanged) {
            AppConfig.fontSizeChanged = false;
            fontDialog = DialogUtils.createFontSettingDialog(this, new SetTextSizeView.OnPointResultListener() {
                @Override
                public void onPointResult(String s) {
                    VideoCollectionDetailActivity.this.changeFontSize(s);
                }
            }, VideoUtils.getFontSize(this).getPosition());
        }
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null && layout.getMediaController() != null) {
            mediaPlayerFrameLayout.getMediaController().setOpenRotation(true);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, "onPause");
        // Captures the elapsed page time before pausing. onStop then reports it.
        playTime = System.currentTimeMillis() - beginPlayTime + videoLength;
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            // The playing state must be read before pausePlayer, or onResume would never restart
            // playback.
            wasPlaying = layout.isPlaying();
        }
        MediaPlayerFrameLayout layout1 = mediaPlayerFrameLayout;
        if (layout1 != null) {
            layout1.pausePlayer();
            stopPlayerTimer();
            if (mediaPlayerFrameLayout.getMediaController() != null) {
                mediaPlayerFrameLayout.getMediaController().setOpenRotation(false);
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        reportPlayDuration(true);
        reportReadDuration();
    }

    @Override
    public void onDestroy() {
        // Stops playback and clears queues and pending messages before super.onDestroy. Listeners
        // are detached afterwards so that late player callbacks find nothing to call.
        stopPlayer();
        resetData();
        EventDialogCallback callback = this.eventCallback;
        if (callback != null) {
            callback.release();
        }
        super.onDestroy();
        LoadingOrRetryView loadingView = this.mLoadingOrRetryView;
        if (loadingView != null) {
            loadingView.setOnRetryListener(null);
        }
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.setOnControllerListener(null);
            mediaPlayerFrameLayout.setOnStateChangedListener(null);
        }
        ModuleRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onVideoAnthologyClick(int index, ChannelItemBean bean) {
        this.anthologyIndex = index;
        playAnthologyItem(index, bean);
    }

    /**
     * Switches to an anthology entry without reloading the detail or the related list. The old
     * video's durations are reported, playList is cleared to drop the old after-roll ad, and only
     * the comments are refetched.
     */
    private void playAnthologyItem(int index, ChannelItemBean bean) {
        videoAutoPlay = false;
        reportPlayDuration(true);
        stopPlayer();
        playTime = System.currentTimeMillis() - beginPlayTime + videoLength;
        reportReadDuration();
        VideoInfo info = VideoUtils.buildVideoInfo(bean);
        info.setVideoType("video_collection_detail_body");
        info.setTag(getRelativeTag());
        commentsUrl = info.getCommentsUrl();
        updateCurrentVideo(info);
        sendAnthologyPageStatistic(String.valueOf(index));
        playList.clear();
        playVideo(info);
        loadVideo(false, false, false, false, true);
        checkCollected();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Collecting and sharing need a loaded detail and otherwise show a toast. Replay drops the
        // after-roll ad before the body video plays again.
        switch (view.getId()) {
            case com.tortemex.news2.R.id.back:
                onBackPressed();
                break;
            case com.tortemex.news2.R.id.bottom_collection:
                if (detailLoaded) {
                    toggleCollection();
                    break;
                }
                showMessage(getString(com.tortemex.news2.R.string.toast_no_funcition));
                break;
            case com.tortemex.news2gp2.R.id.bottom_share:
                share(true);
                break;
            case com.tortemex.news2gp2.R.id.bottom_writer_comment:
                writeComment();
                break;
            case com.tortemex.news2gp2.R.id.comment_num:
            case com.tortemex.news2gp2.R.id.comment_num_wraper:
                scrollToComment();
                break;
            case com.tortemex.news2.R.id.reply:
                afterAdVideoInfo = null;
                onReplayClick();
                playVideo(videoInfo);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Toggles between the comment header and the saved reading spot. On the first jump, if the
     * header is already on screen or above it, the list goes to the top instead.
     */
    private void jumpToComment() {
        detailList.stopScroll();
        if (commentPosition == -1) {
            return;
        }
        if (!commentJumped) {
            // The header counts as on screen when it lies after the first visible row and no later
            // than the last visible row.
            int inScreen = commentPosition > detailList.getFirstVisiblePosition()
                    && this.commentPosition <= detailList.getLastVisiblePosition() ? 1 : 0;
            int passed = detailList.getFirstVisiblePosition() > this.commentPosition ? 1 : 0;
            if (commentType == CommentType.COMMENT_INIT && (inScreen != 0 || passed != 0)) {
                lastScrollPosition = 0;
                scrollToPosition(0, 0);
                commentJumped = true;
                return;
            }
        }
        commentJumped = true;
        // A tap while at the comments (MOVE_POSITION) returns to lastScrollPosition, restoring the
        // saved offset with a negative sign, and sets the state to MOVE_LAST_POSITION.
        if (commentType != CommentType.COMMENT_INIT && commentType != CommentType.COMMENT_MOVE_LAST_POSITION) {
            if (commentType == CommentType.COMMENT_MOVE_POSITION) {
                commentType = CommentType.COMMENT_MOVE_LAST_POSITION;
                scrollToPosition(lastScrollPosition, -commentScrollOffset);
            }
            return;
        }
        commentType = CommentType.COMMENT_MOVE_POSITION;
        // From INIT or after a return, the list goes to the top when it is scrolled down and can
        // reach past the first comment page. Otherwise it goes to the header, and when no comments
        // exist the writer opens.
        if (detailList.getFirstVisiblePosition() != 0
                && CommentUtils.canScrollTo(detailList, this.commentPosition + firstPageCommentCount)) {
            commentType = CommentType.COMMENT_INIT;
            lastScrollPosition = 0;
            scrollToPosition(0, 0);
        } else {
            scrollToPosition(this.commentPosition, 0);
            if (!hasMoreComments) {
                writeComment();
            }
        }
    }

    /**
     * Negative positions are clamped to 0. Positions are RecyclerView positions, header views
     * included.
     */
    private void scrollToPosition(int position, int offset) {
        if (position < 0) {
            position = 0;
        }
        if (detailList != null && detailList.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) detailList.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else {
            if (detailList != null && detailList.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) detailList.getLayoutManager()).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Builds the comment context for the current videoInfo. A missing channel gives an empty
     * channel id, and a blank articleType falls back to the PHVIDEO abbreviation.
     */
    public CommentParamBean getCommentParamBean() {
        Channel channel = this.channel;
        String articleId = "";
        String channelId;
        if (channel != null) {
            channelId = channel.getId();
        } else {
            channelId = "";
        }
        VideoInfo info = videoInfo;
        String wemediaName;
        String wemediaId;
        String wemediaType;
        if (info != null) {
            wemediaId = info.getWemediaId();
            wemediaType = videoInfo.getWemediaType();
            wemediaName = videoInfo.getWemediaName();
            articleId = videoInfo.getId();
        } else {
            wemediaId = "";
            wemediaName = "";
            wemediaType = "";
        }
        return CommentParamBean.newCommentParamBean().articleId(articleId)
                .articleType(!TextUtils.isEmpty(articleType) ? articleType
                        : StatisticUtil.ArticleType.PHVIDEO.getAbbreviation())
                .articleUrl(articleId).addShareUrl(getShareUrl()).title(getVideoTitle())
                .commentURL(videoInfo.getCommentsUrl()).channelId(channelId)
                .wemediaInfo(wemediaId, wemediaName, wemediaType).commentVerify(channelId)
                .staID(videoInfo.getStatisticID()).src(videoInfo.getColumnId()).addRefShowType(showType)
                .simID(videoInfo.getSimId()).addAdItem(commentsAdItem).addDocThumbnail(videoInfo.getThumbnail())
                .addPageRef(pageRef).addRefType(refType).build();
    }

    /**
     * Needs the network. The icon stays unclickable until the add or delete callback answers,
     * which prevents double toggles.
     */
    private boolean toggleCollection() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return false;
        }
        collectIcon.setClickable(false);
        String collectionId = getCollectionId();
        if (collected) {
            deleteCollection(collectionId);
        } else {
            FlutterItemBean bean = new FlutterItemBean();
            bean.setDocid(collectionId);
            bean.setThumbnail(videoInfo.getThumbnail());
            bean.setTitle(videoInfo.getTitle());
            bean.setUrl(collectionId);
            bean.setType("videoPage");
            // Stores the creation time in whole seconds since the epoch.
            bean.setCtime((int) (System.currentTimeMillis() / 1000));
            bean.setGuid(UserSession.getInstance().getValue("uid"));
            bean.setSource(videoInfo.getWemediaName());
            bean.setPublish_time(videoInfo.getPublishTime());
            bean.setTimestamp(videoInfo.getTimestamp());
            bean.setVideo_length(!TextUtils.isEmpty(videoInfo.getLength()) ? Integer.parseInt(videoInfo.getLength()) : 0);
            bean.setSlide_count(0);
            addCollection(this, bean, collectionId);
        }
        return true;
    }

    private String getCollectionId() {
        return StatisticUtil.formatPageId(videoInfo.getId());
    }

    private String getStatisticId() {
        return videoInfo.getStatisticID();
    }

    private String formatStaticId(String id) {
        // Adds the "video_" prefix once. For example, "123" becomes "video_123", while "video_123"
        // and empty input are returned unchanged.
        return !TextUtils.isEmpty(id) && !id.startsWith("video_") ? "video_" + id : id;
    }

    private void addCollection(Context context, FlutterItemBean bean, String collectionId) {
        CollectionManager.getInstance().addCollection(context, bean, collectionId, new CollectionManager.AddCallback() {
            @Override
            public void onSuccess() {
                // On success the state and icon flip and a "store" action statistic is sent. On
                // failure the state stays uncollected and the icon is only made clickable again.
                VideoCollectionDetailActivity.this.collected = true;
                VideoCollectionDetailActivity.this.updateCollectIcon(true);
                VideoCollectionDetailActivity.this.collectIcon.setClickable(true);
                NetworkTipHelper.from(VideoCollectionDetailActivity.this).showCollectedTip();
                String channelId = VideoCollectionDetailActivity.this.channel != null
                        ? VideoCollectionDetailActivity.this.channel.getId()
                        : "";
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store)
                        .addId(VideoCollectionDetailActivity.this.getStatisticId()).addCh(channelId)
                        .addPty(StatisticUtil.StatisticPageType.video.toString())
                        .addSrc(VideoCollectionDetailActivity.this.videoInfo.getColumnId())
                        .addSimId(VideoCollectionDetailActivity.this.videoInfo.getSimId())
                        .addRecomToken(VideoCollectionDetailActivity.this.videoInfo.getrToken()).builder()
                        .runStatistics();
            }

            @Override
            public void onFail() {
                VideoCollectionDetailActivity.this.collected = false;
                VideoCollectionDetailActivity.this.collectIcon.setClickable(true);
            }
        });
    }

    protected void deleteCollection(String collectionId) {
        CollectionManager.getInstance().deleteCollection(collectionId, new CollectionManager.DeleteCallback() {
            @Override
            public void onSuccess(DeleteCollectionResultBean bean) {
                // On success the state becomes uncollected. On failure it is set back to
                // collected, and the icon is made clickable again in both cases.
                VideoCollectionDetailActivity.this.collected = false;
                VideoCollectionDetailActivity activity = VideoCollectionDetailActivity.this;
                activity.updateCollectIcon(activity.collected);
                VideoCollectionDetailActivity.this.collectIcon.setClickable(true);
                NetworkTipHelper.from(VideoCollectionDetailActivity.this).showUncollectedTip();
            }

            @Override
            public void onFail(DeleteCollectionResultBean bean) {
                VideoCollectionDetailActivity.this.collected = true;
                VideoCollectionDetailActivity.this.collectIcon.setClickable(true);
            }
        });
    }

    private void updateCollectIcon(boolean isCollected) {
        if (isCollected) {
            collectIcon.setImageResource(com.tortemex.news2.R.drawable.detail_bottom_collected_icon_night);
        } else {
            collectIcon.setImageResource(com.tortemex.news2.R.drawable.detail_bottom_collection_icon_night);
        }
    }

    /**
     * Hides the replay overlay, picks the layout for the info's play mode and queues the info
     * behind any ads. Only body videos are saved to the reading history.
     */
    private void playVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        if (thumb != null) {
            thumb.setVisibility(View.GONE);
        }
        if (replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
        fullMode = "1".equalsIgnoreCase(info.getPlayMode());
        // Before the first layout normalPlayerHeight is 0, so the resize waits until the player is
        // measured.
        if (normalPlayerHeight > 0) {
            updatePlayerLayout();
        } else {
            VideoCollectionDetailActivity activity = this;
            ViewUtils.runOnLayout(mediaPlayerFrameLayout, () -> activity.updatePlayerLayout());
        }
        setupPlayList(info);
        if (info.getVideoType().equals("video_collection_detail_body")) {
            saveReadHistory(info);
        }
        playCompleted = false;
        isChangeNightOrFont = false;
    }

    /**
     * Full mode lets the app bar scroll and attaches the offset listener, so the player collapses
     * from the tall height. Normal mode fixes the 16:9 height and detaches the listener.
     */
    private void updatePlayerLayout() {
        if (fullMode) {
            setAppBarScrollEnabled(true);
            AppBarLayout layout = mAppBarLayout;
            if (layout != null) {
                layout.addOnOffsetChangedListener(appBarListener);
                mAppBarLayout.setExpanded(true);
            }
            mParams.height = verticalPlayerHeight;
        } else {
            setAppBarScrollEnabled(false);
            AppBarLayout layout = mAppBarLayout;
            if (layout != null) {
                layout.removeOnOffsetChangedListener(appBarListener);
            }
            mParams.height = normalPlayerHeight;
        }
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.setLayoutParams(mParams);
        }
        RelativeLayout parent = mediaPlayerFrameLayoutParent;
        if (parent != null) {
            // The parent container gets the same height, and on large screens so does the app bar,
            // so that no gap shows around the player.
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) parent
                    .getLayoutParams();
            layoutParams.height = mParams.height;
            mediaPlayerFrameLayoutParent.setLayoutParams(layoutParams);
            if (ScreenUtil.isLargeScreen()) {
                CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppBarLayout
                        .getLayoutParams();
                appBarParams.height = mParams.height;
                mAppBarLayout.setLayoutParams(appBarParams);
            }
        }
    }

    /**
     * Inserts the body video at the head and then puts the pre-roll ads before it. For example,
     * with ads [A1, A2] and a queued after-roll [B], the list becomes [A1, A2, info, B].
     */
    private void setupPlayList(VideoInfo info) {
        playList.add(0, info);
        LinkedList<VideoInfo> list = adList;
        if (list != null && !list.isEmpty()) {
            playList.addAll(0, adList);
        }
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.setOriginVideoInfo(info);
            // The video starts paused when the intent asked for it or when a night-mode or font
            // change rebuilt the page while it was paused.
            if (!pauseOnStart && !isChangeNightOrFont) {
                mediaPlayerFrameLayout.setPauseCurrentVideo(false);
            } else {
                mediaPlayerFrameLayout.setPauseCurrentVideo(true);
            }
            mediaPlayerFrameLayout.playVideoList(playList);
        }
        if (pauseOnStart) {
            pauseOnStart = false;
        }
    }

    private void share(boolean fromBottomBar) {
        if (detailLoaded) {
            showShareDialog(fromBottomBar);
        } else {
            showMessage(getString(com.tortemex.news2.R.string.toast_no_funcition));
        }
    }

    /**
     * Stored as the popup dialog, so that tryPlayNextAnthology waits while it is open and a
     * configuration change dismisses it. Dismissing it may start the next anthology item.
     */
    private void showShareDialog(boolean fromBottomBar) {
        ShareDialog shareDialog = new ShareDialog(this, new ShareBridge(this), getShareUrl(),
                getShareTitle(), getShareText(), getShareImages(), getStatisticId(),
                StatisticUtil.StatisticPageType.videoseries, BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.getShareInfoBean(), videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(),
                getCollectionId(), WeiboContentType.phvideo);
        shareDialog.setPageTag(videoInfo.getColumnId());
        shareDialog.setDirectShare(fromBottomBar);
        shareDialog.setShowFavorite(false);
        if (!ActivityUtil.isInvalid(this)) {
            shareDialog.show(this);
        }
        listenShareDialogDismiss(shareDialog);
        mPopupShareDialog = shareDialog;
    }

    public void openVideoSettings() {
        Extension extension = new Extension();
        extension.setType("videoSetting");
        LinkRouter.startByExtension(this, extension, 1, null);
    }

    /**
     * A speed cached for this video id takes precedence over the global playback speed setting.
     */
    private void applySpeed() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            VideoInfo info = this.playingVideoInfo;
            if (info != null) {
                layout.setSpeed(VideoUtils.getCachedValue(info.getId()) > 0.0F
                        ? VideoUtils.getCachedValue(this.playingVideoInfo.getId())
                        : VideoUtils.getPlaybackSpeed(this));
            }
        }
    }

    private void setSpeed(float speed) {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.setSpeed(speed);
        }
    }

    /**
     * Returns 1.0, normal speed, when there is no player.
     */
    private float getSpeed() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            return layout.getSpeed();
        }
        return 1.0F;
    }

    public String getShareUrl() {
        VideoInfo info = videoInfo;
        return info != null ? info.getShareUrl() : "";
    }

    private String getWemediaFhtId() {
        VideoInfo info = videoInfo;
        return info != null ? info.getWemediaFhtId() : "";
    }

    private String getVideoTitle() {
        return videoInfo.getTitle();
    }

    private String getShareTitle() {
        return ShareTextUtil.pickShareTitle(videoInfo.getShareTitle(), getVideoTitle());
    }

    private String getShareText() {
        return getResources().getString(com.tortemex.news2.R.string.share_text_from_default);
    }

    private ArrayList<String> getShareImages() {
        ArrayList<String> list = new ArrayList<>();
        list.add(videoInfo.getThumbnail());
        return list;
    }

    @Override
    public void finish() {
        StatisticUtil.reportIntentClose(getIntent());
        super.finish();
        overridePendingTransition(com.tortemex.news2.R.anim.in_from_left, com.tortemex.news2.R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null && layout.isFullScreen()) {
            mediaPlayerFrameLayout.exitFullScreen();
            return;
        }
        String backChannel = getBackChannel();
        String ref = extraStatisticBean.getRef();
        if (!IntentActionUtil.isCustomAction(getIntent().getAction())
                && !getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
            openBackChannel(backChannel);
        } else if (TextUtils.equals("push", ref)) {
            LinkRouter.openBackChannel(this, getIntent(), backChannel);
        } else if (!TextUtils.isEmpty(ref) && "outside".equals(ref)) {
            openBackChannel(backChannel);
        }
        sendPushBackStatistic(backChannel);
        finish();
    }

    // 详情接口地址，附加透传参数和来源
    private String buildDetailUrl() {
        // Needs a video id or a crowd id. The template is later filled with both through
        // String.format.
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(crowdId)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(AppConfig.videoCollectionDetailUrl);
        // When pageRef equals the wemedia src plus "v", for example "123v" for src "123", the base
        // URL also carries subid=123.
        if (TextUtils.equals(pageRef, wemediaSrc + "v")) {
            builder = new StringBuilder(AppConfig.videoCollectionDetailUrl + "&subid=" + wemediaSrc);
        }
        if (!TextUtils.isEmpty(this.transParams)) {
            Gson converter = new Gson();
            String params = this.transParams;
            Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) (!(converter instanceof Gson)
                    ? converter.fromJson(params, type)
                    : NBSGsonInstrumentation.fromJson((Gson) converter, params, type))).entrySet()) {
                LogUtil.debug(TAG, "key\u503c\uff1a" + (String) entry.getKey() + " value\u503c\uff1a" + entry.getValue());
                builder.append("&");
                // Every "%" is doubled so that the transparent parameters survive String.format
                // and only the template's own placeholders are filled.
                builder.append(((String) entry.getKey()).replace("%", "%%"));
                builder.append("=");
                builder.append(String.valueOf(entry.getValue()).replace("%", "%%"));
            }
        }
        String url = String.format(builder.toString(), videoId, crowdId);
        String startFrom = getStartFrom();
        return ApiUrlBuilder.appendCommonParams(!TextUtils.isEmpty(startFrom) ? url + "&startfrom=" + startFrom : url);
    }

    /**
     * Needs a crowd id. lastId carries the previously played video, and the channel id is appended
     * when known.
     */
    private String buildRelativeUrl() {
        if (TextUtils.isEmpty(crowdId)) {
            return "";
        }
        String url = String.format(AppConfig.videoCollectionRelativeUrl, crowdId);
        if (!TextUtils.isEmpty(lastVideoId)) {
            url = url + "&lastId=" + lastVideoId;
        }
        Channel channel = this.channel;
        return ApiUrlBuilder.appendCommonParams(channel != null && !TextUtils.isEmpty(channel.getId())
                ? url + "&channelid=" + this.channel.getId()
                : url);
    }

    /**
     * Returns with the loading view shown when info is null. Otherwise it resets all data and runs
     * the full load for the new video, and the view event may fire again.
     */
    private void switchVideo(VideoInfo info, String position) {
        detailLoaded = false;
        showLoadingView();
        if (info == null) {
            return;
        }
        updateCurrentVideo(info);
        sendRelativePageStatistic(position);
        reloadVideo();
        videoViewReported = false;
        EventTaskDispatcher.dispatch(new EventTempBean("video", "videoPageView"), eventCallback);
    }

    /**
     * staticId must be read from the old videoInfo before it is replaced. The previous videoId
     * becomes lastVideoId, and an unparsable length keeps the old videoLength.
     */
    private void updateCurrentVideo(VideoInfo info) {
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
        statisticTag = info.getTag();
        videoPath = info.getPath();
        wemediaSrc = info.getWemediaId();
        showType = info.getShowType();
        topicId = "";
        // A pending automatic advance is consumed here, so only the first page statistic after it
        // is typed auto/order.
        if (autoNextState == 2) {
            atype = "auto";
            ptype = "order";
            autoNextState = 1;
        } else {
            atype = "";
            ptype = "";
        }
    }

    private void reloadVideo() {
        resetData();
        loadVideoAll();
    }

    /**
     * Removing every pending handler message and callback discards queued results from the
     * previous load. The adapter, comment markers, reply cache, event data and info bar state are
     * cleared as well.
     */
    private void resetData() {
        mHandler.removeCallbacksAndMessages(null);
        playList.clear();
        adList.clear();
        afterAdVideoInfo = null;
        ModuleRecyclerAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.clear();
        }
        resetCommentState();
        videoEventBean = null;
        HashMap<String, ArrayList<CommentNewItemBean>> cache = this.childCache;
        if (cache != null) {
            cache.clear();
        }
        hasMoreComments = false;
        commentLoaded = false;
        anthologyIndex = 0;
        VideoCollectionDetailInfoBarItem barItem = this.infoBarItem;
        if (barItem != null) {
            barItem.reset();
        }
    }

    /**
     * Puts every comment-navigation marker back to its unloaded value, so that the next comment
     * page recomputes them.
     */
    private void resetCommentState() {
        ImageView icon = this.replyIcon;
        if (icon != null) {
            icon.setSelected(false);
        }
        setCommentCountVisibility(replyCommentView, View.GONE);
        commentType = CommentType.COMMENT_INIT;
        commentPosition = -1;
        commentStartPosition = -1;
        commentScrollOffset = 0;
        lastScrollPosition = -1;
        commentJumped = false;
        commentViewed = false;
        firstPageCommentCount = 0;
    }

    private void scrollToTop() {
        if (detailList != null) {
            // Posted so that the scroll happens after the adapter has applied the new items.
            detailList.post(new Runnable() {
                @Override
                public void run() {
                    VideoCollectionDetailActivity.this.scrollToPosition(0, 0);
                }
            });
        }
    }

    /**
     * Queries on AsyncTaskRunner's background thread and applies the result through
     * onCollectedChecked.
     */
    @MainThread
    private void checkCollected() {
        VideoCollectionDetailActivity activity = this;
        AsyncTaskRunner.INSTANCE.<Boolean>execute(emitter -> activity.queryCollected(emitter),
                result -> activity.onCollectedChecked(result));
    }

    private void queryCollected(ResultListener<Boolean> emitter) {
        String uid = UserSession.getInstance().getValue("uid");
        String collectionId = getCollectionId();
        emitter.onResult(CollectionManager.getInstance().isCollected(collectionId, uid));
    }

    private void onCollectedChecked(Boolean result) {
        collected = result;
        updateCollectIcon(collected);
    }

    /**
     * Sends the anthology switch as a videoseries page with the series static id as ref and the
     * entry index as rnum.
     */
    private void sendAnthologyPageStatistic(String rnum) {
        String ref = this.seriesStaticId;
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(videoInfo.getStatisticID());
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.videoseries.toString());
        bean.setShowtype(showType);
        bean.setReftype(refType);
        bean.setRecomToken(recomToken);
        bean.setSimid(simId);
        bean.setSrc(wemediaSrc);
        bean.setRnum(rnum);
        bean.setAtype(atype);
        bean.setPtype(ptype);
        bean.setPayload(payload);
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    private void sendRelativePageStatistic(String position) {
        // A non-empty position becomes rnum t79_position under tag t79. For example, position "3"
        // gives "t79_3".
        String rnum = !TextUtils.isEmpty(position) ? StatisticUtil.TagId.t79.toString() + "_" + position : position;
        String ref = this.seriesStaticId;
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(videoInfo.getStatisticID());
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.videoseries.toString());
        bean.setShowtype(showType);
        bean.setReftype(refType);
        bean.setRecomToken(recomToken);
        bean.setSimid(simId);
        bean.setSrc(wemediaSrc);
        bean.setTag(StatisticUtil.TagId.t79.toString());
        bean.setRnum(rnum);
        bean.setAtype(atype);
        bean.setPtype(ptype);
        bean.setPayload(payload);
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * Maps the intent action to the statistic context. Push stores the back channel, VIEW without
     * in-app extras sets ref "outside", an in-app launch with an empty channel id and no ref sets
     * "push", and the immersion and small-video entries adjust the show type.
     */
    private void sendPageStatistic(String id) {
        StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.videoseries;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action;
        if (intent.getAction() != null) {
            action = intent.getAction();
        } else {
            action = "";
        }
        String rnum = extraStatisticBean.getRnum();
        String tag = extraStatisticBean.getTag();
        String ref = extraStatisticBean.getRef();
        // A missing ref defaults to "sy".
        if (TextUtils.isEmpty(ref)) {
            ref = "sy";
        }
        int actionType = -1;
        switch (action) {
            case "action.com.ifeng.news2.from_new_small_video":
                actionType = 4;
                break;
            case "android.intent.action.VIEW":
                actionType = 2;
                break;
            case "action.com.ifeng.news2.from_app":
                actionType = 1;
                break;
            case "action.com.ifeng.news2.from_immersion":
                actionType = 3;
                break;
            case "action.com.ifeng.news2.push":
                actionType = 0;
                break;
            default:
                break;
        }
        if (actionType != 0) {
            if (actionType != 1) {
                if (actionType != 2) {
                    if (actionType != 3) {
                        if (actionType == 4) {
                            pageType = StatisticUtil.StatisticPageType.video;
                            showType = extraStatisticBean.getShowtype();
                        }
                    } else {
                        showType = StatisticUtil.StatisticPageType.video.toString();
                    }
                } else if (!intent.hasExtra("from_ifeng_news") && !intent.hasExtra("extra.com.ifeng.news2.channel")) {
                    ref = "outside";
                }
            } else {
                Channel channel = this.channel;
                if (channel != null && TextUtils.isEmpty(channel.getId()) && TextUtils.isEmpty(pageRef)) {
                    ref = "push";
                }
            }
        } else {
            fromPush = true;
            pushBackChannel = intent.getStringExtra("backChannel");
        }
        // The rnum is prefixed with the tag when both exist. For example, tag "t5" with rnum "3"
        // gives "t5_3".
        if (!TextUtils.isEmpty(rnum) && !TextUtils.isEmpty(tag)) {
            rnum = tag + "_" + rnum;
        }
        String safeTag = StringUtil.safeString(tag);
        // The "recommend" ref type is renamed to "ai" for this and all later reports.
        if ("recommend".equals(refType)) {
            refType = "ai";
        }
        pageStatisticBean.setId(id);
        pageStatisticBean.setRef(ref);
        pageStatisticBean.setType(pageType.toString());
        pageStatisticBean.setAtype(atype);
        pageStatisticBean.setPtype(ptype);
        pageStatisticBean.setTag(safeTag);
        pageStatisticBean.setRnum(rnum);
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    /**
     * Each prepared video gets a fresh reporter, so durations never mix across the queued ads and
     * the body.
     */
    private void startDurationReport(VideoInfo info) {
        durationReporter = new PlayDurationReporter(info);
        durationReporter.start3();
    }

    private void resumeDurationReport() {
        PlayDurationReporter reporter = this.durationReporter;
        if (reporter != null) {
            reporter.resume();
        }
    }

    private void pauseDurationReport() {
        PlayDurationReporter reporter = this.durationReporter;
        if (reporter != null) {
            reporter.pause();
        }
    }

    /**
     * Uses the series static id as ref once the user has moved past the first video, and pageRef
     * before that. The task progress, play event 4098 and play end are all reported for
     * playingVideoInfo.
     */
    private void reportPlayDuration(boolean finished) {
        if (durationReporter == null) {
            return;
        }
        String ref = pageRef;
        String reportRef = !TextUtils.isEmpty(lastVideoId) ? seriesStaticId : ref;
        if (mediaPlayerFrameLayout != null) {
            durationReporter.reportTaskProgress(getStatisticId(), mediaPlayerFrameLayout.getCurrentPosition(),
                    mediaPlayerFrameLayout.getDuration());
        }
        VideoInfo info = this.playingVideoInfo;
        if (info != null) {
            info.setVideoAutoPlay(videoAutoPlay);
        }
        CommentStatHelper.reportPlayEvent(this, this.playingVideoInfo, 4098, durationReporter.getPlayDuration());
        durationReporter.reportPlayEnd(finished, reportRef, seriesStaticId, atype, ptype, "");
    }

    /**
     * Runs when an entry is prepared. It resets completion, starts the duration reporter, restores
     * the saved position and speed and reports an ad start. An after-roll ad switches to the
     * normal 16:9 layout.
     */
    @Override
    public void onStart2() {
        LogUtil.debug(TAG, "onPrepared");
        setPlayComplete(false);
        playingVideoInfo = getPlayingVideoInfo();
        startDurationReport(playingVideoInfo);
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.seekToSavedPosition();
        }
        applySpeed();
        reportAdStart();
        CommentStatHelper.reportPlayEvent(this, playingVideoInfo, 4097, 0L);
        if (isAfterAdVideo()) {
            fullMode = false;
            updatePlayerLayout();
        }
    }

    /**
     * Called on each progress tick. It resumes duration counting and fires the "videoView" event
     * for body videos once. While an event dialog is showing it pauses playback and marks
     * wasPlaying, so the dialog's dismissal resumes it.
     */
    @Override
    public void onProgress() {
        setPlayComplete(false);
        resumeDurationReport();
        if (!videoViewReported) {
            VideoInfo info = this.playingVideoInfo;
            if (info != null && "video_collection_detail_body".equals(info.getVideoType())) {
                EventTaskDispatcher.dispatch(new EventTempBean("video", "videoView"), this.eventCallback);
                videoViewReported = true;
            }
        }
        EventDialogCallback callback = this.eventCallback;
        if (callback != null && callback.hasShowingDialog()) {
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null && layout.isPlaying()) {
                wasPlaying = true;
                mediaPlayerFrameLayout.pausePlayer();
            }
        }
        reportAdMiddle();
    }

    /**
     * The player's current entry is stamped with the page's tag and show type before reports use
     * it.
     */
    private VideoInfo getPlayingVideoInfo() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        VideoInfo playingVideoInfo;
        if (layout != null) {
            playingVideoInfo = layout.getPlayingVideoInfo();
            if (playingVideoInfo != null) {
                playingVideoInfo.setTag(statisticTag);
                playingVideoInfo.setShowType(showType);
            }
        } else {
            playingVideoInfo = null;
        }
        return playingVideoInfo;
    }

    public void stopPlayer() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.resetPlayer();
        }
    }

    @Override
    public void onPause3() {
        LogUtil.debug(TAG, "onPaused");
        // A pause not caused by the user's pause button is remembered as automatic, so onResume
        // restarts playback.
        if (!isPauseClick && mediaPlayerFrameLayout != null && !autoPaused) {
            autoPaused = true;
        }
        pauseDurationReport();
        stopPlayerTimer();
    }

    private void stopPlayerTimer() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.pauseOnInactive();
        }
    }

    private void resetPlayerTimer() {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.resetPlaybackState();
        }
    }

    private void setPlayComplete(boolean complete) {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null) {
            layout.setComplete(complete);
        }
    }

    /**
     * Called when an entry finishes. It marks completion, resets the timer, moves to the next
     * queue entry or the next anthology item and sends the ad end report.
     */
    @Override
    public void onEnd() {
        LogUtil.debug(TAG, "onCompletion");
        playCompleted = true;
        setPlayComplete(true);
        resetPlayerTimer();
        handlePlayEnd();
        reportAdEnd();
    }

    /**
     * Any entry not typed as the collection body counts as an ad, pre-roll and after-roll alike.
     */
    private boolean isAdVideo() {
        VideoInfo info = this.playingVideoInfo;
        return info != null && !"video_collection_detail_body".equals(info.getVideoType());
    }

    private boolean isAfterAdVideo() {
        VideoInfo info = this.playingVideoInfo;
        return info != null && "video_after_ad".equals(info.getVideoType());
    }

    private void reportAdStart() {
        if (isAdVideo()) {
            adMiddleReportedSecond = 0;
            ArrayList<String> adStart = playingVideoInfo.getAdStart();
            String id = playingVideoInfo.getId();
            String pid = playingVideoInfo.getPid();
            String showType = playingVideoInfo.getShowType();
            Channel channel = this.channel;
            RefTypeUtil.reportAdTrack(adStart, null, id, pid, showType, channel != null ? channel.getId() : "");
        }
    }

    /**
     * Reports the mid-point once, when the current second equals half the duration. For example, a
     * 30s ad reports at second 15, and a 25s ad at second 12 because of integer division.
     */
    private void reportAdMiddle() {
        if (mediaPlayerFrameLayout != null && isAdVideo()) {
            int second = (int) (mediaPlayerFrameLayout.getCurrentPosition() / 1000L);
            int duration = (int) (mediaPlayerFrameLayout.getDuration() / 1000L);
            if (second != adMiddleReportedSecond && second == duration / 2) {
                adMiddleReportedSecond = second;
                ArrayList<String> adMiddle = playingVideoInfo.getAdMiddle();
                String id = playingVideoInfo.getId();
                String pid = playingVideoInfo.getPid();
                String showType = playingVideoInfo.getShowType();
                Channel channel = this.channel;
                RefTypeUtil.reportAdTrack(adMiddle, null, id, pid, showType, channel != null ? channel.getId() : "");
            }
        }
    }

    private void reportAdEnd() {
        if (isAdVideo()) {
            ArrayList<String> adEnd = playingVideoInfo.getAdEnd();
            String id = playingVideoInfo.getId();
            String pid = playingVideoInfo.getPid();
            String showType = playingVideoInfo.getShowType();
            Channel channel = this.channel;
            RefTypeUtil.reportAdTrack(adEnd, null, id, pid, showType, channel != null ? channel.getId() : "");
        }
    }

    /**
     * Reports the finished duration. Then it either plays the next queued entry, collapsing the
     * app bar unless an ad just ended, or at the end of the queue may auto-advance. After an
     * after-roll ad it shows the thumbnail and replay button.
     */
    private void handlePlayEnd() {
        reportPlayDuration(true);
        if (!isFinishing() && mediaPlayerFrameLayout != null) {
            ShareDialog dialog = this.mShareDialog;
            if (dialog != null && dialog.isShowing()) {
                this.mShareDialog.dismiss();
            }
            if (mediaPlayerFrameLayout.isFullScreen()) {
                mediaPlayerFrameLayout.exitFullScreen();
            }
            if (mediaPlayerFrameLayout.hasMoreVideos()) {
                if (!isAdVideo()) {
                    AppBarLayout layout = mAppBarLayout;
                    if (layout != null) {
                        layout.setExpanded(false);
                    }
                }
                mediaPlayerFrameLayout.playNextVideo();
                playCompleted = false;
            } else {
                if (mediaPlayerFrameLayout.getMediaController() != null) {
                    mediaPlayerFrameLayout.getMediaController().setOpenRotation(false);
                }
                if (VideoUtils.isPlayNextAllowed(this)) {
                    tryPlayNextAnthology();
                }
                AppBarLayout layout = mAppBarLayout;
                if (layout != null) {
                    layout.setExpanded(false);
                }
                if (isAfterAdVideo()) {
                    if (replayButton != null) {
                        replayButton.setVisibility(View.VISIBLE);
                    }
                    if (thumb != null) {
                        thumb.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh reporter for the failed entry, so the unfinished report does not reuse a
     * previous entry's counters.
     */
    @Override
    public void onError() {
        LogUtil.debug(TAG, "onError");
        playingVideoInfo = getPlayingVideoInfo();
        startDurationReport(playingVideoInfo);
        reportPlayDuration(false);
    }

    @Override
    public void onStartClick(boolean keepPlay) {
        LogUtil.debug(TAG, "onStartClick");
        isPauseClick = false;
        if (keepPlay) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.keepplay).start();
        }
    }

    @Override
    public void onPauseClick() {
        LogUtil.debug(TAG, "onPauseClick");
        isPauseClick = true;
    }

    @Override
    public void onRetryClick() {
        LogUtil.debug(TAG, "onRetryClick");
        // When the playing entry has a URL, the player is stopped and nothing reloads. Without
        // one, the detail, ads and playback are fetched again.
        if (getPlayingVideoInfo() != null && !TextUtils.isEmpty(getPlayingVideoInfo().getUrl())) {
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null) {
                layout.stopPlayer();
            }
            videoAutoPlay = false;
            return;
        }
        reloadForRetry();
    }

    @Override
    public void onReplayClick() {
        LogUtil.debug(TAG, "onReplayClick");
        sendReplayStatistic();
    }

    @Override
    public void onSeekBarClick(long millis) {
        LogUtil.debug(TAG, "onSeekBarClick millis = " + millis);
    }

    public void sendReplayStatistic() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat).addId(getStatisticId())
                .addSrc(videoInfo.getColumnId()).addRecomToken(videoInfo.getrToken()).addSimId(videoInfo.getSimId())
                .builder().runStatistics();
    }

    @Override
    public void onDoubleClick() {
        LogUtil.debug(TAG, "onDoubleClick");
    }

    @Override
    public void onAdDetailClick(String webUrl) {
        LogUtil.debug(TAG, "onAdDetailClick webUrl=" + webUrl);
        if (!TextUtils.isEmpty(webUrl)) {
            Extension extension = new Extension();
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", webUrl);
            LinkRouter.startByExtension(this, extension, 1, null, bundle);
        }
    }

    /**
     * Skipping all ads removes them from the queue and stops an after-roll ad. Either way,
     * handlePlayEnd then moves on exactly as if the ad had ended.
     */
    @Override
    public void onAdSkipClick(boolean skipAllAd) {
        LogUtil.debug(TAG, "onAdSkipClick skipAllAd=" + skipAllAd);
        if (skipAllAd) {
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null) {
                layout.removeAdVideos();
            }
            if (isAfterAdVideo()) {
                stopPlayer();
            }
        }
        handlePlayEnd();
    }

    @Override
    public void onMuteClick(boolean muted) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.sound).addId(getStatisticId())
                .addYn(muted ? "no" : "yes").start();
    }

    /**
     * Needs the network. Full screen in full mode uses the vertical dialog, other full screen uses
     * the landscape dialog, and the normal view gets the detailed menu.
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
        if (isFullScreen) {
            if (fullMode) {
                showVerticalFullScreenMoreDialog();
            } else {
                showFullScreenMoreDialog();
            }
        } else {
            showMoreDialog();
        }
    }

    /**
     * Adds night mode, praise with the current count, font size, report, video settings and speed
     * items to the share dialog. It is stored as the popup dialog and watched for dismissal.
     */
    private void showMoreDialog() {
        String praiseText = getResources().getString(com.tortemex.news2.R.string.praise) + " ";
        ShareDialog dialog = new ShareDialog(this, new ShareBridge(this), getShareUrl(), getShareTitle(),
                getShareText(), getShareImages(), getStatisticId(), StatisticUtil.StatisticPageType.videoseries,
                BaseShareUtil.ArticleType.video, null, channel, videoInfo.getrToken(), videoInfo.getSimId(),
                ShareInfoFactory.getInstance().create(videoInfo), videoInfo.getShareInfoBean(),
                videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(), getCollectionId(),
                WeiboContentType.phvideo);
        String pageId = StatisticUtil.SpecialPageId.right_popup.toString();
        ShareDialog moreDialog = dialog;
        moreDialog.setPageTag(pageId);
        moreDialog.setShowFavorite(false);
        moreDialog.setShowNightMode(true);
        moreDialog.setShowDislike(false);
        moreDialog.setShowScreenshot(false);
        VideoCollectionDetailActivity activity = this;
        moreDialog.setNightModeClickListener(view -> activity.onNightModeClick(view));
        moreDialog.setPraiseText(praiseText + AppInitUtil.formatCount(parseCount(videoInfo.getPraise())));
        moreDialog.setPraiseClickListener(view -> activity.onPraiseClick(view));
        moreDialog.setShowFontSize(true);
        moreDialog.setFontClickListener(view -> activity.onFontSizeClick(view));
        moreDialog.setReportListener((ShareDialog.ShareReportListener) this::openReport);
        moreDialog.setSettingsItem(true, view -> activity.onSettingsClick(view));
        moreDialog.setSpeedItem(true, view -> activity.onSpeedClick(moreDialog, view));
        moreDialog.show((Context) this);
        listenShareDialogDismiss(moreDialog);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        mPopupShareDialog = moreDialog;
    }

    /**
     * Night mode toggled while paused keeps the video paused after the page is rebuilt.
     */
    private void onNightModeClick(View view) {
        MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
        if (layout != null && !layout.isPlaying()) {
            isChangeNightOrFont = true;
        }
        toggleNightMode(StatisticUtil.SpecialPageId.right_popup.toString());
    }

    private void onPraiseClick(View view) {
        togglePraise((ShareItem) view);
    }

    private void onFontSizeClick(View view) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.font_set).start();
        int position = VideoUtils.getFontSize(this).getPosition();
        VideoCollectionDetailActivity activity = this;
        fontDialog = DialogUtils.createFontSettingDialog(this, s -> activity.changeFontSize(s), position);
    }

    private void onSettingsClick(View view) {
        openVideoSettings();
    }

    /**
     * Passes the current speed and video id to the speed picker. Picking a speed applies it and
     * also closes the whole more-dialog.
     */
    private void onSpeedClick(ShareDialog dialog, View view) {
        VideoSpeedDialogFragment fragment = VideoSpeedDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putFloat("speed", getSpeed());
        bundle.putString("video_id_speed", videoInfo.getId());
        fragment.setArguments(bundle);
        VideoCollectionDetailActivity activity = this;
        fragment.setOnSpeedSelectedListener(speed -> activity.onSpeedSelected(dialog, speed));
        fragment.show(getSupportFragmentManager(), "VideoSpeedDialogFragment");
    }

    private void onSpeedSelected(ShareDialog dialog, float speed) {
        setSpeed(speed);
        dialog.dismiss();
    }

    /**
     * Dismissal of the share dialog is the trigger for a delayed auto-advance when playback
     * finished while it was open.
     */
    private void listenShareDialogDismiss(ShareDialog shareDialog) {
        if (shareDialog == null) {
            return;
        }
        Dialog dialog = shareDialog.getDialog();
        if (dialog == null) {
            return;
        }
        VideoCollectionDetailActivity activity = this;
        dialog.setOnDismissListener(di -> activity.onShareDialogDismiss(di));
    }

    private void onShareDialogDismiss(DialogInterface di) {
        playNextIfCompleted();
    }

    private void playNextIfCompleted() {
        if (VideoUtils.isPlayNextAllowed(this) && playCompleted) {
            autoNextState = 2;
            playNextAnthology();
        }
    }

    /**
     * Stored in mShareDialog and not in mPopupShareDialog, so handlePlayEnd closes it when the
     * video ends.
     */
    private void showVerticalFullScreenMoreDialog() {
        ShareDialog dialog = new ShareDialog(this, new ShareBridge(this),
                getShareUrl(), getShareTitle(), getShareText(), getShareImages(), getStatisticId(),
                StatisticUtil.StatisticPageType.videoseries.toString(), BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(), getCollectionId(),
                WeiboContentType.phvideo);
        dialog.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString());
        dialog.show(this);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        mShareDialog = dialog;
    }

    private void showFullScreenMoreDialog() {
        ShareDialog dialog = new ShareDialog(this, new ShareBridge(this), getShareUrl(),
                getShareTitle(), getShareText(), getShareImages(), getStatisticId(),
                StatisticUtil.StatisticPageType.videoseries.toString(), BaseShareUtil.ArticleType.video, null, channel,
                videoInfo.getrToken(), videoInfo.getSimId(), ShareInfoFactory.getInstance().create(videoInfo),
                videoInfo.isMiniProgramStatus(), videoInfo.getMiniProgramPath(), videoId, WeiboContentType.phvideo);
        dialog.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString());
        dialog.show(this);
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.v_more).start();
        mPopupShareDialog = dialog;
    }

    @Override
    public void setCasting(boolean casting) {
        this.isCasting = casting;
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        RefTypeUtil.updateScreenMode(!fullScreen, this);
    }

    /**
     * Opens the full-version link with statistics pointing back to this video. When the target is
     * another "phvideo" page, this page finishes.
     */
    @Override
    public void onFullVideoClick(boolean clicked) {
        if (clicked) {
            VideoFullUnit videoFull = this.playingVideoInfo.getVideoFull();
            if (videoFull != null && videoFull.getLink() != null) {
                Extension link = videoFull.getLink();
                PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
                pageStatisticBean.setTag(StatisticUtil.TagId.t73.toString());
                pageStatisticBean.setRef(getStatisticId());
                pageStatisticBean.setShowtype(StatisticUtil.StatisticPageType.video.toString());
                pageStatisticBean.setReftype(RefTypeUtil.convertRefType(this.playingVideoInfo.getRefType()));
                pageStatisticBean.setSimid(this.playingVideoInfo.getSimId());
                pageStatisticBean.setRecomToken(this.playingVideoInfo.getrToken());
                pageStatisticBean.setPayload(this.playingVideoInfo.getPayload());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra.com.ifeng.news2.video.static_id", link.getVideoStaticId());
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
    public void onFullScreenSwitched(boolean fullScreen, boolean byUser) {
        RefTypeUtil.updateScreenMode(!fullScreen, this);
    }

    /**
     * Needs the network. Like state "1" means already liked, so the tap removes the like and
     * lowers the count, never below 0. Otherwise the count rises and a "ding" vote is sent. For
     * example, "12" becomes 11 or 13.
     */
    private void togglePraise(ShareItem item) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        String praiseState = DocVoteUtil.isLike(videoInfo.getId());
        int count = parseCount(videoInfo.getPraise());
        if ("1".equals(praiseState)) {
            if (count > 0) {
                count--;
            }
            showMessage(getResources().getString(com.tortemex.news2.R.string.cancle_praise));
            videoInfo.setPraise(String.valueOf(count));
            updatePraiseText(item, count);
            DocVoteUtil.removeLike(videoInfo.getId());
            ActionStatistic.newActionStatistic().addId(getStatisticId())
                    .addType(StatisticUtil.StatisticRecordAction.cacnelvote)
                    .addPty(StatisticUtil.StatisticPageType.video.toString()).addSimId(videoInfo.getSimId()).start();
            return;
        }
        count++;
        videoInfo.setPraise(String.valueOf(count));
        updatePraiseText(item, count);
        showMessage(getResources().getString(com.tortemex.news2.R.string.has_praise_thanks));
        String statisticId = getStatisticId();
        DocVoteUtil.voteWithType(videoInfo.getId(), "ding", videoInfo.getrToken(), videoInfo.getSimId(), statisticId, "",
                StatisticUtil.StatisticPageType.video.toString(), videoInfo.getType());
        DocVoteUtil.saveLike(videoInfo.getId());
    }

    /**
     * Returns 0 for empty or non-numeric input.
     */
    private int parseCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            try {
                return Integer.parseInt(count);
            } catch (Exception e) {}
        }
        return 0;
    }

    /**
     * A negative count leaves the old text in place.
     */
    private void updatePraiseText(ShareItem item, int count) {
        String praiseText = getResources().getString(com.tortemex.news2.R.string.praise) + " ";
        if (count >= 0) {
            item.setText(praiseText + AppInitUtil.formatCount(count));
        }
    }

    /**
     * Moves to the next anthology entry when one exists. For example, with 5 entries, index 3
     * plays index 4, and index 4 does nothing.
     */
    private void playNextAnthology() {
        if (!EmptyUtils.isEmpty(anthologyItems) && anthologyIndex < anthologyItems.size() - 1) {
            ItemData data = anthologyItems.get(++anthologyIndex);
            if (data != null) {
                ChannelItemBean item = (ChannelItemBean) data.getData();
                // Clears the pause flags so that the new entry is not treated as user-paused or
                // auto-paused.
                isPauseClick = false;
                autoPaused = false;
                playAnthologyItem(anthologyIndex, item);
                VideoCollectionDetailInfoBarItem barItem = this.infoBarItem;
                if (barItem != null) {
                    barItem.notifyItemChanged(anthologyIndex);
                }
            }
        }
    }

    /**
     * Related and anthology items carry tag t52 only when the page came from a push.
     */
    private String getRelativeTag() {
        return fromPush ? StatisticUtil.TagId.t52.toString() : "";
    }

    /**
     * Opens the video report web page, with the id, the UTF-8 URL-encoded title and the uid filled
     * into the configured URL.
     */
    public void openReport() {
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        String reportUrl = AppConfig.videoReportUrl;
        String title;
        try {
            title = URLEncoder.encode(videoInfo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            title = "";
        }
        String uid = UserSession.getInstance().getValue("uid");
        bundle.putString("URL", String.format(reportUrl, videoInfo.getId(), title, uid));
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        LinkRouter.startByExtension(this, extension, 1, null, bundle);
    }

    /**
     * Reports read time in whole seconds, skipping anything under 3. For example, 2999ms gives 2
     * and is skipped, and 4500ms is sent as 4.0. Sending restarts the clock and zeroes playTime.
     */
    public void reportReadDuration() {
        long time = this.playTime;
        if (time >= 0L) {
            float seconds = time / 1000L;
            if (seconds < 3.0F) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("type=");
            builder.append("video");
            builder.append("$id=");
            builder.append(getStatisticId());
            builder.append("$sec=");
            builder.append(seconds);
            if (!TextUtils.isEmpty(videoInfo.getrToken())) {
                builder.append("$rToken=");
                builder.append(videoInfo.getrToken());
            }
            if (!TextUtils.isEmpty(videoInfo.getSimId())) {
                builder.append("$simid=");
                builder.append(videoInfo.getSimId());
            }
            StatisticUtil.record(StatisticUtil.StatisticRecordAction.duration, builder.toString());
            beginPlayTime = System.currentTimeMillis();
            this.playTime = 0L;
        }
    }

    /**
     * Clears the old comment block and places the divider and first page after the current items.
     * A null bean shows the retry view only when at most one item exists. With no header views the
     * retry view shows, because the info bar never loaded.
     */
    private void onCommentsLoaded(CommentsBean bean) {
        if (adapter != null) {
            if (detailList != null) {
                detailList.setLoadState(PageRecyclerView.FOOTER_IDLE);
                removeOldComments();
                // Starts as an adapter index at the end of the list. updateCommentPosition later
                // converts it to a list position that includes header views.
                this.commentPosition = adapter.getItemCount();
                if (bean == null) {
                    if (this.commentPosition <= 1) {
                        showRetryView();
                    }
                    return;
                }
                if (detailList.getHeaderViewsCount() == 0) {
                    showRetryView();
                    return;
                }
                // Closed comments disable the bottom bar's comment entry, and no divider or paging
                // follows.
                if (bean.isCloseComment()) {
                    bottomBar.disableComment();
                    hasMoreComments = false;
                    return;
                }
                lockComment = bean.isLockComment();
                replyCommentView.setText(getResources().getString(com.tortemex.news2.R.string.qiang_sha_fa));
                // An empty first page adds a divider flagged as having no comments. The count text
                // hides on locked comments.
                if ((bean.getComments() != null && !bean.getComments().isEmpty() ? 0 : 1) != 0) {
                    hasMoreComments = false;
                    if (commentPage > 1) {
                        detailList.setLoadState(PageRecyclerView.FOOTER_FAILED);
                        return;
                    }
                    addCommentDivider(false, commentPosition);
                    if (lockComment) {
                        setCommentCountVisibility(replyCommentView, View.GONE);
                    } else {
                        setCommentCountVisibility(replyCommentView, View.VISIBLE);
                    }
                } else {
                    hasMoreComments = true;
                    // The divider goes at commentPosition and the first page of comments directly
                    // below it.
                    int insertPosition = commentPosition + 1;
                    addCommentDivider(true, commentPosition);
                    this.joinCount = bean.getJoin_count();
                    if (joinCount > 0) {
                        replyCommentView.setText(AppInitUtil.formatCount(joinCount));
                    }
                    setCommentCountVisibility(replyCommentView, View.VISIBLE);
                    // At most 10 comments count toward the first page. Their number guides the
                    // jump that decides between the top and the header.
                    ArrayList<CommentNewItemBean> list = CommentUtils.limitComments(bean.getComments(), 10);
                    firstPageCommentCount = list == null ? 0 : list.size();
                    List<ItemData> items = CommentUtil.buildCommentItems(bean, getStatisticId(),
                            StatisticUtil.StatisticPageType.video.toString(), getWemediaFhtId(), commentPage == 1);
                    adapter.insertItems(insertPosition, items);
                }
                updateCommentPosition();
                updateCommentStartPosition();
                commentLoaded = true;
                // A page opened from a shared comment link jumps to the comments once they arrive.
                if (fromShareToComment) {
                    scrollToComment();
                    fromShareToComment = false;
                }
            }
        }
    }

    /**
     * Removes everything from the comment start to the end of the adapter. The guard skips unset
     * or out-of-range starts.
     */
    private void removeOldComments() {
        if (commentStartPosition >= 0 && commentStartPosition < adapter.getItemCount()) {
            int itemCount = adapter.getItemCount();
            adapter.removeRange(commentStartPosition, itemCount - commentStartPosition);
        }
    }

    /**
     * Ignored until a first comment page has set the block's start. Non-empty pages are limited to
     * 10 and appended, and an empty page after page 1 shows the failed footer.
     */
    private void onMoreCommentsLoaded(CommentsBean bean) {
        if (commentStartPosition < 0) {
            return;
        }
        detailList.setLoadState(PageRecyclerView.FOOTER_IDLE);
        if (bean == null) {
            return;
        }
        if (bean.getComments() != null && !bean.getComments().isEmpty()) {
            ArrayList<CommentNewItemBean> list = CommentUtils.limitComments(bean.getComments(), 10);
            List<ItemData> items = new ArrayList<>();
            for (CommentNewItemBean comment : list) {
                items.add(new ItemData(comment));
            }
            adapter.addItems(items);
        } else if (commentPage > 1) {
            detailList.setLoadState(PageRecyclerView.FOOTER_FAILED);
        }
    }

    private void scrollToComment() {
        // Delayed 100ms, so the jump runs after pending layout. In full mode with comments it
        // collapses the tall player first, and the jump always counts as viewing comments.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VideoCollectionDetailActivity.this.fullMode && VideoCollectionDetailActivity.this.joinCount > 0) {
                    VideoCollectionDetailActivity.this.mAppBarLayout.setExpanded(false);
                }
                VideoCollectionDetailActivity.this.jumpToComment();
                VideoCollectionDetailActivity.this.commentViewed = true;
            }
        }, 100L);
    }

    private void setCommentCountVisibility(TextView view, int visibility) {
        if (view == null) {
            return;
        }
        // The count never shows while the icon is selected, whatever visibility is requested.
        view.setVisibility(replyIcon.isSelected() ? View.GONE : visibility);
    }

    /**
     * Needs a wemedia id. The bar is created once and added as a list header, or discarded if it
     * has no view. Later calls only refresh its data.
     */
    private void updateInfoBar(VideoInfo info) {
        if (EmptyUtils.isEmpty(info.getWemediaId())) {
            return;
        }
        VideoCollectionDetailInfoBarItem barItem = this.infoBarItem;
        if (barItem == null) {
            this.infoBarItem = new VideoCollectionDetailInfoBarItem(this);
            View itemView = this.infoBarItem.getItemView();
            if (itemView != null) {
                this.infoBarItem.setData(info, createChannel(), this, mLoadingOrRetryView.getTop(), anthologyIndex);
                detailList.addHeaderView(itemView);
            } else {
                this.infoBarItem = null;
            }
        } else {
            barItem.setData(info, createChannel(), this, mLoadingOrRetryView.getTop(), anthologyIndex);
        }
    }

    /**
     * Opens the back channel if the user subscribes to it. Errors are logged and do not block
     * closing the page.
     */
    private void openBackChannel(String backChannel) {
        try {
            if (!TextUtils.isEmpty(backChannel)) {
                LinkRouter.openChannelIfSubscribed(this, backChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPushBackStatistic(String backChannel) {
        if (fromPush && !TextUtils.isEmpty(backChannel)) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticPageType.push_back.toString())
                    .addId(backChannel).builder().runStatistics();
        }
    }

    /**
     * A push's back channel takes priority over the one from the detail, and an empty string means
     * none.
     */
    private String getBackChannel() {
        if (!TextUtils.isEmpty(pushBackChannel)) {
            return pushBackChannel;
        }
        if (!TextUtils.isEmpty(detailBackChannel)) {
            return detailBackChannel;
        }
        return "";
    }

    /**
     * Called when the last event dialog closes. It restarts playback only when a dialog had paused
     * it.
     */
    public void resumeAfterEventDialog() {
        if (wasPlaying) {
            MediaPlayerFrameLayout layout = mediaPlayerFrameLayout;
            if (layout != null) {
                wasPlaying = false;
                isPauseClick = false;
                autoPaused = false;
                layout.startPlayer();
            }
        }
    }

    /**
     * Needs a wemedia id. The event bean is kept for later detail loads through buildVideoInfo and
     * shown on the info bar at once.
     */
    public void updateVideoEvent(String eventImg, String linkType, String linkUrl, int isAuth, String eventStaticId) {
        VideoInfo info = videoInfo;
        if (info != null && !TextUtils.isEmpty(info.getWemediaId())) {
            videoEventBean = new VideoEventBean();
            videoEventBean.setEventImg(eventImg);
            videoEventBean.setEventLinkType(linkType);
            videoEventBean.setEventLinkUrl(linkUrl);
            videoEventBean.setIsAuth(isAuth);
            videoEventBean.setStaticId(eventStaticId);
            videoInfo.setVideoEventBean(videoEventBean);
            updateInfoBar(videoInfo);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // On large screens the 16:9 height is recomputed from the screen width, and the player,
        // info bar and list are laid out again.
        if (ScreenUtil.isLargeScreen()) {
            VideoUtils.fitViewToScreen(mediaPlayerFrameLayout, false);
            normalPlayerHeight = (int) (ScreenUtil.getScreenWidth((Context) this) / 1.7777778F);
            if (normalPlayerHeight > 0) {
                updatePlayerLayout();
            } else {
                VideoCollectionDetailActivity activity = this;
                ViewUtils.runOnLayout(mediaPlayerFrameLayout, () -> activity.updatePlayerLayout());
            }
            if (getPlayingVideoInfo() != null) {
                updateInfoBar(getPlayingVideoInfo());
            }
            ModuleRecyclerAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The popup share dialog and the font dialog are closed on every configuration change.
        ShareDialog dialog = this.mPopupShareDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Dialog sizeDialog = this.fontDialog;
        if (sizeDialog != null) {
            sizeDialog.dismiss();
        }
    }

    // 查找相关视频“更多”占位项的位置
    private int findMoreButtonPosition() {
        // Scans for the first item whose adapter type is 137, the placeholder added by
        // onRelativeLoaded, and returns -1 when a non-empty list has none.
        List<ItemData> list = adapter.getItems();
        int i = 0;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (; i < size; i++) {
                if (list.get(i) != null && list.get(i).getItemAdapterType() == 137) {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Applies a font size only when it differs from the current one and the size is available. It
     * persists the name and sets the flag that reopens the font dialog on resume. An unknown name
     * makes valueOf throw, which is caught and applies nothing.
     */
    private void changeFontSize(String fontName) {
        try {
            if (TextUtils.equals(VideoUtils.getFontSize(this).toString(), fontName)) {
                return;
            }
            if (fontDialog != null) {
                fontDialog.dismiss();
                fontDialog = null;
            }
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.font_
                            + StringUtil.safeString(FontSize.valueOf(fontName).getName()))
                    .start();
            FontSize size = FontSize.valueOf(fontName);
            if (size.isAvailable() && !TextUtils.isEmpty(size.toString())) {
                if (mediaPlayerFrameLayout != null && !mediaPlayerFrameLayout.isPlaying()) {
                    isChangeNightOrFont = true;
                }
                FontSettings.apply(this, fontName);
                PreferenceUtil.putString(this, "fontSize", size.toString());
                AppConfig.fontSizeChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags 3 when enabled and 0 when disabled, which clears all scroll flags. The minimum height
     * stops collapsing at the 16:9 height.
     */
    private void setAppBarScrollEnabled(boolean enabled) {
        int flags = enabled ? 3 : 0;
        CollapsingToolbarLayout layout = mCollapsingToolbarLayout;
        if (layout != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setScrollFlags(flags);
            mCollapsingToolbarLayout.setLayoutParams(layoutParams);
            mCollapsingToolbarLayout.setMinimumHeight(normalPlayerHeight);
        }
    }

    /**
     * The divider carries the comment context and lock state, and the flag says whether comments
     * follow it.
     */
    private void addCommentDivider(boolean hasComment, int position) {
        DocDividingLineBean bean = CommentUtils.createDividingLine(17, hasComment, false);
        bean.setCommentParamBean(CommentParamBean.addTagForCommentParamBean(getCommentParamBean(), false));
        bean.setLockComment(lockComment);
        bean.setShowTopLine(true);
        ItemData data = new ItemData<>(bean);
        adapter.insertItem(data, position);
    }

    @Override
    public void copyClick(View view) {
        CommentNewItemBean bean = mCommentPopup.getComment();
        CommentPopupMenu popup = mCommentPopup;
        if (popup != null) {
            popup.dismiss();
        }
        CommentUtils.copyComment(this, bean);
    }

    /**
     * A fast repeated tap only closes the popup without deleting anything.
     */
    @Override
    public void deleteClick(View view) {
        CommentPopupMenu popup = mCommentPopup;
        if (popup != null) {
            popup.dismiss();
        }
        if (!ClickGuard.isFastClick() && adapter != null) {
            CommentNewItemBean bean = mCommentPopup.getComment();
            CommentPopupMenu popup1 = mCommentPopup;
            if (popup1 != null) {
                popup1.dismiss();
            }
            CommentUtil.deleteComment(this, bean, adapter);
        }
    }

    @Override
    public void shareClick(View view) {
        CommentNewItemBean bean = mCommentPopup.getComment();
        CommentPopupMenu popup = mCommentPopup;
        if (popup != null) {
            popup.dismiss();
        }
        ShareInfoBean shareInfo = new ShareInfoBean();
        shareInfo.setTitle(getShareTitle());
        shareInfo.setWeburl(getShareUrl());
        CommentUtil.shareComment(this, bean, shareInfo, channel);
    }

    @Override
    public void reportClick(View view) {
        reportComment(mCommentPopup.getComment());
    }

    private void reportComment(CommentNewItemBean bean) {
        CommentPopupMenu popup = mCommentPopup;
        if (popup != null) {
            popup.dismiss();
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
        CommentUtil.reportComment(this, bean, title, videoInfo.getId());
    }

    /**
     * After a new comment, the divider's "has comments" flag is recomputed from the whole item
     * list.
     */
    private void updateDividingLine() {
        ModuleRecyclerAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        List list = adapter.getItems();
        int position = CommentUtil.findCommentHeaderIndex(list);
        this.adapter.updateItem(position, item -> updateHasComment(list, item));
    }

    private static void updateHasComment(List list, Object item) {
        DocDividingLineBean bean = ItemDataUtils.toDividingLine(item);
        if (bean == null) {
            return;
        }
        bean.setHasComment(CommentUtil.hasComments(list));
    }

    /**
     * Uses the header's adapter index, or the item count when there is no header, and shifts it by
     * the header views. For example, header index 9 with one info-bar header gives list position
     * 10.
     */
    private void updateCommentPosition() {
        commentPosition = CommentUtil.findCommentHeaderIndex(adapter.getItems());
        if (commentPosition == -1) {
            commentPosition = adapter.getItemCount();
        }
        commentPosition += detailList.getHeaderViewsCount();
        LogUtil.debug(TAG, "updateCommentPosition,mCommentPosition:" + commentPosition);
    }

    /**
     * With no related items the comment block starts at adapter index 0. Otherwise it starts at
     * the header, or at the end of the list.
     */
    private void updateCommentStartPosition() {
        if (EmptyUtils.isEmpty(relativeItems)) {
            commentStartPosition = 0;
            return;
        }
        commentStartPosition = CommentUtil.findCommentHeaderIndex(adapter.getItems());
        if (commentStartPosition == -1) {
            commentStartPosition = adapter.getItemCount();
        }
        LogUtil.debug(TAG, "updateCommentPosition,mCommentStartPosition:" + commentStartPosition);
    }

    /**
     * Needs a processed comment page, a valid activity and the network before the writer opens.
     */
    public void writeComment() {
        if (!commentLoaded) {
            return;
        }
        if (ActivityUtil.isInvalid(this)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }
        CommentWriteParam param = new CommentWriteParam(getStatisticId(), getCommentParamBean());
        param.setTag(StatisticUtil.TagId.t56.toString());
        writeFragment = CommentUtil.showWriteDialog(param, getSupportFragmentManager(),
                new NormalCommentWriteFragment.CommentWriteListener() {
            @Override
            public void onPublished(CommentNewItemBean bean) {
                if (VideoCollectionDetailActivity.this.adapter != null
                        && !ActivityUtil.isInvalid(VideoCollectionDetailActivity.this)) {
                    LogUtil.debug(VideoCollectionDetailActivity.TAG, "writeNewComment onNewCommentSendSuccess");
                    VideoCollectionDetailActivity activity = VideoCollectionDetailActivity.this;
                    RefTypeUtil.recordRefType(activity, activity.getStatisticId());
                    List<ItemData> list = VideoCollectionDetailActivity.this.adapter.getItems();
                    int commentIndex = CommentUtil.findCommentHeaderIndex(list);
                    int i = 1;
                    // With no comment header yet, a divider is appended and used as the header.
                    if (commentIndex < 0) {
                        VideoCollectionDetailActivity.this.addCommentDivider(false, list.size());
                        commentIndex = list.size() - 1;
                    }
                    // A new comment is inserted only where findInsertIndex allows. It raises the
                    // join count and marks that more comments exist.
                    int insertPosition = CommentUtil.findInsertIndex(bean, commentIndex, list);
                    if (insertPosition != -1) {
                        bean.setFhtId(VideoCollectionDetailActivity.this.getWemediaFhtId());
                        ItemData data = new ItemData<>(bean);
                        VideoCollectionDetailActivity.this.adapter.insertItem(data, insertPosition);
                        VideoCollectionDetailActivity.this.replyCommentView
                                .setText(AppInitUtil.formatCount(++VideoCollectionDetailActivity.this.joinCount));
                        VideoCollectionDetailActivity activity1 = VideoCollectionDetailActivity.this;
                        activity1.setCommentCountVisibility(activity1.replyCommentView, View.VISIBLE);
                        VideoCollectionDetailActivity.this.updateDividingLine();
                        VideoCollectionDetailActivity.this.updateCommentPosition();
                        if (!VideoCollectionDetailActivity.this.hasMoreComments) {
                            VideoCollectionDetailActivity.this.hasMoreComments = true;
                        }
                    }
                    // Scrolls to the header, 5dp above it, unless the header lies strictly between
                    // the first and last visible rows.
                    if ((VideoCollectionDetailActivity.this.commentPosition
                            <= VideoCollectionDetailActivity.this.detailList.getFirstVisiblePosition()
                            || VideoCollectionDetailActivity.this.commentPosition
                            >= VideoCollectionDetailActivity.this.detailList.getLastVisiblePosition() ? 0 : i) == 0) {
                        VideoCollectionDetailActivity activity1 = VideoCollectionDetailActivity.this;
                        activity1.scrollToPosition(activity1.commentPosition, -DensityUtil.dp2px(5.0F));
                    }
                }
            }

            // Speech input in the writer pauses the player and resumes it when input pauses. Neither
            // happens while casting or after playback has completed.
            @Override
            public void onSpeechPause() {
                if (VideoCollectionDetailActivity.this.shouldIgnorePlayerControl()) {
                    return;
                }
                if (VideoCollectionDetailActivity.this.mediaPlayerFrameLayout != null) {
                    VideoCollectionDetailActivity.this.mediaPlayerFrameLayout.startPlayer();
                }
            }

            @Override
            public void onSpeechStart() {
                if (VideoCollectionDetailActivity.this.shouldIgnorePlayerControl()) {
                    return;
                }
                if (VideoCollectionDetailActivity.this.mediaPlayerFrameLayout != null) {
                    VideoCollectionDetailActivity.this.mediaPlayerFrameLayout.pausePlayer();
                }
            }

            @Override
            public void onDismissed() {}

            @Override
            public void onPublishFailed(int code, String message) {}
        });
    }

    /**
     * Speech input must not start or stop playback while casting or after the video ended.
     */
    private boolean shouldIgnorePlayerControl() {
        return isCasting || playCompleted;
    }

    /**
     * Needs an adapter, a parent comment, a valid activity and the network. A successful reply
     * updates the parent's row in place and is cached for the detail view.
     */
    private void replyComment(boolean isChildReply, CommentNewItemBean parent) {
        if (adapter != null && parent != null && !ActivityUtil.isInvalid(this)) {
            if (!NetworkUtil.isNetworkAvailable()) {
                NetworkTipHelper.from(this).showNoNetworkTip();
                return;
            }
            CommentWriteParam param = new CommentWriteParam(getStatisticId(), getCommentParamBean());
            param.setTag(StatisticUtil.TagId.t56.toString());
            param.setReplyComment(parent);
            writeFragment = CommentUtil.showWriteDialog(param, getSupportFragmentManager(),
                    new NormalCommentWriteFragment.CommentWriteListener() {
                @Override
                public void onPublished(CommentNewItemBean bean) {
                    if (VideoCollectionDetailActivity.this.adapter != null
                            && !ActivityUtil.isInvalid(VideoCollectionDetailActivity.this)) {
                        LogUtil.debug(VideoCollectionDetailActivity.TAG, "replyComment onNewCommentSendSuccess");
                        List<ItemData> list = VideoCollectionDetailActivity.this.adapter.getItems();
                        int index = CommentUtil.addReply(parent, bean, isChildReply, list,
                                VideoCollectionDetailActivity.this.getWemediaFhtId());
                        // Only a valid index from addReply leads to caching, refreshing that row
                        // and counting the reply.
                        if (index >= 0 && index < list.size()) {
                            if (VideoCollectionDetailActivity.this.childCache == null) {
                                VideoCollectionDetailActivity.this.childCache = new HashMap<>();
                            }
                            CommentUtil.cacheReply(VideoCollectionDetailActivity.this.childCache, parent, bean);
                            VideoCollectionDetailActivity.this.adapter.notifyItemChanged(index);
                            VideoCollectionDetailActivity.this.replyCommentView
                                    .setText(AppInitUtil.formatCount(++VideoCollectionDetailActivity.this.joinCount));
                            VideoCollectionDetailActivity activity = VideoCollectionDetailActivity.this;
                            activity.setCommentCountVisibility(activity.replyCommentView, View.VISIBLE);
                            VideoCollectionDetailActivity.this.updateCommentPosition();
                        }
                    }
                }

                @Override
                public void onSpeechPause() {
                    if (VideoCollectionDetailActivity.this.shouldIgnorePlayerControl()) {
                        return;
                    }
                    if (VideoCollectionDetailActivity.this.mediaPlayerFrameLayout != null) {
                        VideoCollectionDetailActivity.this.mediaPlayerFrameLayout.startPlayer();
                    }
                }

                @Override
                public void onSpeechStart() {
                    if (VideoCollectionDetailActivity.this.shouldIgnorePlayerControl()) {
                        return;
                    }
                    if (VideoCollectionDetailActivity.this.mediaPlayerFrameLayout != null) {
                        VideoCollectionDetailActivity.this.mediaPlayerFrameLayout.pausePlayer();
                    }
                }

                @Override
                public void onDismissed() {}

                @Override
                public void onPublishFailed(int code, String message) {}
            });
        }
    }

    /**
     * Hands the detail fragment the replies cached for this comment, so replies posted here show
     * up there.
     */
    private void showCommentDetail(CommentNewItemBean bean) {
        if (adapter != null && bean != null && !ActivityUtil.isInvalid(this)) {
            CommentParamBean paramBean = getCommentParamBean();
            paramBean.setNewComments(getCachedReplies(bean.getComment_id()));
            CommentDetailFragment.newInstance(null, paramBean, 1.0F, bean, "").show(getSupportFragmentManager(),
                    "comment");
        }
    }

    private ArrayList<CommentNewItemBean> getCachedReplies(String commentId) {
        HashMap<String, ArrayList<CommentNewItemBean>> cache = this.childCache;
        if (cache == null) {
            return null;
        }
        return cache.get(commentId);
    }

    @Override
    public void onReplyClick(CommentNewItemBean bean, boolean isChildReply) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        replyComment(isChildReply, bean);
    }

    @Override
    public void onCommentLongClick(View view, CommentNewItemBean bean, boolean isChild) {
        if (bean != null) {
            mCommentPopup.showCommentPopup(view, bean, true, isChild);
        }
    }

    @Override
    public void onDeleteClick(CommentNewItemBean bean) {
        if (!ClickGuard.isFastClick()) {
            ModuleRecyclerAdapter adapter = this.adapter;
            if (adapter != null) {
                CommentUtil.deleteComment(this, bean, adapter);
            }
        }
    }

    @Override
    public void onReportClick(CommentNewItemBean bean, boolean isChild) {
        reportComment(bean);
    }

    @Override
    public void onSupportClick(View view, boolean isChild) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        mCommentPopup.showSupportPrompt(view);
    }

    @Override
    public void onMoreCommentClick(MoreCommentItemBean bean) {
        // Opens the detail only when the comment is found within the adapter and its item converts
        // to a comment.
        if (!ClickGuard.isFastClick() && adapter != null) {
            int index = CommentUtil.findCommentIndex(bean.getCommentId(), adapter.getItems());
            if (index != -1 && index < adapter.getItemCount()) {
                CommentNewItemBean comment = ItemDataUtils.toComment(adapter.getItem(index));
                if (comment == null) {
                    return;
                }
                showCommentDetail(comment);
            }
        }
    }

    @Override
    public void onWriteCommentClick() {
        writeComment();
    }

    @Override
    public void onChannelEvent(ChannelEvent.ClickEvent event) {
        // Matches the event type by its hash code and then by equals. A related item click
        // switches video, and the check-more button reveals the hidden related items.
        if (event != null && !TextUtils.isEmpty(event.type)) {
            String action = event.type;
            int type = -1;
            int hashCode = action.hashCode();
            if (hashCode != -641804109) {
                if (hashCode == 1453856119 && action.equals("relative_video_check_more_button_click")) {
                    type = 1;
                }
            } else if (action.equals("relative_video_item_click")) {
                type = 0;
            }
            if (type != 0) {
                if (type == 1) {
                    showMoreRelativeVideos();
                }
            } else {
                ChannelItemBean bean = ItemDataUtils.toChannelItem(event.item);
                if (bean == null) {
                    return;
                }
                VideoInfo info = VideoUtils.buildVideoInfo(bean);
                info.setVideoType("video_collection_detail_body");
                info.setTag(getRelativeTag());
                // A related item's link extension may carry a new crowdId. parseCrowdId stores it
                // on the activity, so later detail and related requests use it.
                if (bean.getLink() != null && bean.getLink().getExt() != null) {
                    parseCrowdId(bean.getLink().getExt().toString());
                    info.setCrowdId(crowdId);
                }
                onRelativeVideoClick(info, String.valueOf(event.position), true);
            }
        }
    }

    @Override
    protected boolean isFullScreenActivity() {
        return true;
    }

    @Override
    public boolean isPlayingInList() {
        return false;
    }

    @Override
    public void onControllerShow() {}

    @Override
    public void onLockStateChanged(boolean locked) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Counts event dialogs currently on screen and resumes playback when the last one closes. It
     * holds the activity weakly so that queued event work cannot keep it alive.
     */
    public static class EventDialogCallback implements DialogRequestListener {
        private int showingDialogCount = 0;
        private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Runs for every tracked dialog. Playback resumes only when the count reaches zero
                // and the activity is still alive.
                EventDialogCallback.this.showingDialogCount--;
                VideoCollectionDetailActivity activity = (VideoCollectionDetailActivity) EventDialogCallback.this.activityRef
                        .get();
                if (EventDialogCallback.this.showingDialogCount <= 0 && activity != null && !activity.isFinishing()) {
                    activity.resumeAfterEventDialog();
                }
            }
        };
        private WeakReference<VideoCollectionDetailActivity> activityRef;

        EventDialogCallback(VideoCollectionDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Hands video event data to the activity unless it is gone or finishing.
         */
        @Override
        public void onVideoEvent(String eventImg, String linkType, String linkUrl, int isAuth, String eventStaticId) {
            WeakReference<VideoCollectionDetailActivity> ref = activityRef;
            if (ref == null) {
                return;
            }
            VideoCollectionDetailActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.updateVideoEvent(eventImg, linkType, linkUrl, isAuth, eventStaticId);
            }
        }

        @Override
        public void showConfirmDialog(String title, String content, String imageUrl, String buttonText,
                @Nullable String actionType, @Nullable String actionUrl, int actionFlag, String statisticType) {
            WeakReference<VideoCollectionDetailActivity> ref = this.activityRef;
            if (ref == null) {
                return;
            }
            VideoCollectionDetailActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                DialogInterface.OnClickListener listener;
                boolean hasAction;
                // Button handling is attached only when both an action type and an action URL are
                // present. The same listener serves both buttons.
                if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionUrl)) {
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // Button -1 runs the configured action and button -2 records the
                            // statistic type with an "_x" suffix.
                            if (which == -1) {
                                ActionReporter.report(actionType, actionUrl, actionFlag, statisticType);
                            } else if (which == -2) {
                                ActionStatistic.newActionStatistic().addType(statisticType + "_x").start();
                            }
                        }
                    };
                    hasAction = true;
                } else {
                    listener = null;
                    hasAction = false;
                }
                Dialog dialog = DialogUtils.createStandardDialog(activity, imageUrl, title, content, buttonText, listener,
                        listener, hasAction);
                DialogUtils.showSafely(dialog);
                trackDialog(dialog);
            }
        }

        @Override
        public void showAlertDialog(String content, @Nullable String actionType, @Nullable String actionUrl,
                int actionFlag, String statisticType) {
            WeakReference<VideoCollectionDetailActivity> ref = this.activityRef;
            if (ref == null) {
                return;
            }
            VideoCollectionDetailActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                DialogInterface.OnClickListener listener = null;
                if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionUrl)) {
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            if (which == -1) {
                                ActionReporter.report(actionType, actionUrl, actionFlag, statisticType);
                            } else if (which == -2) {
                                ActionStatistic.newActionStatistic().addType(statisticType + "_x").start();
                            }
                        }
                    };
                }
                // The alert dialog is tracked too, so its display also pauses playback through
                // onProgress.
                trackDialog(DialogUtils.createAlertDialog(activity, content, listener, listener));
            }
        }

        // 统计正在显示的活动弹窗数量
        private void trackDialog(Dialog dialog) {
            // A dialog already showing counts at once, and others count when shown. Each dialog
            // shares the one dismiss listener that lowers the count.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    showingDialogCount++;
                } else {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface di) {
                            EventDialogCallback.this.showingDialogCount++;
                        }
                    });
                }
                dialog.setOnDismissListener(dismissListener);
            }
        }

        boolean hasShowingDialog() {
            return showingDialogCount > 0;
        }

        /**
         * After release, the callbacks find no activity and do nothing.
         */
        void release() {
            WeakReference<VideoCollectionDetailActivity> ref = activityRef;
            if (ref != null) {
                ref.clear();
                activityRef = null;
            }
        }
    }

    /**
     * Delivers worker results on the main thread. It drops them once the activity is gone or
     * finishing, and resetData removes queued ones.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<VideoCollectionDetailActivity> activityRef;

        MessageHandler(VideoCollectionDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            VideoCollectionDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Codes: 1 detail, 2 related list, 3 first comment page, 8 play, 9 retry view, 16
                // next comment page.
                int what = message.what;
                if (what != 1) {
                    if (what != 2) {
                        if (what != 3) {
                            if (what != 8) {
                                if (what != 9) {
                                    if (what == 16) {
                                        activity.onMoreCommentsLoaded((CommentsBean) message.obj);
                                    }
                                } else {
                                    activity.showRetryView();
                                }
                            } else {
                                activity.playVideo((VideoInfo) message.obj);
                            }
                        } else {
                            activity.onCommentsLoaded((CommentsBean) message.obj);
                        }
                    } else {
                        activity.onRelativeLoaded((VideoCollectionRelativeBean) message.obj);
                    }
                } else {
                    activity.onVideoDetailLoaded((VideoInfo) message.obj);
                }
            }
        }
    }
}
