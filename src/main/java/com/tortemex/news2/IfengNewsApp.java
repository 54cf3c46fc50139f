/*
 * Application entry point that splits start-up by process. attachBaseContext may install MultiDex.
 * onCreate then stores the instance, works out which process is running, and does more or less
 * work depending on the answer. Auxiliary processes stop right after preferences are read. The
 * main process also runs a synchronous chain in initMainProcess, queues initBackground and two
 * cache loaders on AsyncTask.THREAD_POOL_EXECUTOR, and registers activity lifecycle callbacks.
 * State is shared through public static flags, AppConfig fields and lazily built holders (data
 * repository, SDK manager, push helper, main handler). A nested location listener turns the first
 * usable network fix into stored preferences, push tags and a backend report, and onAppExit tears
 * most of this down.
 */
package com.tortemex.news2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.FlavorsField;
import com.tortemex.flaover.app.AppFlavorsInterface;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.audio.AudioPlayService;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.commons.statistic.BackendStatistic;
import com.tortemex.news2.listen_audio.AudioService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.app.BaseApplication;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Dispatcher;

import unnamed.PushTagManager;
import unnamed.PushTagStore;
import unnamed.AppConfig;
import unnamed.CrashReporter;
import unnamed.ActivityLifecycleTracker;
import unnamed.ApiConfig;
import unnamed.StatisticUrls;
import unnamed.StartupTasks;
import unnamed.OaidServiceConnection;
import unnamed.PermissionUtil;
import unnamed.ChannelFactoryHelper;
import unnamed.EventBus;
import unnamed.VideoSessionUtil;
import unnamed.TrackingInit;
import unnamed.DownloadManager;
import unnamed.AppUrlStore;
import unnamed.ChannelUpdateManager;
import unnamed.PushConfig;
import unnamed.PushUtils;
import unnamed.PushHelper;
import unnamed.Bootstrap;
import unnamed.ChannelFragmentFactory;
import unnamed.DataPreloader;
import unnamed.ConfigInit;
import unnamed.NightModeUtil;
import unnamed.ScreenUtil;
import unnamed.MediaServiceHolder;
import unnamed.ImageDecoder;
import unnamed.UploadFileListBuilder;
import unnamed.ChannelCacheManager;
import unnamed.BuglyInitHelper;
import unnamed.ShowTypeUtil;
import unnamed.HttpClientFactory;
import unnamed.ApiUrlBuilder;
import unnamed.CacheDirs;
import unnamed.PreferenceUtil;
import unnamed.AppStateUtil;
import unnamed.UserSession;
import unnamed.CommentStatHelper;
import unnamed.CrashLogger;
import unnamed.DownloadManager2;
import unnamed.DownloadNotification;
import unnamed.ImageLoader;
import unnamed.PreloadConstants;
import unnamed.ServiceInitializer;
import unnamed.ProcessInitializer;
import unnamed.CacheDirProvider;
import unnamed.AppResumeTracker;
import unnamed.DebugHelper;
import unnamed.OaidHelper;
import unnamed.DataStore;
import unnamed.SdkConfigStore;
import unnamed.ConfigManager;
import unnamed.ImageCompressBuilder;
import unnamed.SdkManager;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.DataRepository;
import unnamed.SettingsManager;
import unnamed.SerializerAdapter;
import unnamed.Serializer;
import unnamed.PreloadManager;
import unnamed.NetworkMonitor;
import unnamed.RemoteLogger;
import unnamed.LogUtil;
import unnamed.AppInitUtil;
import unnamed.ToastUtil;
import unnamed.AppState;
import unnamed.ImageConfigBuilder;

/**
 * Most fields are plain flags read and written without locking; cachedMode and dataManager are the
 * only volatile ones, and getDataManager is the only accessor that synchronizes.
 */
@NBSInstrumented
public class IfengNewsApp extends BaseApplication {


    /**
     * Filled by getDisplayMetrics2 on its first call and returned from then on.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Set at the very start of onCreate. getInstance throws while it is null, so anything running
     * earlier (attachBaseContext included) cannot use getInstance.
     */
    private static IfengNewsApp instance;
    public static boolean enableLog = true;
    /**
     * Cleared by onTabMainCreated; nothing in this class sets it back to true.
     */
    public static boolean isFirstLaunch = true;
    /**
     * Written by detectProcess. It is also true when the running-process list is null, but stays
     * false when no ActivityManager is available.
     */
    public static boolean isMainProcess = false;
    public static boolean isWidgetProcess = false;
    /**
     * Starts at -1 and is not written in this class; being volatile, a write from any thread is
     * seen by the others.
     */
    public static volatile int cachedMode = -1;
    private ShowTypeUtil logManager;
    /**
     * The moment you call onCreate
     */
    public long startTime;
    /**
     * Loaded from the default shared preferences key isPlayedKey in initPreferences, false when
     * absent.
     */
    public boolean isPlayed = false;
    private Handler mainHandler;
    /**
     * This flag and isPushEnabled are set back to true by resetFlags during main-process start-up.
     */
    public boolean isAdEnabled = true;
    public boolean isPushEnabled = true;
    /**
     * Created once by registerLifecycle and kept after unregistering, so a later registerLifecycle
     * reuses the same tracker object.
     */
    private ActivityLifecycleTracker lifecycleCallbacks;
    public static boolean isDebugBuild;
    public static boolean isTestMode;
    public PushHelper helper;
    private String lastShoppingActivitiesId;
    /**
     * Starts true and changes only through setActive.
     */
    private boolean active = true;
    /**
     * Night bits (Configuration.UI_MODE_NIGHT_MASK) of the last configuration seen: set by
     * initUiMode and compared in onConfigurationChanged.
     */
    private int uiMode = 0;
    /**
     * Recomputed on every configuration change in the main process, so a later change that keeps
     * the night bits turns it back to false.
     */
    private boolean uiModeChanged = false;
    /**
     * Also forced back to true by resetFlags.
     */
    public static boolean ready = true;
    /** A deep link restarted the main screen and its second start has not come yet. */
    public static boolean relaunchPending;
    /** False once a detail page was opened by a link (ACTION_VIEW) rather than from inside the app. */
    public static boolean normalLaunch = true;
    /** A detail page was opened from a push notification. */
    public static boolean pushLaunch;
    /** A feedback page is to be opened (cleared when the Mine tab opens it). */
    public static boolean feedbackFlag;
    /**
     * true if current process is auxiliary process
     */
    private boolean isAuxProcess;


    /**
     * Kills every running process named "com.tortemex.news2:remote". Does nothing when the manager or
     * the process list is unavailable.
     */
    private void killRemoteProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = null;
        if(am != null)
            infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.processName != null && info.processName.equals("com.tortemex.news2:remote")) {
                    // Process.killProcess can only end processes this app is allowed to kill, such
                    // as its own processes running under the same uid.
                    android.os.Process.killProcess(info.pid);
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        // The begin/end instrumentation calls bracket all of onCreate, which is why the early
        // return for auxiliary processes also calls applicationCreateEndIns.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Assigned before any step that may call getInstance, which would throw while instance is
        // null.
        instance = this;
        startTime = System.currentTimeMillis();
        Bootstrap.start();
        // AppConfig.deviceId is read later by initPushSdk when it fills the push configuration.
        AppConfig.deviceId = AppInitUtil.getDeviceId(this);
        if (BuglyInitHelper.a()) {
            LogUtil.d("IfengNewsApp", "attachBaseContext, init bugly");
        } else {
            LogUtil.d("IfengNewsApp", "attachBaseContext, not init bugly");
        }
        // Must run before the isMainProcess and isAuxProcess checks below; until it runs, both are
        // false.
        detectProcess();
        if (isMainProcess) {
            ProcessInitializer.init();
        }
        // Runs in every process, auxiliary ones included, because it comes before the early
        // return.
        initPreferences();
        // Auxiliary processes (daemon and push service, as classified by detectProcess) get no
        // crash handler, network monitor, logging setup or services.
        if (isAuxProcess) {
            NBSAppInstrumentation.applicationCreateEndIns();
            return;
        }
        // Placed after detectProcess because initCrashHandler reports earlier crashes only when
        // isMainProcess is true.
        initCrashHandler();
        if (AppConfig.p) {
            RemoteLogger.start();
        }
        // The monitor is started before the resume tracker registers with it. The tracker's
        // onCreateStart is paired with onStartFinished only in the main process.
        NetworkMonitor.getInstance(this).start();
        final AppResumeTracker appResumeTracker = AppResumeTracker.getInstance();
        appResumeTracker.onCreateStart(this);
        NetworkMonitor.getInstance(this).register(appResumeTracker);
        LogUtil.init(instance);
        // initServices builds AppConfig.locationParam from stored values before tracking, config
        // and URL setup run.
        initServices();
        StatisticUtil.checkUnikey(instance);
        if (isMainProcess) {
            LogUtil.d("IfengNewsApp", "Main Process Start");
            // initMainProcess runs on the main thread and blocks start-up until it returns; the
            // heavier work sits in initBackground, queued on the next line.
            initMainProcess();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this::initBackground);
            // Signals the end of start-up once the background work is queued, not when it has
            // finished.
            appResumeTracker.onStartFinished();
            registerLifecycle();
        }
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    private void initImageLoader() {
        final ImageConfigBuilder configBuilder = ImageConfigBuilder.newBuilder(this, HttpClientFactory.getInstance().getClient());
        // Both image stacks use the app's shared HTTP client. This pipeline gets a custom
        // ImageDecoder and has native code disabled; the numeric options are passed as they stand.
        AppState.init(this, configBuilder.setImageTranscoderType(1).setMemoryChunkType(1).setImageDecoder(new ImageDecoder()).experiment().setNativeCodeDisabled(true).build());
        SimpleDraweeView.shutDown();
        // Glide fetches pictures through the app's HTTP client too, so the news.server setting reaches them; on a
        // dispatcher of their own, so that pictures do not hold up the app's requests to the same host.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientFactory.getInstance().getClient().newBuilder().dispatcher(new Dispatcher()).build()));
    }

    /**
     * Reuses an existing tracker if there is one, so repeated calls register the same object
     * rather than a new one each time.
     */
    private void registerLifecycle() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityLifecycleTracker();
        }
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unregisterLifecycle() {
        if (lifecycleCallbacks != null) {
            // lifecycleCallbacks.a() runs before unregistering. The field is not cleared, so
            // registerLifecycle can reuse the same tracker later.
            lifecycleCallbacks.a();
            unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Runs on a pool thread queued from initMainProcess. When AppStateUtil.isHuawei() is true, the
     * ID arrives later through OaidServiceConnection after binding to a system service. Otherwise,
     * on Android 10 and later, it is read directly, stored under device_oaid, and
     * ApiUrlBuilder.a(this) is run again. Older devices do nothing here. Any exception is only
     * printed.
     */
    private void initOaid() {
        try {
            if (AppStateUtil.isHuawei()) {
                OaidServiceConnection connection = new OaidServiceConnection(this);
                Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage("com.huawei.hwid");
                // bindService returns false when no matching service exists; that result is
                // ignored, so nothing further happens in that case.
                bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } else if (AppStateUtil.isAndroid10OrLater()) {
                String oaid = OaidHelper.getOaid(this);
                String oldOaid = PreferenceUtil.getString(this, "device_oaid", "");
                // The fresh value is stored every time, even when it is empty or the same as the
                // old one.
                PreferenceUtil.putString(this, "device_oaid", oaid);
                // ScreenUtil.onDeviceIdReady() is called only when no OAID had been stored before this run.
                if (TextUtils.isEmpty(oldOaid)) {
                    ScreenUtil.onDeviceIdReady();
                }
                ApiUrlBuilder.a(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously in the main process only. migrateIfengPath comes first, ahead of
     * initStatisticUrls, which reads CacheDirs. The client-config request goes through
     * getSdkManager, which builds and configures the SDK manager on first use. The unfolded-id
     * cache load and the OAID lookup are moved to the thread pool.
     */
    private void initMainProcess() {
        migrateIfengPath();
        initVideoPlayerType();
        initUiMode();
        initNotifications();
		resetFlags();
		initFlavorsInterface();
        // StrictMode checks are switched on only when AppConfig.p is set.
        if (AppConfig.p) {
            DebugHelper.from(this).enableStrictMode();
        }
        PreloadManager.getInstance().preload();
        HttpReportLogUtil.INSTANCE.requestLogConfig();
        initStatisticUrls();
        ServiceInitializer.init();
        initMediaPlayer();
        DataPreloader.getInstance().loadHotSearchWords();
        loadClientConfig();
        initPushSdk();
        // Both this step and initImageLoader go through Glide.get(this), so the Glide singleton
        // exists before the next step replaces its URL loader.
        initGlideMemory();
        initImageLoader();
        DownloadManager.getInstance().loadRecords();
        // Runs off the main thread because getDataManager may have to build and open the on-disk
        // repository on its first call.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::loadUnfoldedIds);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::initOaid);
        logPreload();
    }

    /**
     * The whole method runs on a pool thread. BackendStatistic::sendPending is queued separately so it does
     * not wait for the steps below.
     */
    private void initBackground() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(BackendStatistic::sendPending);
        // Results arrive later in LocationListener.onReceiveLocation on the location client's
        // callback thread.
        startLocation();
        loadHeSet();
        // The push helper is started only for channels that FlavorsField.isGeneralChannel accepts
        // for AppConfig.w.
        if (FlavorsField.isGeneralChannel(AppConfig.w)) {
            startHelper();
        }
        delayEndStatistic();
        CommentStatHelper.report(IfengNewsApp.this, 2, "");
        // The second report is sent only when both the in-app push switch and the system
        // notification setting are on.
        if (PushUtils.isPushSwitchOn(this) && AppInitUtil.isNotificationEnabled(this)) {
            CommentStatHelper.report(IfengNewsApp.this, 13, "");
        }
        // The traffic tips flag is reset to false on every main-process start.
        PreferenceUtil.put(this, "have_shown_traffic_tips", Boolean.valueOf(false));
        PreferenceUtil.preload(IfengNewsApp.getInstance());
        initStrictMode();
        // A guest id is ensured only for users who are not logged in.
        if (!UserSession.getInstance().isLoggedIn()) {
            DataPreloader.getInstance().ensureGuestId();
        }
        StartupTasks.run();
        HttpReportLogUtil.INSTANCE.sendCacheOnStart();
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; a null context or any exception gives
     * false.
     */
    private boolean isDebuggable(Context context) {
        try {
            return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * saveLocationConfig runs first, so AppConfig.locationParam already holds the stored location
     * when the tracking, config and URL set-up calls run.
     */
    private void initServices() {
        saveLocationConfig();
        TrackingInit.init(this);
        ConfigInit.init(this);
        ApiUrlBuilder.a(this);
    }

    /**
     * Builds the location query parameter from preferences that LocationListener.saveLocation
     * writes. Latitude and longitude default to "0" and the other fields to "". Province and city
     * each appear under two keys (dpr and province, dcy and city), and district comes from the
     * "area" key. Example: with nothing stored, the JSON has dlt and dln "0" and all other values
     * "". The JSON text is URL-encoded into AppConfig.locationParam.
     */
    private void saveLocationConfig() {
        String latitude = PreferenceUtil.getString(getInstance(), "ifeng_latitude", "0");
        String longitude = PreferenceUtil.getString(getInstance(), "ifeng_longitude", "0");
        String cityId = PreferenceUtil.getString(getInstance(), "ifeng_city", "");
        String provinceId = PreferenceUtil.getString(getInstance(), "ifeng_province", "");
        String district = PreferenceUtil.getString(getInstance(), "area", "");
        JSONObject object = new JSONObject();
        try {
            object.put("dlt", latitude);
            object.put("dln", longitude);
            object.put("dcy", cityId);
            object.put("dpr", provinceId);
            object.put("province", provinceId);
            object.put("city", cityId);
            object.put("district", district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is always a JSONObject, so the text comes from
        // NBSJSONObjectInstrumentation.toString.
        String locationStr = !(object instanceof JSONObject) ? object.toString()
                : NBSJSONObjectInstrumentation.toString((JSONObject) object);
        LogUtil.d("initConfigLocation", "locationStr is " + locationStr);
        AppConfig.locationParam = AppInitUtil.urlEncode(locationStr);
    }

    private void initNotifications() {
        // One NotificationInfo is built with this context for each of the four NotifyChannel
        // kinds: push, download, audio status bar and personal notice.
        NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.PUSH).build(this);
        NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.DOWNLOAD).build(this);
        NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.AUDIO_STATUS_BAR).build(this);
        NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.PERSONAL_NOTICE).build(this);
    }

    /**
     * Reads the cache entry under a fixed URL key. Only a HashSet replaces
     * ChannelFragmentFactory.a; a missing entry or any other type leaves it as it was.
     */
    private void loadHeSet() {
        Object obj = getInstance().getDataManager().getCacheHelper().get("https://api.iclient.tortemex.com/ClientNews?id=hehe");
        if (obj instanceof HashSet) {
            // The cast is unchecked: the element type is not verified, only that the object is a
            // HashSet.
            ChannelFragmentFactory.a = (HashSet<String>) obj;
        }
    }

    /**
     * Runs on the thread pool. Afterwards ChannelFragmentFactory.unfoldedIds is never null: an empty set
     * replaces a missing or non-HashSet cache entry.
     */
    private void loadUnfoldedIds() {
        Object obj = getInstance().getDataManager().getCacheHelper().get("https://api.iclient.tortemex.com/ClientNews?id=unfolded_id_file");
        if (obj instanceof HashSet) {
            ChannelFragmentFactory.unfoldedIds = (HashSet<String>) obj;
        }
        if (ChannelFragmentFactory.unfoldedIds == null) {
            ChannelFragmentFactory.unfoldedIds = new HashSet<>();
        }
    }
    /**
     * Package-private; restores ready, isAdEnabled and isPushEnabled to true.
     */
    void resetFlags() {
        ready = true;
        isAdEnabled = true;
        isPushEnabled = true;
    }

    /**
     * Finds this pid among the running processes and classifies it by name. The package name means
     * the main process, ":widget" the widget process, and ":ifengdaemon" or ":pushservice" an
     * auxiliary one. Any other name, such as ":remote", leaves all three flags false. A missing
     * ActivityManager also leaves them false, while a null list is taken to mean the main process.
     */
    private void detectProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) this.getSystemService
                (Context.ACTIVITY_SERVICE);
        if(activityManager == null)
            return;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            isMainProcess = true;
            return;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (pid == appProcess.pid && !TextUtils.isEmpty(appProcess.processName)) {
                if (getPackageName().equals(appProcess.processName)) {
                    isMainProcess = true;
                } else if ("com.tortemex.news2:widget".equals(appProcess.processName)) {
                    isWidgetProcess = true;
                } else if ("com.tortemex.news2:ifengdaemon".equals
                        (appProcess.processName) || "com.tortemex.news2:pushservice".equals
                        (appProcess.processName)) {
                    isAuxProcess = true;
                }
            }

        }
    }

    /**
     * Picks the external cache temp dir when external storage is mounted, otherwise the internal
     * cache dir. getDataManager caches its repository, so this choice is made once per process.
     */
    private static File getStorageDir() {
        if (ScreenUtil.isExternalStorageMounted()) {
            return CacheDirs.getCacheTempDir();
        } else {
            return CacheDirs.getInternalCacheDir();
        }
    }

    /**
     * Registers under the app name and the device id read in onCreate. Any exception from init or
     * register is swallowed, which leaves push unregistered with no log.
     */
    private void initPushSdk() {
        PushConfig pushConfig = new PushConfig();
        pushConfig.appName = "ifengnews";
        pushConfig.deviceId = AppConfig.deviceId;
        try {
            ChannelUpdateManager.getInstance().init(this, pushConfig);
            ChannelUpdateManager.getInstance().register();
        } catch (Exception ignored) {
        }
    }

    private void initGlideMemory() {
        // Below API 21, Glide keeps a smaller memory budget (MemoryCategory.LOW); newer devices
        // keep the default.
        if (Build.VERSION.SDK_INT < 21) {
            Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        }
    }

    /** The main screen was created: the launch is no longer a first one. */
    public void onTabMainCreated() {
        isFirstLaunch = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The statistics sender of the app. */
    public unnamed.StatisticsManager getStatisticManager() {
        return unnamed.StatisticsManager.getInstance();
    }

    /**
     * Throws RuntimeException until onCreate has stored the instance.
     */
    public static IfengNewsApp getInstance() {
        if (instance == null) {
            throw new RuntimeException("IfengNewsApp is not instantiated yet!");
        }

        return instance;
    }

    /** The app's folder on external storage (its internal files folder when there is none). */
    public String getStoragePath() {
        java.io.File dir = getExternalFilesDir(null);
        return (dir != null ? dir : getFilesDir()).getAbsolutePath();
    }

    /**
     * True when the news folder does not exist or the storage permissions are not all granted;
     * either one makes initStatisticUrls use the internal cache dir.
     */
    private boolean isDataPathMissing() {
        return !CacheDirs.getNewsDir().exists() || !PermissionUtil.hasPermissions(this, PermissionUtil.STORAGE_PERMISSIONS);
    }

    private void initStatisticUrls() {
        // Nothing is set up while StatisticUrls.enabled is false.
        if (!StatisticUrls.enabled) {
            return;
        }
        // substring(1) drops the first character of the string ApiUrlBuilder.a("") returns, and
        // would throw if that string were empty.
        AppUrlStore.setCommonParams(ApiUrlBuilder.a("").substring(1));

        if (isDataPathMissing()) {//数据保存路径不可用时
            AppUrlStore.setDataPath(CacheDirs.getInternalCacheDir().getAbsolutePath());
        } else {
            AppUrlStore.setDataPath(CacheDirs.getNewsDir().getAbsolutePath());
        }

        // The iua value is appended as is, without URL encoding, so that the URL ends in "&",
        // ready for more parameters. Examples: "h/s" becomes "h/s?iua=X&", "h/s?" becomes
        // "h/s?iua=X&", and "h/s?a=1" becomes "h/s?a=1&iua=X&".
        String udidIua = ScreenUtil.getIua();
        String one_statictics = StatisticUrls.statUrl;
        if (one_statictics.contains("?")) {
            if (one_statictics.endsWith("?")) {
                one_statictics = one_statictics + "iua=" + udidIua + "&";
            } else {
                one_statictics = one_statictics + "&iua=" + udidIua + "&";
            }
        } else {
            one_statictics = one_statictics + "?iua=" + udidIua + "&";
        }
        AppUrlStore.setStatUrl(one_statictics);

        // The backup URL follows the same three cases and may also get a province parameter below.
        String two_statictics = StatisticUrls.statBackupUrl;
        if (two_statictics.contains("?")) {
            if (two_statictics.endsWith("?")) {
                two_statictics = two_statictics + "iua=" + udidIua + "&";
            } else {
                two_statictics = two_statictics + "&iua=" + udidIua + "&";
            }
        } else {
            two_statictics = two_statictics + "?iua=" + udidIua + "&";
        }

        // The stored province is URL-encoded as UTF-8. If it is empty or encoding fails, no
        // province parameter is added; otherwise the backup URL ends like
        // "...iua=X&province=<encoded>&".
        String provinceName = PreferenceUtil.getString(IfengNewsApp.instance, "ifeng_province", "");

        if (!TextUtils.isEmpty(provinceName)) {
            try {
                provinceName = URLEncoder.encode(provinceName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                provinceName = "";
            }
        }else {
            provinceName="";
        }

        if(!TextUtils.isEmpty(provinceName)){
            two_statictics=two_statictics+"province="+provinceName+"&";;
        }
        AppUrlStore.setStatUrl2(two_statictics);
    }

    /**
     * Runs in every process before the auxiliary-process return. An unset mode_night_follow_system
     * switches on auto night mode. chatMode can only be turned off here, never on. AppConfig.cA is
     * true only when pushBackUpDown is exactly "1". video_setting_tip_count goes back to 0 on each
     * process start.
     */
    private void initPreferences() {
        SettingsManager.getInstance().recordVersion(AppInitUtil.getVersionName(this));
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isPlayed = sharedPreferences.getBoolean("isPlayedKey", false);
        AppConfig.supportHd = sharedPreferences.getBoolean("isSupportHdKey", false);
        if (TextUtils.isEmpty(PreferenceUtil.getString(this, "mode_night_follow_system", null))) {
            PreferenceUtil.setAutoNightMode(true);
        }
        if (!PreferenceUtil.getBoolean(this, "chatMode", true)) {
            AppConfig.chatMode = false;
        }

        AppConfig.cA = PreferenceUtil.getString(this, "pushBackUpDown", "0").equals("1");
        PreferenceUtil.putInt(this, "video_setting_tip_count", 0);
    }

    private void initVideoPlayerType() {
        // Null when no player type has ever been stored. Builds with AppConfig.p also show the
        // value in a toast.
        AppConfig.videoPlayerType = PreferenceUtil.getString(getInstance(), "video_player_sdk_type", null);
        if (AppConfig.p) {
            ToastUtil.show(getInstance(), "videoPlayerType = " + AppConfig.videoPlayerType);
        }
        LogUtil.d("IfengNewsApp", "Current VideoPlayerType is " + AppConfig.videoPlayerType);
    }

    /**
     * Applies the night mode from either the system setting or the app preference, then records
     * the night bits of the current configuration, which onConfigurationChanged compares against.
     */
    private void initUiMode() {
        if (NightModeUtil.isFollowSystem()) {
            NightModeUtil.applyNightMode(NightModeUtil.isSystemNightMode());
        } else {
            NightModeUtil.applyNightMode(PreferenceUtil.isNightMode());
        }
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * 初始化异常捕获上报
     */
    private void initCrashHandler() {
        // Debug or debuggable builds use CrashReporter. Other builds install a handler on the main
        // thread only, so crashes on other threads do not pass through CrashLogger.writeCrash(t, e).
        if (AppConfig.p || isDebuggable(this)) {
            initCrashReporter();
        } else {
            setUncaughtHandler();
        }
        // Crashes saved earlier are reported only from the main process, so they are not sent
        // again by the widget process.
        if (isMainProcess) {
            CrashLogger.reportEarlierCrashes();
        }
    }

    /**
     * 初始化异常捕获上报
     */
    private void initCrashReporter() {
        CrashReporter.getInstance().install(this);
    }

    private void setUncaughtHandler() {
        getMainLooper().getThread().setUncaughtExceptionHandler((t, e) -> {
            handleUncaughtException(t, e);
        });
    }

    /**
     * Writes the crash first, then hands it to the default handler so the usual crash handling
     * still takes place.
     */
    private static void handleUncaughtException(Thread t, Throwable e) {
        CrashLogger.writeCrash(t, e);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
    }

    /**
     * Built lazily by getSdkManager; createSdkManager assigns it itself.
     */
    private static SdkManager sdkManager;

    public static SdkManager getSdkManager() {
        if (sdkManager == null) {
            sdkManager = createSdkManager();
        }
        return sdkManager;
    }

    /**
     * Assigns the field before configuring it, so the getSdkManager calls below see a non-null
     * field and do not recurse. The cache uses the temp dir with the internal cache dir as
     * fallback, and a maximum age of 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    private static SdkManager createSdkManager() {
        sdkManager = SdkManager.getInstance();
        getSdkManager().getCacheConfig().setDir(CacheDirs.getCacheTempDir());
        getSdkManager().getCacheConfig().setFallbackDir(CacheDirs.getInternalCacheDir());
        getSdkManager().getCacheConfig().setMaxAgeMillis(10 * 60 * 1000L);
        return sdkManager;
    }

    /**
     * Exit teardown. Most of it runs only in the main process with AppConfig.exitTeardownArmed set.
     */
    @Override
    public void onAppExit() {
        // Stopping the network monitor and clearing download records happen in every process,
        // whatever the flags.
        releaseHelper();
        DownloadManager.getInstance().clearRecords();
        if (isMainProcess && AppConfig.exitTeardownArmed) {
            MediaServiceHolder.getInstance().release();
            Intent intent = new Intent(this, AudioService.class);
            stopService(intent);
            ImageCompressBuilder.clearCache(this);
            CacheDirProvider.clearCameraDir(this);
            //关闭日志
            if (PreferenceUtil.getBoolean(this, "dev_mode", false)) {
                if (!LogUtil.closingLogWritten) {
                    LogUtil.d("IfengNewsApp", "IfengNewsApp_Close" + "_" + AppInitUtil.getDeviceId(this) + "_" + AppInitUtil.getLogTime() + "@@@@@@END@@@@@@@@@@@");
                    Intent intent_log = new Intent("com.tortemex.intent.SEND_ERR_LOG");
                    intent_log.setPackage(this.getPackageName());
                    intent_log.putExtra("type", "log");
                    startService(intent_log);
                    PreferenceUtil.put(this, "dev_mode", Boolean.valueOf(false));
                }
            }
            // getLogManager creates the ShowTypeUtil first if needed, so a() always has an object
            // to run on.
            getLogManager().a();
            VideoSessionUtil.clearPositions();
            ChannelFactoryHelper.b();
            VideoSessionUtil.clearMediaCache();
            //发log
            HttpReportLogUtil.INSTANCE.sendRemainOnExit();
            ChannelCacheManager.getInstance().stop();
            // Reads the field directly instead of calling getDataManager, so a repository that was
            // never opened is not created just to be cleared.
            if (dataManager != null) {
                dataManager.clearMemory();
            }
            DownloadManager2.getInstance().destroy();

            killRemoteProcess();
            stopService(new Intent(this, AudioPlayService.class));
            DownloadNotification.getInstance().release();
            UploadFileListBuilder.clear();
        }
        // SplashActivity.launched is reset in every process, whether or not the teardown above
        // ran.
        clearSplashFlag();
        if (AppConfig.exitTeardownArmed) {
            // Killing its own process does not return normally, so the two calls below only take
            // effect when AppConfig.exitTeardownArmed is false.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        ChannelUpdateManager.getInstance().unregister();
        unregisterLifecycle();
    }

    private void clearSplashFlag() {
        SplashActivity.launched = false;
    }

    private void releaseHelper() {
        NetworkMonitor.getInstance(this).stop();
    }

    private ArrayList<SlideItem> slideItems;

    /**
     * On first use, creates a list holding one empty SlideItem. The same list object is returned
     * each time, so changes a caller makes stay for later callers.
     */
    public ArrayList<SlideItem> getSlideItems() {
        if (slideItems == null) {
            slideItems = new ArrayList<>();
            slideItems.add(new SlideItem());
        }
        return slideItems;
    }

    public DisplayMetrics getDisplayMetrics2() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    private volatile DataRepository dataManager;

    /**
     * Double-checked locking on the volatile field. The repository is built and opened before it
     * is published, so no thread sees an unopened one. loadHeSet and loadUnfoldedIds can reach
     * this from different pool threads at once, and the lock on IfengNewsApp.class makes sure only
     * one repository is created.
     */
    public DataRepository getDataManager() {
        if (dataManager == null) {
            synchronized (IfengNewsApp.class) {
                if (dataManager == null) {
                    // The storage directory depends on ScreenUtil.isExternalStorageMounted(); see getStorageDir.
                    DataStore dataStore = new DataStore(getStorageDir());
                    SerializerAdapter serializerAdapter = new SerializerAdapter(new Serializer());
                    DataRepository repository = new DataRepository(dataStore, serializerAdapter);
                    repository.open();
                    dataManager = repository;
                }
            }
        }
        return dataManager;
    }

    public static ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    public static SdkConfigStore getConfigStore() {
        return SdkManager.getConfigStore();
    }

    public void loadLastShoppingId() {
        // Stores "" when no id was saved before.
        setLastShoppingActivitiesId(PreferenceUtil.getString(this, "last_shopping_activities_id", ""));
    }

    public void setLastShoppingActivitiesId(String lastShoppingActivitiesId) {
        this.lastShoppingActivitiesId = lastShoppingActivitiesId;
    }

    /**
     * Runs before onCreate, so instance is still null and getInstance would throw here.
     * MultiDex.install runs only when BuglyInitHelper.a(base) is true. Any Throwable from the
     * check or the install is printed, and start-up carries on.
     */
    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        try {
            if (BuglyInitHelper.a(base)) {
                LogUtil.d("IfengNewsApp", "attachBaseContext, install tinker");
                MultiDex.install(this);
            } else {
                LogUtil.d("IfengNewsApp", ", not install tinker");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    /**
     * Each call registers a new LocationListener whose count starts at zero, then starts the
     * client; initBackground calls it on a pool thread.
     */
    public void startLocation() {
        ChannelCacheManager.getInstance().registerLocationListener(new LocationListener());
        ChannelCacheManager.getInstance().start();
    }

    public ShowTypeUtil getLogManager() {
        if (logManager == null) {
            logManager = new ShowTypeUtil();
        }
        return logManager;
    }

    private void initStrictMode() {
        // On API 24 (N) and later, sets the VM StrictMode policy to the one built from a fresh
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Created on first use with this context; startHelper calls a() on it.
     */
    public PushHelper getHelper() {
        if (helper == null) {
            helper = new PushHelper(this);
        }
        return helper;
    }

    public void startHelper() {
        getHelper().a();
    }

    /**
     * Creates on first use a Handler bound to the main looper. Code running on pool threads, such
     * as delayEndStatistic, uses it to post work back to the main thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Schedules StatisticUtil.sendDelayedEnd for the stored deadline. It returns early when the
     * feature is off, when no deadline is stored (0 is always in the past), or when the deadline
     * has passed. Example: a deadline 5000 ms away posts the call with a 5000 ms delay. A posted
     * call is lost if the process ends first.
     */
    public void delayEndStatistic() {
        if (!StatisticUtil.isDelayEndEnabled()) {
            return;
        }
        long endTime = PreferenceUtil.getLong(getInstance(), "delayed_end_statistic_time", 0L);
        long now = System.currentTimeMillis();
        if (now >= endTime) {
            return;
        }
        // 到达保存的截止时间后结束统计
        getMainHandler().postDelayed(() -> StatisticUtil.sendDelayedEnd(), endTime - now);
    }

    /**
     * Listens for results from the location client started in startLocation. The first usable
     * network fix is saved, fetching stops, the remote process is killed, and push tags plus a
     * backend report are produced on a pool thread.
     */
    @NBSInstrumented
    class LocationListener extends BDAbstractLocationListener {
        /**
         * Counts callbacks since the listener was created or last reset.
         */
        private int receiveCount = 0;

        /**
         * Private, so within this file only startLocation creates listeners.
         */
        private LocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first three callbacks are handled. The fourth calls
            // ChannelCacheManager.getInstance().stop(), kills the remote process and resets the count to zero,
            // so a later run of callbacks gets three more tries. A null result, a non-network
            // result or an all-empty address still uses up one of the three.
            if (receiveCount++ < 3) { // 最多获取3次。
                if (location != null) {
                    // Only network-based fixes are accepted; any other result type falls through
                    // to the failure log and uses up one try.
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        String prov = location.getProvince();
                        String city = location.getCity();
                        String district = location.getDistrict();
                        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(prov) && TextUtils.isEmpty(district)) {
                            return;
                        }
                        //定位成功直接拿百度返回的信息存入Preference
                        if (TextUtils.equals(prov, PreferenceUtil.getString(instance, "ifeng_province", ""))
                                && TextUtils.equals(city, PreferenceUtil.getString(instance, "ifeng_city", ""))) {
                            PreferenceUtil.put(instance, "changeLocal", Boolean.valueOf(false));
                        } else {
                            PreferenceUtil.put(instance, "changeLocal", Boolean.valueOf(true));
                        }
                        saveLocation(location);
                        ChannelCacheManager.getInstance().stop();
                        killRemoteProcess();
                        // Tag handling runs on a pool thread; the captured prov and city are the
                        // values read above.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> saveLocationTags(prov, city, location));
                        return;
                    }
                }
                LogUtil.d("PMS", "get L fail");
            } else {
                ChannelCacheManager.getInstance().stop();
                killRemoteProcess();
                receiveCount = 0;
            }
        }

        /**
         * localTag has the form "L:<prov>_<city>_<district>"; a null part appears there as the
         * text "null". If localTag equals the stored ifeng_location, the current tags are sent
         * again first. Then all old JW: and L: tags, and matching version tags, are removed from
         * the stored set and the new location tags are added.
         */
        private void saveLocationTags(String prov, String city, BDLocation location) {
            String localTag = "L:" + prov + "_" + city + "_" + location.getDistrict();
            String ifeng_location = PreferenceUtil.getString(instance, "ifeng_location", "");
            if (ifeng_location.equals(localTag)) {
                if (!PushUtils.isXiaomiOrHuawei() && PushUtils.isPushSwitchOn(instance)) {
                    PushTagManager.setTags(instance, PushTagManager.getTags(instance));
                }
            }

            String province = TextUtils.isEmpty(prov) ? null : "L:" + prov;
            String bigCity = TextUtils.isEmpty(city) ? null : ("L:" + prov + "_" + city);
            Set<String> tags = PushTagStore.getTags(instance);
            tags.remove(ifeng_location);
            Iterator<String> it = tags.iterator();
            // Matches only "4.d.d" with single digits: "4.1.2" matches, while "4.10.1" and "5.1.2"
            // do not. A matching tag is dropped unless it equals AppInitUtil.getVersionName(instance).
            Pattern pattern = Pattern.compile("4\\.[0-9]\\.[0-9]");
            while (it.hasNext()) {
                String tag = it.next();
                if (tag.startsWith("JW:") || tag.startsWith("L:") ||
                        (pattern.matcher(tag).matches() && !tag.equals(AppInitUtil.getVersionName(instance)))) {
                    it.remove();
                }
            }
            // Example: province "P", city "C", district "D" adds "L:P_C_D", "L:P" and "L:P_C". An
            // empty province or city leaves out its own tag.
            tags.add(localTag);
            if (province != null) {
                tags.add(province);
            }
            if (bigCity != null) {
                tags.add(bigCity);
            }
            // Tags are sent, and ifeng_location updated, only when the push switch is on and
            // PushUtils.isXiaomiOrHuawei() is false. So the check at the top compares against the
            // last tag actually sent. The report below is sent in either case.
            if (!PushUtils.isXiaomiOrHuawei() && PushUtils.isPushSwitchOn(instance)) {
                LogUtil.d("IfengNewsApp", "Ipush set tags: " + tags.toString());
                PushTagManager.setTags(instance, tags.toArray(new String[tags.size()]));
                PreferenceUtil.putString(instance, "ifeng_location", localTag);
            }
            reportLocation(location);
            LogUtil.d("PMS", "get L success");
        }

        /**
         * 保存经纬度、地址  等。
         *
         * @param location 百度返回的定位对象
         */
        private void saveLocation(BDLocation location) {
            PreferenceUtil.putString(instance, "ifeng_province", location.getProvince());
            PreferenceUtil.putString(instance, "ifeng_city", location.getCity());
            PreferenceUtil.putString(instance, "ifeng_longitude", String.valueOf(location.getLongitude()));
            PreferenceUtil.putString(instance, "ifeng_latitude", String.valueOf(location.getLatitude()));
            // Address parts are stored as they come. "area" holds the district, which
            // saveLocationConfig reads back.
            PreferenceUtil.putString(instance, "street", location.getAddress().street);
            PreferenceUtil.putString(instance, "address", location.getAddress().address);
            PreferenceUtil.putString(instance, "country", location.getAddress().country);
            PreferenceUtil.putString(instance, "area", location.getAddress().district);
            // The fix time is stored in milliseconds since the epoch.
            PreferenceUtil.putLong(instance, "ifeng_obtain_location_time", System.currentTimeMillis());
            // Rebuilds AppConfig.locationParam from the values just written, then runs
            // ApiUrlBuilder.a again.
            saveLocationConfig();
            ApiUrlBuilder.a(IfengNewsApp.getInstance());

        }

        /**
         * Builds a JSON report with the address parts, an empty Name, the current time in
         * milliseconds and the coordinates. If reading the coordinates throws, both are sent as
         * the string "0.0". Any other exception drops the report.
         */
        private void reportLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            try {
                JSONObject js = new JSONObject();
                // 区县
                js.put("SubLocality", location.getAddress().district);
                js.put("Street", location.getAddress().street);
                // 省份
                js.put("State", location.getAddress().province);

                js.put("Name", "");
                // 国家
                js.put("Country", location.getAddress().country);
                // 城市
                js.put("City", location.getAddress().city);

                js.put("time", System.currentTimeMillis());
                try {
                    double dContry = location.getLongitude();
                    js.put("Lng", Double.valueOf(dContry));
                    double dLatitude = location.getLatitude();
                    js.put("Lat", Double.valueOf(dLatitude));
                } catch (Exception e) {
                    e.printStackTrace();
                    js.put("Lng", "0.0");
                    js.put("Lat", "0.0");
                }
                //上报地址
                BackendStatistic.send(!(js instanceof JSONObject) ? js.toString()
                        : NBSJSONObjectInstrumentation.toString((JSONObject) js));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initMediaPlayer() {
        LogUtil.d("IfengNewsApp", "initIfengMediaPlayerLib");
        //初始化播放库
        MediaPlayerSDKIfeng.init(getApplicationContext(),
                AppConfig.cB,
                AppConfig.w,
                AppInitUtil.getDeviceId(this),
                AppInitUtil.getVersionName(this),
                "newsapp",
                "IFeng_Video",
                new File(getExternalCacheDir(), "ifeng_video_cache").getAbsolutePath());
    }

    /**
     * Queues a request for the client config on the SDK manager. On success with a non-null bean,
     * it stores the bean in AppConfig.clientConfig, posts it on EventBus and saves the crash count
     * and time-window limits. Failure and postExecut do nothing, so AppConfig.clientConfig keeps
     * its earlier value. The trailing 257 is passed as it stands.
     */
    private void loadClientConfig() {
       final BaseRequest<String, ?, ClientBaseConfigBean> deviceConfigRequest = new BaseRequest<>(AppInitUtil.getClientConfigUrl(),
               new LoadCallback<ClientBaseConfigBean>() {
                    @Override
                    public void loadFail(BaseRequest<?, ?, ClientBaseConfigBean> baseRequest) {}

                    @Override
                    public void loadComplete(BaseRequest<?, ?, ClientBaseConfigBean> baseRequest) {
                        ClientBaseConfigBean bean = baseRequest.getResult();
                        if (bean != null) {
                            AppConfig.clientConfig = bean;
                            EventBus.post(bean);
                            int crashNum = bean.getCrashNum();
                            int crashTimeSecs = bean.getCrashTimeSecs();
                            AppInitUtil.saveCrashLimits(IfengNewsApp.getInstance(), crashNum, crashTimeSecs);
                        }
                    }

                    @Override
                    public void postExecut(BaseRequest<?, ?, ClientBaseConfigBean> baseRequest) {}
                }, ClientBaseConfigBean.class, ApiConfig.clientConfigParser(), 257);
        getSdkManager().addRequest(deviceConfigRequest);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE clear the image memory cache; the
        // other listed levels only log. Levels are matched exactly, so any other value falls to
        // default.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_BACKGROUND:
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_MODERATE:
                ImageLoader.clearMemory();
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_COMPLETE:
                ImageLoader.clearMemory();
                LogUtil.d("IfengNewsApp", "onTrimMemory,level=TRIM_MEMORY_COMPLETE");
                break;
            default:
                break;
        }
    }

    public boolean isUiModeChanged() {
        return uiModeChanged;
    }

    public void setUiModeChanged(boolean uiModeChanged) {
        this.uiModeChanged = uiModeChanged;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the main process tracks night-mode changes. Example: with uiMode UI_MODE_NIGHT_NO
        // and a new configuration of UI_MODE_NIGHT_YES, uiModeChanged becomes true; a later
        // rotation alone sets it back to false.
        if (!isMainProcess) {
            return;
        }
        uiModeChanged = uiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * 将旧的 Android/data/ifeng 目录移动到新的数据目录（只执行一次）
     */
    private void migrateIfengPath() {
        if (PreferenceUtil.getBoolean(IfengNewsApp.instance, "move_ifeng_path", false)) {
            return;
        }
        // The done flag is written before the move is tried, so a run without mounted storage or
        // permission, or a failed rename, is not tried again.
        PreferenceUtil.put(IfengNewsApp.instance, "move_ifeng_path", Boolean.valueOf(true));
        if (ScreenUtil.isExternalStorageMounted() && PermissionUtil.hasPermissions(this, PermissionUtil.STORAGE_PERMISSIONS)) {
            File oldPath = new File(Environment.getExternalStorageDirectory(), "Android/data/ifeng");
            if (oldPath.exists()) {
                File newPath = CacheDirs.getIfengDir();
                // File.renameTo returns false rather than throwing when the move fails, for
                // example across file systems or onto an existing folder.
                oldPath.renameTo(newPath);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same cache clearing as the two most severe onTrimMemory levels.
        ImageLoader.clearMemory();
    }

    /**
     * Copies the video preload switch and length into AppConfig, then logs them; the log text
     * gives the length in milliseconds.
     */
    private void logPreload() {
        AppConfig.videoPreloadOpen = PreferenceUtil.isVideoPreloadOpen();
        AppConfig.videoPreloadLength = PreferenceUtil.getVideoPreloadLength();
        LogUtil.d(PreloadConstants.TAG, "preload open:" + AppConfig.videoPreloadOpen + ",time:" + AppConfig.videoPreloadLength + "ms");
    }

    public void initFlavorsInterface() {
		// Looks up the flavor hooks for the channel AppConfig.w. Null means this channel has none;
		// otherwise the context is set before onCreate is called.
		AppFlavorsInterface flavorsInterface = FlavorsFactory.getAppFlavorsInterface(AppConfig.w);
		if (flavorsInterface != null) {
			flavorsInterface.setContext(this);
			flavorsInterface.onCreate();
		}
	}

	/**
	 * Returns a fixed string, not the installed package version that AppInitUtil.getVersionName
	 * reads.
	 */
	public String getVersionName() {
		return "7.21.5_2021_03_09";
	}

}
