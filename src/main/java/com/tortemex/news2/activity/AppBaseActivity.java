package com.tortemex.news2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.bean.statistics.PageStatisticBean;

import unnamed.NightModeUtil;
import unnamed.PermissionHelper;
import unnamed.ToastUtil;

/**
 * The base of the app's screens, between {@link BaseFragmentActivity} and the screens: it reads the launch
 * intent through the subclasses' hooks, tells them when the app comes to the front or goes to the
 * background, handles an outside launch (push, link) once, and shows messages and a progress dialog.
 */
public class AppBaseActivity extends BaseFragmentActivity {

    /** How the app was last launched: 2 push, 4 outside app or link, 5 widget, 14 lock screen; 0 directly. */
    public static int launchSource;

    /** How this screen was launched (same values as {@link #launchSource}). */
    protected int launchType;
    /** False while an outside launch intent still waits to be handled (once, when the screen resumes). */
    protected boolean intentConsumed = true;
    protected Context appContext;
    protected Activity currentActivity;
    /** This page's statistic bean (the intent's, or an empty one). */
    protected PageStatisticBean pageStatisticBean;
    /** The statistic bean the opener put in the intent (an empty one when it put none). */
    protected PageStatisticBean extraStatisticBean;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();
        currentActivity = this;
        super.onCreate(savedInstanceState);
        pageStatisticBean = pageStatistic;
        extraStatisticBean = intentPageStatistic;
        if (isStatusBarTransparent()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | getWindow().getDecorView().getSystemUiVisibility());
        }
        readIntentExtras();
        obtainExtras();
        initIntentData();
        initData();
    }

    /** Hooks in which subclasses read their intent's extras, called from onCreate in this order. */
    public void readIntentExtras() {
    }

    public void obtainExtras() {
    }

    public void initIntentData() {
    }

    public void initData() {
    }

    /** The intent extra of that name, or null. */
    public Object getExtra(String name) {
        return getIntentExtra(name);
    }

    public Object getExtra(String name, Object defaultValue) {
        return getIntentExtraOrDefault(name, defaultValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!intentConsumed) {
            intentConsumed = true;
            launchSource = launchType;
            onExternalLaunch(getIntent());
        }
    }

    /** The screen was opened from outside the app (push, link, widget): the push statistics are sent. */
    public void onExternalLaunch(Intent intent) {
        handlePushIntent(intent);
    }

    @Override
    protected void onForegroundResume() {
        super.onForegroundResume();
        onForegroundRunning();
    }

    @Override
    protected void onEnterBackground() {
        super.onEnterBackground();
        onBackgroundRunning();
    }

    /** The app came back to the front while this screen shows. */
    public void onForegroundRunning() {
    }

    /** The app went to the background from this screen. */
    public void onBackgroundRunning() {
    }

    /** The keep-alive job was checked (scheduled or not). */
    public void onKeepAliveChecked() {
    }

    /** Whether the start-up permissions are asked for: from Android 6 on, where they are asked at run time. */
    public boolean shouldRequestPermissions() {
        return isMarshmallowOrLater();
    }

    public PermissionHelper getPermissionHelper() {
        return getMenuHelper();
    }

    @Override
    public boolean shouldUseStatusBar() {
        return isStatusBarLight();
    }

    /** A light status bar with dark icons; in day mode by default. */
    public boolean isStatusBarLight() {
        return !NightModeUtil.isNightModeActive();
    }

    /** The page draws under a transparent status bar. */
    protected boolean isStatusBarTransparent() {
        return false;
    }

    /** The page fills the screen (dialog-style pages do not). */
    public boolean isFullScreenPage() {
        return true;
    }

    /** The page is a full-screen (player) page. */
    protected boolean isFullScreenActivity() {
        return false;
    }

    /** The page shows its title bar. */
    protected boolean isTitleBarVisible() {
        return true;
    }

    /** The page can be closed by swiping back. */
    public boolean supportsSwipeBack() {
        return false;
    }

    /** Opens the page's share menu; pages that can be shared override it. */
    protected void showShare() {
    }

    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void showToastRes(int resId) {
        ToastUtil.show(this, resId);
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
