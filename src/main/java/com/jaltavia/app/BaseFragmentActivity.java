/*
 * A base activity that ties each screen into app-wide services across its lifecycle. On create it
 * sets up the status bar, a logger, a loading helper, a close receiver, page statistics and
 * registration with the application; on destroy it unregisters the tracked receivers and
 * deregisters from the application. Resume, pause, stop and destroy are forwarded to an optional
 * VideoPlayerControl, and the application's current-activity slot is set on resume and cleared on
 * pause. Foreground and background transitions mark session timing, and they share AppConfig flags
 * and preference keys with getResources. getResources uses those to override the font scale,
 * clamped to 0.77–1.8.
 */
package com.jaltavia.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.jaltavia.util.CloseBroadCastReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import unnamed.AppConfig;
import unnamed.AppForegroundState;
import unnamed.VideoPlayerControl;
import unnamed.EventBus;
import unnamed.BackgroundReporter;
import unnamed.PushUtils;
import unnamed.ThirdPartyAuthManager;
import unnamed.BackgroundTaskHelper;
import unnamed.NightModeUtil;
import unnamed.TabChannelListener;
import unnamed.ActivityStackManager;
import unnamed.RecreateHelper;
import unnamed.PreferenceUtil;
import unnamed.StatusBarHelper;
import unnamed.CommentStatHelper;
import unnamed.NetworkTipHelper;
import unnamed.PermissionHelper;
import unnamed.SignUtils;
import unnamed.ActivityLogger;
import unnamed.LoadingHelper;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Built by PageStatistic.buildPageBean from the raw intent bean, which may be null at that
     * point.
     */
    protected PageStatisticBean pageStatistic;
    /**
     * Raw bean from the launching intent. After initPageStatistic it is never null, because a
     * missing bean is replaced by an empty one.
     */
    public PageStatisticBean intentPageStatistic;
    private ActivityLogger logger;
    /**
     * Passed to StatusBarHelper.setup in onCreate, so only a value set before super.onCreate runs
     * has any effect.
     */
    protected int themeMode = 1;
    /**
     * addObserver does not check for duplicates, and ArrayList.remove in removeObserver drops only
     * the first matching entry.
     */
    protected ArrayList<TabChannelListener> observers = new ArrayList<>();
    /**
     * Written by migrateFontSettings from the stored font_size_setting.
     */
    private float fontSizeScale = 1.0F;

    public void addObserver(TabChannelListener observer) {
        observers.add(observer);
    }

    public void removeObserver(TabChannelListener observer) {
        observers.remove(observer);
    }

    public Activity activity;
    /**
     * A null value means no callback. When set, it is notified after the activity's own super
     * lifecycle call.
     */
    public VideoPlayerControl lifecycleCallback;

    public void setLifecycleCallback(VideoPlayerControl callback) {
        this.lifecycleCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this, themeMode, shouldUseStatusBar());
        logger = new ActivityLogger(this);
        loadingManager = new LoadingHelper(this);
        // onEnterBackground reads the application context through this field, so it must be set
        // before the activity can stop.
        activity = this;
        addReceiver(new CloseBroadCastReceiver(this));
        // initPageStatistic logs through the logger, so it must run after the logger is created
        // above.
        initPageStatistic();
        registerWithApplication();
        LogUtil.d("life cycle", "onCreate_" + getClass().getSimpleName());
    }

    /**
     * True in day mode and false while night mode is active; override it to change the flag passed
     * to StatusBarHelper.
     */
    public boolean shouldUseStatusBar() {
        return !NightModeUtil.isNightModeActive();
    }

    /**
     * 推送跳转处理
     */
    protected void handlePushIntent(Intent intent) {
        // Only the push action is handled and any other intent is ignored. The push id is signed
        // only when URLUtil.isNetworkUrl accepts it (http or https); otherwise it is passed
        // through unchanged and recorded under code 5.
        if ("action.com.ifeng.news2.push".equals(intent.getAction())) {
            String url = PushUtils.getPushIdFromIntent(intent);
            String userId = intent.getStringExtra("staticId");
            String render = URLUtil.isNetworkUrl(url) ? SignUtils.signUrl(url) : url;
            boolean isFromCarousel = intent.getBooleanExtra("push_carousel_flag", false);
            // push_resource defaults to 0 and the carousel flag to false when absent, and all
            // extras are forwarded.
            PushUtils.reportOpenPush(userId, intent.getIntExtra("push_resource", 0), isFromCarousel, intent.getExtras());
            CommentStatHelper.record(this, 5, render);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换夜间模式
     */
    public void toggleNightMode(String statisticId) {
        // Flips the stored setting, and the new value picks the statistic type, the tip text and
        // the mode applied. Auto night mode is switched off before the manual value is stored.
        boolean isNight = !PreferenceUtil.isNightMode();
        StatisticUtil.StatisticRecordAction action = isNight ? StatisticUtil.StatisticRecordAction.nightmode : StatisticUtil.StatisticRecordAction.daymode;
        ActionStatistic.newActionStatistic().addType(action).addId(statisticId).start();
        PreferenceUtil.setAutoNightMode(false);
        PreferenceUtil.setNightMode(isNight);
        NetworkTipHelper.getInstance(this).show(0, isNight ? R.string.night_mode_select_night : R.string.night_mode_select_day);
        NightModeUtil.applyNightMode(isNight);
    }


    public final void recreateAllActivities() {
        if (!canRecreateActivities())
            return;

        // Iterates over a clone so that changes the recreate calls make to the shared stack cannot
        // disturb the loop. Activities are recreated from index 0 upward.
        final Stack<Activity> activityStack = (Stack<Activity>) ActivityStackManager.getInstance().getActivityStack().clone();

        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            LogUtil.log("in_end", " activity is " + activity.getClass().getSimpleName());

            activity.recreate();
        }
    }

    /**
     * 默认一直需要recreate
     */
    protected boolean canRecreateActivities() {
        // Subclasses return false to make recreateAllActivities do nothing.
        return true;
    }

    public Object getIntentExtra(String name) {
        return getIntentExtraOrDefault(name, null);
    }

    /**
     * Returns defaultValue when there is no intent, no extras bundle, or the key is absent or maps
     * to null, so a stored null looks the same as a missing key.
     */
    public Object getIntentExtraOrDefault(String name, Object defaultValue) {
        Intent itn = getIntent();
        if (itn != null) {
            Bundle bundle = itn.getExtras();
            if (bundle != null) {
                Object v = bundle.get(name);
                return v == null ? defaultValue : v;
            }
        }
        return defaultValue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up counts as interaction, so a swipe is reported once rather than for
        // every move event; the event is always dispatched onward.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            IfengNewsApp.getInstance().getUserActivityTracker().onUserInteraction();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onCreate and again from onNewIntent after setIntent, so it always reads the
     * current intent.
     */
    public void initPageStatistic() {
        if (AppConfig.debugEnabled)
            logMessage("back channel = " + getIntent().getStringExtra("backChannel") + ",back tab = " + getIntent().getStringExtra("backTab"));
        intentPageStatistic = (PageStatisticBean) getIntent().getSerializableExtra("action.com.ifeng.new2.page.statistic.bean");
        pageStatistic = PageStatistic.buildPageBean(intentPageStatistic);
        if (intentPageStatistic == null) {
            intentPageStatistic = new PageStatisticBean();
        }
    }

    private void registerWithApplication() {
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.addActivity(this);
            // A count of 1 right after adding means this is the only registered activity, such as
            // the first screen after launch.
            if (application.getActivityCount() == 1) {
                application.onFirstActivityCreated();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A landscape request still set at destroy time is put back to portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (lifecycleCallback != null)
            lifecycleCallback.onHostDestroy();
        // Iterates over a copy because the overridden unregisterReceiver removes each receiver
        // from the receivers list, and removing from the list being iterated would break the loop.
        LinkedList<BaseBroadcastReceiver> temp = new LinkedList<>(receivers);
        for (BaseBroadcastReceiver receiver : temp) {
            unregisterReceiver(receiver);
        }
        temp.clear();
        unregisterFromApplication();
        LogUtil.d("life cycle", "onDestroy_" + getClass().getSimpleName());
    }

    private void unregisterFromApplication() {
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.removeActivity(this);
            // The all-destroyed hook is skipped while exit is deferred. The recreating flag is
            // cleared on every destroy either way.
            if (application.getActivityCount() == 0 && !IfengNewsApp.getInstance().isExitDeferred()) {
                application.onAllActivitiesDestroyed();
            }
            IfengNewsApp.getInstance().setRecreating(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            // Paired with setCurrentActivity(null) in onPause, so the slot holds this activity
            // only while it is resumed.
            application.setCurrentActivity(this);
        }
        if (AppForegroundState.isReturningFromBackground()) {
            onForegroundResume();
        }
        if (lifecycleCallback != null)
            lifecycleCallback.onHostResume();
    }

    @Override
    public void onPause() {
        // The pause time is saved before super.onPause.
        PreferenceUtil.putLong(this, "activity_pause_time", System.currentTimeMillis());
        super.onPause();
        if (getApplication() instanceof BaseApplication)
            ((BaseApplication) getApplication()).setCurrentActivity(null);
        if (lifecycleCallback != null)
            lifecycleCallback.onHostPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AppForegroundState.isGoingToBackground()) {
            onEnterBackground();
        }
        if (lifecycleCallback != null)
            lifecycleCallback.onHostStop();
    }

    /**
     * False before onCreate has created the helper.
     */
    protected final boolean isHelperActive() {
        return loadingManager != null
                && loadingManager.isActive();
    }

    protected void onForegroundResume() {
        // The entry time set here is what onEnterBackground subtracts when adding to the session
        // duration. Raising fontScaleRefresh lets the next getResources call recompute the scale.
        StatisticUtil.markEntryTime();
        AppConfig.fontScaleRefresh = true;
    }

    protected void onEnterBackground() {
        AppForegroundState.foreground = false;
        BackgroundTaskHelper.onEnterBackground(activity.getApplicationContext());
        IfengNewsApp.getInstance().getUserActivityTracker().getSession().finish();
        BackgroundReporter.flush();
        HttpReportLogUtil.INSTANCE.sendRemainOnExit();
        // Adds the time since the last entry to the running total; for example, a total of 60000
        // ms with entry 10000 ms ago gives 70000 ms.
        StatisticUtil.setSessionDuration(StatisticUtil.getSessionDuration() + (System.currentTimeMillis() - StatisticUtil.getEntryTime()));
        // Makes the second branch of getResources raise fontScaleRefresh once, the next time it
        // reapplies the stored scale.
        PreferenceUtil.putBoolean(this, "background_font_change", true);
        AppConfig.skipFontScaleSave = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initPageStatistic reads getIntent.
        setIntent(intent);
        initPageStatistic();
    }

    private LinkedList<BaseBroadcastReceiver> receivers = new LinkedList<>();

    public void addReceiver(BaseBroadcastReceiver receiver) {
        // Null and already-added receivers are ignored, so each receiver is registered at most
        // once.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
            // Receivers of the app's own broadcasts must say they are not exported from Android 13 on.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, receiver.getIntentFilter(), RECEIVER_NOT_EXPORTED);
            else registerReceiver(receiver, receiver.getIntentFilter());
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        super.unregisterReceiver(receiver);
        int location = receivers.indexOf(receiver);
        if (location != -1) {
            receivers.remove(location);
        }
    }

    public void logMessage(String msg) {
        logger.log(msg);
    }

    public void logCode(int code) {
        logger.log(code);
    }

    private LoadingHelper loadingManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权回调的请求码
        if (requestCode == 32973
                || requestCode == 10103
                || requestCode == 10104
                || requestCode == 600
                || requestCode == 11101) {
            ThirdPartyAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Every non-null top-level fragment receives the result as well, after any auth handling,
        // whatever the request code.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private PermissionHelper menuHelper;

    public PermissionHelper getMenuHelper() {
        // Created lazily on first request and reused afterwards.
        if (menuHelper == null) {
            menuHelper = new PermissionHelper(this);
        }
        return menuHelper;
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 发送评论事件
     */
    public void sendCommentEvent() {
        EventBus.post(new EventTempBean(null, "comment"));
    }

    /**
     * 记录统计事件
     */
    public void recordEvent(String name) {
        IfengNewsApp.getInstance().getEventRecorder().record(name);
    }

    @Override
    public Resources getResources() {
        // The framework calls this often, and each call re-reads the stored scales.
        // migrateFontSettings runs first so that old values are remapped before they are read.
        migrateFontSettings();
        float currentFontScale = Float.valueOf(PreferenceUtil.getString(this, "font_size_setting", "1.0"));
        float finalFontScale = Float.valueOf(PreferenceUtil.getString(this, "final_font_scale_size", "1.0"));
        boolean fontChange = PreferenceUtil.getBoolean(this, "system_font_change", false);
        Resources resources = super.getResources();
        // Recompute branch: the live scale differs from the stored final scale, and either a
        // refresh is pending (set after returning to the foreground) or a system font change was
        // flagged.
        if (resources != null && resources.getConfiguration().fontScale != finalFontScale
                && (AppConfig.fontScaleRefresh || fontChange)) {
            Configuration configuration = resources.getConfiguration();
            // The user's setting is shifted by the system offset; for example, a setting of 1.23
            // with a system scale of 1.15 gives 1.38.
            float scale = currentFontScale + fontScaleDelta(configuration.fontScale);
            // A pending skip is consumed once and keeps the previous final scale. Otherwise the
            // derived scale is saved under out_max_font_scal and becomes final.
            if (AppConfig.skipFontScaleSave) {
                AppConfig.skipFontScaleSave = false;
            } else {
                PreferenceUtil.putString(this, "out_max_font_scal", (scale + ""));
                finalFontScale = scale;
            }
            // Clamp: for example, 1.23 + (2.0 − 1) = 2.23 becomes 1.8, and 1.0 + (0.85 − 1) = 0.85
            // stays as it is.
            if (finalFontScale > 1.8F) {
                finalFontScale = 1.8F;
            } else if (finalFontScale < 0.77F) {
                finalFontScale = 0.77F;
            }
            configuration.fontScale = finalFontScale;
            LogUtil.log("fontSet", configuration.fontScale + "===" + finalFontScale);
            PreferenceUtil.putString(this, "final_font_scale_size", (finalFontScale + ""));
            AppConfig.fontScaleRefresh = false;
            // A consumed system font change leaves fontScaleRefresh raised, so a later call can
            // run this branch again.
            if (fontChange) {
                AppConfig.fontScaleRefresh = true;
                PreferenceUtil.putBoolean(this, "system_font_change", false);
            }
            // Applies the changed fontScale to these resources in place.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else if (resources != null && resources.getConfiguration().fontScale != finalFontScale && !AppConfig.fontScaleRefresh) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = finalFontScale;
            boolean fontChangeID = PreferenceUtil.getBoolean(this, "background_font_change", false);
            if (fontChangeID) {
                AppConfig.fontScaleRefresh = true;
                PreferenceUtil.putBoolean(this, "background_font_change", false);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The tip appears only while the static flag is unset, so it shows on the first entry into
        // multi-window mode.
        if (isInMultiWindowMode && !AppConfig.multiWindowTipShown) {
            new ToastUtil(this).show("分屏模式下，部分界面可能显示异常");
            AppConfig.multiWindowTipShown = true;
        }
    }

    public void migrateFontSettings() {
        // Runs once, guarded by font_from_old. Old settings 1.3 and 1.54 are remapped to 1.23 and
        // 1.41 for both the user scale and the final scale, and any other value is left as it is.
        if (!PreferenceUtil.getBoolean(this, "font_from_old", false)) {
            String fontScale = PreferenceUtil.getString(this, "font_size_setting", "1.0");
            fontSizeScale = Float.valueOf(fontScale);
            switch (fontScale) {
                case "1.3":
                    PreferenceUtil.putString(this, "font_size_setting", "1.23");
                    PreferenceUtil.putString(this, "final_font_scale_size", "1.23");
                    break;
                case "1.54":
                    PreferenceUtil.putString(this, "font_size_setting", "1.41");
                    PreferenceUtil.putString(this, "final_font_scale_size", "1.41");
                    break;
            }
            PreferenceUtil.putBoolean(this, "font_from_old", true);
        }
    }

    @Override
    public void recreate() {
        super.recreate();
        // Runs after the platform has scheduled the recreation.
        RecreateHelper.onRecreate();
    }

    public float fontScaleDelta(float value) {
        // Offset of the system scale from 1.0; for example, 1.15 gives 0.15 and 0.85 gives −0.15,
        // give or take float rounding.
        return value - 1f;
    }
}
