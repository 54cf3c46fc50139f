/*
 * Shows a hotspot aggregation page with three parts: a collapsing header that describes the
 * hotspot, a list of hotspot modules, and a paged comment section under a bottom toolbar for
 * writing, sharing and following. initIntentData reads the intent extras into fields. onCreate
 * then builds the views, which at once requests the page data, and installs the list presenter.
 * When the response arrives, postExecut strips blocked items from the module list. loadComplete
 * then binds the header, appends the modules and requests comment page 1, and scrolling near the
 * end requests later pages. Comment events from the list rows and from the long-press popup all
 * come back here, and each builds on the same comment parameters from buildCommentParam.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.HotSpotInnerPageBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentDetailFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.comment.new_comment.MoreCommentItemBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PageRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.ItemPresenter;
import unnamed.CommentItemListener;
import unnamed.ListPresenter;
import unnamed.MediaPlayerHolder;
import unnamed.CommentPopupMenu;

import unnamed.PageParam;
import unnamed.CommentUtil;
import unnamed.ChannelItemConverter;
import unnamed.CommentWriteParam;
import unnamed.ShareDialog;
import unnamed.ShareInfoFactory;
import unnamed.ShareBridge;
import unnamed.ChannelFragmentFactory;
import unnamed.ClickGuard;
import unnamed.NightModeUtil;
import unnamed.DensityUtil;
import unnamed.ScreenUtil;
import unnamed.LinkRouter;
import unnamed.ApiUrlBuilder;
import unnamed.ImmersiveUtil;
import unnamed.SubscriptionManager;
import unnamed.ActivityUtil;
import unnamed.NetworkTipHelper;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.NetworkUtil;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.RetryListener;
import unnamed.LogUtil;
import unnamed.AppInitUtil;
import unnamed.ToastUtil;

/**
 * 【聚合页】（热点内页）
 */
@NBSInstrumented
public class AggregationActivity extends IfengListLoadableActivity<HotSpotInnerPageBean> implements
        View.OnClickListener, CommentItemListener, CommentPopupMenu.CommentActionListener {

    /**
     * Log tag used by the scroll listener, the comment-position update and the publish callbacks
     * when writing debug messages.
     */
    private final String tag = AggregationActivity.class.getSimpleName();
    /**
     * Intent中传入的频道
     */
    private Channel channel;
    /**
     * 参照频道
     */
    private Channel referenceChannel = new Channel();

    /**
     * Set once a response with server data has been bound. The scroll listener will not request
     * more comment pages until this is true, and onDestroy clears it again.
     */
    private boolean dataLoaded = false;

    /**
     * True when the page was opened by an ACTION_VIEW intent, by the custom URL-scheme action
     * (compared ignoring case) or with an "outside" reference. buildRequestUrl then adds
     * startfrom=outside to the page request.
     */
    private boolean fromExternal = false;
    private LoadableViewWrapper loadStateView;
    private AppBarLayout appBarLayout;
    private LinearLayout topBarLayout;
    private ImageView toolbarFollowIcon;
    private ImageView hotspotFollowIcon;
    private TextView titleText;
    private ImageView bottomLine;
    /**
     * Created from the intent channel in initLoader and handed to the base class through
     * setListPresenter.
     */
    private ListPresenter presenter;
    private PageRecyclerView recyclerView;
    private IfengBottomToolbar bottomToolbar;
    private ImageView collectionIcon;
    private TextView commentNum;
    /**
     * Total from the latest comment response. It is raised by one locally for each comment or
     * reply published here, so the toolbar count stays current without reloading a page.
     */
    private int commentCount = 0;

    /**
     * Gate for writing and replying. bindHeader sets it to true, and a failed page load sets it
     * back to false. While it is false, both the writer and the reply path show a "no function"
     * toast instead of a dialog.
     */
    private boolean commentEnabled = false;
    // 当有更多评论，该值为true；没有更多数据时，该值为false
    private boolean hasMoreComments = false;
    /**
     * The comment page last requested. The first request from loadComplete is always page 1, and
     * the scroll listener raises this value before building each further URL, so scroll loads
     * start at page 2.
     */
    private int pageIndex = 1;

    private ImageView backButton;

    private TextView topTitle;
    private TextView topPv;
    private ImageView tagImage;
    private TextView topHot;
    private GalleryListRecyclingImageView thumbnailView;
    private TextView topInfo;
    /**
     * 评论位置
     */
    private int commentPosition = -1;

    /**
     * Page API address taken from the intent. When it is empty, loadHotspotData goes straight to
     * the retry state without sending a request.
     */
    private String url;

    /**
     * Copy of the intent channel's id, taken in initIntentData. Strings are immutable, so the
     * later setId calls on that channel do not change this value. It is sent as the channel id in
     * the comment parameters.
     */
    private String channelId = "";

    /**
     * Channel name from the response's channel config. It is used as the toolbar and header title,
     * as the comment title, and, URL-encoded, as the report title.
     */
    private String channelName;

    /**
     * Comments URL from the channel config, passed along when comment list items are built from
     * each page.
     */
    private String commentsUrl;

    // 服务端返回的数据
    private HotSpotInnerPageBean.DataBean serverData = null;

    /**
     * Follow id from the response. It is used both to draw and to toggle the two follow icons.
     */
    private String followId;
    /**
     * Static id of the aggregation. applyServerData fills it with the same literal
     * setupRecyclerView uses when the response has none. It drives statistics, the visit record,
     * following, the write dialog and the adapter's channel info.
     */
    private String staticId;
    /**
     * The share fields come from bindHeader. doShare does nothing unless both the URL and the
     * title are non-empty.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareThumbnail;

    /**
     * Aggregate channel id from the response. It builds each comment page URL and also serves as
     * the article id and comment URL in the comment parameters.
     */
    private String aggregateChannelId;

    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;

    /**
     * Built from the intent statistics in initIntentData. The statistic channel and static id are
     * filled in only after the response arrives.
     */
    private PageParam pageParam;

    /**
     * One adapter holds both the hotspot module rows and the comment rows. Comment positions are
     * therefore found by scanning its data list and not kept separately.
     */
    private ModuleRecyclerAdapter adapter;

    /**
     * Replies published on this page, keyed by comment id. The map is created lazily on the first
     * successful reply and passed to the comment detail sheet so new replies show there too.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> repliesByCommentId;

    /**
     * Lock flag from the latest comment response. It is copied into every comment header row this
     * page inserts.
     */
    private boolean commentLocked;

    /**
     * True only when the channel config's first-play value is exactly "1". It is copied onto each
     * module row bean.
     */
    private boolean firstPlay;

    /**
     * 文章类型
     */
    private String articleType;

    /**
     * Share info id from the response, passed to the share dialog.
     */
    private String shareInfoId;

    /**
     * When its player layout exists and is in full screen, Back leaves full screen instead of
     * finishing the page.
     */
    private MediaPlayerHolder mediaController = new MediaPlayerHolder();

    /**
     * Popup shown on a long-pressed comment. This activity is its listener, and the copy, delete,
     * share and report handlers read the comment it currently holds.
     */
    CommentPopupMenu commentMenu;

    /**
     * Performance tracing brackets the whole creation. initViews already sends the first page
     * request, so the list presenter from initLoader is installed after that request starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggregation);

        initViews();
        initLoader();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        super.finish();
        // The shared statistics flag is set only after the normal finish has run.
        StatisticUtil.activityFinished = true;
    }

    /**
     * Reads intent extras into fields and seeds pageParam with the statistic rnum, recommendation
     * token and sim id.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();

        checkExternalEntry();
        pageParam = new PageParam();
        articleType = (String) getExtra("extra.com.ifeng.news2.article_type");
        pageParam.setRnum(extraStatisticBean.getRnum());
        pageParam.setRecomToken(extraStatisticBean.getRecomToken());
        pageParam.setSimId(extraStatisticBean.getSimid());
        channel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        url = (String) getExtra("extra.com.ifeng.news2.url");
        // A missing channel extra becomes an empty Channel, so the later setId calls in
        // setupRecyclerView and applyServerData always have an object to write to.
        channel = channel == null ? new Channel() : channel;
        if (channel != null) {
            channelId = channel.getId();
        }
        // This channel only carries the incoming reference id, and it is passed to the share
        // dialog.
        referenceChannel.setId(extraStatisticBean.getRef());
        pageParam.setChannel(channel);
        pageParam.setAggregation(true);

    }

    /**
     * 检查外链呼起
     */
    private void checkExternalEntry() {
        // The scheme action is compared ignoring case, while ACTION_VIEW and the "outside"
        // reference must match exactly.
        if (Intent.ACTION_VIEW.equals(getIntent()
                .getAction())
                || "com.tortemex.intent.URL_SCHEMA".equalsIgnoreCase(getIntent()
                .getAction()) || "outside".equals(extraStatisticBean.getRef())) {
            fromExternal = true;
        }
    }

    /**
     * Finds the views and wires their listeners, then starts the first load. setupRecyclerView
     * writes to channel, so initIntentData must already have set it.
     */
    private void initViews() {
        loadStateView = (LoadableViewWrapper) findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        loadStateView.setBackAction(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AggregationActivity.this.onBackPressed();
            }
        });
        // Retry shows the loading state again and repeats the full page request. Only a failed
        // page load brings this view to its retry state.
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                loadStateView.showLoading();
                loadHotspotData();
            }
        });

        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // The offset callback drives the title fade, and the state callback swaps the icon and
        // status bar style.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout useless, int offset) {
                super.onOffsetChanged(useless, offset);
                int totalScrollRange = useless.getTotalScrollRange();
                // Collapse fraction: offset runs from 0 when expanded down to minus the total
                // scroll range when collapsed. For example, an offset of -175 with a range of 350
                // gives 0.5.
                float percentage = (float) Math.abs(offset) / totalScrollRange;
                updateTitleAlpha(percentage);
            }

            @Override
            public void onStateChanged(AppBarLayout useless, State state) {
                updateForAppBarState(state);
            }
        });
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // When a status bar height is known, the collapsing toolbar becomes 175dp plus that
        // height. With a 24px status bar, that is the pixel value of 175dp plus 24.
        if (statusBarHeight > 0) {
            CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
            ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
            params.height = DensityUtil.dp2px(175.0F) + statusBarHeight;
            toolbarLayout.setLayoutParams(params);
        }
        loadStateView.showLoading();
        topBarLayout = (LinearLayout) findViewById(R.id.topbar_titlelayout);
        toolbarFollowIcon = (ImageView) findViewById(R.id.toolbar_follow_iv);
        hotspotFollowIcon = (ImageView) findViewById(R.id.hotspot_follow_iv);
        titleText = (TextView) findViewById(com.tortemex.news2gp2.R.id.txt_title);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        recyclerView = (PageRecyclerView) findViewById(R.id.page_recycler_view);
        bottomToolbar = (IfengBottomToolbar) findViewById(com.tortemex.news2gp2.R.id.detail_tabbar);
        collectionIcon = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        // The collection button is hidden on this page.
        collectionIcon.setVisibility(View.GONE);

        commentNum = (TextView) findViewById(com.tortemex.news2gp2.R.id.comment_num);
        TextView commentEdit = (TextView) findViewById(com.tortemex.news2gp2.R.id.bottom_writer_comment);
        commentNumWrapper = findViewById(com.tortemex.news2gp2.R.id.comment_num_wraper);

        // The popup is created once here and reused for every long-pressed comment.
        commentMenu = new CommentPopupMenu(this);
        commentMenu.setListener(this);

        backButton = (ImageView) findViewById(R.id.image_back);

        topTitle = (TextView) findViewById(R.id.top_title);
        topPv = (TextView) findViewById(R.id.top_pv);
        tagImage = (ImageView) findViewById(R.id.tag_img);
        topHot = (TextView) findViewById(R.id.top_hot);
        thumbnailView = (GalleryListRecyclingImageView) findViewById(R.id.image_fold_thumbnail);
        topInfo = (TextView) findViewById(R.id.top_info);
        // The adapter must exist before the first load, because the response handlers append
        // module rows and comment rows to it.
        setupRecyclerView();

        loadHotspotData();
        // Hides the title group at start to match the expanded header. The offset listener may not
        // have fired yet.
        updateTitleAlpha(0);

        // Every click here is handled by onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        commentNum.setOnClickListener(this);
        commentNumWrapper.setOnClickListener(this);

        findViewById(com.tortemex.news2gp2.R.id.bottom_share).setOnClickListener(this);
        hotspotFollowIcon.setOnClickListener(this);
        toolbarFollowIcon.setOnClickListener(this);
    }

    /**
     * The presenter gets the channel object itself, so later setId calls on channel are visible
     * through it as well.
     */
    private void initLoader() {
        presenter = new ListPresenter(this, channel);
        setListPresenter(presenter);
    }

    private boolean defaultPicEnabled = false;
    /**
     * Wrapper around the comment count. Tapping the wrapper or the count scrolls to the comment
     * header.
     */
    private View commentNumWrapper;

    /**
     * Records the new app bar state, then sets the back icon, the divider and the status bar style
     * for it. A null state is ignored.
     */
    private void updateForAppBarState(AppBarStateChangeListener.State state) {
        if (null == state) {
            return;
        }

        appBarState = state;

        // Every state other than COLLAPSED, intermediate ones included, uses the white back icon.
        switch (state) {
            case COLLAPSED:
                backButton.setImageResource(R.drawable.gray_back);
                break;
            case EXPANDED:
            default:
                backButton.setImageResource(R.drawable.white_back);
                break;
        }

        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // The third argument is true only when the bar is collapsed outside night mode.
        if (state == AppBarStateChangeListener.State.COLLAPSED && !NightModeUtil.isNightMode()) {
            ImmersiveUtil.setStatusBar(this, 1, true);
        } else {
            ImmersiveUtil.setStatusBar(this, 1, false);
        }
    }

    /**
     * The title group is either fully shown or fully hidden. Alpha is 1 only above 0.99999
     * collapsed and 0 otherwise, so a percentage of 0.5 gives 0.
     */
    private void updateTitleAlpha(float percentage) {
        // The offset listener is registered before these views are looked up, so calls that arrive
        // that early return here.
        if (null == titleText || null == toolbarFollowIcon) {
            return;
        }
        float alpha = 0;
        if (percentage > 0.99999) {
            alpha = 1;
        }
        if (percentage <= 0.00001) {
            alpha = 0;
        }
        titleText.setAlpha(alpha);
        topBarLayout.setAlpha(alpha);
        toolbarFollowIcon.setAlpha(alpha);
        if (bottomLine != null) {
            bottomLine.setAlpha(alpha);
        }

    }

    private void setupRecyclerView() {
        // Linear layout with no item animations and a cache of 46 item views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(46);
        // Sets the channel id to a fixed literal before the adapter exists. applyServerData later
        // replaces it with the static id.
        channel.setId("hot_in_");
        createAdapter();
        recyclerView.setAdapter(adapter);

        // The scroll listener is what loads comment pages after the first.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setFadingEdgeLength(0);
        recyclerView.setDescendantFocusability(PageRecyclerView.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * The adapter sends comment events to this activity's CommentItemListener methods and item
     * actions to actionListener.
     */
    private void createAdapter() {
        adapter = new ModuleRecyclerAdapter();

        adapter.setListener(this);
        adapter.setActionCallback(actionListener);
    }

    /**
     * Sends the page request with high priority and caching, with this activity as the callback.
     * postExecut, loadComplete and loadFail below handle the result.
     */
    private void loadHotspotData() {
        if (!TextUtils.isEmpty(url)) {
            String api13 = buildRequestUrl();
            BaseRequest request = new BaseRequest<>(api13, this, HotSpotInnerPageBean.class,
                    ApiConfig.hotSpotParser(), false,
                    259).setPriority(Request.Priority.HIGH);
            request.setCacheable(true);
            getLoader().startLoading(request);
        } else {
            loadStateView.showRetry();
        }
    }

    /**
     * A missing result, or a result without server data, is reported through loadFail on the UI
     * thread. Otherwise, blocked items are removed from the module list in place, in the same
     * result object that loadComplete reads.
     */
    @Override
    public void postExecut(final BaseRequest<?, ?, HotSpotInnerPageBean> request) {
        super.postExecut(request);
        if (null != request && null != request.getResult()) {
            HotSpotInnerPageBean data = request.getResult();
            // loadComplete checks for missing server data again on its own, so this check only
            // decides whether the failure path runs here.
            if (null == data.getServerData()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadFailed(request);
                    }
                });
            } else {
                List<HotSpotInnerPageBean.ListBean> moduleList = data.getData();
                if (null != moduleList && !moduleList.isEmpty()) {
                    filterBlockedItems(moduleList);
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postLoadFailed(request);
                }
            });
        }
    }

    /**
     * Posted through runOnUiThread by postExecut. It simply forwards to loadFail.
     */
    private void postLoadFailed(BaseRequest<?, ?, HotSpotInnerPageBean> request) {
        loadFail(request);
    }

    /**
     * Same as postLoadFailed; it is used for a result that has no server data.
     */
    private void notifyLoadFailed(BaseRequest<?, ?, HotSpotInnerPageBean> request) {
        loadFail(request);
    }

    /**
     * Does nothing once the page is finishing. An offline channel shows the offline alert instead
     * of content. With server data, this binds the header, statistics, follow icons and modules,
     * then requests comment page 1. Null server data shows retry, and a null result goes to
     * loadFail.
     */
    @Override
    public void loadComplete(final BaseRequest<?, ?, HotSpotInnerPageBean> request) {
        if (isFinishing()) {
            return;
        }
        if (null != request && null != request.getResult()) {
            HotSpotInnerPageBean data = request.getResult();

            // Offline is checked before anything is bound. An offline page therefore keeps no
            // serverData, comments stay disabled and scroll paging never starts.
            if (isOfflineChannel(data)) {
                loadStateView.showNormal();
                showOfflineAlert();
                return;
            }

            HotSpotInnerPageBean.DataBean serverData = data.getServerData();

            if (null != serverData) {
                // Kept for getStaticId and for building the share info.
                this.serverData = serverData;
                loadStateView.showNormal();
                // From here on, the scroll listener may request more comment pages.
                dataLoaded = true;
                // Must run before the follow-icon update and the visit record, because it sets the
                // followId and staticId they read.
                applyServerData(serverData);
                SubscriptionManager.updateFollowImages(this.followId,
                        "subscribe_hotspot",
                        this.toolbarFollowIcon, this.hotspotFollowIcon);
                IfengNewsApp.getInstance().getLogManager().recordVisit(staticId);

                // Modules are appended before comments are requested, so the comment header lands
                // after them at the adapter's end.
                addHotspotModules(data.getData());
                String requestUrl = CommentUtil.buildCommentUrl(aggregateChannelId, 1);
                loadComments(requestUrl);
            } else {
                loadStateView.showRetry();
            }
        } else {
            loadFail(request);
        }
    }

    /**
     * 判断当前频道是否已下线
     *
     * @param response response
     * @return 已下线时返回true
     */
    private boolean isOfflineChannel(@NonNull HotSpotInnerPageBean response) {
        // The channel counts as offline only when its config's offline value is exactly "-1". The
        // config link is then kept in offlineExtension for a tap on the alert.
        HotSpotInnerPageBean.DataBean dataBean = response.getServerData();
        if (dataBean != null) {
            HotSpotInnerPageBean.ChConfigBean chConfigBean = dataBean.getChConfig();
            if (chConfigBean != null) {
                if (TextUtils.equals("-1", chConfigBean.getOffline())) {
                    offlineExtension = chConfigBean.getLink();
                    return true;
                }
            }
        }
        return false;
    }

    private void showOfflineAlert() {
        // A tap anywhere on the alert opens the stored link and closes the page. Its own back
        // button goes through onClick to onBackPressed.
        View offlineAlertView = findViewById(R.id.offline_alert_view);
        offlineAlertView.setVisibility(View.VISIBLE);
        findViewById(R.id.offline_image_back).setOnClickListener(this);
        offlineAlertView.setOnClickListener(this::openOfflineLink);
    }

    private void openOfflineLink(View view) {
        // The page finishes right after the link opens.
        LinkRouter.startByExtension(this, offlineExtension);
        finish();
    }

    /**
     * Set only by isOfflineChannel and read only when the offline alert is tapped.
     */
    Extension offlineExtension;

    /**
     * Binds the header first, then copies the ids. For example, an empty static id makes the
     * channel, the statistics and the adapter all use the same fixed literal as setupRecyclerView.
     */
    private void applyServerData(@NonNull HotSpotInnerPageBean.DataBean serverData) {
        bindHeader(serverData);
        this.aggregateChannelId = serverData.getAggregateChannelID();
        this.staticId = serverData.getAggregateStaticId();
        this.followId = serverData.getAggregateFollowId();
        this.shareInfoId = serverData.getShareInfoId();

        if (TextUtils.isEmpty(this.staticId)) {
            this.staticId = "hot_in_";
        }
        channel.setId(staticId);
        // Reported only after staticId is settled, because the page statistic uses it as its id.
        reportPageStatistic();
        pageParam.setStatisticChannel(new Channel(staticId));
        pageParam.setStaticId(staticId);
        adapter.setChannelInfo(this, this.staticId, true, null);
    }

    /**
     * Joins tag and rnum when both exist, so tag "a" with rnum "3" reports rnum "a_3". The tag is
     * URL-encoded only after that, so the joined value keeps the raw tag.
     */
    private void reportPageStatistic() {
        String tag = extraStatisticBean.getTag();
        String num = extraStatisticBean.getRnum();

        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(num)) {
            num = tag + "_" + num;
        }
        if (!TextUtils.isEmpty(tag)) {
            tag = URLEncoder.encode(tag);
        }
        pageStatisticBean.setId(this.staticId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.newsgroup.toString());
        pageStatisticBean.setTag(tag);
        pageStatisticBean.setRnum(num);
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    /**
     * Requests one comment page through the SDK loader and ignores an empty URL. The page number
     * is read back from the request's own URL, so page 1 adds the comment header row and later
     * pages only append.
     */
    private void loadComments(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        BaseRequest request = new BaseRequest<>(requestUrl, new LoadCallback<CommentsBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, CommentsBean> request) {
                CommentsBean result = request.getResult();
                if (null != result) {
                    if (isFinishing()) {
                        return;
                    }

                    // Using the URL of this request instead of pageIndex lets a late response
                    // still know which page it was.
                    final String requestUrl = request.getParam().toString();
                    if (TextUtils.isEmpty(requestUrl)) {
                        return;
                    }

                    final int pageType = CommentUtil.getPageFromUrl(requestUrl);

                    // 评论关闭了
                    if (result.isCloseComment()) {
                        bottomToolbar.setCommentClosed();
                        // Paging stops. Only the first page resets the footer, and no header row
                        // is added, so commentPosition stays -1.
                        hasMoreComments = false;
                        if (pageType == 1) {
                            recyclerView.setFooterState(PageRecyclerView.FOOTER_IDLE);
                        }
                        return;
                    }

                    commentLocked = result.isLockComment();

                    ArrayList<CommentNewItemBean> comments = result.getComments();
                    boolean commentValid = comments != null && !comments.isEmpty();
                    // The count text changes only when positive. A locked thread with zero
                    // comments hides the count, and every other case shows it.
                    commentCount = result.getCount();
                    if (commentCount > 0) {
                        commentNum.setText(AppInitUtil.formatCount(commentCount));
                    }
                    if (commentLocked && commentCount == 0) {
                        commentNum.setVisibility(View.GONE);
                    } else {
                        commentNum.setVisibility(View.VISIBLE);
                    }

                    // The insert point is the current end of the list. On page 1 the header goes
                    // there and the comments follow, so with 5 module rows the header goes at 5
                    // and comments start at 6.
                    int itemIndex = adapter.getItemCount();
                    boolean first = pageType == 1;
                    if (first) {
                        addCommentModule(commentValid, itemIndex);
                        // Computed right after the header is inserted, so the position includes
                        // it.
                        updateCommentPosition();
                        itemIndex++;
                    }

                    if (commentValid) {
                        List<ItemData> itemDataList = CommentUtil.buildCommentItems(result, commentsUrl,
                                StatisticUtil.StatisticPageType.newsgroup.toString(), "", first);
                        adapter.insertItems(itemIndex, itemDataList);
                        // Any non-empty page turns paging back on, after the scroll listener
                        // cleared the flag before requesting.
                        hasMoreComments = true;
                        recyclerView.setFooterState(PageRecyclerView.FOOTER_IDLE);
                    } else {
                        hasMoreComments = false;
                        // An empty first page just means no comments yet, so the footer goes idle.
                        // An empty later page shows the failed footer.
                        if (first) {
                            recyclerView.setFooterState(PageRecyclerView.FOOTER_IDLE);
                        } else {
                            recyclerView.setFooterState(PageRecyclerView.FOOTER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, CommentsBean> request) {
                // A failed first page still adds the header row, marked as having no comments, and
                // sets the footer to no more. A failed later page changes nothing, and
                // hasMoreComments stays false as the scroll listener left it.
                String requestUrl = request.getParam().toString();
                int pageType = CommentUtil.getPageFromUrl(requestUrl);
                if (pageType == 1) {
                    addCommentModule(false, adapter.getItemCount());
                    recyclerView.setFooterState(PageRecyclerView.FOOTER_NO_MORE);
                }
            }

            @Override
            public void postExecut(BaseRequest<?, ?, CommentsBean> request) {

            }
        }, CommentsBean.class, new ApiConfig.CommentsParser(), 259);
        IfengNewsApp.getSdkManager().startLoading(request);
    }

    /**
     * The adapter position of the comment header is its data-list index plus the recycler's header
     * view count. For example, data index 5 with 1 header view gives 6.
     */
    private void updateCommentPosition() {
        commentPosition = CommentUtil.findCommentHeaderIndex(adapter.getDataList()) + recyclerView.getHeaderViewsCount();
        LogUtil.debug(tag, "updateCommentPosition,mCommentPosition:" + commentPosition);

    }

    /**
     * Inserts the dividing-line row that heads the comment section. It carries fresh comment
     * parameters and the current lock flag, and commentValid tells it whether comments follow.
     */
    private void addCommentModule(boolean commentValid, int position) {
        DocDividingLineBean commentData = CommentUtil
                .createDividingLineBean(13, commentValid, false);
        commentData
                .setCommentParamBean(
                        CommentParamBean.addTagForCommentParamBean(buildCommentParam(),
                                false));
        commentData.setLockComment(commentLocked);
        commentData.setShowTopLine(true);
        ItemData<DocDividingLineBean> itemData = new ItemData<>(commentData);
        adapter.insertItem(itemData, position);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            LogUtil.debug(tag, "onScrollStateChanged newState is " + scrollState);
            super.onScrollStateChanged(recyclerView, scrollState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = AggregationActivity.this.recyclerView.getLastVisiblePosition();
            int mAdapterItemCount = AggregationActivity.this.recyclerView.getItemCount();
            LogUtil.debug(tag, "onScrolled lastVisibLeItem is " + lastVisibleItem);

            // Loads the next page once the last visible item is within the final two, for example
            // item 18 of 20. This happens only after the page data has loaded and while more
            // comments are expected.
            if (lastVisibleItem >= mAdapterItemCount - 2 && hasMoreComments && dataLoaded) {
                // 防止短时间多次加载
                hasMoreComments = false;
                // pageIndex moves before the URL is built, so the first scroll-triggered request
                // asks for page 2.
                pageIndex++;
                String requestUrl = CommentUtil.buildCommentUrl(aggregateChannelId, pageIndex);
                loadComments(requestUrl);
            }
        }
    };

    /**
     * Collapses the app bar with animation, then puts the target row at the top. A position past
     * the end becomes 0, so position 30 in a 20-item list scrolls to the top.
     */
    private void scrollToPosition(int position) {
        LogUtil.debug(tag, "scrollToPositionWithOffset position is " + position);
        int itemCount = recyclerView.getItemCount();
        int scrollPosition = position > itemCount - 1 ? 0 : position;
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, true);
        }

        if (null != recyclerView && recyclerView.getLayoutManager() instanceof
                LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(scrollPosition, 0);
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    /**
     * Removes the bean behind an item action from the list. Ads match by ad id; other items match
     * by document id or by membership in a row's nested news or relation list. A row is removed
     * when it matches directly or when its nested list becomes empty; otherwise the whole list is
     * redrawn. The document id is then recorded as blocked.
     */
    public ItemPresenter.ActionCallback actionListener = new ItemPresenter.ActionCallback() {
        @Override
        public void actionCallback(int action, int position, Object bean) {
            ChannelItemBean data = ChannelItemConverter.toChannelItem(bean);
            if (data == null || adapter == null) {
                return;
            }
            List<ItemData> itemDataList = adapter.getDataList();
            if (itemDataList == null || itemDataList.isEmpty()) {
                return;
            }

            int realIndex = -1;
            boolean needUpdate = false;
            for (int i = 0; i < itemDataList.size(); i++) {
                ItemData itemData = itemDataList.get(i);
                ChannelItemBean itemBean = ChannelItemConverter.toChannelItem(itemData);
                if (itemBean == null) {
                    continue;
                }

                // Ads are matched only by ad id and are never searched for inside nested lists.
                if (data.isAd()) {
                    if (TextUtils.equals(data.getAdId(), itemBean.getAdId())) {
                        realIndex = i;
                        break;
                    }
                } else {
                    if (TextUtils.equals(data.getDocumentId(), itemBean.getDocumentId())) {
                        realIndex = i;
                        break;
                    }

                    List<ChannelItemBean> relation = null;
                    // The news list takes precedence. The relation list is searched only when the
                    // news list is empty.
                    if (!itemBean.getNewsList().isEmpty()) {
                        relation = itemBean
                                .getNewsList();
                    } else if (!itemBean.getRelation().isEmpty()) {
                        relation = itemBean.getRelation();
                    }

                    // Removal relies on ChannelItemBean equality, and the first row that held the
                    // bean ends the scan.
                    if (relation != null && relation.remove(data)) {
                        if (relation.isEmpty()) {
                            realIndex = i;
                            break;
                        } else {
                            needUpdate = true;
                            break;
                        }
                    }
                }
            }
            // The handler, when present, is told about the bean before the list changes.
            if (itemRemoveHandler != null) {
                itemRemoveHandler.onItemRemoved(data);
            }
            if (realIndex != -1) {
                itemDataList.remove(realIndex);
                adapter.notifyRemoved(realIndex);
                // Removing a row above the comment header shifts it, so a known position is
                // recomputed.
                if (commentPosition >= 0) {
                    updateCommentPosition();
                }
            } else if (needUpdate) {
                adapter.notifyDataSetChanged();
            }
            // Recorded even when no row matched, so later loads filter this document out.
            recordReadDocument(data.getDocumentId());
        }
    };

    /**
     * 去掉已点击过“不看了”的条目
     *
     * @param moduleList 模块列表
     */
    protected final void filterBlockedItems(@NonNull List<HotSpotInnerPageBean.ListBean> moduleList) {
        // Walks the modules from the end. In each one it drops null items and items whose document
        // id is in the shared blocked set, and copies the ad link on the items it keeps. Modules
        // left empty stay in the list, and addHotspotModules skips them.
        for (int i = moduleList.size() - 1; i >= 0; --i) {
            List<ChannelItemBean> items = moduleList.get(i).getItem();
            if (items == null || items.isEmpty()) {
                continue;
            }
            Iterator<ChannelItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean itemBean = iterator.next();
                if (itemBean != null) {
                    if (ChannelFragmentFactory.blockedDocIds.contains(itemBean.getDocumentId())) {
                        iterator.remove();
                    } else {
                        itemBean.copyAdsLink();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Wraps each non-empty module as one row bean whose relation list holds the module's items,
     * and returns whether anything was appended. All rows share one ChannelStyle object.
     */
    private boolean addHotspotModules(List<HotSpotInnerPageBean.ListBean> hotspotModuleList) {
        List<ItemData> itemDatas = new ArrayList<>();

        if (hotspotModuleList != null && !hotspotModuleList.isEmpty()) {
            ChannelStyle hotspotmodulelist = new ChannelStyle();
            hotspotmodulelist.setView("hotspotmodulelist");
            for (int i = 0; i < hotspotModuleList.size(); i++) {
                HotSpotInnerPageBean.ListBean item = hotspotModuleList.get(i);
                if (item == null || item.getItem() == null || item.getItem().isEmpty()) {
                    continue;
                }
                ChannelItemBean bean = new ChannelItemBean();
                bean.setTitle(item.getTitle());
                bean.setTitleIcon(item.getIcon());
                bean.setRelation(item.getItem());
                bean.setStyle(hotspotmodulelist);
                bean.copyAdsLink();
                // A subject id from the page parameters is copied into the row's link only when
                // the link exists.
                if (bean.getLink() != null && !TextUtils.isEmpty(pageParam.getSubjectId())) {
                    bean.getLink().setmSubjectId(pageParam.getSubjectId());
                }

                bean.setIsfirstplay(firstPlay);
                itemDatas.add(new ItemData<>(bean));
            }
        }
        if (itemDatas.isEmpty()) {
            return false;
        } else {
            // Rows are appended at the end, after any rows already in the adapter.
            adapter.appendItems(itemDatas);
            return true;
        }
    }

    /**
     * Runs the base handling, then disables comment writing and shows retry. It is skipped while
     * the page is finishing.
     */
    @Override
    public void loadFail(BaseRequest<?, ?, HotSpotInnerPageBean> request) {
        if (isFinishing()) {
            return;
        }
        super.loadFail(request);
        commentEnabled = false;
        loadStateView.showRetry();
    }

    /**
     * Adds a query separator, then the external flag. For example, "a" becomes "a?" and "a?x=1"
     * becomes "a?x=1&", and an external entry then appends "&startfrom=outside". The result is
     * null only for an empty url.
     */
    private String buildRequestUrl() {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append(url);

            if (url.contains("?")) {
                requestUrl.append("&");
            } else {
                requestUrl.append("?");
            }

            if (fromExternal) {
                requestUrl.append("&startfrom=outside");
            }

            return ApiUrlBuilder.build(requestUrl.toString());
        }
        return null;
    }

    /**
     * 记录已经被点击过"不看了"按钮的文章ID
     *
     * @param docId docId
     */
    protected final void recordReadDocument(String docId) {
        // Adds the id to the shared blocked set and saves the whole set to the cache under a fixed
        // key, so filterBlockedItems drops it on later loads. Empty ids are ignored.
        if (!TextUtils.isEmpty(docId)) {
            ChannelFragmentFactory.blockedDocIds.add(docId);
            IfengNewsApp.getInstance().getDataManager().getCacheHelper().save(
                    "https://api.iclient.tortemex.com/ClientNews?id=hehe",
                    ChannelFragmentFactory.blockedDocIds);
        }
    }

    @Override
    public void onClick(View view) {
        // Click tracing brackets the dispatch by view id.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        switch (id) {
            case com.tortemex.news2gp2.R.id.bottom_writer_comment:
                showCommentWriter();
                break;
            case com.tortemex.news2gp2.R.id.comment_num:
            case com.tortemex.news2gp2.R.id.comment_num_wraper:
                // Until a comment header has been placed, tapping the count does nothing.
                if (commentPosition >= 0) {
                    scrollToPosition(commentPosition);
                }
                break;
            case R.id.toolbar_follow_iv:
            case R.id.hotspot_follow_iv:
                // Both follow icons toggle the same subscription, and both views are passed so
                // they stay in step.
                SubscriptionManager.toggleFollowWithViews(this, this.staticId,
                        this.followId, "subscribe_hotspot", StatisticUtil
                                .StatisticPageType.newsgroup.toString(),
                        this.toolbarFollowIcon, this.hotspotFollowIcon, true);
                break;
            case R.id.offline_image_back:
            case R.id.image_back:
                onBackPressed();
                break;
            case com.tortemex.news2gp2.R.id.bottom_share:
                doShare();

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shows a no-network tip when offline. Otherwise it opens the full-mode share dialog only when
     * the share URL and title are present, passing the title twice and the response-based share
     * info.
     */
    @Override
    protected void doShare() {
        boolean netAvailable = NetworkUtil.isNetworkAvailable();
        if (!netAvailable) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }

        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareTitle)) {
            ShareBridge bridge = new ShareBridge(this);
            String shareTitle = this.shareTitle;
            ShareDialog shareDialog = new ShareDialog(this,
                    bridge, shareUrl, shareTitle, shareTitle,
                    buildShareImages(), getStaticId(), StatisticUtil.StatisticPageType.newsgroup,
                    BaseShareUtil.ArticleType.other,
                    null, this.referenceChannel, extraStatisticBean.getRecomToken(), extraStatisticBean.getSimid(),
                    ShareInfoFactory.getInstance().create(serverData), null, false, null,
                    shareInfoId, WeiboContentType.hotpot);
            shareDialog.setFullMode(true);
            shareDialog.show(this);
        }
    }

    /**
     * 写评论
     */
    public void showCommentWriter() {
        // Opens the write dialog when comments are enabled. On publish, it makes sure a comment
        // header exists and inserts the new comment where CommentUtil places it. It then raises
        // the count, refreshes the header's has-comment flag and scrolls to the comments.
        if (ActivityUtil.isFinishingOrDestroyed(this)) {
            return;
        }
        boolean netAvailable = NetworkUtil.isNetworkAvailable();
        if (!netAvailable) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }

        if (commentEnabled) {// 评论开启状态
            CommentWriteParam writeParam = new CommentWriteParam(this.staticId, buildCommentParam());
            CommentUtil.showWriteDialog(writeParam, getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {
                @Override
                public void onPublished(CommentNewItemBean newItem) {
                    if (adapter == null || ActivityUtil.isFinishingOrDestroyed(AggregationActivity.this)) {
                        return;
                    }
                    LogUtil.debug(tag, "writeNewComment onNewCommentSendSuccess");
                    List<ItemData> itemDatas = adapter.getDataList();
                    int findIndex = CommentUtil.findCommentHeaderIndex(itemDatas);
                    if (findIndex < 0) {// 没有评论提示条时补上
                        addCommentModule(false, itemDatas.size());
                        // The header was just appended at the end, so it is taken to be the last
                        // row of the list.
                        findIndex = itemDatas.size() - 1;
                        updateCommentPosition();
                    }
                    findIndex = CommentUtil.findInsertIndex(newItem, findIndex, itemDatas);
                    // -1 means no insert position was found. The count and flags are then left
                    // alone, but the page still scrolls to the comments.
                    if (findIndex != -1) {
                        ItemData itemData = new ItemData<>(newItem);
                        adapter.insertItem(itemData, findIndex);
                        commentNum.setText(AppInitUtil.formatCount(++commentCount));
                        updateCommentFlags();
                    }
                    if (commentPosition >= 0) {
                        scrollToPosition(commentPosition);
                    }
                }

                @Override
                public void onDismissed() {

                }

                @Override
                public void onPublishFailed(int code, String msg) {

                }
            });
        } else {
            ToastUtil.show(this, R.string.toast_no_funcition);
        }
    }

    /**
     * 回复
     */
    private void replyToComment(final boolean fromDetail, final CommentNewItemBean comment) {
        // Works like showCommentWriter but attaches the comment being replied to. On publish,
        // CommentUtil adds the reply to the list. When the returned index is in range, the reply
        // is cached for the detail sheet, that row is redrawn and the count goes up by one.
        if (adapter == null || comment == null || ActivityUtil.isFinishingOrDestroyed(this)) {
            return;
        }

        boolean netAvailable = NetworkUtil.isNetworkAvailable();
        if (!netAvailable) {
            NetworkTipHelper.from(this).showNoNetworkTip();
            return;
        }

        if (commentEnabled) {// 评论开启状态
            CommentWriteParam writeParam = new CommentWriteParam(getStaticId(), buildCommentParam());
            writeParam.setReplyComment(comment);
            CommentUtil.showWriteDialog(writeParam, getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {
                @Override
                public void onPublished(CommentNewItemBean newItem) {
                    if (adapter == null || ActivityUtil.isFinishingOrDestroyed(AggregationActivity.this)) {
                        return;
                    }
                    LogUtil.debug(tag, "replyComment onNewCommentSendSuccess");
                    List<ItemData> mItemDatas = adapter.getDataList();
                    int replyId = CommentUtil
                            .addReply(comment, newItem, fromDetail, mItemDatas, "");
                    // An out-of-range index leaves the cache, the row and the count unchanged.
                    if (replyId >= 0 && replyId < mItemDatas.size()) {
                        if (repliesByCommentId == null) {
                            repliesByCommentId = new HashMap<>();
                        }
                        CommentUtil.cacheReply(repliesByCommentId, comment, newItem);
                        adapter.notifyItemChanged(replyId);
                        commentNum.setText(AppInitUtil.formatCount(++commentCount));
                    }
                }

                @Override
                public void onDismissed() {

                }

                @Override
                public void onPublishFailed(int code, String msg) {

                }
            });
        } else {
            ToastUtil.show(this, R.string.toast_no_funcition);
        }
    }

    /**
     * Returns null when nothing has been replied to on this page or when that comment has no
     * cached replies.
     */
    private ArrayList<CommentNewItemBean> getCachedComments(String commentId) {
        if (repliesByCommentId == null) {
            return null;
        } else {
            return repliesByCommentId.get(commentId);
        }
    }

    // =====================这里开始是评论相关的方法=======================================
    public CommentParamBean buildCommentParam() {
        // Rebuilt from the current fields on every call, so ids, share URL, name and thumbnail are
        // filled only after the page has loaded. The article type falls back to the topic
        // abbreviation when the intent gives none.
        return CommentParamBean.newCommentParamBean()
                .staID(getStaticId())
                .articleId(aggregateChannelId)
                .articleType(
                        !TextUtils.isEmpty(articleType) ? articleType : StatisticUtil.ArticleType.TOPIC
                                .getAbbreviation())
                .articleUrl(url)
                .addShareUrl(shareUrl)
                .title(channelName)
                .commentURL(aggregateChannelId)
                .channelId(channelId)
                .recomToken(extraStatisticBean.getRecomToken())
                .simID(extraStatisticBean.getSimid())
                .src(extraStatisticBean.getSrc())
                .addRefType(extraStatisticBean.getReftype())
                .addRefShowType(extraStatisticBean.getShowtype())
                .addDocThumbnail(shareThumbnail)
                .addPageRef(extraStatisticBean.getRef())
                .build();
    }

    @Override
    public void copyClick(View v) {
        // The comment is read before the menu is dismissed.
        CommentNewItemBean commentItem = commentMenu.getComment();
        if (commentMenu != null) {
            commentMenu.dismiss();
        }
        CommentUtil.copyComment(this, commentItem);
    }

    @Override
    public void deleteClick(View v) {
        // The menu closes before the fast-click check, so a rejected rapid click still dismisses
        // it.
        if (commentMenu != null) {
            commentMenu.dismiss();
        }
        if (ClickGuard.isFastClick() || adapter == null) {
            return;
        }

        CommentNewItemBean commentItem = commentMenu.getComment();
        if (commentMenu != null) {
            commentMenu.dismiss();
        }
        CommentUtil.deleteComment(this, commentItem, adapter);
    }

    /**
     * Recomputes whether the list holds any comments and stores that on the header row that
     * CommentUtil finds.
     */
    private void updateCommentFlags() {
        if (adapter == null) {
            return;
        }
        List<ItemData> itemDatas = adapter.getDataList();
        int findIndex = CommentUtil.findCommentHeaderIndex(itemDatas);
        adapter.updateItem(findIndex, item -> markHasComment(itemDatas, item));
    }

    /**
     * Items that are not dividing lines are left unchanged.
     */
    private static void markHasComment(List itemDatas, Object module) {

        DocDividingLineBean outLine = ChannelItemConverter.toDividingLine(module);
        if (outLine == null) {
            return;
        }
        boolean hasComment = CommentUtil.hasComments(itemDatas);
        outLine.setHasComment(hasComment);
    }

    @Override
    public void shareClick(View v) {
        // Without a held comment, a toast is shown and the menu stays open. Otherwise the comment
        // is shared along with the page's share title and URL.
        CommentNewItemBean commentItem = commentMenu.getComment();
        if (commentItem == null) {
            showMessage(getResources().getString(R.string.toast_no_funcition));
            return;
        }

        if (commentMenu != null) {
            commentMenu.dismiss();
        }

        ShareInfoBean info = new ShareInfoBean();
        info.setTitle(shareTitle);
        info.setWeburl(shareUrl);

        CommentUtil.shareComment(this, commentItem, info, this.channel);
    }

    @Override
    public void reportClick(View v) {
        CommentNewItemBean commentItem = commentMenu.getComment();
        reportComment(commentItem);
    }

    /**
     * The title is the channel name URL-encoded as UTF-8. It is empty when no name is known or
     * when encoding fails.
     */
    private void reportComment(CommentNewItemBean comment) {
        if (commentMenu != null) {
            commentMenu.dismiss();
        }
        String title = "";
        try {
            title = channelName == null ? "" : URLEncoder.encode(channelName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommentUtil.reportComment(this, comment, title, pageParam.getPageRef());
    }

    /**
     * Opens the detail sheet with fresh comment parameters plus any replies cached on this page
     * for that comment.
     */
    private void showCommentDetail(CommentNewItemBean comment) {
        if (adapter == null || comment == null || ActivityUtil.isFinishingOrDestroyed(this)) {
            return;
        }
        CommentParamBean commentParamBean = buildCommentParam();
        commentParamBean.setNewComments(getCachedComments(comment.getComment_id()));
        CommentDetailFragment detailFragment = CommentDetailFragment
                .newInstance(null, commentParamBean, 1.0F, comment, "");
        detailFragment.show(getSupportFragmentManager(), "comment");
    }

    @Override
    public void onReplyClick(CommentNewItemBean comment, boolean fromDetail) {
        // Rapid repeat taps are dropped before any dialog is opened.
        if (ClickGuard.isFastClick()) {
            return;
        }
        replyToComment(fromDetail, comment);
    }

    @Override
    public void onCommentLongClick(View anchorView, CommentNewItemBean comment, boolean hotChannel) {
        // The popup is anchored to the pressed view and shown only for a non-null comment.
        if (comment != null) {
            commentMenu.showCommentPopup(anchorView, comment, true, hotChannel);
        }
    }

    @Override
    public void onDeleteClick(CommentNewItemBean comment) {
        // Uses the same fast-click guard as the popup's delete.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (adapter != null) {
            CommentUtil.deleteComment(this, comment, adapter);
        }
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onReportClick(CommentNewItemBean comment, boolean hotChannel) {
        reportComment(comment);
    }

    @Override
    public void onSupportClick(View anchorView, boolean hotChannel) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        commentMenu.showSupportPrompt(anchorView);
    }

    /**
     * Finds the parent comment row by id and opens its detail. A missing index, or a row that does
     * not convert to a comment, does nothing.
     */
    @Override
    public void onMoreCommentClick(MoreCommentItemBean moreReply) {
        if (ClickGuard.isFastClick() || adapter == null) {
            return;
        }
        // 查询父评论
        int commentPosition = CommentUtil
                .findCommentIndex(moreReply.getCommentId(), adapter.getDataList());
        // This local commentPosition is a data-list index and hides the field of the same name.
        if (commentPosition != -1 && commentPosition < adapter.getItemCount()) {
            ItemData itemData = adapter.getItemData(commentPosition);
            CommentNewItemBean comment = ChannelItemConverter.toComment(itemData);
            if (comment == null) {
                return;
            }
            showCommentDetail(comment);
        }
    }

    @Override
    public void onWriteCommentClick() {
        showCommentWriter();
    }

    @Override
    public boolean isDetailPage() {
        return false;
    }

    /**
     * Reads the raw id from the response. It is empty before loading and does not use the fallback
     * that the staticId field gets.
     */
    public String getStaticId() {
        return serverData != null ? serverData.getAggregateStaticId() : "";
    }

    /**
     * Holds zero images or one: the share thumbnail when it is present.
     */
    private ArrayList<String> buildShareImages() {
        ArrayList<String> shareImages = new ArrayList<>();
        if (!TextUtils.isEmpty(shareThumbnail)) {
            shareImages.add(shareThumbnail);
        }

        if (LogUtil.isDebug) {
            LogUtil.debugWith(this, "getShareImage:" + shareImages);
        }
        return shareImages;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key tracing runs before the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetTextI18n")
    private void bindHeader(HotSpotInnerPageBean.DataBean fullInfo) {
        // Copies the share data and, when a channel config exists, the name, intro, background
        // image, comments URL and first-play flag. Comment writing is enabled whether or not a
        // config exists. Text views change only for non-empty values.
        if (null == fullInfo) {
            return;
        }

        {
            this.shareUrl = fullInfo.getAggregateShareUrl();
            this.shareThumbnail = fullInfo.getAggregateShareThumbnail();
            this.shareTitle = fullInfo.getShareTitle();

            String intro = null;
            HotSpotInnerPageBean.ChConfigBean channelConfig = fullInfo.getChConfig();
            if (channelConfig != null) {
                channelName = channelConfig.getChname();
                intro = channelConfig.getIntro();
                ImageLoader.loadRequest(new ImageRequest.Builder(this,
                        channelConfig.getBackgroundImg())
                        .setErrorRes(R.drawable.list_normal_video_default_drawable)
                        .setPlaceholderRes(R.drawable.list_normal_video_default_drawable)
                        .setImageView(thumbnailView)
                        .build());
                commentsUrl = channelConfig.getCommentsUrl();
                firstPlay = "1".equals(channelConfig.getIsfirstplay());
            }
            commentEnabled = true;

            if (!TextUtils.isEmpty(channelName)) {
                titleText.setText(channelName);
                topTitle.setText(channelName);
            }
            if (!TextUtils.isEmpty(intro)) {
                topInfo.setText(intro);
            }

            // The read count shows only with both an aggregate channel id and a config. A pv that
            // does not parse as an integer leaves the view visible with its previous text.
            if (TextUtils.isEmpty(fullInfo.getAggregateChannelID()) || channelConfig == null) {
                topPv.setVisibility(View.GONE);
            } else {
                topPv.setVisibility(View.VISIBLE);
                try {
                    topPv.setText(
                            AppInitUtil.formatCount(
                                    Integer.valueOf(channelConfig.getPv())) + "阅");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without a hot value, both the tag image and the hot text are hidden. With one, only
            // the text is made visible.
            if (channelConfig == null || TextUtils.isEmpty(channelConfig.getHot())) {
                tagImage.setVisibility(View.GONE);
                topHot.setVisibility(View.GONE);
            } else {
                topHot.setVisibility(View.VISIBLE);
                try {
                    topHot.setText(channelConfig.getHot());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On tablets every row is redrawn after a configuration change. Other devices do nothing
     * extra.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtil.isTablet()) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dismisses the popup, stops scroll paging and releases the adapter after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != commentMenu) {
            commentMenu.dismiss();
        }

        dataLoaded = false;
        if (null != adapter) {
            adapter.release();
        }
    }

    @Override
    protected void onRestart() {
        // Lifecycle tracing brackets the base restart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Lifecycle tracing brackets the base resume.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The app state monitor is told before the base start runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        // The app state monitor is told before the base stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * A full-screen player takes the Back press by leaving full screen. Otherwise the page
     * finishes with a slide-right transition.
     */
    @Override
    public void onBackPressed() {
        if (null != mediaController.playerLayout) {
            if (mediaController.playerLayout.isFullScreen()) {
                mediaController.playerLayout.exitFullScreen();
                return;
            }
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
