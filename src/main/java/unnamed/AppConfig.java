/*
 * Holds global state as static fields and has no methods: server URLs, client configuration
 * switches and values that screens share. Each URL is concatenated from SERVER and a path once,
 * when the class loads. Fields marked final keep their reference, yet any code can still fill or
 * clear the collections they point to, and every non-final field can be reassigned at any time.
 * Templates that contain %s take their values in the order of their placeholders when formatted
 * with String.format.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App-wide settings: server URLs, switches sent by the client configuration, and state shared
 * between screens. Server URLs pass through {@link ApiConfig#server(String)}, which applies the
 * {@code news.server} setting; the HTTP client applies it again to every request it sends.
 */
public class AppConfig {

    /** Scheme and host of every server URL below. */
    public static final String SERVER = ApiConfig.server("https://api.news.example");

    // ---- server URLs ----
    public static final String CLIENT_CONFIG_URL = SERVER + "/client/config";
    /**
     * SERVER is read while the class loads, so each URL keeps the host that ApiConfig.server
     * returned then; a later change to that setting does not rebuild these strings.
     */
    public static final String FEEDBACK_URL = SERVER + "/feedback/submit";
    public static final String WE_MEDIA_MAIN_PAGE_URL = SERVER + "/api/wemedia";
    /**
     * Three placeholders, filled in the order id, type, title; String.format inserts them
     * unescaped, so a title with spaces or & must be encoded first, for example with
     * AppInitUtil.urlEncode.
     */
    public static final String REPORT_URL_FORMAT = SERVER + "/report?id=%s&type=%s&title=%s";
    public static final String VIDEO_DETAIL_URL = SERVER + "/api/video/detail?guid=%s";
    public static final String IMMERSION_LIST_URL = SERVER + "/video/immersion";
    public static final String SQUARE_RCMD_API = SERVER + "/square/recommend";
    public static final String SQUARE_ORIGINAL_API = SERVER + "/square/original";
    public static final String CREDENTIAL_LOGIN_URL = SERVER + "/api/credentiallogin";
    public static final String LOGIN_URL = SERVER + "/api/login";
    public static final String USER_INFO_URL = SERVER + "/api/user?token=%s";
    public static final String FM_ALBUM_URL = SERVER + "/api/audio/album?id=%s";
    public static final String SMS_CODE_URL = SERVER + "/api/smscode?phone=%s";
    public static final String WECHAT_LOGIN_URL = SERVER + "/user/wechatLogin";
    public static final String SINA_LOGIN_URL = SERVER + "/user/sinaLogin";
    public static final String QQ_LOGIN_URL = SERVER + "/user/qqLogin";
    public static final String ROOT_COMMENTS_URL = SERVER + "/api/comments/root?commentId=%s";
    /**
     * Placeholders run docUrl, commentId, page; since docUrl is itself a URL, its ? and & must be
     * encoded or they would split this query into extra parameters.
     */
    public static final String COMMENT_REPLIES_URL = SERVER + "/api/comments/replies?docUrl=%s&commentId=%s&page=%s";
    public static final String COMMENT_POST_URL = SERVER + "/api/comments/post";
    public static final String COMMENT_DELETE_URL = SERVER + "/api/comments/delete";
    /**
     * The %s takes a whole URL as a query value, so the same encoding rule applies: an unencoded &
     * inside it would start a new parameter.
     */
    public static final String ARTICLE_URL_FORMAT = SERVER + "/article?url=%s";
    public static final String DOC_URL_FORMAT = SERVER + "/doc?id=%s";
    public static final String SKIN_SERVER_URL = SERVER + "/skin/config";
    public static final String PUSH_SWITCH_URL = SERVER + "/push/switch";

    /**
     * Same path as VIDEO_DETAIL_URL with a crowdid added, guid first and crowdid second.
     */
    public static String videoCollectionDetailUrl = SERVER + "/api/video/detail?guid=%s&crowdid=%s";
    public static String videoCollectionRelativeUrl = SERVER + "/api/video/related?crowdid=%s";
    public static String videoReportUrl = SERVER + "/video/report";
    /**
     * Takes the same string as PUSH_SWITCH_URL; reassigning this field later leaves the constant
     * as it was.
     */
    public static String pushSwitchUrl = PUSH_SWITCH_URL;
    public static String adDislikeReasonUrl = SERVER + "/ad/dislikeReason";
    public static String squareApi = SERVER + "/square";
    /**
     * Already carries a query (id=live), so any extra parameter must be joined with & rather than
     * ?.
     */
    public static String liveApi = SERVER + "/live/list?id=live";
    public static String flowWindowUrl = SERVER + "/flow/window";
    public static String serverTimeUrl = SERVER + "/time";
    public static String hotSearchUrl = SERVER + "/search/hot";
    /** The channels a new user starts with (the news tab's strip). */
    public static String channelListUrl = SERVER + "/api/channels";
    /**
     * Starts as the same template as VIDEO_DETAIL_URL, but unlike that constant it can be replaced
     * at run time.
     */
    public static String videoDetailUrlBase = SERVER + "/api/video/detail?guid=%s";
    /** Its one user, the video page, builds its related videos url from it. */
    public static String commentUrlFormat = SERVER + "/api/video/related?guid=%s";
    public static String commentListUrlFormat = SERVER + "/api/comments?docUrl=%s";
    public static String shareUrlFormat = SERVER + "/share?url=%s";
    public static String shortVideoUrl = SERVER + "/video/short";
    public static String reportUrl = SERVER + "/report";
    public static String signTaskUrl = SERVER + "/user/sign";
    public static String privacyPolicyUrl = SERVER + "/agreement/privacy";
    public static String userAgreementUrl = SERVER + "/agreement/user";
    /**
     * Same /api/user path as USER_INFO_URL, but keyed by guid rather than by token.
     */
    public static String userRealTimeUrl = SERVER + "/api/user?guid=%s";
    public static String activityUrl = "";
    public static String gameUrl = "";
    public static String accountUrl = SERVER + "/user/account";
    public static String accountLinkUrl = "";
    public static String mallUrl = "";
    /**
     * Two placeholders, uid first and type second.
     */
    public static String feedbackUrl = SERVER + "/feedback?uid=%s&type=%s";
    public static String medalWallUrl = SERVER + "/user/medals";
    public static String levelPageUrl = SERVER + "/user/level";
    public static String feedbackStatusUrl = SERVER + "/feedback/status?uid=%s";
    public static String userCenterAdUrl = SERVER + "/api/ad/usercenter";
    /**
     * Two placeholders, guid first and token second.
     */
    public static String userMessageUrl = SERVER + "/user/messages?guid=%s&token=%s";
    public static String accumulatorUrlFormat = SERVER + "/video/accumulate?vid=%s";
    public static String taskReportUrl = SERVER + "/task/report";
    public static String addSubscriptionUrl = SERVER + "/api/follow/add?followid=%s";
    public static String cancelSubscriptionUrl = SERVER + "/api/follow/cancel?followid=%s";
    public static String querySubscriptionUrl = SERVER + "/api/follow/list";
    public static String subRelativeUrl = SERVER + "/subscribe/relative";
    /**
     * Starts equal to querySubscriptionUrl; the two fields are separate, so reassigning one does
     * not change the other.
     */
    public static String syncSubscriptionUrl = SERVER + "/api/follow/list";
    public static String batchSubscribeUrl = SERVER + "/api/follow/batch";
    public static String videoIpUrl = "";
    public static String videoHostReplacement = "";

    // ---- fixed lists ----
    /** URL schemes opened straight away, without a confirmation. */
    public static final Set<String> DIRECT_OPEN_SCHEMES = new HashSet<>(Arrays.asList("http", "https"));
    /** Ad URLs by ad guid. */
    public static final Map<String, String> GUID_URL_MAP = new HashMap<>();
    /** Distribution channels whose installs are counted. */
    public static final List<String> statsChannels = new ArrayList<>();

    // ---- build and debug ----
    /** What the user follows, as the server listed it; and follows kept on the device before sign-in. */
    public static final List<com.tortemex.news2.bean.SubscriptionItem> subscriptions = new ArrayList<>();
    /**
     * Unlike subscriptions this field is not final, so the whole list can be swapped; code that
     * kept the old reference goes on seeing the old list.
     */
    public static List<com.tortemex.news2.bean.SubscriptionItem> subscriptionLocals = new ArrayList<>();

    /**
     * These flags are independent fields with no link between them: setting one leaves the others
     * false.
     */
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean isDebug = false;
    public static boolean p = false;
    public static boolean showPreloadToast = false;
    public static boolean showDebugToast = false;
    public static boolean useRemoteLog = false;
    /** Main-process flag for the exit teardown. */
    public static boolean exitTeardownArmed = false;

    // ---- app and device ----
    public static String appVersion = "";
    public static String channelName = "";
    public static String flavor = "";
    public static String launchType = "";
    public static String userId = "";
    public static String loginToken = "";
    public static String userAgentSuffix = "";
    public static String publishId = "";
    public static String digitalUnionId = "";
    public static String deviceId = "";
    public static String w = "";
    public static String cB = "";
    public static String locationParam = "";
    /**
     * videoPlayerType and commentHint have no initializer, so they stay null, not empty, until
     * something assigns them.
     */
    public static String videoPlayerType;
    public static String commentHint;
    public static int screenWidth;
    public static long serverTime;

    // ---- client configuration ----
    public static boolean listPreload;
    public static com.tortemex.news2.bean.ConfigurationInfo configurationInfo;
    public static com.tortemex.news2.bean.statistics.PushMessageBean pushMessageBean;
    /** The channel-update notice of the user's unread messages; read once per run. */
    public static String channelUpdate;
    public static List<com.tortemex.news2.bean.statistics.AdDislikeReasonBean> defaultBackReasons;
    public static List<String> shareTypes;
    public static com.tortemex.news2.share.MiniProgramSwitch miniProgramSwitch;
    public static int continuePlayTime;
    public static String commentPrompt;
    public static String commentSupportPrompt;
    public static String channelTopNavType;
    public static String shortVideoPlayMode;
    public static boolean pushBackUpDown;
    public static String downsyRetainOldNew;
    public static boolean useInsetFeedbackVideo;
    public static String negativeOneId;
    public static String negativeOneUrl;
    public static boolean commentVoiceOpen;
    public static String defaultBackReasonTitle;
    public static int minCommentsNum;
    public static boolean showCustomMute;
    public static boolean videoMute;
    public static boolean localCacheEnable;
    public static int commentEntrance;
    public static int commentCurrent;
    public static boolean videoErrorReplaceIp;
    public static boolean lockScreenEnabled;
    public static boolean lockScreenDefaultOn;
    public static boolean needExtend;
    public static boolean supportHd;
    /**
     * The only boolean in this group that starts as true; every other one starts as false.
     */
    public static boolean chatMode = true;
    public static boolean cA;
    public static boolean videoPreloadOpen;
    public static int videoPreloadLength;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the L suffix makes the whole product a long
     * from its first factor.
     */
    public static long pushIntervalUnitMillis = 24L * 60 * 60 * 1000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
     */
    public static long backgroundRefreshInterval = 30L * 60 * 1000;
    public static String playerType;
    public static boolean videoHostReplaceEnabled;
    public static boolean videoDnsCheckEnabled;
    public static long headlineSearchTime;

    // ---- video autoplay ----
    public static String autoPlayNetwork = "";
    /**
     * AppInitUtil.applyConfig sets autoPlayRepeatCount and autoPlayLength from the configuration
     * every time, but replaces autoPlaySwitch and autoPlayNetwork only when the configuration's
     * value is non-null, so a missing value keeps the previous one.
     */
    public static String autoPlaySwitch = "";
    public static int autoPlayRepeatCount;
    public static int autoPlayLength;
    public static int autoPlayVideoCount;
    public static long autoPlayRefreshTime;
    public static int controlPlaySec;
    public static int controlVoiceSec;
    public static int autoNextMillis = -1;
    public static int videoChannelEnabled;
    public static int homeChannelEntry;
    public static boolean skipFlag;
    public static boolean skipFlagDisabled;
    public static boolean skipMobileFlowToast;
    public static long flowToastDuration = 3000L;
    public static int videoViewHeight;
    public static int immersionVideoHeight;
    public static int immersionHeaderOffset = -1;
    public static int titleBarOffset;
    public static int topBarOffset;
    /**
     * Both lists are final only as references; their contents are shared and change with whatever
     * code adds or removes ids.
     */
    public static final List<String> insertVideoIds = new ArrayList<>();
    public static final List<String> pendingInsertIds = new ArrayList<>();

    // ---- screen state ----
    public static boolean fontScaleRefresh;
    public static boolean fontSizeChanged;
    public static boolean skipFontScaleSave;
    public static boolean multiWindowTipShown;
    /** The last client configuration the server sent. */
    public static com.tortemex.news2.bean.ClientBaseConfigBean clientConfig;
    public static boolean pushDialogShown;
    public static boolean showCacheEntry;
    public static boolean updateDownloadFinished;
    public static String patchFilePath = "";
    public static String patchSourcePath = "";
    public static int redDotState;
    public static int unreadSystemCount;
    public static int unreadReplyCount;
    public static int unreadLikeCount;
    public static int systemMessageCount;
    public static int replyMessageCount;
    public static int likeMessageCount;
    /** Times of the comments sent in this run. */
    public static final List<Long> commentSendTimes = new ArrayList<>();
    public static Drawable headLogo;
    /**
     * Nothing here evicts entries, so an icon stays cached until code removes it or the process
     * ends.
     */
    public static final Map<String, Drawable> navIconCache = new HashMap<>();

    /** Videos with saved play progress, least recently played first (at most 20; see VideoUtils). */
    public static final java.util.List<com.tortemex.news2.bean.VideoInfo> progressVideoList = new java.util.ArrayList<>();
}
