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
    public static final String FEEDBACK_URL = SERVER + "/feedback/submit";
    public static final String WE_MEDIA_MAIN_PAGE_URL = SERVER + "/wemedia/home";
    public static final String REPORT_URL_FORMAT = SERVER + "/report?id=%s&type=%s&title=%s";
    public static final String VIDEO_DETAIL_URL = SERVER + "/video/detail?id=%s";
    public static final String IMMERSION_LIST_URL = SERVER + "/video/immersion";
    public static final String SQUARE_RCMD_API = SERVER + "/square/recommend";
    public static final String SQUARE_ORIGINAL_API = SERVER + "/square/original";
    public static final String CREDENTIAL_LOGIN_URL = SERVER + "/user/credentialLogin";
    public static final String LOGIN_URL = SERVER + "/user/login";
    public static final String USER_INFO_URL = SERVER + "/user/info?token=%s";
    public static final String WECHAT_LOGIN_URL = SERVER + "/user/wechatLogin";
    public static final String SINA_LOGIN_URL = SERVER + "/user/sinaLogin";
    public static final String QQ_LOGIN_URL = SERVER + "/user/qqLogin";
    public static final String ROOT_COMMENTS_URL = SERVER + "/comment/root?id=%s";
    public static final String COMMENT_REPLIES_URL = SERVER + "/comment/replies?docUrl=%s&id=%s&page=%s";
    public static final String ARTICLE_URL_FORMAT = SERVER + "/article?url=%s";
    public static final String DOC_URL_FORMAT = SERVER + "/doc?id=%s";
    public static final String SKIN_SERVER_URL = SERVER + "/skin/config";
    public static final String PUSH_SWITCH_URL = SERVER + "/push/switch";

    public static String videoCollectionDetailUrl = SERVER + "/video/collection?";
    public static String videoCollectionRelativeUrl = SERVER + "/video/collection/relative?id=%s";
    public static String videoReportUrl = SERVER + "/video/report";
    public static String pushSwitchUrl = PUSH_SWITCH_URL;
    public static String adDislikeReasonUrl = SERVER + "/ad/dislikeReason";
    public static String squareApi = SERVER + "/square";
    public static String liveApi = SERVER + "/live/list?id=live";
    public static String flowWindowUrl = SERVER + "/flow/window";
    public static String serverTimeUrl = SERVER + "/time";
    public static String hotSearchUrl = SERVER + "/search/hot";
    public static String videoDetailUrlBase = SERVER + "/video/detail?";
    public static String commentUrlFormat = SERVER + "/comment/list?docUrl=%s";
    public static String shareUrlFormat = SERVER + "/share?url=%s";
    public static String shortVideoUrl = SERVER + "/video/short";
    public static String reportUrl = SERVER + "/report";
    public static String signTaskUrl = SERVER + "/user/sign";
    public static String privacyPolicyUrl = SERVER + "/agreement/privacy";
    public static String userAgreementUrl = SERVER + "/agreement/user";
    public static String userRealTimeUrl = SERVER + "/user/realtime?uid=%s";
    public static String activityUrl = "";
    public static String gameUrl = "";
    public static String accountUrl = SERVER + "/user/account";
    public static String accountLinkUrl = "";
    public static String mallUrl = "";
    public static String feedbackUrl = SERVER + "/feedback?uid=%s&type=%s";
    public static String medalWallUrl = SERVER + "/user/medals";
    public static String levelPageUrl = SERVER + "/user/level";
    public static String feedbackStatusUrl = SERVER + "/feedback/status?uid=%s";
    public static String userMessageUrl = SERVER + "/user/messages?uid=%s&token=%s";
    public static String accumulatorUrlFormat = SERVER + "/video/accumulate?vid=%s";
    public static String taskReportUrl = SERVER + "/task/report";
    public static String addSubscriptionUrl = SERVER + "/subscribe/add?id=%s";
    public static String cancelSubscriptionUrl = SERVER + "/subscribe/cancel?id=%s";
    public static String querySubscriptionUrl = SERVER + "/subscribe/list";
    public static String subRelativeUrl = SERVER + "/subscribe/relative";
    public static String syncSubscriptionUrl = SERVER + "/subscribe/sync";
    public static String batchSubscribeUrl = SERVER + "/subscribe/batch";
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
    public static boolean E = false;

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
    public static String v = "";
    public static String w = "";
    public static String cB = "";
    public static String dC = "";
    public static String ez;
    public static String et;
    public static int screenWidth;
    public static long serverTime;

    // ---- client configuration ----
    public static boolean listPreload;
    public static List<String> shareTypes;
    public static String miniProgramSwitch;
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
    public static boolean A;
    public static boolean bN = true;
    public static boolean cA;
    public static boolean dr;
    public static int ds;
    public static long pushIntervalUnitMillis = 24L * 60 * 60 * 1000;
    public static long backgroundRefreshInterval = 30L * 60 * 1000;
    public static String playerType;
    public static boolean videoHostReplaceEnabled;
    public static boolean videoDnsCheckEnabled;
    public static long headlineSearchTime;

    // ---- video autoplay ----
    public static String autoPlayNetwork = "";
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
    public static final List<String> insertVideoIds = new ArrayList<>();
    public static final List<String> pendingInsertIds = new ArrayList<>();

    // ---- screen state ----
    public static boolean fontScaleRefresh;
    public static boolean fontSizeChanged;
    public static boolean skipFontScaleSave;
    public static boolean multiWindowTipShown;
    /** The last client configuration the server sent. */
    public static com.tortemex.news2.bean.ClientBaseConfigBean c;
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
    public static final List<Long> F = new ArrayList<>();
    public static Drawable headLogo;
    public static final Map<String, Drawable> navIconCache = new HashMap<>();
}
