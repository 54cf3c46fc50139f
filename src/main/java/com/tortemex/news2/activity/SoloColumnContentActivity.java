/*
 * Shows one column's page: a collapsing header with a background image, logo, name and description
 * above a paged list of channel items. The list URL comes from the intent extras, and each page
 * request appends a page parameter to it. The first page's list config fills the header, the share
 * fields, the follow id and the list channel id, and then reports the page statistic. Scrolling
 * the app bar fades the title and divider, and app bar state changes swap the toolbar icons. Share
 * and follow clicks rely on fields that only the first-page config sets.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.RefTypeUtil;
import unnamed.ShareDialog;
import unnamed.ShareBridge;
import unnamed.NightModeUtil;
import unnamed.ScreenUtil;
import unnamed.PageUrlUtil;
import unnamed.ApiUrlBuilder;
import unnamed.ImmersiveUtil;
import unnamed.ImageNightModeUtil;
import unnamed.SubscriptionManager;
import unnamed.ActivityUtil;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.BaseRequest;
import unnamed.RetryListener;
import unnamed.LoadStateCallback;
import unnamed.LogUtil;

/**
 * Loads ChannelListUnits pages through the inherited loader, routing load state to loadStateView
 * and results to the recycler adapter; also the click handler for the back, share and both follow
 * buttons.
 */
@NBSInstrumented
public class SoloColumnContentActivity extends IfengListLoadableActivity<ChannelListUnits> implements View.OnClickListener {

    private static final String TAG = SoloColumnContentActivity.class.getSimpleName();

    /**
     * Column id taken from the list config by reportPageStatistic; it becomes the ref of the share
     * statistic and is passed to the share dialog and the follow toggle.
     */
    private String pageId;
    /**
     * Base list URL from the intent; when it is empty, no page can be requested and loadPage shows
     * the retry view.
     */
    private String url;
    private String shareTitle;
    private String shareUrl;
    private String shareThumbnail;
    private String shareDesc;
    /**
     * Subscription key for this column; it stays null until applyConfig runs, and both follow
     * images are checked and toggled against it.
     */
    private String followId;
    private Channel channel;
    /**
     * Channel handed to the adapter, kept apart from the intent's channel; its id is set from the
     * config's chid once the first page loads.
     */
    private Channel listChannel = new Channel();

    private ImageView backImage;
    private ImageView shareImage;
    private ImageView followImage;
    private ImageView bottomLine;
    private TextView titleText;
    /**
     * Set true only by applyConfig with a non-null config, and reset by loadFail and
     * onBackPressed; share clicks do nothing while it is false.
     */
    private boolean shareReady;
    private ImageView toolbarFollowImage;

    // 顶部大图
    private GalleryListRecyclingImageView foldThumbnail;
    // 栏目LOGO
    private GalleryListRecyclingImageView columnLogo;
    // 栏目名称
    private TextView columnName;
    // 栏目描述
    private TextView columnDesc;

    /**
     * Last app bar state passed to updateToolbarState; it starts as EXPANDED, matching the header
     * being open on entry.
     */
    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    private LoadableViewWrapper loadStateView;
    private PageRecyclerView recyclerView;
    private ChannelRecyclerAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Instrumentation tracing wraps the lifecycle calls; the begin/end pairs here and in the
        // other lifecycle overrides keep super in between.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_solo_column_content_list);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // The intent's channel is used as the statistic ref fallback and passed to the share
        // dialog; it is not the channel whose id the adapter uses.
        channel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        url = (String) getExtra("extra.com.ifeng.news2.url");
    }

    private void initViews() {
        loadStateView = findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // Retrying always restarts from page 1, so the header config is applied again when
                // that page succeeds.
                loadPage(1);
            }
        });
        loadStateView.setBackEnabled(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        adjustForNotch(appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int offsetAbs = Math.abs(verticalOffset);
                // Fraction of the header scrolled away, e.g. a scroll range of 300 and an offset
                // of -150 give 0.5 title opacity.
                float alpha = (float) offsetAbs / totalScrollRange;
                updateTitleAlpha(alpha);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateToolbarState(state);
            }
        });
        bindViews();
        setupRecyclerView();
    }

    private void adjustForNotch(View topBanner) {
        if (topBanner == null) {
            return;
        }
        // On a notch screen the app bar gets taller by the notch dimension, so header content sits
        // below the cutout.
        if (ScreenUtil.isNotchScreen(this)) {
            ViewGroup.LayoutParams lp = topBanner.getLayoutParams();
            lp.height = lp.height + getResources().getDimensionPixelOffset(R.dimen.top_banner_notch_height);
            topBanner.setLayoutParams(lp);
        }
    }

    private void reportPageStatistic(String id) {
        // The ref falls back to the intent channel's id, and then to an empty string when that
        // channel is null.
        String ref = extraStatisticBean.getRef();
        if (TextUtils.isEmpty(ref)) {
            ref = channel != null ? channel.getId() : "";
        }
        // Stored for later use by the share and follow handlers, which read pageId after this
        // runs.
        pageId = id;
        String rnum = extraStatisticBean.getRnum();
        String tag = extraStatisticBean.getTag();
        // Joins tag and rnum only when both are present, e.g. tag "news" and rnum "3" give
        // "news_3"; otherwise rnum passes through unchanged, even if empty.
        String rnum2 = (TextUtils.isEmpty(rnum)
                || TextUtils.isEmpty(tag)) ? rnum : tag + "_" + rnum;
        // The tag is URL-encoded only when non-empty; an empty or null tag is stored as is.
        String tag2 = (TextUtils.isEmpty(tag)) ? tag : URLEncoder.encode(tag);
        pageStatisticBean.setId(id);
        pageStatisticBean.setRef(ref);

        pageStatisticBean.setType(StatisticUtil.StatisticPageType.contents.toString());
        pageStatisticBean.setTag(tag2);// 当前栏目tag
        pageStatisticBean.setRnum(rnum2);// 当前栏目tag_rnum
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    /**
     * Swaps the toolbar between a light-icon look and a collapsed look with dark icons, the
     * divider and a follow button.
     */
    private void updateToolbarState(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        appBarState = state;
        switch (state) {
            // Every state other than COLLAPSED gets the expanded look: white icons, no toolbar
            // follow button and no divider.
            default:
                toolbarFollowImage.setVisibility(View.GONE);
                backImage.setImageResource(R.drawable.white_back);
                shareImage.setImageResource(R.drawable.white_share);
                bottomLine.setVisibility(View.GONE);
                ImmersiveUtil.setStatusBar(this, 1,
                        false);
                break;
            case COLLAPSED:
                backImage.setImageResource(R.drawable.gray_back);
                shareImage.setImageResource(R.drawable.doc_share_point);
                // Always true inside the COLLAPSED case, so the follow icon and divider are shown
                // whenever the bar collapses.
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    toolbarFollowImage.setVisibility(View.VISIBLE);
                    // The follow icon is recomputed on each collapse from the current
                    // subscription, so a toggle made in the header shows here too.
                    boolean isFollow = SubscriptionManager.isSubscribed(followId,
                            "subscribe_solo_column");
                    if (isFollow) {
                        toolbarFollowImage.setImageResource(R.drawable.iv_followed_top);
                    } else {
                        toolbarFollowImage.setImageResource(R.drawable.iv_follow_top);
                    }
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                // The status bar flag is true only outside night mode while collapsed; the
                // expanded branch always passes false.
                ImmersiveUtil.setStatusBar(this, 1,
                        !NightModeUtil.isNightMode());
                break;
        }
    }

    /**
     * Sets title and divider opacity from the scroll fraction. Values within 0.00001 of either end
     * snap to exactly 0 or 1, e.g. 0.000005 becomes 0.
     */
    private void updateTitleAlpha(float alpha) {
        if (titleText == null || toolbarFollowImage == null) {
            return;
        }
        if (alpha <= 0.00001) {
            alpha = 0;
        } else if (alpha > 0.99999) {
            alpha = 1;
        }
        titleText.setAlpha(alpha);
        // The divider may still be unset when bindViews first calls this, so only the title is
        // faded then.
        if (bottomLine != null) {
            bottomLine.setAlpha(alpha);
        }
    }

    private void bindViews() {
        backImage = findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        shareImage = findViewById(R.id.image_share);
        shareImage.setOnClickListener(this);
        titleText = findViewById(com.tortemex.news2gp2.R.id.txt_title);
        toolbarFollowImage = findViewById(R.id.toolbar_solo_column_follow_iv);
        toolbarFollowImage.setOnClickListener(this);
        followImage = findViewById(R.id.solo_column_follow_iv);
        followImage.setOnClickListener(this);
        // Hides the title at start, because the header begins expanded with the column name shown
        // in its body.
        updateTitleAlpha(0);
        bottomLine = findViewById(R.id.bottom_line);
        foldThumbnail = findViewById(R.id.image_fold_thumbnail);
        columnLogo = findViewById(R.id.column_logo);
        columnName = findViewById(R.id.column_name);
        columnDesc = findViewById(R.id.column_desc);
        // Applies the night-mode treatment to the header background image once, at bind time.
        ImageNightModeUtil.apply(
                this,
                foldThumbnail,
                NightModeUtil.isNightMode());
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemViewCacheSize(46);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        listChannel.setShowNegativeFeedback(false);
        adapter = new ChannelRecyclerAdapter(this, listChannel);
        // The adapter starts empty; items arrive only through page loads triggered by the page
        // load listener.
        adapter.setItems(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Scrolling to further pages goes through this listener into onLoadPage.
        recyclerView.setOnPageLoadListener(getPageLoadListener());
    }

    @Override
    public boolean onLoadPage(int i, int j) {
        // The request is started before the inherited bookkeeping runs, and its return value is
        // passed through unchanged.
        loadPage(i);
        return super.onLoadPage(i, j);
    }

    private void loadPage(int pageNo) {
        String requestUrl = buildPageUrl(pageNo);
        LogUtil.debug(TAG, "requestUrl = " + requestUrl);
        // An empty URL means no base URL was supplied, so the retry view is shown instead of
        // sending a request.
        if (TextUtils.isEmpty(requestUrl)) {
            loadStateView.showRetryView();
            return;
        } else {
            BaseRequest<?, ?,
                    ChannelListUnits> req = new BaseRequest<>(
                    requestUrl,
                    this,
                    ChannelListUnits.class,
                    ApiConfig.getDataParser(),
                    false, 259).setPriority(Request.Priority.HIGH);
            // Forces a network fetch for every page rather than accepting a cached result.
            req.setForceRefresh(true);
            getLoader().startLoading(req);
        }
    }

    /**
     * Appends the page parameter using & or ? as the URL already has a query or not, e.g. "a?id=5"
     * with page 2 gives "a?id=5&page=2", then passes it through ApiUrlBuilder. Returns "" when no
     * base URL is set.
     */
    private String buildPageUrl(int page) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlSb = new StringBuilder(url);
            if (url.contains("?")) {
                urlSb.append("&");
            } else {
                urlSb.append("?");
            }
            String newUrl = urlSb.append("page=").append(page).toString();
            String encryptUrl = ApiUrlBuilder.build(newUrl);
            return encryptUrl;
        }
        return "";
    }

    @Override
    public LoadStateCallback getLoadStateCallback() {
        return loadStateView;
    }

    @Override
    public void postExecut(BaseRequest<?, ?, ChannelListUnits> request) {
        // 该页数据为空时置空结果
        ChannelListUnits bean = request.getResult();
        // A page whose data list is null or empty is turned into a null result before the
        // inherited handling sees it.
        if (bean != null) {
            List<?> list = bean.getData();
            if (list == null || list.isEmpty()) {
                request.setResult((ChannelListUnits) null);
            }
        }
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BaseRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) {
            return;
        }
        // The page number is read back from the request's parameter string, which is the URL built
        // by buildPageUrl.
        final int pageNo = PageUrlUtil.getPageNumber(request.getParam().toString());
        // Only a successful first page carries the header config; later pages just append list
        // items through super.
        if (pageNo == 1 && request.getResult() != null) {
            // 首页请求数据才需要绑定配置项
            applyConfig(request.getResult().getListConfig());
        }
        super.loadComplete(request);
    }

    private void applyConfig(ChannelListUnit.AggregateConfig config) {
        // Without a config, the header, share fields and follow id stay unset, and shareReady
        // keeps its previous value.
        if (config == null) {
            showMessage("此功能暂不可用");
            return;
        }
        shareReady = true;
        ImageRequest backgroundRequest = new ImageRequest.Builder(this, config.backgroundImg)
                .setErrorRes(R.drawable.column_background)
                .setPlaceholderRes(R.drawable.column_background)
                .setImageView(foldThumbnail)
                .build();
        ImageLoader.loadRequest(backgroundRequest);
        // The logo view is reset before the new image request, so a previous image does not show
        // while it loads.
        RefTypeUtil.resetImage(columnLogo);
        ImageRequest logoRequest = new ImageRequest.Builder(this, config.logo)
                .setErrorRes(R.drawable.column_default_logo)
                .setPlaceholderRes(R.drawable.column_default_logo)
                .setImageView(columnLogo)
                .build();
        ImageLoader.loadRequest(logoRequest);
        // shareTitle must be set before resolveShareDesc, which falls back to it when the
        // description is empty.
        shareTitle = config.shareTitle;
        shareDesc = resolveShareDesc(config);
        shareThumbnail = config.shareThumbnail;
        shareUrl = config.weburl;
        titleText.setText(config.chname);
        columnName.setText(config.chname);
        columnDesc.setText(config.desc);
        // followId is assigned before the follow images are refreshed, because that refresh and
        // later clicks look up this key.
        followId = config.followid;
        // 根据订阅状态更新关注按钮
        SubscriptionManager.updateFollowImages(followId,
                "subscribe_solo_column", toolbarFollowImage, followImage);
        adapter.setChannelId(config.chid);
        listChannel.setId(config.chid);
        // Runs last, after the adapter and list channel get chid, and records chid as pageId.
        reportPageStatistic(config.chid);
    }

    @Override
    public void loadFail(BaseRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) {
            return;
        }
        // After a failure, share clicks are ignored until a first page loads again.
        shareReady = false;
        loadStateView.showRetryView();
        super.loadFail(request);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, then plays a slide-out-to-the-right transition.
        finish();
        shareReady = false;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private String resolveShareDesc(ChannelListUnit.AggregateConfig config) {
        String desc = config != null ? config.desc : "";
        if (!TextUtils.isEmpty(desc)) {
            // Descriptions longer than 20 characters are cut, e.g. a 25-character text becomes its
            // first 20 plus "...".
            return desc.length() > 20 ? desc.substring(0, 20) + "..." : desc;
        } else {
            // With no description, the share text repeats the share title from the same config.
            return shareTitle;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_share:
                // The instrumentation exit call must also run on this early return, keeping enter
                // and exit paired.
                if (!shareReady) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ArrayList<String> thumbnailList = new ArrayList<>();
                // The thumbnail list stays empty when the config had no share thumbnail.
                if (shareThumbnail != null) {
                    thumbnailList.add(shareThumbnail);
                }
                ShareDialog shareDialog = new ShareDialog(this, new ShareBridge(this), shareUrl, shareTitle, shareDesc,
                        thumbnailList, pageId, StatisticUtil.StatisticPageType.contents, BaseShareUtil.ArticleType.other, null, channel, null, null, null, null, false, null, pageId,
                        WeiboContentType.solo);
                // The dialog is shown only while the activity is alive, but the popup statistic
                // below is reported either way.
                if (!ActivityUtil.isActivityFinished(this))
                    shareDialog.show(this);
                // 上传统计
                PageStatisticBean bean = new PageStatisticBean();
                bean.setId(StatisticUtil.SpecialPageId.right_popup.toString());
                bean.setRef(pageId);
                bean.setType(StatisticUtil.StatisticPageType.other.toString());
                PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
                break;
            case R.id.toolbar_solo_column_follow_iv:
            // Both follow buttons toggle the same subscription, and both images are passed so they
            // stay in sync.
            case R.id.solo_column_follow_iv:
                SubscriptionManager.toggleFollowWithViews(this, pageId, followId,
                        "subscribe_solo_column",
                        StatisticUtil.StatisticPageType.contents.toString(), toolbarFollowImage, followImage, true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        // A transparent status bar lets the header image draw under it, matching the expanded
        // toolbar look.
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        // Dark status bar content on entry, consistent with the false flag used for the expanded
        // state.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation, then leaves handling to super.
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start is reported to the state monitor before super; stop is reported the same way in
        // onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
