/*
 * Shows a media account's profile page: a collapsible header with the account's user info and a
 * tabbed pager, one fragment per nav entry returned by the server. onCreate binds the views, shows
 * a loading state and requests the main-page data. A complete result then drives renderPage, which
 * fills the header, builds the pager, picks the starting tab and records a page statistic. Tab
 * changes re-record statistics through onPageChosen, which chains each tab's page id into the next
 * one's ref. Follow and unfollow clicks go through SubscriptionManager; the fan count shown is
 * adjusted locally, and finish() reports whether the follow state changed.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WeMediaExtNav;
import com.tortemex.news2.bean.WeMediaMainPageInfoBean;
import com.tortemex.news2.bean.WeMediaMainPageInfoData;
import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.WeMediaBaseFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.WeMediaBottomLayout;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.ApiConfig;
import unnamed.ApiUrlBuilder;
import unnamed.AppConfig;
import unnamed.AppInitUtil;
import unnamed.BaseRequest;
import unnamed.ImmersiveUtil;
import unnamed.LinkRouter;
import unnamed.LoadCallback;
import unnamed.LogUtil;
import unnamed.NetworkTipHelper;
import unnamed.NetworkUtil;
import unnamed.NightModeUtil;
import unnamed.PreferenceUtil;
import unnamed.ScreenUtil;
import unnamed.ShareBridge;
import unnamed.ShareDialog;
import unnamed.ShareTextUtil;
import unnamed.SubscriptionManager;
import unnamed.UserSession;

/**
 * Loads and renders one account's profile, handles follow, share and report actions, and keeps
 * per-tab page statistics. The NBS calls around the lifecycle and input methods only instrument
 * them and do not change behaviour.
 */
@NBSInstrumented
public class SubscriptionDetailNewActivity extends AppBaseActivity implements View.OnClickListener, ShareDialog.ScreenShareListener {
    private String id;
    private String type;
    private String name;
    private String desc;
    /**
     * Raw "push" extra; only the value "1" turns on push when a follow is added.
     */
    private String pushFlag;
    /**
     * Set once a follow or unfollow succeeds; finish() returns it to the caller as the "changed"
     * extra.
     */
    private boolean followChanged;
    /**
     * Unformatted fan count as received, kept so addFollowClick can parse it as an integer before
     * it is formatted for display.
     */
    private String fansNum;
    /**
     * Starts as the incoming statistic ref; onPageChosen overwrites it with each selected tab's
     * page id, so it always holds the most recently reported page.
     */
    private String pageRef;
    private int followNum;
    private String videoSource;
    private WeMediaBottomLayout bottomLayout;
    private ImageView backImage;
    private ImageView moreImage;
    private ChannelTabLayout tabLayout;
    private UniversalViewPager viewPager;
    /**
     * Sent with the first page statistic only; onPageChosen clears it afterwards.
     */
    private String rnum;
    private WeMediaUserInfoBean userInfo;
    private TextView honorTag;
    private TextView honorText;
    private LoadableViewWrapper loadableWrapper;
    private WeMediaMainPageInfoData mainPageData;
    /**
     * Nav entries backing the pager; position i in this list is tab i and fragment i.
     */
    private ArrayList<WeMediaMainPageNav> navList = new ArrayList<>();
    /**
     * Formatted page id of the tab selected last, used as the ref for the house-store click,
     * screen share cards and related statistics.
     */
    private String statisticPageId;
    private TextView fansText;
    private TextView descText;
    private TextView titleText;
    private ImageView toolbarFollowImage;
    private TextView subscriptionTitle;
    private UserHeadLayout userHeadLayout;
    private LinearLayout honorLayout;
    private LinearLayout houseStoreLayout;
    private TextView houseStoreTitle;
    private UserHeadLayout userHeadImg;
    /**
     * Tab tag that renderPage tries to preselect; may be null.
     */
    private String pageFrom;
    private ImageView loadFailBackIv;
    private View rootView;


    /**
     * Launches this page through LinkRouter with the extras that obtainExtras reads back. A blank
     * type becomes "weMedia" and null or empty name and desc become "", so those extras are never
     * null; pageFrom is passed through unchanged.
     */
    public static void start2(Context context, String type, @NonNull String id,
                              String name, String desc, String ref, String pageFrom) {
        if (TextUtils.isEmpty(type)) {
            type = "weMedia";
        }
        Extension extension = new Extension();
        extension.setType(type);
        extension.getPageStatisticBean().setRef(ref);
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.type", type);
        bundle.putString("ifeng.we.media.cid", id);
        name = TextUtils.isEmpty(name) ? "" : name;
        bundle.putString("ifeng.we.media.name", name);
        desc = TextUtils.isEmpty(desc) ? "" : desc;
        bundle.putString("ifeng.we.media.desc", desc);
        bundle.putString("ifeng.we.media.page_from", pageFrom);
        LinkRouter.startByExtension(context, extension, 1, null, bundle);
    }

    /**
     * Copies the launch extras and statistic values into fields before any request is built;
     * loadData, the pager fragments and the statistics all read them.
     */
    @Override
    public void obtainExtras() {
        super.obtainExtras();
        id = (String) getExtra("ifeng.we.media.cid");
        videoSource = (String) getExtra("ifeng.we.media.video_source");
        // The log manager's page id starts as the bare account id and is later replaced by a
        // tab-specific id in onPageChosen.
        IfengNewsApp.getInstance().getLogManager().setPageId(id);
        type = (String) getExtra("ifeng.we.media.type");
        pageRef = extraStatisticBean.getRef();
        pushFlag = (String) getExtra("push");
        name = (String) getExtra("ifeng.we.media.name");
        desc = (String) getExtra("ifeng.we.media.desc");
        rnum = extraStatisticBean.getRnum();
        pageFrom = (String) getExtra("ifeng.we.media.page_from");
        if (LogUtil.DEBUG) {
            LogUtil.logFor(this, "obtainExtras:id=" + id + " pageRef=" + pageRef + " name=" + name + " desc=" + desc);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the root view once and keeps it in rootView, because bindViews and setHead
        // inflate view stubs from it. Views are bound before loadData so the callbacks and
        // onResume always find them set.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        rootView = layoutInflater.inflate(R.layout.activity_subscription_detail_new, null);
        setContentView(rootView);
        loadableWrapper = (LoadableViewWrapper) findViewById(R.id.userinfo_main_page_wrapper);
        // Retry simply repeats the full request; the wrapper stays in its retry state until a
        // later result succeeds.
        loadableWrapper.setOnRetryListener(v -> onRetryClick(v));
        bindViews();
        loadableWrapper.showLoading();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void onRetryClick(View v) {
        loadData();
    }

    /**
     * Requests the main page for this account and routes the outcome. A missing result, missing
     * data, missing userinfo or missing nav list are all treated as a failure and show the retry
     * view; only a complete response reaches renderPage.
     */
    private void loadData() {
        String url = ApiUrlBuilder.build(AppConfig.WE_MEDIA_MAIN_PAGE_URL)
                + buildRequestUrl();
        BaseRequest request = new BaseRequest(url, new LoadCallback<WeMediaMainPageInfoBean>() {
            @Override
            public void postExecut(BaseRequest<?, ?, WeMediaMainPageInfoBean> request) {

            }

            @Override
            public void loadComplete(BaseRequest<?, ?, WeMediaMainPageInfoBean> request) {
                // The callback can arrive after the page has been closed; returning here avoids
                // touching views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (request.getResult() == null) {
                    showLoadFail();
                    return;
                }
                mainPageData = request.getResult().getData();
                if (mainPageData == null) {
                    showLoadFail();
                    return;
                }
                if (mainPageData.getUserinfo() == null || mainPageData.getNav() == null) {
                    showLoadFail();
                    return;
                }
                loadableWrapper.showNormal();
                renderPage();
            }

            @Override
            public void loadFail(BaseRequest<?, ?, WeMediaMainPageInfoBean> request) {
                showLoadFail();
            }
        }, WeMediaMainPageInfoBean.class, ApiConfig.mainPageParser(), false, 257, false);
        IfengNewsApp.getSdkManager().addRequest(request);
    }

    /**
     * Shows the retry state plus a separate back button, so the user can still leave when the
     * toolbar has no data behind it.
     */
    private void showLoadFail() {
        if (isFinishing()) {
            return;
        }
        if (loadableWrapper != null) {
            loadableWrapper.showRetry();
        }
        loadFailBackIv.setVisibility(View.VISIBLE);
    }

    /**
     * The empty check is redundant with TextUtils.equals but makes a null type plainly false.
     */
    protected boolean isSourceType() {
        return !TextUtils.isEmpty(type) && TextUtils.equals("source", type);
    }

    /**
     * Builds the query suffix that identifies the account. Source ids are URL-encoded while
     * weMedia ids are appended raw. For example, id "abc" of a non-source type with videoSource
     * "x" gives "&followid=weMedia_abc&miniVideoSource=x".
     */
    private String buildRequestUrl() {
        String requestUrl = null;
        if (isSourceType()) {
            try {
                requestUrl = "&followid=source_" + URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                requestUrl = "";
            }
        } else {
            requestUrl = "&followid=weMedia_" + id;
        }
        if (!TextUtils.isEmpty(videoSource)) {
            requestUrl += "&miniVideoSource=" + videoSource;
        }
        return requestUrl;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Global statistic context is set on every resume so events from this page are attributed
        // to this account while it is in front.
        StatisticUtil.currentId = id;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();
        StatisticUtil.currentSrc = id;
        // Re-reads the follow state because it may have changed on another screen while this one
        // was stopped.
        refreshFollowState();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the id is saved; onRestoreInstanceState uses it when the restored extras left id
        // empty.
        bundle.putString("id", id);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(id) && savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        }
    }

    /**
     * Binds the header, toolbar, tab and pager views and wires the app bar listener. The follow
     * button comes from a view stub that is inflated here once.
     */
    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        moreImage = (ImageView) findViewById(R.id.image_more);
        moreImage.setOnClickListener(this);
        tabLayout = (ChannelTabLayout) findViewById(R.id.userinfo_main_page_tabs);
        viewPager = (UniversalViewPager) findViewById(R.id.userinfo_main_page_viewpager);
        bottomLayout = (WeMediaBottomLayout) ActivityUtil.inflateStub(rootView,
                R.id.vs_wemedia_folow_btn, R.id.wemedia_folow_btn);
        userHeadImg = (UserHeadLayout) findViewById(R.id.user_img);
        titleText = (TextView) findViewById(com.tortemex.news2gp2.R.id.txt_title);
        toolbarFollowImage = (ImageView) findViewById(R.id.toolbar_follow_iv);
        fansText = (TextView) findViewById(R.id.fans_subscription);
        descText = (TextView) findViewById(R.id.desc_subscription);
        userHeadLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        subscriptionTitle = (TextView) findViewById(R.id.title_subscription);
        honorLayout = (LinearLayout) findViewById(R.id.honor_layout);
        honorTag = (TextView) findViewById(R.id.honor_tag);
        honorText = (TextView) findViewById(R.id.honor_subscription);
        loadFailBackIv = (ImageView) findViewById(R.id.load_fail_back_iv);
        loadFailBackIv.setOnClickListener(this);
        houseStoreLayout = (LinearLayout) findViewById(R.id.ll_house_store_layout);
        houseStoreTitle = (TextView) findViewById(R.id.tv_house_store_title);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.userinfo_main_page_appbarlayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                super.onOffsetChanged(appBarLayout, offset);
                // Alpha is the fraction of the scroll range already collapsed. With a range of 300
                // and an offset of -150 the toolbar title, avatar and follow icon get alpha 0.5.
                int appbarTotalHeight = appBarLayout.getTotalScrollRange();
                float options = Math.abs((float) offset) / appbarTotalHeight;
                updateTitleAlpha(options);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateToolbarForState(state);
            }
        });
    }

    /**
     * Collapsed toolbars sit on a light background, so they get gray and dark icons and a light
     * status bar unless night mode is on. Every other state, expanded or in between, uses white
     * icons on a dark status bar.
     */
    private void updateToolbarForState(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case COLLAPSED:
                backImage.setImageResource(R.drawable.gray_back);
                moreImage.setImageResource(R.drawable.white_share_top);
                if (SubscriptionManager.isSubscribed(id, type)) {
                    toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
                } else {
                    toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
                }
                ImmersiveUtil.setStatusBar(this, 1, !NightModeUtil.isNightMode());
                break;
            default:
                backImage.setImageResource(R.drawable.white_back);
                moreImage.setImageResource(R.drawable.white_share);
                ImmersiveUtil.setStatusBar(this, 1, false);
                break;
        }
    }

    /**
     * Values within 0.00001 of either end are snapped to exactly 0 or 1, so the toolbar views are
     * fully hidden when expanded and fully opaque when collapsed.
     */
    private void updateTitleAlpha(float alpha) {
        if (titleText == null || userHeadImg == null || toolbarFollowImage == null) {
            return;
        }
        if (alpha <= 0.00001) {
            alpha = 0;
        } else if (alpha > 0.99999) {
            alpha = 1;
        }
        titleText.setAlpha(alpha);
        userHeadImg.setAlpha(alpha);
        toolbarFollowImage.setAlpha(alpha);
    }

    /**
     * Runs after a complete response only. The order matters: the pager and nav list must exist
     * before the tab search, and the page listener must be bound before setCurrentItem so that the
     * switch is reported through onPageChosen.
     */
    private void renderPage() {
        if (loadFailBackIv != null) {
            loadFailBackIv.setVisibility(View.GONE);
        }
        // Shows the launch name first; setUserInfo replaces it with the server name when that is
        // not empty.
        setTitle(name);
        setUserInfo(mainPageData.getUserinfo());
        setupPager();
        showExtNav(mainPageData.getExtNav());
        refreshFollowState();
        bindPageListener();
        LogUtil.log("subscription", pageFrom + "==");
        // Looks for a nav entry whose tag equals pageFrom. If it is on another tab, switching
        // there fires onPageSelected, which records that tab, so the method returns to avoid also
        // recording tab 0.
        if (!TextUtils.isEmpty(pageFrom)) {
            for (int i = 0; i < navList.size(); i++) {
                WeMediaMainPageNav nav = navList.get(i);
                if (nav == null) {
                    continue;
                }
                String tag = nav.getTag();
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                if (pageFrom.equals(tag)) {
                    if (viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                    // The matching tab is already current, so the default recording of tab 0 below
                    // covers it.
                    break;
                }
            }
        }
        onPageChosen(0);
    }

    /**
     * Clears and refills navList before setting a new adapter, so a retry after a partial render
     * rebuilds the tabs instead of appending duplicates. Two offscreen pages are kept on each side
     * of the visible one.
     */
    private void setupPager() {
        viewPager.setOffscreenPageLimit(2);
        navList.clear();
        navList.addAll(mainPageData.getNav());
        NavPagerAdapter adapter = new NavPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTabBetweenMarginWidthPx(ScreenUtil.dp2px(IfengNewsApp.getInstance(), 26));
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Creates one WeMediaBaseFragment per nav entry, passing the position, account, type, nav data
     * and current ref. FragmentPagerAdapter keeps created fragments in the fragment manager, so
     * getItem runs once per position.
     */
    class NavPagerAdapter extends FragmentPagerAdapter {

        NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            WeMediaMainPageNav nav = navList.get(i);
            return WeMediaBaseFragment.newInstance(i, id, type, nav, pageRef);
        }

        @Override
        public int getCount() {
            return navList.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Guards against the tab layout asking for a title beyond the list.
            if (pos >= navList.size()) {
                return "";
            }
            return navList.get(pos).getName();
        }
    }

    /**
     * Records a page statistic for the chosen tab. The page id is the account id with a suffix
     * picked from the tab tag; unknown tags keep the bare id. For id "42", tag "article" gives
     * "42_doc" and tag "video" gives "42v". After this first report, rnum is cleared and pageRef
     * becomes the reported id, so switching from the article tab to the video tab reports "42v"
     * with ref "42_doc".
     */
    private void onPageChosen(int position) {
        if (position >= navList.size()) {
            return;
        }
        // the page id carries a suffix for the selected tab type
        String pid = id;
        String tag = navList.get(position).getTag();
        if ("article".equals(tag)) {
            pid = id + "_doc";
        } else if ("video".equals(tag)) {
            pid = id + "v";
        } else if ("miniVideo".equals(tag)) {
            pid = id + "_sv";
        } else if ("short".equals(tag)) {
            pid = id + "_live";
        }
        statisticPageId = StatisticUtil.formatPageId(pid);
        pageStatisticBean.setId(statisticPageId);
        pageStatisticBean.setRef(StatisticUtil.formatPageId(pageRef));
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.sub.toString());
        pageStatisticBean.setSrc(id);
        pageStatisticBean.setRnum(rnum);
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
        rnum = "";
        IfengNewsApp.getInstance().getLogManager().setPageId(pid);
        pageRef = pid;
    }

    /**
     * Every later tab change, by swipe or by tab click, is reported through onPageChosen.
     */
    private void bindPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                onPageChosen(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.image_more:
                // Sharing needs a connection; offline the user gets a network tip instead of a
                // dialog.
                if (NetworkUtil.isNetworkAvailable()) {
                    showShare();
                } else {
                    NetworkTipHelper.from(this).showNetworkUnavailable();
                }
                break;
            case R.id.image_back:
            case R.id.load_fail_back_iv:
                // finish() sets its own back flag as well, based on pageRef and the launch action.
                StatisticUtil.backFromDefault = true;
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Syncs the bottom follow button and toolbar follow icon with SubscriptionManager. While
     * followed, it also stores the current time in seconds as this account's follow time,
     * refreshed on every call.
     */
    private void refreshFollowState() {
        boolean isFollowed = SubscriptionManager.isSubscribed(id, type);
        if (isFollowed) {
            long now = System.currentTimeMillis() / 1000;
            PreferenceUtil.saveFollowTime(this, id, now);
        }
        bottomLayout.setFollowStatus(isFollowed, true);
        if (isFollowed) {
            toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
        } else {
            toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
        }
    }

    /**
     * Stores the loaded user info, which share, fans and screen share actions require, then fills
     * the header. A null bean leaves the header as it was.
     */
    public void setUserInfo(WeMediaUserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            return;
        }
        setTitle(userInfo.getName());
        setFansNum(userInfo.getFans_num());
        setDesc(userInfo.getDesc(), userInfo.getGuid());
        setHead(userInfo.getLogo(), userInfo);
        showHonor(userInfo.getAuthorityTag(), userInfo.getHonorDesc());
    }

    /**
     * Shows the honor row when either the tag or the description is present, hiding whichever part
     * is empty; with both empty the whole row is hidden.
     */
    private void showHonor(String honor, String desc) {
        if (TextUtils.isEmpty(honor) && TextUtils.isEmpty(desc)) {
            honorLayout.setVisibility(View.GONE);
            return;
        }
        honorLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(honor)) {
            honorTag.setVisibility(View.GONE);
        } else {
            honorTag.setVisibility(View.VISIBLE);
            honorTag.setText(honor);
        }
        if (TextUtils.isEmpty(desc)) {
            honorText.setVisibility(View.GONE);
        } else {
            honorText.setVisibility(View.VISIBLE);
            honorText.setText(desc);
        }
    }

    /**
     * Only the first extra nav entry is used. The row is shown when it has a title; a click
     * handler is attached only when its link has a URL, so a title without a URL is shown but not
     * clickable.
     */
    private void showExtNav(ArrayList<WeMediaExtNav> extNavlist) {
        if (extNavlist != null && extNavlist.size() > 0) {
            WeMediaExtNav extNav = extNavlist.get(0);
            if (extNav != null) {
                String extNavTitle = extNav.getTitle();
                Extension link = extNav.getLink();
                if (TextUtils.isEmpty(extNavTitle)) {
                    houseStoreLayout.setVisibility(View.GONE);
                } else {
                    houseStoreLayout.setVisibility(View.VISIBLE);
                    houseStoreTitle.setText(extNavTitle);
                    if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                        houseStoreLayout.setOnClickListener(view -> onExtNavClick(link, view));
                    }
                }
            } else {
                houseStoreLayout.setVisibility(View.GONE);
            }
        } else {
            houseStoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the click with the current tab's page id as ref, then opens a fresh Extension
     * carrying only the link's type and URL, with that page id as its ref.
     */
    private void onExtNavClick(Extension link, View v) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.houseshop).addRef(statisticPageId).start();
        Extension extension = new Extension();
        extension.setType(link.getType());
        extension.setUrl(link.getUrl());
        extension.getPageStatisticBean().setRef(statisticPageId);
        LinkRouter.startByExtension(SubscriptionDetailNewActivity.this, extension, 0, null, 0, null, 16, null);
    }

    /**
     * Keeps the raw count and shows the formatted form.
     */
    public void setFansNum(String count) {
        fansNum = count;
        fansText.setText(AppInitUtil.formatNumber(fansNum));
    }

    /**
     * With an empty description, the own-profile text is chosen when id equals the logged-in uid.
     * A null or empty id never matches.
     */
    public void setDesc(String content, String id) {
        if (!TextUtils.isEmpty(content)) {
            descText.setText(content);
        } else {
            int resId = !TextUtils.isEmpty(id) && TextUtils.equals(id, UserSession.getInstance().getValue("uid")) ?
                    R.string.i_have_no_des : R.string.have_no_des;
            descText.setText(resId);
        }
    }

    /**
     * The sign tag stub is inflated only when isShowSign is "1" and a sign exists. Both the header
     * avatar and the toolbar avatar load the same head and honor images; the toolbar one fades in
     * through updateTitleAlpha.
     */
    public void setHead(String headurl, final WeMediaUserInfoBean info) {
        if (!TextUtils.isEmpty(info.getIsShowSign())
                && TextUtils.equals(info.getIsShowSign(), "1")
                && !TextUtils.isEmpty(info.getSign())) {
            TextView tv_we_media_dafenghao_tag = (TextView) ActivityUtil.inflateStub(rootView, R.id.vs_we_media_dafenghao_tag, R.id.tv_we_media_dafenghao_tag);
            ActivityUtil.showSignTag(info.getIsShowSign(), info.getSign(), tv_we_media_dafenghao_tag);
        }
        userHeadLayout.loadHead(headurl, info.getHonorImg(), info.getHonorNightImg());
        userHeadLayout.setHeadImgBoundDrawable(R.drawable.subscripiton_head_img_bound);
        userHeadImg.loadHead(headurl, info.getHonorImg(), info.getHonorNightImg());
    }

    /**
     * An empty name leaves the current title text unchanged, so an earlier non-empty name stays
     * visible.
     */
    private void setTitle(String wemediaName) {
        if (!TextUtils.isEmpty(wemediaName)) {
            titleText.setText(wemediaName);
            subscriptionTitle.setText(wemediaName);
        }
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    /**
     * Builds a screenshot share card from the loaded user info and does nothing before that info
     * exists. The account counts as we-media when its sub type is "zmt", "weMedia" or "vampire".
     */
    @Override
    public void screenShareClick() {
        if (userInfo == null) {
            return;
        }
        String subType = userInfo.getSub_type();

        boolean isWeMedia = TextUtils.equals("zmt", subType) ||
                TextUtils.equals("weMedia", subType) ||
                TextUtils.equals("vampire", subType);
        ShareScreenCardBean bean = new ShareScreenCardBean();
        bean.shareUrl = userInfo.getShare_url();
        bean.shareTitle = userInfo.getShareTitle();
        bean.documentId = id;
        bean.shareDesc = userInfo.getIntroduction();
        bean.catename = userInfo.getNickname();
        bean.logo = userInfo.getUserimg();
        bean.honorImg = userInfo.getHonorImg();
        bean.honorNightImg = userInfo.getHonorNightImg();
        bean.catename = userInfo.getHonorName();
        bean.followNum = followNum + "";
        bean.fansNum = fansNum;
        bean.mChannel = null;
        bean.isFromUserMain = false;
        bean.isWeMedia = isWeMedia;
        bean.isShowSign = userInfo != null ? userInfo.getIsShowSign() : "";
        bean.sign = userInfo != null ? userInfo.getSign() : "";
        bean.ref = statisticPageId;
        if (userInfo != null) {
            bean.wbContentId = userInfo.getSub_id();
        }
        ShareTextUtil.shareScreenCard(SubscriptionDetailNewActivity.this, bean);
    }

    /**
     * Toggles the follow state based on the bottom button, showing a loading state on it until the
     * listener answers. Push is requested with a new follow only when the launch "push" extra was
     * "1".
     */
    public void addFollowClick(View view) {
        SubscriptionManager.showLoading(bottomLayout.getmAddFollow(), true, true);
        SubscriptionManager.SubscribeListener listener = new SubscriptionManager.SubscribeListener() {
            @Override
            public void onSuccess() {
                SubscriptionManager.showLoading(bottomLayout.getmAddFollow(), false, true);
                bottomLayout.changeFollowStatus(true);
                followChanged = true;
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                builder.addId(id).addPty(StatisticUtil.StatisticPageType.other.toString());
                // Adjusts the raw fan count locally instead of reloading it. Following with "10"
                // gives "11"; unfollowing with "1" gives "0" and with "0" stays "0". A count that
                // is not a plain integer throws inside the try and is left unchanged.
                String fansText = fansNum;
                boolean isFollowed = SubscriptionManager.isSubscribed(id, type);
                // The toolbar icon follows SubscriptionManager, which may differ from the bottom
                // button just switched above.
                if (isFollowed) {
                    toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
                } else {
                    toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
                }
                // The statistic type comes from the bottom button's state, while the count only
                // changes when SubscriptionManager agrees with it.
                if (bottomLayout.isFollowed()) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                    if (isFollowed) {
                        try {
                            int fansnum = Integer.valueOf(fansText);
                            fansText = String.valueOf(fansnum + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                    if (!isFollowed) {
                        try {
                            int fansnum = Integer.valueOf(fansText);
                            fansText = String.valueOf(fansnum - 1 > 0 ? fansnum - 1 : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                fansNum = fansText;
                fansText = AppInitUtil.formatNumber(fansText);
                SubscriptionDetailNewActivity.this.fansText.setText(fansText);
                if (SubscriptionDetailNewActivity.this.userInfo != null) {
                    builder.addSrc(StringUtil.encodeGetParamsByUTF_8(SubscriptionDetailNewActivity.this.userInfo.getName()));
                }
                ActionStatistic actionStatistic = builder.builder();
                actionStatistic.runStatistics();

                // Local broadcast so other screens listening for this action can refresh their
                // follow counts.
                Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(SubscriptionDetailNewActivity.this).sendBroadcast(intent);
            }

            // Clears the loading state and redraws both follow views from the bottom button's
            // current state, so a failed request shows no change.
            @Override
            public void onFailure() {
                SubscriptionManager.showLoading(bottomLayout.getmAddFollow(), false, true);
                if (bottomLayout.isFollowed()) {
                    toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
                } else {
                    toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
                }
                bottomLayout.setFollowState(bottomLayout.isFollowed());
            }
        };
        if (bottomLayout.isFollowed()) {
            SubscriptionManager.cancelSubscription(id, type, listener);
        } else {
            SubscriptionManager.addSubscription(this, id, "1".equals(pushFlag), type, listener, false);
        }
    }

    /**
     * Opens the follow and fans list for this user; it does nothing until the user info has
     * loaded.
     */
    public void onFansClick(View view) {
        if (userInfo == null) {
            return;
        }
        FollowAndFansActivity.launch(this, userInfo.getGuid(), userInfo.getFollowid(),
                StatisticUtil.StatisticPageType.aggregation.toString(), true, 1);
    }

    /**
     * Does nothing until the user info has loaded. The dialog shares the profile URL, one share
     * logo and a description ending with the formatted fan count, and offers a screenshot card
     * through screenShareClick and a report entry through openPersonalPage.
     */
    @Override
    protected void showShare() {
        if (userInfo != null) {
            ArrayList<String> shareLogoUrls;
            shareLogoUrls = new ArrayList<>();
            shareLogoUrls.add(userInfo.getShareLogo());
            String shareText = "分享" + userInfo.getName() + "的个人主页";

            ShareDialog shareDialog;
            shareDialog = new ShareDialog(this,
                    new ShareBridge(this),
                    userInfo.getShareUrl(),
                    shareText,
                    userInfo.getShareDesc() + "，粉丝数" + AppInitUtil.formatNumber(userInfo.getFans_num()),
                    shareLogoUrls,
                    id,
                    StatisticUtil.StatisticPageType.aggregation,
                    BaseShareUtil.ArticleType.other,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null, userInfo.getSub_id(), WeiboContentType.sub);

            shareDialog.setShowScreenshot(true);
            shareDialog.setScreenShareListener((ShareDialog.ScreenShareListener) this);
            shareDialog.setReportListener((ShareDialog.ShareReportListener) this::openPersonalPage);
            shareDialog.show(this);
        }
    }

    /**
     * Opens the report page as a non-ad web page, filling REPORT_URL_FORMAT with the account id,
     * the literal "wemedia" and the UTF-8 encoded account name, or an empty name before the user
     * info loads.
     */
    public void openPersonalPage() {
        String title = "";
        if (userInfo != null) {
            title = userInfo.getName();
        }
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL",
                String.format(AppConfig.REPORT_URL_FORMAT, id, "wemedia", StringUtil.encodeGetParamsByUTF_8(title)));
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        LinkRouter.startByExtension(this, extension, 1, null, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with result code 101 reloads the subscription list; the follow
        // views are refreshed only if that reload succeeds.
        if (requestCode != 101) {
            return;
        }
        if (resultCode == 101) {
            SubscriptionManager.requestSubscriptionList(this, new SubscriptionManager.SubscribeListener() {
                @Override
                public void onSuccess() {
                    refreshFollowState();
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Always returns RESULT_OK with the "changed" flag so the caller can tell whether a follow
     * changed. Exactly one back-source flag is chosen, checking the editor page id in pageRef
     * first and then the launch intent action; the slide transition is applied after
     * super.finish().
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("changed", followChanged);
        setResult(RESULT_OK, intent);
        // pageRef is overwritten by onPageChosen, so this matches only when no tab has been
        // reported yet.
        if (StatisticUtil.SpecialPageId.editor.toString().equals(pageRef)) {
            StatisticUtil.backFromEditor = true;
        } else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
            StatisticUtil.backFromIfengHot = true;
        } else {
            StatisticUtil.backFromDefault = true;
        }
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    /**
     * Passes the key event to the base class unchanged after logging it for instrumentation.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
