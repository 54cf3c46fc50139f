/*
 * Hosts one channel's content inside a tab. The Channel read from the arguments in onCreate
 * decides, in onViewCreated, which child fragment the factory builds into the frame layout, and
 * whether that child is told to load after the commit lands. When the host is
 * IfengTabMainActivity, it drives refreshes and background events through the TabActionListener
 * callbacks, and its privacy and current-fragment state steer the status bar placeholder and page
 * recording. Page views and dwell time go through StatisticUtil's static fields and logs, so the
 * order of markEntryTime, setSessionDuration and record calls matters. Several lifecycle methods
 * also report to tracing session hooks around the framework call.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;

import unnamed.ChannelFragmentFactory;
import unnamed.ScreenUtil;
import unnamed.ImmersiveUtil;

@NBSInstrumented
public class GenericFragment extends BaseFragment implements IfengTabMainActivity.TabActionListener {

    /**
     * Read from the arguments in onCreate; it stays null when there are no arguments or no entry,
     * which makes onViewCreated, recordPageDuration and reportPageStatistic return early.
     */
    private Channel channel;
    /**
     * Child built by ChannelFragmentFactory; it stays null until onViewCreated runs with a
     * channel, so refresh, hidden-state and result forwarding check it first.
     */
    private Fragment contentFragment;
    private FrameLayout frameLayout;

    /**
     * Spacer at the top, sized to the status bar height when a placeholder is needed and hidden
     * otherwise.
     */
    private View statusPlaceBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.GenericFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_generic_layout_content, container, false);
        initViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
        return rootView;
    }

    private void initViews(View rootView) {
        statusPlaceBg = rootView.findViewById(R.id.view_generic_status_place_bg);
        // Sized during onCreateView; this depends only on the activity, not on the channel.
        updateStatusPlaceholder();

        frameLayout = (FrameLayout) rootView.findViewById(R.id.layout_frame);
    }

    private void updateStatusPlaceholder() {
        if (needsStatusPlaceholder()) {
            statusPlaceBg.setVisibility(View.VISIBLE);
            int statusHeight = ScreenUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusPlaceBg.getLayoutParams();
            // The layout's own height is overwritten with the pixel height ScreenUtil reports for
            // the status bar.
            layoutParams.height = statusHeight;
            statusPlaceBg.setLayoutParams(layoutParams);
        } else {
            statusPlaceBg.setVisibility(View.GONE);
        }
    }

    public boolean needsStatusPlaceholder(){
        // Inside the tab activity the answer follows isPrivacyAccepted alone; any other activity
        // is asked whether it is immersive, and a detached fragment gets false.
        if (getActivity() instanceof IfengTabMainActivity){
            boolean b = ((IfengTabMainActivity) getActivity()).isPrivacyAccepted();
            return b;
        } else if (getActivity() != null) {
            return ImmersiveUtil.isImmersive(getActivity());
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without a channel nothing is built, no tab listener is registered and no statistics are
        // sent, so the frame stays empty.
        if (channel == null) {
            return;
        }

        IfengNewsApp.getInstance().getLogManager().recordChannel(channel.getId());
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        // Replace swaps out any child already in the frame; commitAllowingStateLoss lets the
        // commit proceed even after state was saved, at the cost of it not being restored.
        contentFragment = ChannelFragmentFactory.createFragment(getActivity(), channel);
        tx.replace(R.id.layout_frame, contentFragment);
        tx.commitAllowingStateLoss();

        // start loading on the next UI loop, once the child fragment is attached
        if (contentFragment instanceof LoadableFragment && !ChannelFragmentFactory.hasCustomLoading(channel)
                && !ChannelFragmentFactory.isNonListChannel(channel) && !ChannelFragmentFactory.isEmbeddedChannel(channel)) {
            // Channels the factory flags as custom-loading, non-list or embedded are skipped, so
            // only plain loadable children get this forced load.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    ((LoadableFragment) contentFragment).loadContent(true);
                }
            });
        }

        if (getActivity() instanceof IfengTabMainActivity){
            ((IfengTabMainActivity)getActivity()).addTabActionListener(this);
        }
        flushStatistic();
        reportPageStatistic();


    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
        super.onResume();
        if(getActivity() instanceof IfengTabMainActivity){
            IfengTabMainActivity tabActivity = (IfengTabMainActivity) getActivity();
            // The instanceof check already excludes null; isAdded keeps a detached fragment from
            // recording.
            if (tabActivity != null && isAdded()){
                //onResume时检测是否开始记录页面
                if (tabActivity.getCurrentFragment() instanceof GenericFragment){
                    //如果没有被记录过,手动开启
                    if (StatisticUtil.needRecordPage) {
                        //设置页面信息
                        //上一个页面id
                        StatisticUtil.lastPageId = channel == null ? "channel" : channel.getId();
                        //上一个页面type
                        StatisticUtil.lastPageType = StatisticUtil.StatisticPageType.ch.toString();
                        // lastPageType comes from an enum name, so in practice this guards against
                        // a channel whose id is null or empty.
                        if (!TextUtils.isEmpty(StatisticUtil.lastPageId) && !TextUtils.isEmpty(StatisticUtil.lastPageType)) {
                            IfengNewsFragment.startPageRecord(StatisticUtil.lastPageId, StatisticUtil.lastPageType);
                        }
                        //标记为已被记录
                        StatisticUtil.needRecordPage = false;
                    }
                }
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
    }

    private void flushStatistic() {
        StatisticUtil.flushLogs(IfengNewsApp.getInstance());
    }

    @Override
    public void onRefresh() {
        // Refresh requests are ignored while this tab is hidden, so only the visible channel
        // reloads.
        if (!isHidden()) {
            reloadContent();
        }
    }

    void reloadContent() {
        // A child that is not loadable, or no child at all, makes this a no-op.
        if (contentFragment instanceof LoadableFragment) {
            ((LoadableFragment) contentFragment).loadContent(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded so the child sees the same hidden state as its host.
        if (contentFragment != null){
            contentFragment.onHiddenChanged(hidden);
        }
        // Hiding closes out the dwell time for this channel; showing it again reports a fresh page
        // view.
        if (hidden) {
            recordPageDuration(false);
        }else {
            reportPageStatistic();
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Only the tab currently in front records dwell time when the app goes to the background,
        // so other hosted channels stay silent.
        if (getActivity() instanceof IfengTabMainActivity && ((IfengTabMainActivity) getActivity()).getCurrentFragment() == this) {
            recordPageDuration(true);
        }
    }

    //记录页面停留时间
    public void recordPageDuration(boolean appOnBackgroud) {
        //没有channel则不添加
        if (channel == null) {
            return;
        }
        // When the app goes to the background, the time since entry is not added and the stored
        // duration is reported as is; otherwise the time since the last markEntryTime is folded in
        // and the entry time restarts.
        if (!appOnBackgroud) {
            //累加页面停留时间
            StatisticUtil.setSessionDuration(StatisticUtil.getSessionDuration() + (System.currentTimeMillis() - StatisticUtil.getEntryTime()));
            StatisticUtil.markEntryTime();
        }
        //当前页面停留时间（秒）
        float time = StatisticUtil.getSessionDuration() / 100f / 10f;
        // This returns before the reset below, so short stays keep accumulating; e.g. 2.5 s now
        // plus 1 s on the next hide reports 3.5.
        if (time < 3) {
            return;
        }
        String pageId = channel.getId();
        String pageType = StatisticUtil.StatisticPageType.ch.toString();
        // Fields are joined as key=value pairs separated by $.
        String action = "type=" + pageType + "$id=" + pageId + "$sec=" + time;
        StatisticUtil.record(StatisticUtil.StatisticRecordAction.duration, action);
        StatisticUtil.flushLogs(IfengNewsApp.getInstance());
        //清空页面停留时间
        StatisticUtil.setSessionDuration(0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are not forwarded to the child.
        if (data != null && contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefreshAfterBackground(String action) {

    }

    @Override
    public void onTabSelected(String action, boolean record) {
    }

    public String getChannelId() {
        // Returns an empty string rather than null when no channel is set.
        return channel == null ? "" : channel.getId();
    }

    public void reportPageStatistic() {
        // The square channel and a missing channel send no page view.
        if (channel == null || TextUtils.equals("square", channel.getId())) {
            return;
        }
        String ref = null;
        // ref stays null outside the tab activity or once detached; inside it, ref is the
        // activity's current channel id.
        if (getActivity() != null && isAdded() && getActivity() instanceof IfengTabMainActivity) {
            ref = ((IfengTabMainActivity) getActivity()).getCurrentChannelId();
        }
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(channel.getId());
        pageStatisticBean.setRef(ref);
        // For the live channel the page type comes from the channel's type name; valueOf throws on
        // an unknown name or null, and the catch falls back to ch. Every other channel gets ch
        // plus tag t40.
        if (TextUtils.equals("live", channel.getId())) {
            try {
                StatisticUtil.StatisticPageType statisticPageType = StatisticUtil.StatisticPageType.valueOf(channel.getType());
                pageStatisticBean.setType(statisticPageType.toString());
            } catch (Exception e) {
                pageStatisticBean.setType(StatisticUtil.StatisticPageType.ch.toString());
            }

        } else {
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.ch.toString());
            pageStatisticBean.setTag(StatisticUtil.TagId.t40.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.tortemex.news2.fragment.GenericFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.GenericFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
