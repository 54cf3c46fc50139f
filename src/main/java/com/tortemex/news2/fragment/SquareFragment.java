/*
 * Builds a two-channel pager screen. onViewCreated fills a fixed channel list, finds the views,
 * then hands the list to an inner adapter attached to a view pager and a tab strip. Each page
 * selection records dwell time for the channel being left, makes the new channel current and sends
 * a page statistic that names the old channel as referrer. Dwell time lives in StatisticUtil's
 * session duration and entry time, which setupViewPager, recordChannelDuration, onHiddenChanged
 * and onBackground all read or reset. A handler shows a guide image once after a delay and hides
 * it later, and pull-down refreshes from the host tab activity are forwarded to the current child
 * page.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.BaseChannelFragmentPagerAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChannelFactoryHelper;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelUpdateManager;
import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.ImmersiveUtil;
import unnamed.LogUtil;
import unnamed.PreferenceUtil;
import unnamed.ScreenUtil;

/**
 * 广场页，包含推荐和凤凰说两个栏目
 */
@NBSInstrumented
public final class SquareFragment extends BaseFragment implements IfengTabMainActivity.TabActionListener {
    /**
     * Log tag passed to every LogUtil.debug call in this class.
     */
    private static final Object TAG = "SquareFragment";
    private ViewGroup rootView;
    /**
     * The adapter receives this same list, so list order fixes page order: index 0 is the
     * recommend channel and index 1 is the second channel.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private UniversalViewPager viewPager;
    private SquareFragmentAdapter adapter;
    /**
     * Starts at 0, which setupViewPager passes to setCurrentItem; recordChannelDuration uses it to
     * pick a fallback channel id and rejects it when it falls outside the list.
     */
    private int currentPosition;
    /**
     * Set to channel 0 in setupViewPager and replaced on each page selection; getCurrentFragment
     * finds the child page by this channel's name.
     */
    private Channel currentChannel = null;
    private ImageView guideView;
    private View statusPlaceholder;
    private ChannelTabLayout tabLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 701:

                    guideView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(702, 3000);
                    // Once "squarepage_guide" is false, the check in onViewCreated fails, so no
                    // later view creation schedules the guide again.
                    PreferenceUtil.put(IfengNewsApp.getInstance(),"squarepage_guide",Boolean.valueOf(false));
                    break;
                case 702:
                    guideView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_newssquare, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: setupViewPager reads the channels from initChannels and the pager and tab
        // views found in initViews, and postUpdateGuideMargin needs tabLayout.
        super.onViewCreated(view, savedInstanceState);
        initChannels();
        initViews();
        setupViewPager();
        postUpdateGuideMargin();
        // The guide is scheduled only when "square_showguide" has been set true (default false)
        // and the guide has not been shown yet (default true). Clearing "square_showguide" right
        // away stops another view creation from scheduling it a second time.
        if (PreferenceUtil.getBoolean(IfengNewsApp.getInstance(),"square_showguide",false) && PreferenceUtil.getBoolean(IfengNewsApp.getInstance(),"squarepage_guide",true)) {
            handler.sendEmptyMessageDelayed(701, 5000);
            PreferenceUtil.put(IfengNewsApp.getInstance(), "square_showguide", Boolean.valueOf(false));
        }
    }

    /**
     * 待tab布局完成后调整引导图位置。
     */
    private void postUpdateGuideMargin() {
        // Posting to the tab layout's queue delays the measurement until after layout, when the
        // second tab has a width and a screen position.
        tabLayout.post(this::updateGuideMargin);
    }

    /**
     * Sets the guide's right margin to the distance from a point 64 dp right of the second tab's
     * centre to the screen's right edge. For example, with a screen 1080 px wide, the tab at x 600
     * and 200 px wide, and 64 dp equal to 192 px: 1080 - (600 + 100 + 192) = 188.
     */
    private void updateGuideMargin() {
        if (getActivity() != null) {
            int[] location = new int[2];
            // The tab strip's first child is cast to the row that holds the tabs, and index 1 in
            // that row is the second tab.
            LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
            View view = ll.getChildAt(1);
            view.getLocationOnScreen(location);
            int mWidth = view.getMeasuredWidth();
            int rightMargin = ScreenUtil.getScreenWidth(getActivity()) - (location[0] + mWidth / 2 + DensityUtil.dip2px(64.0F));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
            lp.rightMargin = rightMargin;
            guideView.setLayoutParams(lp);
        }
    }

    private void initChannels() {
        // Only the recommend channel calls setIsUpdownSupport(1). Ids and types match, and each
        // name is later used as a fragment tag.
        Channel recommendChannel = new Channel();
        recommendChannel.setId("square_rcmd");
        recommendChannel.setName("推荐");
        recommendChannel.setApi(AppConfig.SQUARE_RCMD_API);
        recommendChannel.setType("square_rcmd");
        recommendChannel.setIsUpdownSupport(1);

        Channel originalChannel = new Channel();
        originalChannel.setId("square_original");
        originalChannel.setName("凤凰说");
        originalChannel.setApi(AppConfig.SQUARE_ORIGINAL_API);
        originalChannel.setType("square_original");

        channels.add(recommendChannel);
        channels.add(originalChannel);
    }

    private void initViews() {
        guideView = findViewByIdRes(rootView, R.id.guide);
        statusPlaceholder = findViewByIdRes(rootView, R.id.view_video_status_place_bg);
        // Runs before the pager is set up, so the placeholder height is fixed before the first
        // layout.
        adjustStatusPlaceholder();

        tabLayout = findViewByIdRes(rootView, R.id.home_video_navigator);
        // Horizontal space between tabs, converted from 36 dp to pixels.
        tabLayout.setTabBetweenMarginWidthPx(DensityUtil.dip2px(36.0F));

        viewPager = findViewByIdRes(rootView, R.id.home_video_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                LogUtil.debug(TAG, "onPageSelected.position = " + position);
                // Reaching the second page cancels a pending show and hides the guide at once.
                if (position == 1){
                    handler.removeMessages(701);
                    handler.sendEmptyMessage(702);
                }
                currentPosition = position;
                // The channel being left is captured before currentChannel changes. Its id goes to
                // recordDuration, and it becomes the referrer in sendPageStatistic.
                Channel oldChannel = currentChannel;
                recordDuration(oldChannel.getId());
                if (hasChannels()) {
                    currentChannel = channels.get(position);
                    notifyChannelSelected(currentChannel);
                }
                sendPageStatistic(oldChannel, currentChannel);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Registration lets the host activity call onRefresh and onBackground on this fragment.
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabActionListener(this);
        }
    }

    /**
     * When immersive, the placeholder takes the status bar's height so that the content below
     * starts under the status bar.
     */
    private void adjustStatusPlaceholder(){
        if (isStatusBarImmersive()) {
            statusPlaceholder.setVisibility(View.VISIBLE);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusPlaceholder.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusPlaceholder.setLayoutParams(layoutParams);
        } else {
            statusPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * In the tab activity, the result follows isPrivacyAccepted. In other activities,
     * ImmersiveUtil decides, and with no activity the result is false.
     */
    private boolean isStatusBarImmersive() {
        if(getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity)getActivity()).isPrivacyAccepted();
        } else if (getActivity() != null){
            return ImmersiveUtil.isImmersive(getActivity());
        } else {
            return false;
        }
    }

    private void dispatchPullDownRefresh(boolean ignoreExpired) {
        Fragment currentFragment = getCurrentFragment();
        // Only LoadableFragment pages refresh. The event key is built from the channel id, for
        // example "channel_square_rcmd".
        if (currentFragment instanceof LoadableFragment) {
            LogUtil.debug(TAG, "dispatch pullDownRefresh.ignoreExpired=" + ignoreExpired);
            ((LoadableFragment) currentFragment).pullDownRefresh(ignoreExpired);
            if (currentChannel != null) {
                String channelId = currentChannel.getId();
                EventBus.post(new EventTempBean("channel_" + channelId,
                    "channelDown"));
            }
        }
    }

    /**
     * 返回当前选中的栏目
     */
    public Fragment getCurrentFragment() {
        // The lookup uses the tag that getFragmentAt adds pages under, the channel name. The
        // result is null before setupViewPager or when no channel is current.
        return adapter != null ? adapter.findFragmentByChannel(currentChannel) : null;
    }

    /**
     * 给统计传入栏目id
     * @param oldChannel 上次展示的栏目
     * @param currentChannel 当前的栏目
     */
    private void sendPageStatistic(Channel oldChannel, Channel currentChannel) {
        // Nothing is sent without a current channel, and a missing old channel gives an empty
        // referrer.
        if (currentChannel != null) {
            String id = currentChannel.getId();
            String ref = (oldChannel != null ? oldChannel.getId() : "");
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(id);
            bean.setRef(ref);
            bean.setType(StatisticUtil.StatisticPageType.square.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        }
    }

    /**
     * 通知当前选择的栏目
     */
    private void notifyChannelSelected(Channel channel) {
        if (channel == null) {
            return;
        }
        IfengNewsApp.getInstance().getLogManager().recordChannel(channel.getId());
        ChannelUpdateManager.getInstance().setCurrentChannelId(channel.getId());
    }

    private void setupViewPager() {
        // The adapter shares the channels list with this fragment rather than receiving its own
        // list.
        adapter = new SquareFragmentAdapter(getActivity(), getChildFragmentManager(), channels);
        // Channel 0 becomes current and is recorded with the log manager here, because
        // onPageSelected fires only on later page changes.
        if (hasChannels()) {
            currentChannel = channels.get(0);
            IfengNewsApp.getInstance().getLogManager().recordChannel(channels.get(0).getId());
        }
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
        }
        tabLayout.setViewPager(viewPager);
        // Marking the entry time first makes the first dwell interval start when the pager
        // appears.
        flushStatistic();
        sendCurrentPageStatistic();
    }

    private void sendCurrentPageStatistic() {
        // The referrer is the host tab activity's current channel id. It is null when the fragment
        // is detached or hosted elsewhere, and it is wrapped in a temporary Channel because
        // sendPageStatistic reads ids from channels.
        String tag = getActivity() == null || !isAdded() || !(getActivity() instanceof IfengTabMainActivity) ? null :
                ((IfengTabMainActivity) getActivity()).getCurrentChannelId();
        Channel channel = new Channel();
        channel.setId(tag);
        sendPageStatistic(channel, currentChannel);
    }

    /**
     * 隐藏时记录停留时长，显示时发送页面统计
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug(TAG, currentChannel == null ? "" : currentChannel.getName() + "onHiddenChanged:hidden=" + currentChannel);
        // Passes the fragment's visibility down to the current child page.
        if (adapter != null && adapter.getCount() > 0) {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(!hidden);
            }
        }
        // Hiding records dwell time with a null id, which falls back to the channel at
        // currentPosition. Showing sends a new page statistic.
        if (hidden) {
            recordDuration(null);
        } else {
            sendCurrentPageStatistic();
        }
    }

    private void flushStatistic() {
        // Restarts the dwell interval at the current time.
        StatisticUtil.markEntryTime();
    }

    /**
     * 记录停留时长,需要频道id
     */
    public void recordDuration(String channelId) {
        // Passes isStopPause as false, so the time since the last entry mark is added before
        // recording.
        recordChannelDuration(channelId, false);
    }

    /**
     * 记录停留时长
     * @param channelId 频道id
     * @param isStopPause 为true时不再累加本次时长
     */
    public void recordChannelDuration(String channelId, boolean isStopPause) {
        // Returns without touching the stored duration when there are no channels or
        // currentPosition is out of range.
        if (!hasChannels()) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= channels.size()) {
            return;
        }
        // Example: with 2000 ms stored and 2500 ms elapsed since the entry mark, the session
        // becomes 4500 ms and the entry time restarts. When isStopPause is true, only the stored
        // value is used.
        if (!isStopPause) {
            StatisticUtil.setSessionDuration(StatisticUtil.getSessionDuration() + (System.currentTimeMillis() - StatisticUtil.getEntryTime()));
            StatisticUtil.markEntryTime();
        }
        // Converts milliseconds to seconds: 4500 ms gives 4500 / 100 / 10 = 4.5. Below 3 s nothing
        // is recorded, and the stored duration is kept.
        float duration = StatisticUtil.getSessionDuration() / 100f / 10;
        if (duration < 3) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // An empty or null id falls back to the channel at currentPosition. The record reads, for
        // example, "type=ch$id=square_rcmd$sec=4.5".
        String channel = TextUtils.isEmpty(channelId) ? channels.get(currentPosition).getId() : channelId;
        sb.append("type=").append("ch").append("$id=").append(channel).append("$sec=").append(duration);
        StatisticUtil.record(StatisticUtil.StatisticRecordAction.duration, sb.toString());
        // The stored duration is reset only after a record, so the next interval starts from zero.
        StatisticUtil.markEntryTime();
        StatisticUtil.setSessionDuration(0L);
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Serves one page per channel in the shared list. Page fragments come from
     * ChannelFragmentFactory and are tagged with the channel name, so findFragmentByChannel can
     * locate them.
     */
    public class SquareFragmentAdapter extends BaseChannelFragmentPagerAdapter {

        private Context context;
        private FragmentManager fragmentManager;
        private ArrayList<Channel> channels;

        SquareFragmentAdapter(Context context, FragmentManager fm, ArrayList<Channel> channels) {
            super(fm);
            this.context = context;
            fragmentManager = fm;
            this.channels = channels;
        }

        @Override
        public Fragment getFragmentAt(int position) {
            Fragment fragment = null;
            if (!channels.isEmpty() && position < channels.size()) {
                Channel channel = channels.get(position);
                if (channel != null) {
                    fragment = createFragment(context, channel);
                    fragmentManager.beginTransaction().add(fragment, channel.getName());
                }
            }
            return fragment;
        }

        private Fragment createFragment(Context context, Channel channel) {
            ChannelFactoryHelper.init();
            return ChannelFragmentFactory.create(context, channel);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check, so the pager must ask only for positions below getCount.
            return channels.get(position).getName();
        }

        Fragment findFragmentByChannel(Channel channel) {
            // Lookup by name needs unique channel names; the two fixed names differ.
            return fragmentManager != null && channel != null ? fragmentManager.findFragmentByTag(channel.getName()) : null;
        }
    }

    private boolean hasChannels() {
        return channels != null && channels.size() > 0;
    }

    private <T extends View> T findViewByIdRes(View parent, @IdRes int id) {
        // The caller's target type drives the generic cast, so a view of another type fails at the
        // assignment.
        return parent.findViewById(id);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment");
        super.onResume();
        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity tabMainActivity = (IfengTabMainActivity) getActivity();
            // A page record is taken only when this fragment is the tab activity's current
            // fragment and StatisticUtil.needRecordPage is set. The flag is then cleared, so later
            // resumes do not repeat the record until something sets it again.
            if (tabMainActivity != null && isAdded() && tabMainActivity.getCurrentFragment() instanceof SquareFragment) {
                boolean isStart = StatisticUtil.needRecordPage;
                if (isStart) {
                    StatisticUtil.lastPageId = (currentChannel == null ? "" : currentChannel.getId());
                    StatisticUtil.lastPageType = StatisticUtil.StatisticPageType.square.toString();
                    if (!TextUtils.isEmpty(StatisticUtil.lastPageId) && !TextUtils.isEmpty(StatisticUtil.lastPageType)) {
                        IfengNewsFragment.startPageRecord(StatisticUtil.lastPageId, StatisticUtil.lastPageType);
                    }
                    StatisticUtil.needRecordPage = false;
                }
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
        // Pausing cancels a pending show and hides the guide, so the guide neither appears nor
        // stays up while the screen is away.
        handler.removeMessages(701);
        handler.sendEmptyMessage(702);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefreshAfterBackground(String tabTag) {

    }

    @Override
    public void onTabSelected(String tabTag, boolean isNotified) {

    }

    @Override
    public void onRefresh() {
        // A hidden fragment ignores refreshes; otherwise ignoreExpired is passed as true.
        if (!isHidden()) {
            dispatchPullDownRefresh(true);
        }
    }

    @Override
    public void onForeground() { }

    @Override
    public void onBackground() {
        // Passing isStopPause as true records only time already stored, without adding the
        // interval since the entry mark. This happens only when this fragment is the tab
        // activity's current fragment.
        if(getActivity() instanceof IfengTabMainActivity && ((IfengTabMainActivity) getActivity()).getCurrentFragment() instanceof SquareFragment){
            recordChannelDuration(null, true);
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SquareFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
