/*
 * Hosts the main tabbed screen. A bottom bar of tab views swaps fragments in a shared container,
 * and the screen also holds a side drawer, a floating audio-play button and a splash-ad layer
 * above everything. onCreate wires the views, reads the launch intent, builds the tabs from the
 * stored configuration or from four defaults, registers receivers and starts background requests
 * whose callbacks write into AppConfig and preferences. Startup dialogs go through a DialogQueue
 * that the privacy flow starts, and deep links wait in that queue while privacy is not yet agreed.
 * Tab fragments hear about selection, refresh, foreground and background through soft-referenced
 * TabActionListener callbacks.
 */
package com.tortemex.news2.activity;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.audio.AudioPlayService;
import com.tortemex.news2.bean.BottomNavBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.FlowWinInfo;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserMsgListItem;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.statistics.PushMessageBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.fragment.GenericFragment;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.NewSmallVideoFragment;
import com.tortemex.news2.fragment.SplashWebAdFragment;
import com.tortemex.news2.fragment.SquareFragment;
import com.tortemex.news2.receiver.ScreenOffReceiver;
import com.tortemex.news2.receiver.ScreenOnReceiver;
import com.tortemex.news2.receiver.SysSettingChangeReciver;
import com.tortemex.news2.service.KeepAliveJobService;
import com.tortemex.news2.share.MiniProgramSwitch;
import com.tortemex.news2.share.ShareInfo;
import com.tortemex.news2.skin.SkinConvertModel;
import com.tortemex.news2.upgrade.UpgradeConfig;
import com.tortemex.news2.usercenter.activity.UserCenterMainFragment;
import com.tortemex.news2.usercenter.bean.UnReadMessageBean;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.view.TabMainBottomView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengLeftAdLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ActivityUtil;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AssetUtils;
import unnamed.BackgroundTaskHelper;
import unnamed.BaseRequest;
import unnamed.BottomNavUtil;
import unnamed.CacheCleanTask;
import unnamed.ChannelManager;
import unnamed.CommentCache;
import unnamed.CommentMediaUtil;
import unnamed.CommonFlags;
import unnamed.ConfigDispatcher;
import unnamed.ConfigurationCache;
import unnamed.ConfigurationStore;
import unnamed.ContentLayoutHelper;
import unnamed.DateUtil;
import unnamed.DateTimeUtils;
import unnamed.DeepLinkCache;
import unnamed.DensityUtil;
import unnamed.AppInitUtil;
import unnamed.DialogBuilder;
import unnamed.DialogUtils;
import unnamed.DialogQueue;
import unnamed.DialogQueueListener;
import unnamed.EventBus;
import unnamed.ExitHelper;
import unnamed.ExitTipHelper;
import unnamed.HotSearchNotifier;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadOption;
import unnamed.ResourceUtil;
import unnamed.UriImageRequest;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import unnamed.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import unnamed.KeyEventInterceptor;
import unnamed.LinkRouter;
import unnamed.LoadCallback;
import unnamed.LockScreenHelper;
import unnamed.LogUtil;
import unnamed.MainStartupHelper;
import unnamed.MineRedDotState;
import unnamed.NetworkUtil;
import unnamed.NightModeUtil;
import unnamed.NotificationPermissionHelper;
import unnamed.PermissionHelper;
import unnamed.PreferenceUtil;
import unnamed.PreloadCleaner;
import unnamed.PreloadLog;
import unnamed.PreloadTask;
import unnamed.PrivacyHelper;
import unnamed.RequestCallbacks;
import unnamed.RomUtil;
import unnamed.ScreenUtil;
import unnamed.SdkInitializer;
import unnamed.ServiceInitializer;
import unnamed.ShareConfig;
import unnamed.SkinManager;
import unnamed.SkinManager2;
import unnamed.SkinTabIconHelper;
import unnamed.SplashAdCallback;
import unnamed.SplashAnimHelper;
import unnamed.SplashController;
import unnamed.SplashHelper;
import unnamed.StateChecker;
import unnamed.StatsReporter;
import unnamed.TabChannelListener;
import unnamed.ToastUtil;
import unnamed.UnreadMessageListener;
import unnamed.UrlBuilder;
import unnamed.UsageReporter;
import unnamed.UserCreditRequest;
import unnamed.UserMessageManager;
import unnamed.UserSession;
import unnamed.VideoAdDao;
import unnamed.WinDialogHelper;

@NBSInstrumented
public class IfengTabMainActivity extends AppBaseActivity implements DrawerLayout.DrawerListener, UnreadMessageListener,
        SkinManager2.SkinLoadListener, TabMainBottomView.OnTabChangeListener {

    /**
     * Message codes handled by mainHandler. 104 rotates the hot-search keyword pair, 106 hides the
     * square guide image, and 107 copies the comment settings from the loaded configuration into
     * the two comment caches.
     */
    private static final int MSG_SHOW_NEXT_KEY = 104;
    private static final int MSG_HIDE_GUIDE_IMAGE = 106;
    private static final int MSG_REQUEST_COMMENT = 107;

    private static String pendingTag;
    /**
     * autoRefresh writes these two right before refreshCurrentTab runs. They keep their values
     * until the next auto refresh overwrites them.
     */
    public static String lastTagId = "";
    public static String actionSource = "";
    /**
     * markAutoRefresh sets isAutoRefresh and lastRefreshTime together. Showing the video, mine,
     * short-video or channel tabs clears isAutoRefresh. refreshOrExit and isDoubleClickExpired
     * read both to decide what a back press does.
     */
    public static boolean isAutoRefresh;
    public static long lastRefreshTime;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    /**
     * Holds the channel id of the fragment that was current when switchFragment last ran, which is
     * the tab being left. updateCurrentChannelId reads currentFragment before it is replaced.
     */
    private String currentChannelId;
    private ImageView guideImage;
    private PlayerStatusReceiver playerStatusReceiver;
    private ViewGroup contentLayout;
    private ConfigurationInfo configurationInfo;
    /**
     * Set when the splash ad is clicked. When the user comes back, onResume removes the ad
     * fragment and continues with the privacy dialog.
     */
    private boolean pendingSplashRemove;
    private Dialog locationDialog;
    private Uri deepLinkUri;
    private DrawerLayout drawerLayout;
    private IfengLeftAdLayout leftAdLayout;
    private int floatIconWidth;
    private int floatIconHeight;
    /**
     * The next three fields come from the configuration response and stay false, 0 and null until
     * it loads. newBackFunction picks backToNews over the double-press exit. doubleClickInterval
     * is the millisecond gap isDoubleClickExpired compares against. backUpDownChannels lists the
     * channel ids that auto refresh on back.
     */
    private boolean newBackFunction;
    private int doubleClickInterval;
    private List<String> backUpDownChannels;
    /**
     * Keyword list from requestHotSearch. updateSearchKeyWord shows two entries at a time, so it
     * needs at least two, which hasMultipleSearchKeys checks.
     */
    private ArrayList<SearchKeyWord> searchKeyWords;
    private HotSearchNotifier hotSearchNotifier;
    private SysSettingChangeReciver sysSettingReceiver;
    /**
     * Built once per splash target broadcast, after the copy image has been laid out.
     * onSplashFinished starts it only when it exists and is neither running nor started.
     */
    private AnimatorSet splashTargetAnimator;
    private FrameLayout splashAdLayout;
    private GalleryListRecyclingImageView splashAnimImage;
    private SplashWebAdFragment splashWebAdFragment;
    /**
     * Queue for startup dialogs: the push reminder, the developer-settings warning, the square
     * guide, the config window and deep links queued before privacy is agreed. The privacy flow
     * calls start() on it.
     */
    private DialogQueue dialogQueue;
    private TabSwitchReceiver tabSwitchReceiver;
    private AliveNotificationReceiver aliveReceiver;
    public View tabMenuPart;
    public View tabContent;
    private ImageView floatPlayButton;
    private ImageView floatPlayHint;
    private LinearLayout bottomMenu;
    private ChannelManager channelManager;
    private Activity thisActivity;
    private final String logTag = IfengTabMainActivity.class.getSimpleName();
    private final long refreshInterval = 14400000L;
    /**
     * BottomNavUtil.loadIcons fills this with custom bottom-nav icons. If it is still empty after
     * loading, initBottomTabsFromConfig falls back to the default tabs.
     */
    private SparseArray<Drawable> bottomIconDrawables = new SparseArray<>();
    /**
     * navType of the config tab whose remindType is "reddot". onTabChecked clears the dot when
     * that tab is chosen. onRestart redraws it while AppConfig.redDotState is 1.
     */
    private String redDotNavType = "";
    private long backgroundTime = 0L;
    private boolean showFmHint = true;
    private boolean openSplash = false;  // 是否显示启动图
    /**
     * True only while initBottomTabsFromConfig builds the tabs. The first onTabChecked after that
     * resets it and leaves reselectEnabled alone; later checks clear reselectEnabled.
     */
    private boolean tabsInitializing = false;
    /**
     * Gates the tap-again refresh. onTabClick's news animation and refreshIfReselected only act
     * while it is true. onTabChecked clears it on real switches, and a tap on the find tab clears
     * it too.
     */
    private boolean reselectEnabled = true;
    /**
     * Tab views in bar order, cleared and refilled by both init paths. findTab searches it in
     * order and returns the first match.
     */
    private ArrayList<TabMainBottomView> bottomTabs = new ArrayList<>();
    //子tab被选中时的listener的软引用
    private Set<SoftReference<TabActionListener>> tabActionListeners = new LinkedHashSet<>();
    /**
     * Last action type sent to statistics. recordTabAction only reports when the new action
     * differs, so reselecting the same tab sends no duplicate event. onForegroundRunning passes
     * this value to onRefreshAfterBackground.
     */
    private String lastAction = StatisticUtil.StatisticRecordAction.btnnews.toString();
    /**
     * Armed by the first back press and cleared 2000 ms later; a second press inside that window
     * exits. While it is set, onPause also zeroes the stored pause time.
     */
    public boolean exitPending = false;
    /**
     * Empty default implementation of TabChannelListener. onNewIntent and onRestart forward to
     * whatever listener this public field holds.
     */
    public TabChannelListener tabChannelListener = new TabChannelListener() { };
    /**
     * Asked first in dispatchKeyEvent. The copy-on-write list iterates over a snapshot, so
     * interceptors can be added or removed during dispatch without breaking the loop.
     */
    private final List<KeyEventInterceptor> keyEventInterceptors = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final int permissionRequestCode = 2;
    private final int locationRequestCode = 3;
    private final long oneDayMillis = 86400000L;
    private final long oneMinuteMillis = 60000L;
    /**
     * Set by onForegroundRunning after a long stay in the background. The next notifyTabSelected
     * passes it as needRefresh and then resets it.
     */
    private boolean needRefreshOnSelect = false;
    /**
     * Tag of the tab to show, set by restoreTabState, handleIntent and switchFragment.
     * addBottomTab checks each new tab against it; for example, a stored "squarechannel2" still
     * selects the "channel" tab through contains.
     */
    private String currentTabTag = "tabnews";
    private boolean permissionChecked = false;
    /**
     * Remembers whether the news tab shows the refresh icon, so the click animation's end
     * callbacks put back the right icon.
     */
    private boolean newsRefreshIconShown = false;
    private boolean hasCustomBottomNav = false;
    private Channel currentChannel = null;
    /**
     * Counter behind nextSearchKeyIndex; it only grows.
     */
    private int searchKeyIndex = 0;
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQUEST_COMMENT:
                    // The comment configuration only exists after requestConfigurationInfo
                    // succeeds. That callback posts this message with a 2000 ms delay. A null
                    // configuration leaves both caches unchanged.
                    if (configurationInfo != null) {
                        CommentCache.update(configurationInfo.getComment());
                        CommentMediaUtil.update(configurationInfo.getComment());
                    }
                    break;
                case MSG_SHOW_NEXT_KEY:
                    //动态切换searchKeys
                    if (hasMultipleSearchKeys()) {
                        int index = nextSearchKeyIndex();
                        updateSearchKeyWord(index);
                    }
                    break;
                case MSG_HIDE_GUIDE_IMAGE:
                    // This message is sent by onPause, by channel-type tab checks, and 3000 ms
                    // after showGuideImage.
                    guideImage.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Any broadcast with a non-empty action resets the mine tab's title to the plain account
     * string, whatever login state it carries. Nothing happens before addBottomTab has assigned
     * mineTab.
     */
    private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!IfengTabMainActivity.this.isFinishing() && intent != null && !TextUtils.isEmpty(intent.getAction())
                    && IfengTabMainActivity.this.mineTab != null) {
                IfengTabMainActivity.this.mineTab.setAccountTitle(IfengTabMainActivity.this.getResources()
                        .getString(com.tortemex.news2.R.string.tab_account));
            }
        }
    };
    private TabMainBottomView mineTab = null;
    private HashMap<String, String> launchParams = new HashMap<>();
    private boolean audioPlaying = false;
    /**
     * Receives the splash ad's target image and target rectangle, shows a copy of that image over
     * the content and builds an animator toward the target. The long guard lets it run at most
     * once per splash. It requires SDK 21 or later, the feature not disabled, the splash layer
     * still up, no animator yet and the copy image not yet visible.
     */
    private BroadcastReceiver splashTargetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= 21 && !AppFlags.disableSplashTargetAnim
                    && IfengTabMainActivity.this.splashAnimImage.getVisibility() != View.VISIBLE
                    && IfengTabMainActivity.this.splashAdLayout != null
                    && IfengTabMainActivity.this.splashAdLayout.getVisibility() != View.GONE
                    && IfengTabMainActivity.this.splashTargetAnimator == null
                    && IfengTabMainActivity.this.contentLayout != null
                    && !IfengTabMainActivity.this.isFinishing() && intent != null
                    && !TextUtils.isEmpty(intent.getAction())) {
                // A missing path extra, or a file that no longer exists, drops the broadcast
                // without showing anything.
                String targetPath = intent.getStringExtra("intent_extra_target_image_file_path");
                if (TextUtils.isEmpty(targetPath)) {
                    return;
                }
                if (!new File(targetPath).exists()) {
                    return;
                }
                int targetX = intent.getIntExtra("intent_extra_target_x", 0);
                int targetY = intent.getIntExtra("intent_extra_target_y", 0);
                float targetWidth = intent.getFloatExtra("intent_extra_target_width", 0.0F);
                float targetHeight = intent.getFloatExtra("intent_extra_target_height", 0.0F);
                LogUtil.d("splash ad", "targetWidth:" + targetWidth + ",targetHeight:" + targetHeight);
                IfengTabMainActivity.this.splashAnimImage.setVisibility(View.VISIBLE);
                // Loads the file at 312x176 dp with RGB_565 decoding, which keeps the bitmap
                // small. The same 176 dp is the base of the scale factor below.
                ImageLoader.loadRequest(new ImageLoadOption.Builder(
                        IfengTabMainActivity.this.splashAnimImage.getContext(), targetPath)
                        .setSize(DensityUtil.dp2px(312.0F), DensityUtil.dp2px(176.0F))
                        .setImageView(IfengTabMainActivity.this.splashAnimImage).setPriority(Priority.HIGH)
                        .setDecodeFormat(DecodeFormat.PREFER_RGB_565).build());
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) IfengTabMainActivity.this.splashAnimImage.getLayoutParams();
                int displayWidth = DensityUtil.getDisplayWidth(IfengTabMainActivity.this);
                int splashHeight = SplashHelper.getSplashHeight(IfengTabMainActivity.this);
                // The width is the display width times the ratio of the splash height to 176 dp.
                // Example at density 3 with a 1080 px screen and a 1800 px splash: 1800 / 528 *
                // 1080 gives about 3681 px.
                layoutParams.width = (int) ((float) splashHeight / DensityUtil.dp2px(176.0F) * displayWidth);
                layoutParams.height = splashHeight;
                // Equal negative left and right margins center the oversized image. With the
                // example above, (3681 - 1080) / 2 = 1300, so both margins are -1300 px and the
                // excess spills evenly off both edges.
                layoutParams.rightMargin = layoutParams.leftMargin = -((layoutParams.width - displayWidth) / 2);
                IfengTabMainActivity.this.splashAnimImage.setLayoutParams(layoutParams);
                // Posted so the animator is built only after the new layout params have been
                // applied and the view measured.
                IfengTabMainActivity.this.splashAnimImage
                        .post(() -> startTargetAnimator(targetX, targetY, targetWidth, targetHeight));
            }
        }

        private void startTargetAnimator(int x, int y, float width, float height) {
            IfengTabMainActivity activity = IfengTabMainActivity.this;
            activity.splashTargetAnimator = SplashAnimHelper.createTargetAnimator(activity.splashAnimImage, x, y, width,
                    height);
        }
    };

    /**
     * Throws if the index is out of range; callers keep it in range with a modulo of the list
     * size.
     */
    private String getSearchKeyAt(int index) {
        return searchKeyWords.get(index).getKeyWord();
    }

    /**
     * Pre-increments the counter, doubles it and wraps by the list size. Example with five
     * keywords: successive calls return 2, 4, 1, 3, 0. updateSearchKeyWord then shows that index
     * and the one after it.
     */
    private int nextSearchKeyIndex() {
        return ++searchKeyIndex * 2 % searchKeyWords.size();
    }

    /**
     * Read in onResume: a true value shows the splash once through SplashController and then
     * resets itself to false.
     */
    public void setOpenSplash(boolean openSplash) {
        this.openSplash = openSplash;
    }

    private boolean hasMultipleSearchKeys() {
        return searchKeyWords != null && searchKeyWords.size() >= 2;
    }

    /**
     * The call order matters. fragmentManager must exist before restoreTabState.
     * handleLaunchIntent sets currentTabTag before initBottomTabsFromConfig checks each tab
     * against it. initScoreAndTime clears the daily flow-window flag before requestFlowWindow
     * reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The queue must exist before handleLaunchIntent, checkAlwaysFinishActivities and
        // checkAppVersionUpdate, which can all add to it during this method.
        dialogQueue = new DialogQueue();
        dialogQueue.init();
        SplashAnimHelper.registerReceiver(this, splashTargetReceiver);
        // Drops the theme's window drawable and paints the decor view with the day/night
        // background color instead.
        getWindow().getDecorView().setBackground(null);
        getWindow().getDecorView()
                .setBackgroundColor(getResources().getColor(com.tortemex.news2.R.color.day_FFFFFF_night_222226));
        setContentView(com.tortemex.news2.R.layout.layout_main_drawer_content);
        thisActivity = this;
        fragmentManager = getSupportFragmentManager();
        channelManager = new ChannelManager();
        // Runs twice when the launch extras hold "current_tab". The first call uses the saved
        // bundle, or null on a fresh start, which gives "tabnews". The second uses the extras,
        // whose tab wins.
        restoreTabState(savedInstanceState);
        Bundle tabStatusBundle = getIntent().getExtras();
        if (tabStatusBundle != null && tabStatusBundle.containsKey("current_tab")) {
            restoreTabState(tabStatusBundle);
        }
        AssetUtils.init(this);
        CommonFlags.setEnabled(false);
        SkinTabIconHelper.INSTANCE.setResources(getResources());
        SkinManager2.INSTANCE.setSkinLoadListener(this);
        initViews();
        handleLaunchIntent();
        initUserMessages();
        SkinManager.INSTANCE.loadCurrentSkin();
        initBottomTabsFromConfig();
        registerReceivers();
        MainStartupHelper.init(this);
        initScoreAndTime();
        checkAlwaysFinishActivities(savedInstanceState);
        requestFlowWindow();
        requestConfigurationInfo();
        SkinManager2.INSTANCE.fetchSkinServer();
        VideoAdDao.loadAdvColumn();
        // A zero delay fetches the server time right away; each successful response schedules the
        // next fetch.
        scheduleServerTimeRequest(0L);
        AppInitUtil.initDeviceInfo(thisActivity);
        requestAdDislikeReasons();
        initUsageReporter();
        initStatsReporter();
        applyContentLayout();
        checkKeepAliveJob();
        checkAppVersionUpdate();
        // Skipped when PreloadTask.done is already set.
        preloadInBackground();
        registerLoginReceiver();
        registerSysSettingReceiver();
        NotificationPermissionHelper.init();
        UserMessageManager.getInstance().addListener(this);
        if (AppConfig.debugMode && AppConfig.showPreloadToast) {
            ToastUtil.show(this, "start preload");
        }
        // Expired preload data is cleared 10000 ms later on mainHandler.
        scheduleClearPreload();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Fetches the push-permission reminder config and decides whether to show the reminder. On a
     * first run (no stored time and no count) it stores the current time and shows the dialog at
     * once if the ROM supports notifications. Later runs take the interval at index showCount of
     * remiInte, or the last entry when showCount is past the end. The dialog shows once more units
     * than that have passed since the last showing.
     */
    public void requestPushSwitch() {
        long lastShowTime = PreferenceUtil.getPushDialogTime();
        int showCount = PreferenceUtil.getPushDialogCount();
        boolean firstTime;
        // Both stored values at zero mark a first run. The time stored here becomes the baseline
        // for later interval checks.
        if (lastShowTime == 0L && showCount == 0) {
            lastShowTime = System.currentTimeMillis();
            PreferenceUtil.setPushDialogTime(lastShowTime);
            firstTime = true;
        } else {
            firstTime = false;
        }
        if (PreferenceUtil.getPushCheckTime() == 0L) {
            PreferenceUtil.setPushCheckTime(System.currentTimeMillis());
        }
        // Copied into effectively final locals so the callback uses the values read at request
        // time, not ones updated later by onShow.
        boolean isFirst = firstTime;
        long startTime = lastShowTime;
        LoadCallback callback = new LoadCallback<PushMessageBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, PushMessageBean> request) {
                PushMessageBean bean = request.getResult();
                if (bean != null) {
                    LogUtil.d(IfengTabMainActivity.this.logTag, "requestPushSwitch loadComplete " + bean.toString());
                    AppConfig.pushMessageBean = bean;
                    PushMessageBean.SyWinBean syWin = AppConfig.pushMessageBean.getSyWin();
                    if (syWin != null && syWin.getRemiInte() != null && !TextUtils.isEmpty(syWin.getWinTitle())
                            && !TextUtils.isEmpty(syWin.getWinContent()) && !TextUtils.isEmpty(syWin.getWinButton())) {
                        if (isFirst && RomUtil.isNotificationSupported()) {
                            IfengTabMainActivity.this.showPushDialog(syWin.getWinTitle(), syWin.getWinContent(),
                                    syWin.getWinButton(), true);
                            return;
                        }
                        // Example with remiInte [1, 3, 7]: after one showing showCount is 1 and
                        // the interval is 3. From the fourth showing on, showCount is at least 3,
                        // so the last value 7 is reused.
                        int size = syWin.getRemiInte().size();
                        int intervalDays;
                        if (showCount < size) {
                            intervalDays = (Integer) syWin.getRemiInte().get(showCount);
                        } else {
                            intervalDays = (Integer) syWin.getRemiInte().get(size - 1);
                        }
                        // Elapsed time since the baseline, divided by
                        // AppConfig.pushIntervalUnitMillis. An interval of 0 turns the reminder
                        // off. With an interval of 3, the dialog appears once passedDays exceeds
                        // 3.
                        float passedDays = (System.currentTimeMillis() - startTime) / AppConfig.pushIntervalUnitMillis;
                        LogUtil.d(IfengTabMainActivity.this.logTag,
                                "requestPushSwitch timeCha is " + passedDays + " intervalDayTime " + intervalDays);
                        if (intervalDays != 0 && passedDays > intervalDays) {
                            IfengTabMainActivity.this.showPushDialog(syWin.getWinTitle(), syWin.getWinContent(),
                                    syWin.getWinButton(), false);
                        }
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, PushMessageBean> request) {
                LogUtil.d(IfengTabMainActivity.this.logTag, "requestPushSwitch loadFail ");
            }

            @Override
            public void postExecut(BaseRequest<?, ?, PushMessageBean> request) {}
        };
        // The response bypasses the request cache, so every call sees the server's current switch
        // config.
        BaseRequest request = new BaseRequest<>(UrlBuilder.build(AppConfig.pushSwitchUrl), callback,
                PushMessageBean.class, ApiConfig.pushSwitchParams(), 259, true);
        request.setUseCache(false);
        IfengNewsApp.getSdkManager().execute(request);
    }

    /**
     * Nothing is shown when notifications are already enabled. Otherwise the dialog is built only
     * when the queue reaches it, so it reads the current fragment at that moment.
     */
    private void showPushDialog(String title, String content, String button, boolean firstTime) {
        if (NotificationPermissionHelper.isEnabled()) {
            return;
        }
        dialogQueue.add(() -> showPushDialogNow(title, content, button, firstTime));
    }

    /**
     * Records the current news channel id, or "" for other tabs, as the ref of the page statistic
     * sent when the dialog shows.
     */
    private void showPushDialogNow(String title, String content, String button, boolean firstTime) {
        Fragment fragment = currentFragment;
        String channelId = "";
        if (fragment != null && fragment instanceof IfengNewsFragment) {
            Channel channel = ((IfengNewsFragment) fragment).getCurrentChannel();
            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                channelId = channel.getId();
            }
        }
        Dialog dialog = DialogUtils.createOpenPushDialog(thisActivity, title, content, button,
                (di, which) -> onPushDialogClick(di, which));
        if (dialog != null) {
            String ref = channelId;
            dialogQueue.show(dialog, new DialogQueueListener() {
                @Override
                public void onShow() {
                    AppConfig.pushDialogShown = true;
                    // Only non-first showings count toward the stored count and move the interval
                    // baseline. A first showing already stored its time in requestPushSwitch.
                    if (!firstTime) {
                        PreferenceUtil.setPushDialogCount(PreferenceUtil.getPushDialogCount() + 1);
                        PreferenceUtil.setPushDialogTime(System.currentTimeMillis());
                        PreferenceUtil.setPushCheckTime(System.currentTimeMillis());
                    }
                    PageStatisticBean bean = new PageStatisticBean();
                    bean.setId(StatisticUtil.StatisticPageType.push_set.toString());
                    bean.setRef(ref);
                    bean.setType(StatisticUtil.StatisticPageType.other.toString());
                    PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
                }

                @Override
                public void onDismiss() {}

                @Override
                public void onCancel() {}
            });
        }
    }

    private void onPushDialogClick(DialogInterface dialog, int which) {
        // Only the button value -1 opens the notification settings. The statistic below is sent
        // for any button.
        if (which == -1) {
            NotificationPermissionHelper.openSettings(thisActivity);
        }
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.push_set_open).start();
    }

    /**
     * Stores that the privacy dialog was handled and passes the event to the news tab's child when
     * it is a HeadChannelFragment. Within this class it is called at the end of the location path,
     * from the code-3 permission result, and from showQueuedDialog when a dialog can't be shown.
     */
    public void onPrivacyDialogDismissed() {
        PreferenceUtil.putBoolean(this, "has_dimiss_privacy_dialog", Boolean.valueOf(true));
        Fragment fragment = currentFragment;
        if (fragment != null && fragment instanceof IfengNewsFragment) {
            IfengNewsFragment newsFragment = (IfengNewsFragment) fragment;
            if (newsFragment != null && newsFragment.getChildFragment() != null
                    && newsFragment.getChildFragment() instanceof HeadChannelFragment) {
                ((HeadChannelFragment) newsFragment.getChildFragment()).onPrivacyDialogDismissed();
            }
        }
    }

    /**
     * An empty stored version means a first run: the version is stored and no guide shows. A
     * different stored version triggers the guide-image layout and the square guide, then stores
     * the new version and resets the open count. The same version does nothing.
     */
    private void checkAppVersionUpdate() {
        String appVersion = AppConfig.appVersion;
        String localVersion = PreferenceUtil.getLocalAppVersion();
        LogUtil.d(logTag, "appVersion is " + appVersion + " and localAppVersion is " + localVersion);
        if (TextUtils.isEmpty(localVersion)) {
            PreferenceUtil.setLocalAppVersion(appVersion);
            PreferenceUtil.setVersionOpenCount(0);
        } else if (!TextUtils.equals(appVersion, localVersion)) {
            layoutGuideImage();
            PreferenceUtil.putBoolean(this, "square_showguide", Boolean.valueOf(true));
            showSquareGuide();
            PreferenceUtil.setLocalAppVersion(appVersion);
            PreferenceUtil.setVersionOpenCount(0);
        }
    }

    /**
     * Posted so bottomMenu has been laid out before its third child is measured.
     */
    private void layoutGuideImage() {
        bottomMenu.post(() -> positionGuideImage());
    }

    // 引导图对齐底部第三个tab
    private void positionGuideImage() {
        int[] location = new int[2];
        bottomMenu.getChildAt(2).getLocationOnScreen(location);
        int measuredWidth = bottomMenu.getChildAt(2).getMeasuredWidth();
        // Puts the guide's right edge 89 dp to the right of the third tab's center. Example:
        // screen 1080 px, tab left at 432 px and 216 px wide gives a center of 540. At density 3,
        // 89 dp is 267 px, so the margin is 1080 - 807 = 273 px.
        int rightMargin = ScreenUtil.getScreenWidth((Context) this)
                - (location[0] + measuredWidth / 2 + DensityUtil.dp2px(89.0F));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        guideImage.setLayoutParams(layoutParams);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; its filter carries only the
     * configuration-changed action.
     */
    public void registerSysSettingReceiver() {
        sysSettingReceiver = new SysSettingChangeReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        registerReceiver(sysSettingReceiver, filter);
    }

    public Uri getDeepLinkUri() {
        return deepLinkUri;
    }

    /**
     * Lets a caller consume the stored link so getDeepLinkUri returns null afterward.
     */
    public void clearDeepLinkUri() {
        deepLinkUri = null;
    }

    private void unregisterSysSettingReceiver() {
        SysSettingChangeReciver receiver = this.sysSettingReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public boolean isStateValid() {
        return StateChecker.check(this);
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortemex.news2.login.state");
        registerReceiver(loginStateReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(loginStateReceiver);
    }

    private void registerTabSwitchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("tab_ifeng_main_postion");
        tabSwitchReceiver = new TabSwitchReceiver();
        registerReceiver(tabSwitchReceiver, filter);
    }

    private void unregisterTabSwitchReceiver() {
        unregisterReceiver(tabSwitchReceiver);
    }

    @Override
    public void onUserMessage(Object message) {
        boolean isUserMessage = message instanceof UserMessageBean;
        if (!isUserMessage && !(message instanceof UserMsgListItem)) {
            return;
        }
        int hasUnread;
        if (isUserMessage) {
            UnReadMessageBean data = ((UserMessageBean) message).getData();
            hasUnread = 0;
            if (data != null) {
                int total = data.getTotal();
                AppConfig.unreadSystemCount = data.getSystem();
                AppConfig.unreadReplyCount = data.getReply();
                AppConfig.unreadLikeCount = data.getLike();
                // channelUpdate is taken only while it is still null. A local broadcast then
                // announces a channel red-dot update.
                if (AppConfig.channelUpdate == null) {
                    AppConfig.channelUpdate = data.getChannelUpdate();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_channel_red_dot_update"));
                }
                if (total > 0) {
                    hasUnread = 1;
                }
                if (total > 0) {
                    showMineRedDot();
                }
            }
        } else {
            hasUnread = 1;
        }
        // initScoreAndTime resets MineRedDotState daily. Once showMineTab consumes the dot, this
        // branch stops flagging it, but a total above zero still shows the dot above.
        if (!MineRedDotState.isConsumed() && hasUnread != 0) {
            showMineRedDot();
            MineRedDotState.setShown(true);
        }
    }

    /**
     * Returns the first tab of that type, or null when the type is absent or the tabs have not
     * been built yet.
     */
    private TabMainBottomView findTab(@Nullable String type) {
        for (TabMainBottomView view : bottomTabs) {
            if (TextUtils.equals(view.getType(), type)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Cancels the first pending job whose service class is the local job service, then schedules
     * KeepAliveJobService. Scheduling happens only on SDK 21 to 24 devices that support neither
     * lock screen nor keep-alive; that is the one case where shouldNotStart is false. Exceptions
     * are printed, and onKeepAliveChecked runs either way because it sits outside the try.
     */
    private void checkKeepAliveJob() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                JobScheduler jobScheduler = (JobScheduler) getSystemService("jobscheduler");
                for (JobInfo info : jobScheduler.getAllPendingJobs()) {
                    String className = info.getService().getClassName();
                    LogUtil.d(logTag, "keepAlive jobId = " + info.getId() + ", jobServiceName = " + className);
                    if ("com.tortemex.news2.service.LocalJobService".equals(className)) {
                        jobScheduler.cancel(info.getId());
                        break;
                    }
                }
            }
            boolean shouldNotStart;
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 24 && !RomUtil.isLockScreenSupported()
                    && !RomUtil.isKeepAliveSupported()) {
                shouldNotStart = false;
            } else {
                shouldNotStart = true;
            }
            LogUtil.d(logTag, "keepAlive shouldNotStart = " + shouldNotStart);
            if (!shouldNotStart) {
                KeepAliveJobService.schedule(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onKeepAliveChecked();
    }

    /**
     * Runs only for channel names listed in AppConfig.statsChannels and only after privacy
     * agreement. onPrivacyAgreed calls it again, so a user who agrees on first launch gets it
     * without a restart. The init string packs app name, package, version code, channel, MCC, MNC
     * and the user id, with the second user id empty.
     */
    private void initStatsReporter() {
        if (!AppConfig.statsChannels.contains(AppConfig.channelName)) {
            return;
        }
        if (!PrivacyHelper.isAgreed()) {
            return;
        }
        String channel = AppConfig.channelName;
        String userId = AppInitUtil.getUserId(this);
        StatsReporter.init(this, "1",
                String.format("{appName:%s,pkgName:%s,versionCode:%s,channel:%s,MCC:%s,MNC:%s,userIdA:%s,userIdB:%s}",
                AppInitUtil.getAppName(this), getPackageName(), AppInitUtil.getVersionCode(this), channel,
                AppInitUtil.getMcc(this), AppInitUtil.getMnc(this), userId, ""));
        StatsReporter.start(this);
    }

    /**
     * Errors from the helper are printed and swallowed. The method runs again on every return to
     * the foreground.
     */
    private void applyContentLayout() {
        try {
            ContentLayoutHelper.apply(this, findViewById(com.tortemex.news2.R.id.layout_content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUsageReporter() {
        UsageReporter.init(getApplicationContext(), null);
    }

    /**
     * true shows the refresh icon; false restores the config icon for the tab's selected state, or
     * the skin icon when none exists. remember=false, used by the click animation callbacks,
     * leaves newsRefreshIconShown unchanged so the animation's end restores the last remembered
     * state.
     */
    public void setNewsRefreshIcon(boolean refreshing, boolean remember) {
        TabMainBottomView view = findTab("tabnews");
        if (view == null) {
            return;
        }
        if (refreshing) {
            view.setTopDrawables(getResources().getDrawable(com.tortemex.news2.R.drawable.tab_menu_item_news_refresh_icon));
        } else {
            Drawable drawable = view.getCustomIcon("bottomNavNews", view.isTabSelected());
            if (drawable != null) {
                view.setTopDrawables(drawable);
            } else {
                view.setTopDrawables(SkinTabIconHelper.INSTANCE.getTabIcon("tabnews", view.isTabSelected()));
            }
        }
        if (remember) {
            newsRefreshIconShown = refreshing;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Fragment fragment = currentFragment;
        if (fragment != null) {
            bundle.putString("current_tab", fragment.getTag());
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * 恢复Tab状态
     */
    private void restoreTabState(Bundle savedInstanceState) {
        // With no bundle there are no fragments to show or hide, so only the tag is reset.
        if (savedInstanceState == null) {
            currentTabTag = "tabnews";
            return;
        }
        Object tab = savedInstanceState.get("current_tab");
        // A missing or non-string value falls back to the news tab.
        if (tab == null || !(tab instanceof String)) {
            tab = "tabnews";
        }
        currentTabTag = (String) tab;
        // For each known tag, an existing fragment is shown if it matches the saved tab and hidden
        // otherwise. Tags with no fragment are skipped, and all of it commits in one transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        restoreFragment(transaction, "tabnews", "tabnews".equals(tab));
        restoreFragment(transaction, "live", "live".equals(tab));
        restoreFragment(transaction, "tabvideo", "tabvideo".equals(tab));
        restoreFragment(transaction, "mine", "mine".equals(tab));
        restoreFragment(transaction, "channel", "channel".equals(tab));
        restoreFragment(transaction, "svideoplay", "svideoplay".equals(tab));
        transaction.commit();
    }

    /**
     * Runs at most once per calendar day, because isFirstOpenToday records the day whenever it
     * returns true. The network check comes after that record, so a first open while offline skips
     * the fetch for the rest of the day.
     */
    private void requestAdDislikeReasons() {
        if (isFirstOpenToday()) {
            if (!NetworkUtil.isConnected()) {
                return;
            }
            LoadCallback callback = new LoadCallback<List<AdDislikeReasonBean>>() {
                @Override
                public void postExecut(BaseRequest<?, ?, List<AdDislikeReasonBean>> request) {
                    if (request == null) {
                        return;
                    }
                    List<AdDislikeReasonBean> list = request.getResult();
                    if (list != null) {
                        // Non-empty values are joined with the fixed separator literal and stored
                        // under "advert_negative_feedback_reason" in the "dayofyear" file. The
                        // separator is added for every value at an index above 0, so ["", "a",
                        // "b"] becomes separator, a, separator, b.
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            String value = list.get(i).getValue();
                            if (!TextUtils.isEmpty(value)) {
                                if (i > 0) {
                                    builder.append("1q2w3e6y7u8i");
                                }
                                builder.append(value);
                            }
                        }
                        // An all-empty or empty list leaves the previously stored reasons in
                        // place.
                        if (builder.length() > 0) {
                            SharedPreferences.Editor editor = IfengTabMainActivity.this.getSharedPreferences("dayofyear",
                                    0).edit();
                            editor.putString("advert_negative_feedback_reason", builder.toString());
                            editor.apply();
                        }
                    }
                }

                @Override
                public void loadComplete(BaseRequest<?, ?, List<AdDislikeReasonBean>> request) {}

                @Override
                public void loadFail(BaseRequest<?, ?, List<AdDislikeReasonBean>> request) {}
            };
            String url = AppConfig.adDislikeReasonUrl;
            BaseRequest request = new BaseRequest<>(url, callback, List.class, ApiConfig.adDislikeParams(), 257, false);
            IfengNewsApp.getSdkManager().execute(request);
        }
    }

    /**
     * The first call ever, or the first call on a new day of the year, stores today and returns
     * true; a repeat on the same day returns false. Only the day of year is compared, so the same
     * day one year later reads as already opened. Any preference error returns false.
     */
    private boolean isFirstOpenToday() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("dayofyear", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int dayOfYear = Calendar.getInstance().get(6);
            if (sharedPreferences.getBoolean("is_init", true)) {
                editor.putInt("day_of_last_open", dayOfYear);
                editor.putBoolean("is_init", false);
                editor.apply();
                return true;
            }
            if (sharedPreferences.getInt("day_of_last_open", 1000) == dayOfYear) {
                return false;
            }
            editor.putInt("day_of_last_open", dayOfYear);
            editor.putBoolean("is_init", false);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fragments missing from the manager are skipped. The one to show becomes currentFragment
     * before the transaction commits.
     */
    private void restoreFragment(FragmentTransaction transaction, String tag, boolean show) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (show) {
                transaction.show(fragment);
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
        }
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(com.tortemex.news2.R.id.drawer_layout);
        splashAdLayout = (FrameLayout) findViewById(com.tortemex.news2.R.id.splash_ad_frame_layout);
        leftAdLayout = (IfengLeftAdLayout) findViewById(com.tortemex.news2.R.id.left_ad_content);
        // With a ratio of 1.0, the drawer's edge drag zone widens to the full screen width.
        // onTabChecked unlocks the drawer only in its default branch.
        setDrawerEdgeSize(this, drawerLayout, 1.0F);
        drawerLayout.addDrawerListener(this);
        tabMenuPart = findViewById(com.tortemex.news2.R.id.tab_menu_part);
        guideImage = (ImageView) findViewById(com.tortemex.news2.R.id.img_guide);
        contentLayout = (ViewGroup) findViewById(com.tortemex.news2.R.id.layout_content);
        tabContent = findViewById(com.tortemex.news2.R.id.tab_content);
        floatPlayButton = (ImageView) findViewById(com.tortemex.news2.R.id.float_play_state);
        splashAnimImage = (GalleryListRecyclingImageView) contentLayout.findViewById(com.tortemex.news2.R.id.iv_main_anim);
        floatPlayHint = (ImageView) findViewById(com.tortemex.news2.R.id.float_play_hint);
        bottomMenu = (LinearLayout) findViewById(com.tortemex.news2.R.id.ll_bottom_menu);
        Drawable drawable = getResources().getDrawable(com.tortemex.news2.R.drawable.news_001);
        floatIconWidth = drawable.getIntrinsicWidth();
        floatIconHeight = drawable.getIntrinsicHeight();
        floatPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Opens through LinkRouter with an empty Extension, code 1 and an empty bundle,
                // then records the fmwin action.
                Extension extension = new Extension();
                Bundle bundle = new Bundle();
                LinkRouter.startByExtension(IfengTabMainActivity.this, extension, 1, null, bundle);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmwin).builder()
                        .runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Hides the hint and stops audio playback. Returning true consumes the long press, so no
        // click follows it.
        floatPlayButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                IfengTabMainActivity.this.floatPlayHint.setVisibility(View.GONE);
                AudioPlayService.stopPlayback();
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        // Tapping the hint hides it and clears showFmHint.
        floatPlayHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                IfengTabMainActivity.this.floatPlayHint.setVisibility(View.GONE);
                IfengTabMainActivity.this.showFmHint = false;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // On devices with a smart bar, the float button gets fixed 33x30 dp params with rules 11
        // and 12, plus a bottom margin computed from a dimension resource.
        if (ScreenUtil.hasSmartBar(thisActivity)) {
            float dimension = getResources()
                    .getDimension(com.tortemex.news2.R.dimen.audio_float_play_margin_bottom_smartbar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(33.0F),
                    DensityUtil.dp2px(30.0F));
            params.addRule(11, -1);
            params.addRule(12, -1);
            params.bottomMargin = DensityUtil.dp2px(dimension);
            floatPlayButton.setLayoutParams(params);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Runs only when the drawer is not open and the new state is 1. Gestures that start from a
        // closed drawer therefore call the ad layout's a(), while gestures on an open drawer
        // don't.
        if (!isDrawerOpen() && newState == 1) {
            leftAdLayout.a();
        }
    }

    public void onIfengLeftAdCloseClick(View view) {
        closeDrawer();
    }

    public void closeDrawer() {
        // Null-safe; passes the same gravity value that isDrawerOpen checks.
        DrawerLayout layout = this.drawerLayout;
        if (layout != null) {
            layout.closeDrawer(8388611);
        }
    }

    private boolean isDrawerOpen() {
        DrawerLayout layout = this.drawerLayout;
        return layout != null && layout.isDrawerOpen(8388611);
    }

    /**
     * Lock mode 1 locks and 0 unlocks, both passed straight to DrawerLayout. onTabChecked locks
     * for every tab type except the default branch.
     */
    private void lockDrawer() {
        setDrawerLockMode(1);
    }

    private void unlockDrawer() {
        setDrawerLockMode(0);
    }

    private void setDrawerLockMode(int lockMode) {
        DrawerLayout layout = this.drawerLayout;
        if (layout != null) {
            layout.setDrawerLockMode(lockMode);
        }
    }

    /**
     * Binds the fixed view at position 0 to 4 to a type and nav bean and appends it to bottomTabs;
     * position 4 is the generic slot, made visible here. For config tabs the mine tab is picked by
     * the bean's navType, for default tabs by position 3. Every type except "find" gets the check
     * listener, and a tab whose type equals, or is contained in, currentTabTag is set checked.
     */
    public void addBottomTab(int position, String type, String navId, BottomNavBean bean, boolean fromConfig) {
        TabMainBottomView view;
        switch (position) {
            case 0:
                view = (TabMainBottomView) findViewById(com.tortemex.news2.R.id.tab_menu_item_rb_news);
                break;
            case 1:
                view = (TabMainBottomView) findViewById(com.tortemex.news2.R.id.tab_menu_item_rb_video);
                break;
            case 2:
                view = (TabMainBottomView) findViewById(com.tortemex.news2.R.id.tab_menu_item_rb_live);
                break;
            case 3:
                view = (TabMainBottomView) findViewById(com.tortemex.news2.R.id.tab_menu_item_rb_account);
                break;
            case 4:
                view = (TabMainBottomView) findViewById(com.tortemex.news2.R.id.tab_menu_item_rb_generic);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view = null;
                break;
        }
        if (fromConfig) {
            if (TextUtils.equals("mine", bean.getNavType())) {
                mineTab = view;
            }
        } else if (position == 3) {
            mineTab = view;
        }
        view.bind(type, position, navId, bean, fromConfig);
        bottomTabs.add(view);
        if (!type.equals("find")) {
            view.setTabMainOnCheckedChangeListener(this);
            // contains lets built tags match: currentTabTag "squarechannel2" contains "channel".
            // An empty currentTabTag, which handleIntent sets for unknown tab ids, matches no tab.
            if (TextUtils.equals(currentTabTag, view.getType()) || currentTabTag.contains(view.getType())) {
                view.setChecked(true);
            }
        }
    }

    /**
     * Null and already-registered interceptors are ignored. dispatchKeyEvent asks them in
     * registration order.
     */
    public void addKeyEventListener(KeyEventInterceptor interceptor) {
        if (interceptor != null && !keyEventInterceptors.contains(interceptor)) {
            keyEventInterceptors.add(interceptor);
        }
    }

    public void removeKeyEventListener(KeyEventInterceptor interceptor) {
        keyEventInterceptors.remove(interceptor);
    }

    /**
     * Each call wraps the listener in a new SoftReference, so the set never drops duplicates:
     * registering the same listener twice makes it receive every callback twice. Entries are never
     * removed, and references whose referent was cleared are skipped when iterating.
     */
    public void addTabActionListener(TabActionListener listener) {
        if (listener != null) {
            tabActionListeners.add(new SoftReference<>(listener));
        }
    }

    public void setTabRedDot(String type, int visibility) {
        // The news tab never gets a red dot through this method, and unknown types are ignored.
        if (TextUtils.equals(type, "tabnews")) {
            return;
        }
        TabMainBottomView view = findTab(type);
        if (view != null) {
            view.setRedDotVisibility(visibility);
        }
    }

    public void selectTab(String type) {
        TabMainBottomView view = findTab(type);
        if (view != null) {
            view.setChecked(true);
        }
    }

    public void hideMineRedDot() {
        // The values 8 and 0 are passed straight to setRedDotVisibility.
        setTabRedDot("mine", 8);
    }

    public void showMineRedDot() {
        setTabRedDot("mine", 0);
    }

    /**
     * Fallback when no usable config nav exists: news, video, a square channel tab and mine at
     * positions 0 to 3. The generic slot at position 4 is left as it is.
     */
    private void initDefaultBottomTabs() {
        bottomTabs.clear();
        addBottomTab(0, "tabnews", "bottomNavNews", createNavBean("bottomNavNews"), false);
        addBottomTab(1, "tabvideo", "bottomNavVideo", createNavBean("bottomNavVideo"), false);
        addBottomTab(2, "channel", "square", createSquareNavBean("square"), false);
        addBottomTab(3, "mine", "bottomNavMine", createNavBean("bottomNavMine"), false);
    }

    private BottomNavBean createSquareNavBean(String navId) {
        BottomNavBean.ChannelDetailBean detail = new BottomNavBean.ChannelDetailBean();
        // showChannelTab compares this id with "square" to pick SquareFragment, and
        // AppConfig.squareApi becomes its API.
        detail.setId(ChannelId.square.toString());
        detail.setApi(AppConfig.squareApi);
        detail.setType("square");
        BottomNavBean bean = new BottomNavBean();
        bean.setNavId(navId);
        bean.setChannelDetail(detail);
        return bean;
    }

    private BottomNavBean createNavBean(String navId) {
        BottomNavBean bean = new BottomNavBean();
        bean.setNavId(navId);
        return bean;
    }

    /**
     * Each entry's list index becomes its bar position, so config order decides which fixed view
     * it takes. An unknown navType adds no tab and leaves a gap at that position. "live" entries
     * have their detail rewritten by setupLiveNav first. If several entries are "reddot", the last
     * one wins redDotNavType.
     */
    private void initBottomTabs(List<BottomNavBean> list) {
        bottomTabs.clear();
        for (int i = 0; i < list.size(); i++) {
            BottomNavBean bean = list.get(i);
            if (TextUtils.equals(bean.getNavType(), "tabnews")) {
                addBottomTab(i, "tabnews", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "tabvideo")) {
                addBottomTab(i, "tabvideo", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "mine")) {
                addBottomTab(i, "mine", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "live")) {
                setupLiveNav(bean);
                addBottomTab(i, "live", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "find")) {
                addBottomTab(i, "find", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "channel")) {
                addBottomTab(i, "channel", bean.getNavId(), bean, true);
            } else if (TextUtils.equals(bean.getNavType(), "svideoplay")) {
                addBottomTab(i, "svideoplay", bean.getNavId(), bean, true);
            }
            if ("reddot".equals(bean.getRemindType())) {
                redDotNavType = bean.getNavType();
            }
        }
    }

    @Override
    public void onTabClick(TabMainBottomView view) {
        String type = view.getType();
        if (TextUtils.equals(type, "find")) {
            openFindMenu();
            reselectEnabled = false;
            return;
        }
        if (!TextUtils.equals(type, "tabnews")) {
            refreshIfReselected(view);
            return;
        }
        if (reselectEnabled) {
            // The day or night animated drawable plays in the tab's icon view. When it stops or
            // fails, setNewsRefreshIcon restores the remembered icon without changing what is
            // remembered.
            ImageLoader.loadRequest(new UriImageRequest.UriBuilder(this,
                    ResourceUtil.getResourceUri(NightModeUtil.isNightMode() ? com.tortemex.news2.R.drawable.main_tab_news_refresh_anim_night
                    : com.tortemex.news2.R.drawable.main_tab_news_refresh_anim)).setImageView(view.getmTopIconIv()).setThumbnailRes(1)
                    .setTransformation(new ImageLoadCallback() {
                        @Override
                        public void onStop() {
                            IfengTabMainActivity activity = IfengTabMainActivity.this;
                            activity.setNewsRefreshIcon(activity.newsRefreshIconShown, false);
                        }

                        @Override
                        public void onError() {
                            IfengTabMainActivity activity = IfengTabMainActivity.this;
                            activity.setNewsRefreshIcon(activity.newsRefreshIconShown, false);
                        }

                        @Override
                        public void onFrame(AnimatedDrawable2 resource, int index) {}

                        @Override
                        public void onStart() {}

                        @Override
                        public void onEmpty() {}
                    }).build());
        }
        refreshIfReselected(view);
    }

    // 再次点击已选中的tab时刷新
    private void refreshIfReselected(TabMainBottomView view) {
        // When the tapped tab was already selected and taps are allowed, the listeners get
        // onRefresh 500 ms later. reselectEnabled ends up true after every call.
        if (reselectEnabled && view.isTabSelected()) {
            mainHandler.postDelayed(() -> refreshCurrentTab(), 500L);
            reselectEnabled = false;
        }
        reselectEnabled = true;
    }

    @Override
    public void onTabChecked(TabMainBottomView view) {
        int position = view.getPosition();
        String type = view.getType();
        BottomNavBean bean = view.getmBottomIcon();
        if (!tabsInitializing) {
            reselectEnabled = false;
        } else {
            tabsInitializing = false;
        }
        switch (type) {
            case "mine":
                lockDrawer();
                showMineTab(type, bean);
                setBottomMenuTransparent(false);
                break;
            case "tabvideo":
                lockDrawer();
                showVideoTab(type, bean);
                setBottomMenuTransparent(false);
                break;
            case "live":
            case "square":
            case "channel":
                // Channel-type tabs hide the square guide image right away.
                mainHandler.sendEmptyMessage(MSG_HIDE_GUIDE_IMAGE);
                lockDrawer();
                showChannelTab(type, bean, position);
                setBottomMenuTransparent(false);
                break;
            case "svideoplay":
                lockDrawer();
                showShortVideoTab(type, bean);
                // Only the short-video tab makes the bottom bar transparent.
                setBottomMenuTransparent(true);
                break;
            default:
                // The default branch covers "tabnews" and any type not listed above. It is the
                // only branch that unlocks the drawer.
                unlockDrawer();
                showNewsTab(type, bean);
                setBottomMenuTransparent(false);
                break;
        }
        ArrayList<TabMainBottomView> tabs = this.bottomTabs;
        if (tabs != null && !tabs.isEmpty()) {
            for (TabMainBottomView tab : this.bottomTabs) {
                // Unchecks every other tab, so only the tab just checked stays checked.
                if (tab != view) {
                    tab.setChecked(false);
                }
            }
        }
        // When redDotState is 1 and this is the reddot tab, the state becomes -1 and the dot is
        // hidden. onRestart redraws only at 1, so the dot stays gone.
        if (AppConfig.redDotState == 1 && type.equals(redDotNavType)) {
            AppConfig.redDotState = -1;
            setTabRedDot(type, 8);
        }
    }

    private void showNewsTab(@NonNull String tag, @Nullable BottomNavBean bean) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Reuses the fragment found under the tag, or instantiates a new one. The "tabnews" tag
        // given to switchFragment is what handleIntent, backToNews and TabSwitchReceiver later
        // look up.
        Fragment target = fragment == null ? Fragment.instantiate(this, IfengNewsFragment.class.getName()) : fragment;
        switchFragment(currentFragment, target, "tabnews", com.tortemex.news2.R.id.tab_content);
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.action;
        recordTabAction(StatisticUtil.StatisticRecordAction.btnnews.toString());
        StatisticUtil.setPageType(StatisticUtil.StatisticPageType.ch.toString());
    }

    private void showShortVideoTab(@NonNull String tag, @Nullable BottomNavBean bean) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        Fragment target = fragment == null ? Fragment.instantiate(this, NewSmallVideoFragment.class.getName())
                : fragment;
        // Uses its own container, tab_short_video; the other tabs share tab_content.
        switchFragment(currentFragment, target, "svideoplay", com.tortemex.news2.R.id.tab_short_video);
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.action;
        recordTabAction(StatisticUtil.StatisticRecordAction.btnsv.toString());
        StatisticUtil.setPageType(StatisticUtil.StatisticPageType.coldsv.toString());
        isAutoRefresh = false;
        checkLocationPermission();
    }

    private void showMineTab(@NonNull String tag, @Nullable BottomNavBean bean) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        Fragment target = fragment == null ? Fragment.instantiate(this, UserCenterMainFragment.class.getName())
                : fragment;
        switchFragment(currentFragment, target, "mine", com.tortemex.news2.R.id.tab_content);
        // Consumes the daily mine red dot on the first visit after it was shown. onUserMessage
        // then stops flagging it for the rest of the day.
        if (!MineRedDotState.isConsumed() && MineRedDotState.isShown()) {
            hideMineRedDot();
            MineRedDotState.setConsumed(true);
        }
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.action;
        recordTabAction(StatisticUtil.StatisticRecordAction.btnmy.toString());
        isAutoRefresh = false;
        checkLocationPermission();
        EventBus.post(new EventTempBean(null, "intousercenter"));
    }

    private void showVideoTab(@NonNull String tag, @Nullable BottomNavBean bean) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        Fragment target = fragment == null ? Fragment.instantiate(this, HomeVideoFragment.class.getName()) : fragment;
        switchFragment(currentFragment, target, "tabvideo", com.tortemex.news2.R.id.tab_content);
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.action;
        recordTabAction(StatisticUtil.StatisticRecordAction.btnmedia.toString());
        StatisticUtil.setPageType(StatisticUtil.StatisticPageType.vch.toString());
        isAutoRefresh = false;
        checkLocationPermission();
    }

    /**
     * An id of "square" gets a SquareFragment. Any other id, including an empty one, gets a
     * GenericFragment carrying a Channel built from the detail. Tags come from buildTabTag, so
     * each position keeps its own fragment.
     */
    private void showChannelTab(@NonNull String type, @Nullable BottomNavBean bean, int position) {
        BottomNavBean.ChannelDetailBean channelDetail = bean != null ? bean.getChannelDetail() : null;
        String empty = "";
        String id;
        if (channelDetail != null) {
            id = channelDetail.getId();
        } else {
            id = "";
        }
        if (TextUtils.equals("square", id)) {
            Fragment fragment = fragmentManager.findFragmentByTag(buildTabTag(id, type, position));
            Fragment target = fragment == null ? Fragment.instantiate(this, SquareFragment.class.getName())
                    : fragment;
            switchFragment(currentFragment, target, buildTabTag(id, type, position), com.tortemex.news2.R.id.tab_content);
            StatisticUtil.setPageType(StatisticUtil.StatisticPageType.square.toString());
            recordTabAction("square");
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(buildTabTag(id, type, position));
            if (fragment == null) {
                // With no detail, the GenericFragment is created with an empty bundle.
                Bundle bundle = new Bundle();
                if (channelDetail != null) {
                    Channel channel = new Channel();
                    channel.setId(channelDetail.getId());
                    channel.setApi(channelDetail.getApi());
                    channel.setIsUpdownSupport(channelDetail.getIsUpdownSupportByInt());
                    channel.setName(channelDetail.getName());
                    channel.setType(channelDetail.getType());
                    bundle.putSerializable("extra.com.ifeng.news2.channel", channel);
                }
                fragment = Fragment.instantiate(this, GenericFragment.class.getName(), bundle);
            }
            switchFragment(currentFragment, fragment, buildTabTag(id, type, position), com.tortemex.news2.R.id.tab_content);
            // "channel" tabs use the detail's type as the page type and "live" uses the live type.
            // For other types the page type stays as it was.
            if (TextUtils.equals("channel", type)) {
                if (channelDetail != null && !TextUtils.isEmpty(channelDetail.getType())) {
                    StatisticUtil.setPageType(channelDetail.getType());
                }
            } else if (TextUtils.equals("live", type)) {
                StatisticUtil.setPageType(StatisticUtil.StatisticPageType.live.toString());
            }
            recordTabAction(channelDetail != null ? channelDetail.getType() : empty);
        }
        IfengTabMainActivity.isAutoRefresh = false;
        checkLocationPermission();
    }

    /**
     * Example: id "square", type "channel", position 2 gives "squarechannel2"; an empty id gives
     * "channel2".
     */
    private String buildTabTag(@Nullable String id, @NonNull String type, int position) {
        return TextUtils.isEmpty(id) ? type + position : new StringBuilder(id).append(type).append(position).toString();
    }

    /**
     * Returns the text after the last "#": ".../live#news" gives "news" and a trailing "#" gives
     * "". An empty url, or one with no "#", gives "live_jx".
     */
    public String getLiveChannelId(String url) {
        return !TextUtils.isEmpty(url) && url.contains("#") ? url.substring(url.lastIndexOf("#") + 1, url.length())
                : "live_jx";
    }

    /**
     * Overwrites the live bean's detail with the live API, a channel id from it and type "web",
     * creating the detail first if it is missing. showChannelTab later reads these values.
     */
    private void setupLiveNav(@NonNull BottomNavBean bean) {
        if (bean != null) {
            BottomNavBean.ChannelDetailBean channelDetail = bean.getChannelDetail();
            if (channelDetail == null) {
                channelDetail = new BottomNavBean.ChannelDetailBean();
                bean.setChannelDetail(channelDetail);
            }
            channelDetail.setId(getLiveChannelId(AppConfig.liveApi));
            channelDetail.setType("web");
            channelDetail.setApi(AppConfig.liveApi);
            Channel channel = new Channel();
            channel.setApi(AppConfig.liveApi);
            channel.setId(getLiveChannelId(AppConfig.liveApi));
            channel.setType("web");
        }
    }

    private void recordTabAction(String action) {
        // Example: selecting news twice sends the btnnews action once, but notifyTabSelected runs
        // both times. lastAction starts as btnnews, so the first news selection is not reported.
        if (!lastAction.equals(action)) {
            lastAction = action;
            ActionStatistic.newActionStatistic().addType(action).start();
        }
        notifyTabSelected(action);
    }

    private void notifyTabSelected(String action) {
        // needRefreshOnSelect is reset only when at least one listener exists, so the flag
        // survives until a listener registers.
        if (!tabActionListeners.isEmpty()) {
            for (SoftReference<TabActionListener> reference : tabActionListeners) {
                if (reference != null && reference.get() != null) {
                    reference.get().onTabSelected(action, needRefreshOnSelect);
                }
            }
            needRefreshOnSelect = false;
        }
    }

    public void setTabMenuVisibility(int visibility) {
        View menu = this.tabMenuPart;
        if (menu != null) {
            menu.setVisibility(visibility);
        }
    }

    /**
     * Does nothing once the activity is invalid. The channel id is taken from the outgoing
     * fragment first. A different target hides the old fragment and either adds the new one under
     * the tag in containerId or shows it. commitAllowingStateLoss avoids the exception a commit
     * after saved state would raise. Passing the current fragment again changes only the channel
     * id.
     */
    public void switchFragment(Fragment from, Fragment to, String tag, int containerId) {
        if (ActivityUtil.isInvalid(this)) {
            return;
        }
        updateCurrentChannelId();
        if (currentFragment != to) {
            currentFragment = to;
            currentTabTag = tag;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (from != null) {
                transaction.hide(from);
            }
            if (!to.isAdded()) {
                transaction.add(containerId, to, tag).commitAllowingStateLoss();
            } else {
                transaction.show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Each known fragment type supplies its channel id, with "" when the channel or its id is
     * missing. The mine tab uses the yz page type, and unknown types give "". A null current
     * fragment leaves the old value.
     */
    private void updateCurrentChannelId() {
        Fragment fragment = currentFragment;
        if (fragment != null) {
            boolean isNews = fragment instanceof IfengNewsFragment;
            String empty = "";
            if (isNews) {
                Channel channel = ((IfengNewsFragment) fragment).getCurrentChannel();
                currentChannelId = channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : empty;
            } else if (fragment instanceof HomeVideoFragment) {
                Channel channel = ((HomeVideoFragment) fragment).getCurrentChannel();
                currentChannelId = channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : empty;
            } else if (fragment instanceof UserCenterMainFragment) {
                currentChannelId = StatisticUtil.StatisticPageType.yz.toString();
            } else if (fragment instanceof GenericFragment) {
                currentChannelId = ((GenericFragment) fragment).getChannelId();
            } else if (fragment instanceof SquareFragment) {
                Channel channel = ((SquareFragment) fragment).getCurrentChannel();
                currentChannelId = channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : empty;
            } else {
                currentChannelId = "";
            }
        }
    }

    public String getCurrentChannelId() {
        return currentChannelId;
    }

    public Fragment getCurrentFragment() {
        Fragment fragment = currentFragment;
        if (fragment != null) {
            return fragment;
        }
        return null;
    }

    public String getCurrentTabTag() {
        return currentTabTag;
    }

    private void registerReceivers() {
        // Screen on/off receivers go through the base class's addReceiver. The player, tab-switch
        // and alive receivers are kept in fields so onDestroy can unregister them.
        addReceiver(new ScreenOffReceiver());
        addReceiver(new ScreenOnReceiver());
        registerPlayerStatusReceiver();
        registerTabSwitchReceiver();
        registerAliveReceiver();
    }

    private void registerPlayerStatusReceiver() {
        playerStatusReceiver = new PlayerStatusReceiver();
        IntentFilter filter = new IntentFilter("action_player_status_changed_ina");
        registerReceiver(playerStatusReceiver, filter);
    }

    /**
     * Resets redDotState and runs a one-time upgrade check for logged-in users at level "4" or
     * "10". The upgrade flag is stored only on success, so a failure retries on the next create.
     */
    private void initScoreAndTime() {
        AppConfig.redDotState = 0;
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        String userLevel = UserSession.getInstance().get("userlevel");
        if (isLogin && ("4".equals(userLevel) || "10".equals(userLevel))
                && !PreferenceUtil.getBoolean(currentActivity, "upgradeCheckedKey", false)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lev", userLevel);
            UserCreditRequest.checkUpgrade(currentActivity, new RequestCallbacks.Callback() {
                @Override
                public void onSuccess(Object result) {
                    handleSuccess((UserCreditMessage) result);
                }

                @Override
                public void onFail(Object result) {
                    handleFail((UserCreditMessage) result);
                }

                @Override
                public void onError(Object result) {
                    handleError((UserCreditMessage) result);
                }

                public void handleSuccess(UserCreditMessage message) {
                    PreferenceUtil.putBoolean(IfengTabMainActivity.this.currentActivity, "upgradeCheckedKey",
                            Boolean.valueOf(true));
                }

                public void handleError(UserCreditMessage message) {}

                public void handleFail(UserCreditMessage message) {}
            }, params);
        }
        long scoreTime = PreferenceUtil.getLong(currentActivity, "scroeTimeKey", -1L);
        if (LogUtil.DEBUG) {
            LogUtil.i(this, "initScroeAndTime#currentTime=" + scoreTime + " isLogin=" + isLogin + " userLevel=" + userLevel);
        }
        // 每天重置一次
        if (scoreTime == -1L || !DateUtil.isToday(scoreTime)) {
            // A stored time of -1 means never stored. On a new day this resets the daily
            // preferences, the flow-window flag and the mine red-dot state. onCreate runs it
            // before requestFlowWindow, so the flow window can be requested once per day.
            PreferenceUtil.resetDaily(currentActivity);
            PreferenceUtil.putBoolean(currentActivity, "requestFlowEnvelop", Boolean.valueOf(false));
            PreferenceUtil.putLong(currentActivity, "scroeTimeKey", System.currentTimeMillis());
            MineRedDotState.setShown(false);
            MineRedDotState.setConsumed(false);
        }
    }

    private void checkAlwaysFinishActivities(Bundle savedInstanceState) {
        // Only on a fresh create, and only when the system setting "always_finish_activities"
        // reads "1", is a dialog queued that points to developer settings.
        String value = Settings.System.getString(getContentResolver(), "always_finish_activities");
        if (savedInstanceState == null && value != null && value.equals("1")) {
            showFinishActivitiesDialog();
        }
    }

    private void showFinishActivitiesDialog() {
        String title = getResources().getString(com.tortemex.news2.R.string.finishactivity_dialog_title);
        String content = getResources().getString(com.tortemex.news2.R.string.finishactivity_dialog_content);
        String positive = getResources().getString(com.tortemex.news2.R.string.finishactivity_dialog_positive);
        String negative = getResources().getString(com.tortemex.news2.R.string.finishactivity_dialog_negative);
        dialogQueue.add(() -> showFinishActivitiesDialogNow(title, content, positive, negative));
    }

    private void showFinishActivitiesDialogNow(String title, String content, String positive, String negative) {
        Dialog dialog = DialogUtils.createConfirmDialogWithFlag(this, false, title, content, positive, negative,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                IfengTabMainActivity.this.openDeveloperSettings();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {}
        });
        // The negative button does nothing. Back or a tap outside also closes the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialogQueue.show(dialog);
    }

    private void openDeveloperSettings() {
        // Devices without this settings screen make startActivity throw; the exception is caught
        // and printed.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onForegroundRunning() {
        super.onForegroundRunning();
        if (LogUtil.DEBUG) {
            LogUtil.i(this, "IfengTagMain onForegroundRunning called");
        }
        applyContentLayout();
        if (!SplashController.isSplashPending(this) && backgroundTime > 0L
                && System.currentTimeMillis() - backgroundTime > AppConfig.backgroundRefreshInterval) {
            Set<SoftReference<TabActionListener>> listeners = this.tabActionListeners;
            if (listeners != null && !listeners.isEmpty()) {
                for (SoftReference<TabActionListener> reference : this.tabActionListeners) {
                    if (reference != null && reference.get() != null) {
                        reference.get().onRefreshAfterBackground(lastAction);
                    }
                }
                // backgroundTime returns to 0 only when listeners exist. With none registered, the
                // next foreground still compares against the old background time.
                needRefreshOnSelect = true;
                backgroundTime = 0L;
            }
        }
        Set<SoftReference<TabActionListener>> listeners = this.tabActionListeners;
        if (listeners != null && !listeners.isEmpty()) {
            for (SoftReference<TabActionListener> reference : this.tabActionListeners) {
                if (reference != null && reference.get() != null) {
                    reference.get().onForeground();
                }
            }
        }
    }

    @Override
    public void onBackgroundRunning() {
        super.onBackgroundRunning();
        // Records when the app went to the background, for the elapsed-time check in
        // onForegroundRunning.
        backgroundTime = System.currentTimeMillis();
        Set<SoftReference<TabActionListener>> listeners = this.tabActionListeners;
        if (listeners != null && !listeners.isEmpty()) {
            for (SoftReference<TabActionListener> reference : this.tabActionListeners) {
                if (reference != null && reference.get() != null) {
                    reference.get().onBackground();
                }
            }
        }
    }

    /**
     * Preloads the window image and hands the window to WinDialogHelper with the dialog queue.
     * Without a loaded configuration or window, nothing happens.
     */
    public void showConfigWindow() {
        if (ActivityUtil.isInvalid(this)) {
            return;
        }
        ConfigurationInfo info = getConfigurationInfo();
        if (info != null && info.getWin() != null) {
            if (!TextUtils.isEmpty(info.getWin().getWinImg())) {
                ImageLoader.preloadImage(info.getWin().getWinImg());
            }
            WinDialogHelper.show(dialogQueue, thisActivity, info.getWin());
        }
    }

    /**
     * Requests the flow window at most once per day. The "requestFlowEnvelop" flag is set before
     * the request is sent, and initScoreAndTime clears it on a new day. Logged-in users get guid
     * and token appended to the url.
     */
    public void requestFlowWindow() {
        if (ActivityUtil.isInvalid(this)) {
            return;
        }
        if (PreferenceUtil.getBoolean(this, "requestFlowEnvelop", false)) {
            return;
        }
        PreferenceUtil.putBoolean(currentActivity, "requestFlowEnvelop", Boolean.valueOf(true));
        String url = UrlBuilder.build(AppConfig.flowWindowUrl);
        String requestUrl = UserSession.getInstance().isLoggedIn() ? url + "&guid=" + UserSession.getInstance().get("uid")
                + "&token=" + UserSession.getInstance().get("token") : url;
        IfengNewsApp.getSdkManager().execute(new BaseRequest(requestUrl, new LoadCallback<FlowWinInfo>() {
            @Override
            public void postExecut(BaseRequest<?, ?, FlowWinInfo> request) {
                // A null result or a code other than 200 is turned into a null result, so
                // loadComplete skips it.
                if (request.getResult() == null || request.getResult().getCode() != 200) {
                    request.setResult((FlowWinInfo) null);
                }
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, FlowWinInfo> request) {
                if (request != null && request.getResult() != null) {
                    FlowWinInfo.WindowsData data = request.getResult().getData();
                    // Shown only when show_windows is true and window data exists; the logo is
                    // preloaded first.
                    if (data != null && data.isShow_windows() && data.getWindows() != null) {
                        FlowWinInfo.WindowsData.WindowsInfo windows = data.getWindows();
                        if (!TextUtils.isEmpty(windows.getLogo())) {
                            ImageLoader.preloadImage(windows.getLogo());
                        }
                        IfengTabMainActivity.this.showFlowDialog(windows);
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, FlowWinInfo> request) {}
        }, FlowWinInfo.class, ApiConfig.flowWindowParams(), 257));
    }

    /**
     * Rate limited in seconds. Example: last shown at 1000, now 4000 and winInterval 3600 gives
     * 3000 < 3600, so nothing shows. The time is stored right after showing.
     */
    private void showFlowDialog(FlowWinInfo.WindowsData.WindowsInfo info) {
        if (!ActivityUtil.isInvalid(this) && info != null) {
            long lastShown = PreferenceUtil.getLong(this, "have_shown_flow_dialog", 0L);
            long nowSeconds = System.currentTimeMillis() / 1000L;
            if (nowSeconds - lastShown < info.getWinInterval()) {
                return;
            }
            DialogUtils.show(DialogUtils.createStandardDialog(thisActivity, info.getLogo(), info.getTitle(),
                    info.getDesc(), info.getButton(), (di, which) -> onFlowDialogClick(info, di, which),
                    (di, which) -> {}, true));
            PreferenceUtil.putLong(this, "have_shown_flow_dialog", nowSeconds);
        }
    }

    /**
     * Only "web" links open, as a web page with the link as URL; other link types do nothing.
     */
    private void onFlowDialogClick(FlowWinInfo.WindowsData.WindowsInfo info, DialogInterface dialog, int which) {
        if ("web".equals(info.getLink_type())) {
            Extension extension = new Extension();
            extension.setType("web");
            Bundle bundle = new Bundle();
            bundle.putString("URL", info.getLink());
            LinkRouter.startByExtension(thisActivity, extension, 1, null, bundle);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LogUtil.d("in_end", "ifengTabMain openSplash is " + openSplash);
        if (openSplash) {
            openSplash = false;
            SplashController.showSplash(this);
        }
        removeSplashAdIfPending();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Waits 200 ms when the configuration hasn't loaded yet, otherwise runs at once.
     * showConfigWindow still does nothing if the configuration is null at that point.
     */
    public void showConfigWindowDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IfengTabMainActivity.this.showConfigWindow();
            }
        }, getConfigurationInfo() == null ? 200L : 0L);
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.sendEmptyMessage(MSG_HIDE_GUIDE_IMAGE);
        // During the double-back window, the stored pause time is zeroed.
        if (exitPending) {
            PreferenceUtil.putLong(IfengNewsApp.getInstance(), "activity_pause_time", 0L);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (KeyEventInterceptor interceptor : keyEventInterceptors) {
            if (interceptor.onKeyEvent(event)) {
                return true;
            }
        }
        if (event.getKeyCode() == 4 && event.getAction() != 1) {
            onBackPressed();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!isSplashAdShowing() && splashAnimImage.getVisibility() != View.VISIBLE) {
            if (currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            if (isDrawerOpen()) {
                closeDrawer();
                return;
            }
            if (newBackFunction) {
                backToNews();
            } else {
                handleBackPressed(true);
            }
            return;
        }
        handleBackPressed(false);
    }

    /**
     * On the news tab, a non-default channel switches to the default channel and refreshes, while
     * the default channel lets refreshOrExit decide. From another tab it clicks the news tab,
     * switches that fragment to the default channel if needed and refreshes. Without a news tab it
     * falls back to refreshOrExit.
     */
    private void backToNews() {
        Fragment fragment = currentFragment;
        if (fragment != null && fragment instanceof IfengNewsFragment) {
            IfengNewsFragment newsFragment = (IfengNewsFragment) fragment;
            Channel channel = newsFragment.getCurrentChannel();
            Channel defaultChannel = channelManager.getDefaultChannel();
            if (channel != null && defaultChannel != null && !TextUtils.equals(channel.getId(), defaultChannel.getId())) {
                newsFragment.switchChannel(defaultChannel.getId());
                markAutoRefresh();
                autoRefresh(StatisticUtil.ActionPty.auto_freshen_sy.toString());
            } else {
                refreshOrExit();
            }
        } else {
            TabMainBottomView view = findTab("tabnews");
            if (view == null) {
                refreshOrExit();
                return;
            }
            view.performClick();
            Fragment newsTab = fragmentManager.findFragmentByTag("tabnews");
            if (newsTab != null && newsTab instanceof IfengNewsFragment) {
                IfengNewsFragment newsFragment = (IfengNewsFragment) newsTab;
                Channel channel = newsFragment.getCurrentChannel();
                Channel defaultChannel = channelManager.getDefaultChannel();
                if (channel != null && defaultChannel != null
                        && !TextUtils.equals(channel.getId(), defaultChannel.getId())) {
                    newsFragment.switchChannel(defaultChannel.getId());
                }
            }
            markAutoRefresh();
            autoRefresh(StatisticUtil.ActionPty.auto_freshen_sy.toString());
        }
    }

    /**
     * The refresh runs 200 ms later on a new Handler, after the source and tag id are stored in
     * the public statics.
     */
    private void autoRefresh(String source) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IfengTabMainActivity.actionSource = source;
                IfengTabMainActivity.lastTagId = StatisticUtil.TagId.t37.toString();
                IfengTabMainActivity.this.refreshCurrentTab();
            }
        }, 200L);
    }

    /**
     * Sends onRefresh to every live listener and skips cleared references.
     */
    public void refreshCurrentTab() {
        Set<SoftReference<TabActionListener>> listeners = this.tabActionListeners;
        if (listeners != null && !listeners.isEmpty()) {
            for (SoftReference<TabActionListener> reference : this.tabActionListeners) {
                if (reference != null && reference.get() != null) {
                    reference.get().onRefresh();
                }
            }
        }
    }

    // 两次返回退出
    private void handleBackPressed(boolean checkAutoRefresh) {
        // The first press arms exitPending, shows the exit tip and clears the flag after 2000 ms;
        // a second press inside that window exits. With checkAutoRefresh, the first press also
        // refreshes the current news or video channel, but only when backUpDownChannels lists it
        // and the last auto refresh is older than doubleClickInterval.
        if (!exitPending) {
            exitPending = true;
            ExitTipHelper.with(this).show();
            if (checkAutoRefresh) {
                List<String> channels = this.backUpDownChannels;
                if (channels != null && channels.size() > 0 && isDoubleClickExpired()) {
                    Fragment fragment = currentFragment;
                    String channelId = "";
                    if (fragment != null) {
                        if (fragment instanceof IfengNewsFragment) {
                            Channel channel = ((IfengNewsFragment) fragment).getCurrentChannel();
                            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                                channelId = channel.getId();
                            }
                        } else if (fragment instanceof HomeVideoFragment) {
                            Channel channel = ((HomeVideoFragment) fragment).getCurrentChannel();
                            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                                channelId = channel.getId();
                            }
                        }
                    }
                    LogUtil.d(logTag, channelId + "/" + isDoubleClickExpired() + "/" + this.backUpDownChannels);
                    if (!TextUtils.isEmpty(channelId) && this.backUpDownChannels.contains(channelId)) {
                        markAutoRefresh();
                        autoRefresh(StatisticUtil.ActionPty.auto_freshen_pre.toString());
                    }
                }
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IfengTabMainActivity.this.exitPending = false;
                }
            }, 2000L);
        } else {
            // The end status is recorded after exitApp has already called finish().
            exitApp();
            StatisticUtil.onEndStatus(StatisticUtil.EndStatus.back);
        }
    }

    private void refreshOrExit() {
        // Example: an auto refresh 4000 ms ago (under 10000) sends this press to the double-press
        // exit. Otherwise a new auto refresh is started and timed.
        if (isAutoRefresh && isRecentlyRefreshed()) {
            handleBackPressed(true);
        } else {
            markAutoRefresh();
            autoRefresh(StatisticUtil.ActionPty.auto_freshen_sy.toString());
        }
    }

    private boolean isRecentlyRefreshed() {
        return System.currentTimeMillis() - lastRefreshTime < 10000L;
    }

    private boolean isDoubleClickExpired() {
        // doubleClickInterval is 0 until the configuration loads, so any positive elapsed time
        // counts as expired.
        return System.currentTimeMillis() - lastRefreshTime > doubleClickInterval;
    }

    private void markAutoRefresh() {
        isAutoRefresh = true;
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Saves the news read position and releases the news fragment, or lets the video fragment
     * handle the exit, before finishing.
     */
    public void exitApp() {
        new ExitHelper(this).onExit();
        Fragment fragment = currentFragment;
        if (fragment != null && fragment instanceof IfengNewsFragment) {
            ((IfengNewsFragment) fragment).saveReadPosition();
            ((IfengNewsFragment) currentFragment).release();
        } else {
            Fragment videoFragment = currentFragment;
            if (videoFragment != null && videoFragment instanceof HomeVideoFragment) {
                ((HomeVideoFragment) videoFragment).onAppExit();
            }
        }
        finish();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Clears the pending flag before reporting, so each pending usage report is sent once.
        if (UsageReporter.pending) {
            UsageReporter.pending = false;
            UsageReporter.report(currentActivity);
        }
        BackgroundTaskHelper.onStop();
    }

    @Override
    public void finish() {
        // Stores the finish time under "searchbar_show_time" on every finish, including the one
        // after privacy is refused.
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "searchbar_show_time", System.currentTimeMillis());
        super.finish();
    }

    private void handleLaunchIntent() {
        IfengNewsApp.getInstance().onTabMainCreated();
        Intent intent = getIntent();
        // A VIEW intent with data that didn't come through the splash skips the splash before the
        // intent is handled.
        if (intent != null && intent.getData() != null && "android.intent.action.VIEW".equals(intent.getAction())
                && !LinkRouter.isSplashOpen(intent)) {
            SplashHelper.attach(this);
            SplashHelper.skip();
        }
        handleIntent(intent, true);
    }

    public HashMap<String, String> getLaunchParams() {
        return launchParams;
    }

    /**
     * Shared by onCreate and onNewIntent. It shows the splash web ad fragment when requested, or
     * else starts the privacy flow. It then takes the intent's data as deepLinkUri, clears the
     * data, updates the launch source and dispatches the link. A tabId extra is mapped to a tab
     * tag and sub channel. privacyAgreed is read before any dialog, so dispatchLink sees the state
     * at entry.
     */
    private void handleIntent(Intent intent, boolean isCreate) {
        if (intent == null) {
            return;
        }
        boolean privacyAgreed = PrivacyHelper.isAgreed();
        if (intent.getBooleanExtra("need_show_splash_ad", false)) {
            // Resetting the flag on the intent keeps the ad from showing again if the same intent
            // is handled later.
            intent.putExtra("need_show_splash_ad", false);
            SplashCoverUnit coverUnit = (SplashCoverUnit) intent.getSerializableExtra("splash_web_ad_data");
            String adType = intent.getStringExtra("splash_web_ad_type");
            if (coverUnit != null && !TextUtils.isEmpty(adType)) {
                // Full screen while the ad covers the app; every exit path clears the flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                splashWebAdFragment = new SplashWebAdFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("splash_web_ad_data", coverUnit);
                bundle.putString("splash_web_ad_type", adType);
                bundle.putInt("COVER_STORY_TAG", intent.getIntExtra("COVER_STORY_TAG", 0));
                splashWebAdFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(com.tortemex.news2.R.id.splash_ad_frame_layout, splashWebAdFragment);
                splashWebAdFragment.setCallback(new SplashAdCallback() {
                    @Override
                    public void onSplashFinished(boolean playAnimation) {
                        IfengTabMainActivity.this.getSupportFragmentManager().beginTransaction()
                                .remove(IfengTabMainActivity.this.splashWebAdFragment).commitAllowingStateLoss();
                        IfengTabMainActivity.this.splashAdLayout.setVisibility(View.GONE);
                        IfengTabMainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        AnimatorSet animator = IfengTabMainActivity.this.splashTargetAnimator;
                        if (playAnimation && animator != null && !animator.isRunning() && !animator.isStarted()) {
                            animator.start();
                            IfengTabMainActivity.this.splashAdLayout
                                    .postDelayed(() -> IfengTabMainActivity.this.showPrivacyDialog(), 1000L);
                        } else {
                            IfengTabMainActivity.this.showPrivacyDialog();
                            IfengTabMainActivity.this.splashAnimImage.setVisibility(View.GONE);
                            SplashAnimHelper.reset();
                        }
                        if (IfengTabMainActivity.this.getCurrentFragment() != null
                                && IfengTabMainActivity.this.getCurrentFragment() instanceof IfengNewsFragment) {
                            ((IfengNewsFragment) IfengTabMainActivity.this.getCurrentFragment()).setSplashAdShowing(false);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        IfengTabMainActivity.this.mainHandler.postDelayed(() -> hideSplashLayout(), 1000L);
                        IfengTabMainActivity.this.splashAnimImage.setVisibility(View.GONE);
                        IfengTabMainActivity.this.pendingSplashRemove = true;
                    }

                    private void hideSplashLayout() {
                        IfengTabMainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        IfengTabMainActivity.this.splashAdLayout.setVisibility(View.INVISIBLE);
                    }
                });
                transaction.show(splashWebAdFragment).commitAllowingStateLoss();
                splashAdLayout.setVisibility(View.VISIBLE);
            } else {
                // A request without ad data or ad type skips the ad and goes to the privacy flow.
                showPrivacyDialog();
            }
        } else {
            showPrivacyDialog();
        }
        deepLinkUri = intent.getData();
        // Clearing the data keeps the same link from opening again if this intent is processed
        // later.
        intent.setData(null);
        AppConfig.screenWidth = ScreenUtil.getScreenWidth((Context) this);
        // Refreshes the global date string on every intent.
        DateUtil.today = DateUtil.DATE_FORMAT.format(DateTimeUtils.getCurrentDate());
        updateLaunchSource(intent);
        dispatchLink(privacyAgreed, intent, isCreate);
        String tabId = intent.getStringExtra("extra.com.ifeng.news2.tabId");
        // Example: tabId "square" sets currentTabTag to "channel", and unknown ids set "", which
        // no tab matches. An existing news or video fragment switches to the sub channel now;
        // otherwise the id goes to the fragment class's static setPendingChannel. During onCreate,
        // selectTab finds no tabs yet, and addBottomTab checks the matching tab later.
        if (!TextUtils.isEmpty(tabId)) {
            LogUtil.d(logTag, "\u8df3\u8f6c\u5230\u5bf9\u5e94tab===" + intent.getStringExtra("extra.com.ifeng.news2.pushId"));
            if ("bottomNavNews".equals(tabId)) {
                currentTabTag = "tabnews";
            } else if ("bottomNavVideo".equals(tabId)) {
                currentTabTag = "tabvideo";
            } else if ("bottomNavMine".equals(tabId)) {
                currentTabTag = "mine";
            } else if ("bottomNavSVideo".equals(tabId)) {
                currentTabTag = "svideoplay";
            } else if ("square".equals(tabId)) {
                currentTabTag = "channel";
            } else {
                currentTabTag = "";
            }
            String subChannelId = intent.getStringExtra("extra.com.ifeng.news2.shortvideo.channelId");
            Fragment fragment = fragmentManager.findFragmentByTag(currentTabTag);
            if ("tabnews".equals(currentTabTag)) {
                if (fragment == null) {
                    IfengNewsFragment.setPendingChannel(subChannelId);
                } else {
                    ((IfengNewsFragment) fragment).selectChannel(subChannelId);
                }
            } else if ("tabvideo".equals(currentTabTag)) {
                // The video tab also records the push channel and the push id, whether or not its
                // fragment exists.
                HomeVideoFragment.setPushChannelId(subChannelId);
                HomeVideoFragment.setPushId(intent.getStringExtra("extra.com.ifeng.news2.pushId"));
                if (fragment == null) {
                    HomeVideoFragment.setPendingChannel(subChannelId);
                } else {
                    ((HomeVideoFragment) fragment).selectChannel(subChannelId);
                }
            } else if ("tabnews".equals(currentTabTag)) {
                if (fragment == null) {
                    IfengNewsFragment.setPendingChannel(subChannelId);
                } else {
                    ((IfengNewsFragment) fragment).selectChannel(subChannelId);
                }
            }
            selectTab(currentTabTag);
        }
    }

    /**
     * With privacy agreed, opening the link is posted to the drawer's message queue. Otherwise it
     * waits in the dialog queue until the privacy flow starts the queue. The uri is captured now,
     * so later changes to deepLinkUri don't affect it.
     */
    private void dispatchLink(boolean privacyAgreed, @NonNull Intent intent, boolean isCreate) {
        Uri uri = this.deepLinkUri;
        if (privacyAgreed) {
            drawerLayout.post(() -> openLinkNow(intent, uri, isCreate));
        } else {
            dialogQueue.add(() -> openLinkQueued(intent, uri, isCreate));
        }
    }

    private void openLinkNow(Intent intent, Uri uri, boolean isCreate) {
        deepLinkUri = resolveLinkUri(intent, uri);
        openLink(intent, deepLinkUri, isCreate);
    }

    private void openLinkQueued(Intent intent, Uri uri, boolean isCreate) {
        drawerLayout.post(() -> openLinkAndContinue(intent, uri, isCreate));
    }

    /**
     * After opening, the queue moves on 1500 ms later. The null check covers onDestroy having
     * cleared the handler.
     */
    private void openLinkAndContinue(Intent intent, Uri uri, boolean isCreate) {
        deepLinkUri = resolveLinkUri(intent, uri);
        openLink(intent, deepLinkUri, isCreate);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.postDelayed(() -> dialogQueue.next(), 1500L);
        }
    }

    /**
     * A uri from the intent wins. Otherwise a valid cached deferred link is used. With no
     * timeStamp it is returned as is; with one, it is used only when less than 600000 ms old, and
     * the action is then set to VIEW for openLink. Example: 5 minutes old is accepted, 15 minutes
     * is rejected, and an unparseable stamp becomes 0 and is rejected.
     */
    private Uri resolveLinkUri(@NonNull Intent intent, Uri uri) {
        if (uri != null) {
            return uri;
        }
        String link = DeepLinkCache.getLink();
        boolean valid = DeepLinkCache.isValid(link);
        Uri result = null;
        if (valid) {
            Uri linkUri = Uri.parse(link);
            String timeStamp = linkUri.getQueryParameter("timeStamp");
            if (timeStamp == null) {
                return linkUri;
            }
            long time;
            try {
                time = Long.parseLong(timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
                time = 0L;
            }
            // 只接受10分钟内的链接
            if (time > 0L && System.currentTimeMillis() - time < 600000L) {
                intent.setAction("android.intent.action.VIEW");
                result = linkUri;
            }
        }
        return result;
    }

    /**
     * An http(s) link gives launchSource 4. A "from=lock" query then overrides it with 14, the
     * push action with 2, and any other link with 4. getStartFrom maps 2 and 4 back to "push" and
     * "outside".
     */
    private void updateLaunchSource(@NonNull Intent intent) {
        Uri uri = this.deepLinkUri;
        if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(this.deepLinkUri.getScheme()))) {
            AppBaseActivity.launchSource = 4;
        }
        Uri link = this.deepLinkUri;
        if (TextUtils.equals("lock", link != null ? link.getQueryParameter("from") : null)) {
            AppBaseActivity.launchSource = 14;
        } else if ("action.com.ifeng.news2.push".equals(intent.getAction())) {
            AppBaseActivity.launchSource = 2;
        } else if (link != null) {
            AppBaseActivity.launchSource = 4;
        }
    }

    /**
     * Stores the link on the intent and collects launch params. An intent whose action is neither
     * VIEW nor push restarts itself with the fixed flag value when a link exists, or clears
     * relaunchPending when its flags already equal that value. For VIEW and push intents, http(s)
     * links open a web page and return true; other links go to startActivityByOutLink, and the
     * cached deferred link is cleared.
     */
    private boolean openLink(Intent intent, Uri uri, boolean isCreate) {
        if (intent == null) {
            return false;
        }
        if (uri != null) {
            intent.putExtra("extra.com.ifeng.news2.out_link_url", uri.toString());
        }
        collectLaunchParams(intent);
        if (!"android.intent.action.VIEW".equals(intent.getAction())
                && !"action.com.ifeng.news2.push".equals(intent.getAction())) {
            if (deepLinkUri != null && 339738624 != intent.getFlags()) {
                intent.setFlags(339738624);
                startActivity(intent);
            } else if (deepLinkUri != null && 339738624 == intent.getFlags()) {
                IfengNewsApp.relaunchPending = false;
            }
        } else {
            String noFrom = null;
            if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                Extension extension = new Extension();
                extension.setType("web");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show_toolbar", false);
                bundle.putString("URL", uri.toString());
                if (isCreate) {
                    if (TextUtils.equals("action.com.ifeng.news2.push", intent.getAction())) {
                        // Only on create is openSplash passed on, and "1" means true. Push intents
                        // read it from the extras, VIEW intents from the uri query.
                        bundle.putBoolean("openSplash",
                                TextUtils.equals(intent.getExtras().getString("openSplash"), "1"));
                    } else if ("android.intent.action.VIEW".equals(intent.getAction())) {
                        bundle.putBoolean("openSplash", TextUtils.equals(uri.getQueryParameter("openSplash"), "1"));
                    }
                }
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
                LinkRouter.startByExtension(this, extension, 4, null, bundle);
                return true;
            }
            // Example: a uri with from=lock gives "lock". Otherwise the push action gives "push"
            // and anything else gives "outside".
            String from = !TextUtils.equals("lock", uri != null ? uri.getQueryParameter("from") : noFrom)
                    ? "action.com.ifeng.news2.push".equals(intent.getAction()) ? "push" : "outside" : "lock";
            onExternalLaunch(intent);
            LinkRouter.startActivityByOutLink(currentActivity, uri, from, intent.getExtras(), isCreate);
            clearDeferredLink();
        }
        return false;
    }

    /**
     * Clears the cached deferred link only when it is valid, so resolveLinkUri won't return it
     * again.
     */
    private void clearDeferredLink() {
        String link = DeepLinkCache.getLink();
        if (DeepLinkCache.isValid(link)) {
            DeepLinkCache.clear(link);
        }
    }

    /**
     * For VIEW intents with a link, kind and id become launch params (http ids are UTF-8 encoded)
     * and ref is "deeplink". Push intents set openby and ref to "push" and use push_aid as
     * refDocId. Entries from earlier intents stay in the map unless overwritten.
     */
    private void collectLaunchParams(Intent intent) {
        if (deepLinkUri != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            String kind = deepLinkUri.getQueryParameter("kind");
            String id = deepLinkUri.getQueryParameter("id");
            if (!TextUtils.isEmpty(kind)) {
                launchParams.put("kind", kind);
            }
            if (!TextUtils.isEmpty(id)) {
                if (id.startsWith("http")) {
                    id = StringUtil.encodeGetParamsByUTF_8(id);
                }
                launchParams.put("refDocId", id);
            }
            launchParams.put("ref", "deeplink");
            LogUtil.d(logTag, " mUrlKind is " + kind + " mUrlId is " + id);
        } else if ("action.com.ifeng.news2.push".equals(intent.getAction())) {
            launchParams.put("openby", "push");
            launchParams.put("ref", "push");
            String pushAid = intent.getStringExtra("push_aid");
            LogUtil.d(logTag, "tabMainActivity.getPushAid() is " + pushAid);
            if (!TextUtils.isEmpty(pushAid)) {
                launchParams.put("refDocId", pushAid);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards to the channel listener, then re-handles the intent with isCreate false, so
        // openSplash isn't read for new intents.
        tabChannelListener.onNewIntent(intent);
        LogUtil.d(logTag, "onNewIntent");
        handleIntent(intent, false);
    }

    private void showFmHintOnce() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(thisActivity);
        // "first_use_fm" defaults to true and is set to false the first time the hint is shown, so
        // the hint appears once per install.
        showFmHint = defaultSharedPreferences.getBoolean("first_use_fm", true);
        if (showFmHint) {
            floatPlayHint.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putBoolean("first_use_fm", false);
            editor.apply();
        }
    }

    private void startFloatPlayAnim() {
        ImageView button = this.floatPlayButton;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            Drawable drawable = this.floatPlayButton.getDrawable();
            // Only a Glide GifDrawable is started; other drawables are just shown.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        }
    }

    private void stopFloatPlayAnim() {
        if (floatPlayButton != null) {
            // Also hides the hint; only a GifDrawable is stopped.
            floatPlayHint.setVisibility(View.GONE);
            Drawable drawable = floatPlayButton.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
        }
    }

    /**
     * Slides the button in over 1500 ms. At the end, audioPlaying decides between starting the GIF
     * and sliding back out, so a stop that arrives during the animation still takes effect.
     */
    private void showFloatPlay() {
        Animation animation = AnimationUtils.loadAnimation(thisActivity, com.tortemex.news2.R.anim.in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                IfengTabMainActivity.this.floatPlayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (IfengTabMainActivity.this.audioPlaying) {
                    IfengTabMainActivity.this.floatPlayButton.setVisibility(View.VISIBLE);
                    IfengTabMainActivity.this.startFloatPlayAnim();
                } else {
                    IfengTabMainActivity.this.hideFloatPlay();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(1500L);
        floatPlayButton.startAnimation(animation);
    }

    /**
     * Slides out over 2000 ms, and only if the button is visible. At the end the button hides,
     * unless playback resumed meanwhile, in which case it slides back in.
     */
    private void hideFloatPlay() {
        floatPlayHint.setVisibility(View.GONE);
        if (floatPlayButton.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(thisActivity, com.tortemex.news2.R.anim.out_to_right);
            animation.setDuration(2000L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!IfengTabMainActivity.this.audioPlaying) {
                        IfengTabMainActivity.this.floatPlayButton.setVisibility(View.GONE);
                        IfengTabMainActivity.this.stopFloatPlayAnim();
                    } else {
                        IfengTabMainActivity.this.showFloatPlay();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            floatPlayButton.startAnimation(animation);
        }
    }

    /**
     * Uses the stored configuration's bottom nav only when its icons load into
     * bottomIconDrawables; otherwise it builds the four default tabs. tabsInitializing marks the
     * rebuild, so the first check that follows keeps reselectEnabled.
     */
    private void initBottomTabsFromConfig() {
        tabsInitializing = true;
        ConfigurationInfo config = AppConfig.configurationInfo;
        SkinTabIconHelper.INSTANCE.reset();
        if (config != null) {
            List<BottomNavBean> bottomNav = config.getBottomNav();
            hasCustomBottomNav = BottomNavUtil.loadIcons(bottomNav, this.bottomIconDrawables);
            if (hasCustomBottomNav) {
                SparseArray<Drawable> drawables = this.bottomIconDrawables;
                if (drawables != null && drawables.size() > 0) {
                    initBottomTabs(bottomNav);
                    SkinTabIconHelper.INSTANCE.cacheBottomNavIcons(bottomNav);
                    return;
                }
            }
            initDefaultBottomTabs();
        } else {
            initDefaultBottomTabs();
        }
    }

    public ConfigurationInfo getConfigurationInfo() {
        return configurationInfo;
    }

    /**
     * Fetches the app configuration with the launch origin appended as startfrom. postExecut saves
     * the raw result to ConfigurationCache. loadComplete keeps it on the activity and in
     * ConfigurationStore and copies many switches into AppConfig and preferences. A failure loads
     * the default comment settings.
     */
    private void requestConfigurationInfo() {
        String startFrom = getStartFrom();
        // Example: launchSource 2 gives "&startfrom=push". getStartFrom never returns an empty
        // string, so the param is always set.
        String param = !TextUtils.isEmpty(startFrom) ? "&startfrom=" + startFrom : null;
        IfengNewsApp.getSdkManager().execute(new BaseRequest(AppInitUtil.buildConfigUrl(param),
                new LoadCallback<ConfigurationInfo>() {
            @Override
            public void postExecut(BaseRequest<?, ?, ConfigurationInfo> request) {
                if (request != null) {
                    ConfigurationCache.save(request.getResult());
                }
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, ConfigurationInfo> request) {
                if (ActivityUtil.isInvalid(IfengTabMainActivity.this.thisActivity)) {
                    return;
                }
                LogUtil.d("requestConfigurationInfo", "loadComplete");
                ConfigurationInfo info = request.getResult();
                if (info == null) {
                    return;
                }
                LogUtil.d("requestConfigurationInfo", "loadComplete");
                IfengTabMainActivity.this.configurationInfo = info;
                ConfigurationStore.save(info);
                // An empty value keeps the current AppConfig setting; "1" turns list preload on
                // and anything else turns it off.
                if (!TextUtils.isEmpty(info.getListPreload())) {
                    AppConfig.listPreload = "1".equals(info.getListPreload());
                }
                ShareInfo shareinfo = info.getShareinfo();
                if (shareinfo != null) {
                    List<String> type = shareinfo.getType();
                    MiniProgramSwitch miniProgramSwitch = shareinfo.getMiniProgramSwitch();
                    // Share types and the mini-program switch replace AppConfig values only
                    // together, and only when the type list is non-empty.
                    if (type != null && !type.isEmpty() && miniProgramSwitch != null) {
                        AppConfig.shareTypes = type;
                        AppConfig.miniProgramSwitch = miniProgramSwitch;
                    }
                }
                AppInitUtil.applyConfig(info);
                if (!TextUtils.isEmpty(info.getContinuePlayTime())) {
                    try {
                        // A non-numeric value is printed and ignored.
                        AppConfig.continuePlayTime = Integer.valueOf(info.getContinuePlayTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                IfengTabMainActivity.this.checkLockScreen(info);
                IfengTabMainActivity.this.checkResidentPush(info);
                AppConfig.commentPrompt = info.getCommentPrompt();
                AppConfig.channelTopNavType = info.getChannelTopNavType();
                if (!TextUtils.isEmpty(info.getShortVideoPlayMode())) {
                    AppConfig.shortVideoPlayMode = info.getShortVideoPlayMode();
                }
                String logoUrl = info.getLogoUrl();
                IfengTabMainActivity.this.saveLogoUrl(logoUrl, "logoUrl");
                String headLogoUrl = info.getHeadLogoUrl();
                IfengTabMainActivity.this.preloadImage(headLogoUrl);
                List<BottomNavBean> bottomNav = info.getBottomNav();
                IfengTabMainActivity.this.preloadBottomNavIcons(bottomNav);
                long ifenghotInterval = info.getIfenghotInterval();
                long currentTimeMillis = System.currentTimeMillis();
                // Example: an interval of 3600 with the last live-tab selection more than 3600000
                // ms ago shows the live tab's red dot. An interval of 0 disables this.
                if (ifenghotInterval > 0L && currentTimeMillis - PreferenceUtil.getLong(
                        IfengTabMainActivity.this.thisActivity, "tabReadSelectTime", 0L) > ifenghotInterval * 1000L) {
                    IfengTabMainActivity.this.setTabRedDot("live", 0);
                }
                PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), PreferenceUtil.KEY_DELAY_END,
                        Boolean.valueOf(info.isDelayEndOppened()));
                if (!TextUtils.isEmpty(info.getDelayEndTime())) {
                    try {
                        int delayEndTime = Integer.parseInt(info.getDelayEndTime());
                        // Negative delay end times are not stored.
                        if (delayEndTime >= 0) {
                            PreferenceUtil.putInt(IfengNewsApp.getInstance(), PreferenceUtil.KEY_DELAY_END_TIME,
                                    delayEndTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String pushBackUpDown = info.getPushBackUpDown();
                if (!TextUtils.isEmpty(pushBackUpDown)) {
                    PreferenceUtil.putString(IfengTabMainActivity.this, "pushBackUpDown", pushBackUpDown);
                    AppConfig.pushBackUpDown = pushBackUpDown.equals("1");
                }
                // These three drive the back-button behavior; until this point they are false, 0
                // and null.
                IfengTabMainActivity.this.newBackFunction = info.useNewBackFunction();
                IfengTabMainActivity.this.doubleClickInterval = info.doubleClickInte();
                IfengTabMainActivity.this.backUpDownChannels = info.getBackUpDownChannel();
                AppConfig.downsyRetainOldNew = info.getDownsyRetainOldNew();
                AppConfig.useInsetFeedbackVideo = info.useInsetFeedbackVideo();
                if (info.getNegativeOne() != null) {
                    AppConfig.negativeOneId = info.getNegativeOne().getNegativeOneId();
                    AppConfig.negativeOneUrl = info.getNegativeOne().getNegativeOneUrl();
                }
                if ("1".equals(info.getAppMarket())) {
                    UpgradeConfig.useAppMarket = true;
                }
                AppConfig.commentVoiceOpen = info.isOpenOrCloseCommentVoice();
                if (info != null && info.getBackreason() != null && info.getBackreason().getDefaultbackreason() != null
                        && !info.getBackreason().getDefaultbackreason().getBackreason().isEmpty()) {
                    AppConfig.defaultBackReasons = info.getBackreason().getDefaultbackreason().getBackreason();
                    AppConfig.defaultBackReasonTitle = info.getBackreason().getDefaultbackreason().getTitle();
                }
                ConfigDispatcher.getInstance().dispatch(info);
                PreferenceUtil.setShowEditorClickScreen(IfengTabMainActivity.this, info.getShowEditorClickScreen());
                ShareConfig.setShared(info.getShared());
                AppConfig.minCommentsNum = info.getMinCommentsNum();
                AppConfig.showCustomMute = "1".equals(info.getIsShowCustomMute());
                AppConfig.videoMute = !"0".equals(info.getIsMute());
                // The comment caches are updated 2000 ms later through MSG_REQUEST_COMMENT, which
                // reads the configurationInfo set above.
                IfengTabMainActivity.this.mainHandler.sendEmptyMessageDelayed(MSG_REQUEST_COMMENT, 2000L);
                // The setting reminder is applied only when the current app version is not among
                // the recorded versions.
                if (!PreferenceUtil.getSettingRemindVersions().contains(AppConfig.appVersion)) {
                    PreferenceUtil.setSettingRemind(info.getSettingRemind());
                }
                int seekBarTime = info.getSeekBarTime();
                // A value of -1 leaves the stored seek bar time unchanged.
                if (seekBarTime != -1) {
                    PreferenceUtil.putInt(IfengTabMainActivity.this, "SEEK_BAR_TIME", seekBarTime);
                }
                PreferenceUtil.setVideoPreload(TextUtils.equals(info.getPreloadSwitch(), "1"),
                        info.getPreloadCacheLength());
                String videoPlayerType = info.getVideoPlayerType();
                PreferenceUtil.putString(IfengNewsApp.getInstance(), "video_player_sdk_type", videoPlayerType);
                SplashController.applyConfig(info);
                AppConfig.localCacheEnable = info.getLocalCacheEnable() == 1;
                AppConfig.commentEntrance = info.getCommentEntrance();
                AppConfig.commentCurrent = info.getCommentCurrent();
                AppConfig.videoErrorReplaceIp = "1".equals(info.getVideoErrorReplaceIP());
            }

            @Override
            public void loadFail(BaseRequest<?, ?, ConfigurationInfo> request) {
                LogUtil.d("requestConfigurationInfo", "loadFail");
                CommentCache.loadDefault();
            }
        }, ConfigurationInfo.class, ApiConfig.configurationParams(), 257).setUseCache(true));
    }

    private String getStartFrom() {
        int source = AppBaseActivity.launchSource;
        // Example: 2 gives "push", 4 gives "outside", anything else gives "direct".
        return source != 2 ? source != 4 ? "direct" : "outside" : "push";
    }

    /**
     * Requires the config flag, enabled notifications, the push notification channel and ROM
     * support. Once the user has clicked the hot-search card, the stored on/off choice decides.
     * Otherwise a "1" flag turns the notification on and loads keywords.
     */
    private void checkResidentPush(ConfigurationInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getIfengNewsRedidentPush())
                && AppInitUtil.isNotificationEnabled(this)
                && AppInitUtil.isNotifyChannelEnabled(this, NotificationInfo.NotifyChannel.PUSH)
                && RomUtil.isNotificationSupported()) {
            boolean enabled = info.getIfengNewsRedidentPush().equals("1");
            if (PreferenceUtil.getBoolean(currentActivity, "notifition_hot_search_card_is_click", false)) {
                if (PreferenceUtil.isHotSearchNotificationOn()) {
                    requestHotSearch();
                }
            } else if (enabled) {
                PreferenceUtil.setHotSearchNotificationOn(enabled);
                requestHotSearch();
            }
        }
    }

    /**
     * Applies the lock-screen config. If the user never clicked the setting, it starts the lock
     * screen when supported, enabled and on by default, and stores lock_screen_read to match. If
     * they did click it, it starts only when supported, enabled and lock_screen_read is true. The
     * guide check runs either way.
     */
    private void checkLockScreen(ConfigurationInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getIsLockScreen())) {
            AppConfig.lockScreenEnabled = info.getIsLockScreen().equals("1");
        }
        if (info != null && !TextUtils.isEmpty(info.getLockScreenStatus())) {
            AppConfig.lockScreenDefaultOn = info.getLockScreenStatus().equals("1");
        }
        if (info != null) {
            AppConfig.needExtend = "1".equals(info.getNeedExtend());
        }
        LogUtil.d("lockScreen", "lock value is " + AppConfig.lockScreenEnabled + " and default "
                + AppConfig.lockScreenDefaultOn);
        if (!PreferenceUtil.getBoolean(currentActivity, "lock_screen_is_click", false)) {
            if (RomUtil.isLockScreenSupported() && AppConfig.lockScreenEnabled && AppConfig.lockScreenDefaultOn) {
                LockScreenHelper.with(this).start();
                PreferenceUtil.putBoolean(currentActivity, "lock_screen_read", Boolean.valueOf(true));
            } else {
                PreferenceUtil.putBoolean(currentActivity, "lock_screen_read", Boolean.valueOf(false));
            }
        } else if (RomUtil.isLockScreenSupported() && AppConfig.lockScreenEnabled
                && PreferenceUtil.getBoolean(currentActivity, "lock_screen_read", false)) {
            LockScreenHelper.with(this).start();
        }
        showLockScreenGuide();
    }

    private void showLockScreenGuide() {
        // Shown once per install, only when the lock screen is supported and enabled but not on by
        // default, and never on an invalid activity.
        if (!PreferenceUtil.getBoolean(this, "have_shown_lock_screen_guide", false) && RomUtil.isLockScreenSupported()
                && AppConfig.lockScreenEnabled && !AppConfig.lockScreenDefaultOn) {
            if (ActivityUtil.isInvalid(this)) {
                return;
            }
            DialogUtils.show(DialogBuilder.with(this).layout(com.tortemex.news2.R.layout.go_to_lock_screen_layout)
                    .onConfirm((di, which) -> onLockScreenGuideClick(di, which)).cancelable(false).build());
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(StatisticUtil.SpecialPageId.lockpopup.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
            PreferenceUtil.putBoolean(this, "have_shown_lock_screen_guide", Boolean.valueOf(true));
        }
    }

    private void onLockScreenGuideClick(DialogInterface dialog, int which) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.right_set.toString()).builder()
                .runStatistics();
        Extension extension = new Extension();
        extension.setType("lock_screen_setting");
        extension.getPageStatisticBean().setRef(StatisticUtil.SpecialPageId.lockpopup.toString());
        LinkRouter.startByExtension(this, extension, 1, null);
    }

    private void preloadBottomNavIcons(List<BottomNavBean> list) {
        // Null entries are skipped; each bean preloads its before, click and image icons.
        if (list != null && !list.isEmpty()) {
            for (BottomNavBean bean : list) {
                if (bean == null) {
                    continue;
                }
                preloadImage(bean.getNavBeforeIcon());
                preloadImage(bean.getNavClickIcon());
                preloadImage(bean.getNavImg());
            }
        }
    }

    private void saveLogoUrl(String url, String key) {
        // A non-empty url is preloaded and stored under the key; an empty one removes the key.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.preloadImage(url);
            PreferenceUtil.putString(thisActivity, key, url);
        } else {
            PreferenceUtil.remove(thisActivity, key);
        }
    }

    private void preloadImage(String url) {
        ImageLoader.preloadImage(url);
    }

    private void initUserMessages() {
        UserMessageManager.getInstance().init();
        UserMessageManager.getInstance().startPolling();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        tabChannelListener.onRestart();
        super.onRestart();
        // Redraws the config red dot while redDotState is still 1, that is, until the user selects
        // that tab.
        if (AppConfig.redDotState == 1) {
            setTabRedDot(redDotNavType, 0);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.tortemex.news2.activity.IfengTabMainActivity.onresume"));
        stopUserMessages();
        PlayerStatusReceiver receiver = playerStatusReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        unregisterTabSwitchReceiver();
        unregisterLoginReceiver();
        unregisterSysSettingReceiver();
        unregisterAliveReceiver();
        UserMessageManager.getInstance().removeListener(this);
        SplashAnimHelper.unregisterReceiver(this, splashTargetReceiver);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        Dialog dialog = locationDialog;
        if (dialog != null) {
            dialog.dismiss();
            locationDialog = null;
        }
        DialogQueue queue = this.dialogQueue;
        if (queue != null) {
            queue.release();
        }
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (!fragment.getClass().getSimpleName().equals("SupportRequestManagerFragment")) {
                    transaction.remove(fragment);
                    LogUtil.i("IfengTabMainAcvity",
                            "onDestroy remove fgmt = " + fragment.getClass().getSimpleName() + ", " + fragment.getTag());
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUserMessages() {
        UserMessageManager.getInstance().stopPolling();
    }

    private void checkLocationPermission() {
        // Called when the short-video, mine, video or channel tabs are shown. Location is
        // requested only when the stored count is exactly 3 and the request has not been shown
        // before.
        int requestCount = PreferenceUtil.getInt(this, "request_permission_count", 0);
        if (!PreferenceUtil.getBoolean(this, "request_permission_show", false) && requestCount == 3) {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        // Marks the request as shown before asking, so it runs at most once. The request is
        // skipped when needsRequest reports nothing missing.
        PreferenceUtil.putBoolean(this, "request_permission_show", Boolean.valueOf(true));
        if (PermissionHelper.needsRequest(this, PermissionHelper.LOCATION_PERMISSIONS[0],
                PermissionHelper.LOCATION_PERMISSIONS[1])) {
            PermissionHelper.requestLocation(this);
        }
    }

    /**
     * Runs once per activity and never on a first-install or update launch. When
     * shouldRequestPermissions is false, or nothing in the four permissions is missing, location
     * starts at once. Otherwise the missing ones are requested with code 2: storage only when
     * location is granted, location only when storage is granted, all four when neither is.
     * Location starts right away if it was already granted.
     */
    public void checkStartupPermissions() {
        boolean isInstallOrUpdate = AppConfig.launchType.equals("update") || AppConfig.launchType.equals("firstInstall");
        if (!permissionChecked && !isInstallOrUpdate) {
            permissionChecked = true;
            if (shouldRequestPermissions()) {
                String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", PermissionHelper.LOCATION_PERMISSIONS[0],
                        PermissionHelper.LOCATION_PERMISSIONS[1]};
                PreferenceUtil.putLong(this, "location_request_time_key", System.currentTimeMillis());
                if (!PermissionHelper.needsRequest(this, permissions)) {
                    IfengNewsApp.getInstance().startLocation();
                } else {
                    boolean storageGranted = !PermissionHelper.needsRequest(this, PermissionHelper.STORAGE_PERMISSIONS);
                    boolean locationGranted = !PermissionHelper.needsRequest(this, PermissionHelper.LOCATION_PERMISSIONS);
                    if (storageGranted || locationGranted) {
                        if (!storageGranted) {
                            permissions = PermissionHelper.STORAGE_PERMISSIONS;
                        } else if (!locationGranted) {
                            permissions = PermissionHelper.LOCATION_PERMISSIONS;
                        } else {
                            permissions = null;
                        }
                    }
                    if (permissions != null && permissions.length > 0) {
                        PreferenceUtil.putBoolean(this, "request_permission_show", Boolean.valueOf(true));
                        getPermissionHelper().request(2, permissions);
                    }
                    if (locationGranted) {
                        IfengNewsApp.getInstance().startLocation();
                    }
                }
            } else {
                IfengNewsApp.getInstance().startLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 results go to the permission helper. Code 3 comes from the location dialog and
        // ends the privacy flow by marking it dismissed and starting the dialog queue. Other codes
        // go to super.
        if (requestCode != 2) {
            if (requestCode != 3) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                onPrivacyDialogDismissed();
                dialogQueue.start();
            }
        } else {
            getPermissionHelper().onResult(permissions, grantResults);
        }
    }

    // 每天零点重新同步服务器时间
    private void scheduleServerTimeRequest(long delay) {
        // While offline nothing is scheduled, and the chain of daily fetches stops. Each success
        // stores the server time in ms (seconds times 1000) and schedules the next fetch.
        if (NetworkUtil.isConnected()) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IfengNewsApp.getSdkManager().execute(new BaseRequest(AppConfig.serverTimeUrl, new LoadCallback<Integer>() {
                            @Override
                            public void postExecut(BaseRequest<?, ?, Integer> request) {
                                Integer result = request.getResult();
                                if (result == null || result.intValue() == -1) {
                                    request.setResult((Integer) null);
                                }
                            }

                            @Override
                            public void loadComplete(BaseRequest<?, ?, Integer> request) {
                                if (request != null && request.getResult() != null) {
                                    AppConfig.serverTime = request.getResult().longValue() * 1000L;
                                    // Formatting and re-parsing with a date-only pattern keeps
                                    // only the date part. Adding one to Calendar field 5 and
                                    // subtracting the server time gives the delay for the next
                                    // fetch.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    Date date = null;
                                    try {
                                        date = format.parse(format.format(new Date(AppConfig.serverTime)));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date != null) {
                                        Calendar instance = Calendar.getInstance();
                                        instance.setTime(date);
                                        instance.set(5, instance.get(5) + 1);
                                        long remain = instance.getTime().getTime() - AppConfig.serverTime;
                                        IfengTabMainActivity.this.scheduleServerTimeRequest(remain);
                                    }
                                }
                            }

                            @Override
                            public void loadFail(BaseRequest<?, ?, Integer> request) {}
                        }, Integer.class, ApiConfig.serverTimeParams(), 257));
                    }
                }, delay);
            }
        }
    }

    /**
     * Reads DrawerLayout's private left dragger and its edge size by reflection, then raises the
     * edge to ratio times the screen width, never lowering it. Example: 1080 px wide with ratio
     * 1.0 gives 1080. If a private field is missing, the exception is printed and the default edge
     * stays.
     */
    private void setDrawerEdgeSize(Activity activity, DrawerLayout layout, float ratio) {
        if (activity != null && layout != null) {
            try {
                Field draggerField = layout.getClass().getDeclaredField("mLeftDragger");
                draggerField.setAccessible(true);
                ViewDragHelper helper = (ViewDragHelper) draggerField.get(layout);
                Field edgeSizeField = helper.getClass().getDeclaredField("mEdgeSize");
                edgeSizeField.setAccessible(true);
                int edgeSize = edgeSizeField.getInt(helper);
                Point point = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(point);
                edgeSizeField.setInt(helper, Math.max(edgeSize, (int) (point.x * ratio)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the configuration's head-left menu when it has entries, or else parses "findmenu.txt"
     * from the assets with Gson, and passes the list to a "pay_channel" extension. converter is
     * declared as Gson, so the instanceof check always routes through the instrumented fromJson.
     */
    private void openFindMenu() {
        ArrayList headLeftMenu;
        if (AppConfig.configurationInfo != null && AppConfig.configurationInfo.headLeft != null
                && AppConfig.configurationInfo.headLeft.getHeadLeftMenu() != null
                && AppConfig.configurationInfo.headLeft.getHeadLeftMenu().size() > 0) {
            headLeftMenu = AppConfig.configurationInfo.headLeft.getHeadLeftMenu();
        } else {
            String json = AssetUtils.readText(this, "findmenu.txt");
            Type type = new TypeToken<ArrayList<ConfigurationInfo.HeadLeftMenu>>() {}.getType();
            Gson converter = new Gson();
            headLeftMenu = (ArrayList) (!(converter instanceof Gson) ? converter.fromJson(json, type)
                    : NBSGsonInstrumentation.fromJson((Gson) converter, json, type));
        }
        Extension extension = new Extension();
        extension.setType("pay_channel");
        Bundle bundle = new Bundle();
        bundle.putSerializable("headLeftMenu", headLeftMenu);
        LinkRouter.startByExtension(this, extension, 1, null, bundle);
    }

    private void preloadInBackground() {
        if (PreloadTask.done) {
            return;
        }
        // Runs cache cleaning and preloading on the shared AsyncTask pool, off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> runPreload());
    }

    private void runPreload() {
        new CacheCleanTask().clean();
        new PreloadTask().run(getApplicationContext());
    }

    /**
     * A result replaces the keyword list and shows the pair at the current index. Failures leave
     * the previous list and notification untouched.
     */
    private void requestHotSearch() {
        String url = UrlBuilder.build(AppConfig.hotSearchUrl);
        LoadCallback callback = new LoadCallback<List<SearchKeyWord>>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, List<SearchKeyWord>> request) {
                if (request.getResult() != null) {
                    IfengTabMainActivity.this.searchKeyWords = (ArrayList) request.getResult();
                    if (IfengTabMainActivity.this.hasMultipleSearchKeys()) {
                        IfengTabMainActivity activity = IfengTabMainActivity.this;
                        activity.updateSearchKeyWord(activity.searchKeyIndex);
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, List<SearchKeyWord>> request) {}

            @Override
            public void postExecut(BaseRequest<?, ?, List<SearchKeyWord>> request) {}
        };
        BaseRequest request = new BaseRequest<>(url, callback, List.class, ApiConfig.hotSearchParams(), false, 259, true);
        IfengNewsApp.getSdkManager().execute(request);
    }

    /**
     * 在常驻通知中显示一组searchKey
     */
    private void updateSearchKeyWord(int index) {
        // Example with three keywords and index 2: keywords 2 and 0 are shown. Both must be
        // non-empty. The pending rotation is then replaced with one 14400000 ms (four hours)
        // later.
        String firstKey = getSearchKeyAt(index);
        String secondKey = getSearchKeyAt((index + 1) % searchKeyWords.size());
        if (!TextUtils.isEmpty(firstKey) && !TextUtils.isEmpty(secondKey)) {
            // The notifier is created on first use with the list current at that time.
            getHotSearchNotifier();
            hotSearchNotifier.show(firstKey, secondKey);
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.removeMessages(MSG_SHOW_NEXT_KEY);
                handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_KEY, 14400000L);
            }
        }
    }

    private HotSearchNotifier getHotSearchNotifier() {
        if (hotSearchNotifier == null) {
            hotSearchNotifier = new HotSearchNotifier(this, searchKeyWords);
        }
        return hotSearchNotifier;
    }

    private void registerAliveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("alive_notification_action");
        aliveReceiver = new AliveNotificationReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(aliveReceiver, filter);
    }

    private void unregisterAliveReceiver() {
        if (aliveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(aliveReceiver);
        }
    }

    @Override
    public void onSkinLoaded(@NonNull SkinConvertModel model, boolean refreshTabs) {
        LogUtil.i("skinTabMain", model.toString());
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!NightModeUtil.isNightMode()) {
                        SkinTabIconHelper.INSTANCE.setSkinConvertModel(model);
                        if (refreshTabs) {
                            IfengTabMainActivity.this.initBottomTabsFromConfig();
                            if (IfengTabMainActivity.this.fragmentManager != null) {
                                Fragment fragment = IfengTabMainActivity.this.fragmentManager.findFragmentByTag("tabnews");
                                if (fragment instanceof IfengNewsFragment) {
                                    ((IfengNewsFragment) fragment).applySkin(model);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void removeSplashAdIfPending() {
        // Acts only after an ad click set pendingSplashRemove and while the ad layer is still up.
        // It does the same cleanup as onSplashFinished without the animation, then continues with
        // the privacy dialog.
        if (pendingSplashRemove && splashWebAdFragment != null && splashAdLayout.getVisibility() != View.GONE) {
            pendingSplashRemove = false;
            getSupportFragmentManager().beginTransaction().remove(splashWebAdFragment).commitAllowingStateLoss();
            splashAdLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            splashAnimImage.setVisibility(View.GONE);
            SplashAnimHelper.reset();
            showPrivacyDialog();
        }
    }

    /** Whether the splash ad still covers the main screen. */
    public boolean isSplashShowing() {
        return splashAdLayout != null && splashAdLayout.getVisibility() == View.VISIBLE;
    }

    /** Whether the user accepted the privacy terms (the tabs then draw under the status bar). */
    public boolean isPrivacyAccepted() {
        return PrivacyHelper.isAgreed();
    }

    public boolean isSplashAdShowing() {
        FrameLayout layout = this.splashAdLayout;
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    private void showPrivacyDialog() {
        // If not yet agreed, it shows the privacy dialog and logs the page, and the dialog's
        // dismissal continues in onPrivacyDialogClosed. If already agreed, it starts the dialog
        // queue directly.
        if (!PrivacyHelper.isAgreed()) {
            Dialog dialog = PrivacyHelper.createPrivacyDialog(this);
            if (dialog != null) {
                dialog.setOnDismissListener(di -> onPrivacyDialogClosed(di));
            }
            showQueuedDialog(dialog);
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(StatisticUtil.SpecialPageId.secret_popup.toString());
            bean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        } else {
            dialogQueue.start();
        }
    }

    private void onPrivacyDialogClosed(DialogInterface dialogInterface) {
        // Closing without agreeing shows a second confirmation dialog. Closing that one without
        // agreeing finishes the activity; agreeing continues to onPrivacyAgreed.
        if (!PrivacyHelper.isAgreed()) {
            Dialog dialog = PrivacyHelper.createConfirmDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    if (!PrivacyHelper.isAgreed()) {
                        IfengTabMainActivity.this.finish();
                    } else {
                        IfengTabMainActivity.this.onPrivacyAgreed();
                    }
                }
            });
            showQueuedDialog(dialog);
            return;
        }
        onPrivacyAgreed();
    }

    private void onPrivacyAgreed() {
        // After agreement: the location dialog, the stats reporter (now past its privacy check),
        // and SDK and service initialization.
        showLocationDialog();
        initStatsReporter();
        SdkInitializer.init();
        ServiceInitializer.init();
    }

    private void showQueuedDialog(Dialog dialog) {
        // If the dialog can't be shown, the privacy flow is treated as finished and the queue is
        // started, so later dialogs still run.
        if (!DialogUtils.show(dialog)) {
            onPrivacyDialogDismissed();
            dialogQueue.start();
        }
    }

    private void showLocationDialog() {
        // On SDK 23 or later with location missing, a non-cancelable explanation dialog is shown.
        // Its dismissal requests location with code 3, and that result starts the queue. If no
        // dialog is shown, the flow ends here directly.
        int sdkInt = Build.VERSION.SDK_INT;
        boolean shown = false;
        if (sdkInt >= 23 && PermissionHelper.needsRequest(this, PermissionHelper.LOCATION_PERMISSIONS[0],
                PermissionHelper.LOCATION_PERMISSIONS[1])) {
            locationDialog = DialogBuilder.with(this).layout(com.tortemex.news2.R.layout.show_location_dialog_layout)
                    .cancelable(false).build();
            Dialog dialog = locationDialog;
            if (dialog != null) {
                dialog.setOnDismissListener(di -> onLocationDialogDismissed(di));
                shown = DialogUtils.show(locationDialog);
            }
        }
        if (!shown) {
            onPrivacyDialogDismissed();
            dialogQueue.start();
        }
    }

    private void onLocationDialogDismissed(DialogInterface dialog) {
        String[] permissions = {PermissionHelper.LOCATION_PERMISSIONS[0], PermissionHelper.LOCATION_PERMISSIONS[1]};
        getPermissionHelper().request(3, permissions);
    }

    private void showSquareGuide() {
        // Queued once per install; the preference flips to false as soon as the guide is queued,
        // even if it is never shown.
        if (PreferenceUtil.getBoolean(this, "squaretab_guide", true)) {
            dialogQueue.add(() -> showGuideImage());
            PreferenceUtil.putBoolean(this, "squaretab_guide", Boolean.valueOf(false));
        }
    }

    private void showGuideImage() {
        // Shows the guide for 3000 ms and advances the queue at once, so the next dialog doesn't
        // wait for the guide.
        guideImage.setVisibility(View.VISIBLE);
        mainHandler.sendEmptyMessageDelayed(MSG_HIDE_GUIDE_IMAGE, 3000L);
        dialogQueue.next();
    }

    private void setBottomMenuTransparent(boolean transparent) {
        LinearLayout menu = this.bottomMenu;
        if (menu != null) {
            if (transparent) {
                // Color 0 is fully transparent; otherwise the bar gets the day/night background.
                menu.setBackgroundColor(0);
            } else {
                menu.setBackgroundColor(getResources().getColor(com.tortemex.news2.R.color.day_FFFFFF_night_222226));
            }
        }
    }

    private void scheduleClearPreload() {
        Handler handler = this.mainHandler;
        // Skipped if onDestroy has already cleared the handler; otherwise the cleanup runs 10000
        // ms later.
        if (handler == null) {
            return;
        }
        handler.postDelayed(() -> clearPreloadExpireData(), 10000L);
    }

    private static void clearPreloadExpireData() {
        new PreloadCleaner().clearExpired();
        LogUtil.d(PreloadLog.TAG, "clearPreloadExpireData");
    }

    @Override
    public void onDrawerClosed(View view) {}

    @Override
    public void onDrawerOpened(View view) {}

    @Override
    public void onDrawerSlide(View view, float slideOffset) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * On the alive action, reloads the hot-search keywords while that notification is on, or
     * cancels an existing notification when it is off.
     */
    class AliveNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("alive_notification_action")) {
                if (PreferenceUtil.isHotSearchNotificationOn()) {
                    IfengTabMainActivity.this.requestHotSearch();
                } else if (IfengTabMainActivity.this.hotSearchNotifier != null) {
                    IfengTabMainActivity.this.hotSearchNotifier.cancel();
                }
            }
        }
    }

    /**
     * Maps key_play_status to the float button. 0, 3, 4 and 5 clear audioPlaying and slide the
     * button out; 1 slides it in and shows the first-use hint; 2 restarts the GIF. Other values
     * are ignored, as are broadcasts without extras or arriving after the activity is invalid.
     */
    class PlayerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ActivityUtil.isInvalid(IfengTabMainActivity.this.thisActivity) && intent != null) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                int status = extras.getInt("key_play_status", 0);
                switch (status) {
                    case 0:
                        IfengTabMainActivity.this.audioPlaying = false;
                        IfengTabMainActivity.this.hideFloatPlay();
                        break;
                    case 1:
                        IfengTabMainActivity.this.audioPlaying = true;
                        IfengTabMainActivity.this.showFloatPlay();
                        IfengTabMainActivity.this.showFmHintOnce();
                        break;
                    case 2:
                        IfengTabMainActivity.this.audioPlaying = true;
                        IfengTabMainActivity.this.startFloatPlayAnim();
                        break;
                    case 3:
                    case 4:
                    case 5:
                        IfengTabMainActivity.this.audioPlaying = false;
                        IfengTabMainActivity.this.hideFloatPlay();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Callbacks for tab fragments. onRefreshAfterBackground comes after a long background stay and
     * onTabSelected on every tab selection, with the refresh flag. onRefresh comes on a re-tap or
     * auto refresh, and onForeground/onBackground follow app visibility.
     */
    public interface TabActionListener {
        void onRefreshAfterBackground(String action);

        void onTabSelected(String action, boolean needRefresh);

        void onRefresh();

        void onForeground();

        void onBackground();
    }

    /**
     * Switches to the tab of the given type by clicking it. For news and video, it then selects
     * the sub channel now, or passes it to setPendingChannel when the fragment doesn't exist yet.
     */
    class TabSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tabType = intent.getStringExtra("tabType");
            if (TextUtils.isEmpty(tabType)) {
                return;
            }
            TabMainBottomView view = IfengTabMainActivity.this.findTab(tabType);
            if (view != null) {
                view.performClick();
            }
            String subChannel = intent.getStringExtra("tab_sub_channel");
            if (TextUtils.isEmpty(subChannel)) {
                return;
            }
            // The tab type doubles as the fragment tag, which matches for news and video because
            // those fragments are added under "tabnews" and "tabvideo".
            Fragment fragment = IfengTabMainActivity.this.fragmentManager.findFragmentByTag(tabType);
            if ("tabnews".equals(tabType)) {
                if (fragment == null) {
                    IfengNewsFragment.setPendingChannel(subChannel);
                } else {
                    ((IfengNewsFragment) fragment).selectChannel(subChannel);
                }
            }
            if ("tabvideo".equals(tabType)) {
                if (fragment == null) {
                    HomeVideoFragment.setPendingChannel(subChannel);
                } else {
                    ((HomeVideoFragment) fragment).selectChannel(subChannel);
                }
            }
        }
    }
}
