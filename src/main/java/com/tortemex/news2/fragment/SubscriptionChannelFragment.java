/*
 * Runs the subscription channel editor. onCreate reads the referrer from the arguments, takes a
 * snapshot of subscribed channels and registers for key events. onCreateView builds a four-column
 * drag-sortable grid whose adapter reports taps, additions and removals back here. Tapping a
 * channel, the close button or back all leave through dismissAndApply, which switches the news tab
 * to a chosen channel and pops this screen. onDestroy clears adapter and selection state and
 * reports the difference between the snapshot and the current subscriptions.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.adapter.SubscriptionChannelAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.helper.ItemDragHelperCallback;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;

import unnamed.ChannelActionListener;
import unnamed.ChannelManager;
import unnamed.ScreenUtil;
import unnamed.TabChannelListener;
import unnamed.ImmersiveUtil;
import unnamed.LogUtil;

/**
 * 订阅频道管理界面。
 */
@NBSInstrumented
public class SubscriptionChannelFragment extends BaseFragment implements
        View.OnClickListener, ChannelActionListener, TabChannelListener {

    /**
     * Referrer for the page statistic, read from the bean in the arguments; it stays null when the
     * bean is absent.
     */
    private String pageRef;

    /**
     * Created in onCreate and shared with the adapter, so edits made in the grid are visible when
     * clearState reads subscriptions again.
     */
    private ChannelManager channelManager;

    private final String TAG = SubscriptionChannelFragment.class.getSimpleName();

    private View rootView;
    // 频道管理下拉排序
    private RecyclerView recyclerView;
    private View statusPlaceholder;
    private View closeButton;
    private SubscriptionChannelAdapter adapter;

    /**
     * Column count of the grid; full-row items span all of it.
     */
    private final int spanCount = 4;

    //启动时被选中的频道
    private ArrayList<Channel> savedChannels = new ArrayList<>();
    //编辑过程中被选中的频道
    private ArrayList<Channel> selectedChannels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate");
        Bundle bundle = getArguments();
        // getArguments is read without a null check, so this fragment must be created with
        // arguments.
        PageStatisticBean bean = (PageStatisticBean) bundle.getSerializable("action.com.ifeng.new2.page.statistic.bean");
        if (bean != null) {
            pageRef = bean.getRef();
        }

        channelManager = new ChannelManager();
        // This snapshot is compared in clearState with the subscriptions left after editing.
        savedChannels = channelManager.getSubscribedChannels();
        FragmentActivity activity = getActivity();
        // Registration routes back-key events to onKeyEvent until unregisterListener removes it.
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).addKeyEventListener(this);
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment", container);
        rootView = inflater.inflate(R.layout.subscription_channel_layout, null);
        initRecyclerView();
        // A page statistic is sent each time the view is created.
        sendPageStatistic();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        return rootView;
    }

    private void sendPageStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.StatisticPageType.cmg.toString());
        bean.setRef(pageRef);
        bean.setType(StatisticUtil.StatisticPageType.set.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    private void refreshAdapter() {
        LogUtil.debug(TAG, "notifyData");
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    private void initRecyclerView() {
        statusPlaceholder = rootView.findViewById(R.id.view_subscribe_status_place_bg);
        adjustStatusPlaceholder();
        //关闭按钮
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // 忽略布局时的越界异常
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The touch helper is given to the adapter so that items can start drags, and the drag
        // callback drives reordering.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // attach ItemTouchHelper
        touchHelper.attachToRecyclerView(recyclerView);
        // adapter
        adapter = new SubscriptionChannelAdapter(getActivity(), touchHelper, channelManager);
        adapter.setChannelActionListener(this);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A missing adapter or view type -1 gives span 0. For example, four cells of type
                // 1 fill one row of 4, while any other type such as 2 takes the whole row.
                if (adapter == null || adapter.getItemViewType(position) == -1) {
                    return 0;
                }
                int type = adapter.getItemViewType(position);
                // 类型1、3、5、6占一格，其余占满一行
                return type != 1 && type != 3 && type != 5 && type != 6 ? spanCount : 1;
            }
        });
    }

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
     * Both branches with an activity ask ImmersiveUtil; the result is false only when the fragment
     * has no activity.
     */
    public boolean isStatusBarImmersive() {
        if(getActivity() instanceof IfengTabMainActivity) {
            return ImmersiveUtil.isImmersive(getActivity());
        } else if (getActivity() != null){
            return ImmersiveUtil.isImmersive(getActivity());
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.close) {
            close();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Does nothing when detached. It finds the news tab by the tag "tabnews", switches to the
     * given channel or re-applies its current one when the channel is null, pops the back stack
     * and stops key routing.
     */
    private void dismissAndApply(Channel channel) {
        if (isFragmentActive()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                IfengNewsFragment fragment = (IfengNewsFragment) fm.findFragmentByTag("tabnews");
                if (fragment != null) {
                    fragment.switchToChannel(channel == null ? fragment.getCurrentChannel() : channel);
                }
                fm.popBackStack();
                unregisterListener();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isSwitch) {
        // The edit statistic is sent only when isSwitch is true.
        if (isSwitch) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.editch).builder().runStatistics();
        }
    }

    @Override
    public void onChannelSelected(Channel channel) {
        dismissAndApply(channel);
    }

    @Override
    public void onChannelAdded(Channel channel) {
        // Additions keep their order, because close uses the first one.
        selectedChannels.add(channel);
    }

    @Override
    public void onChannelRemoved(Channel channel) {
        // Removes by equality; a channel not added in this session leaves the list unchanged.
        selectedChannels.remove(channel);
    }

    @Override
    public void onRefresh() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.more_ch).builder().runStatistics();
    }

    private boolean isFragmentActive() {
        return getActivity() != null && isAdded();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        super.onResume();
        if (isFragmentActive()) {
            refreshAdapter();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only non-UP actions close the screen, so one press closes once; returning true consumes
        // the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            close();
            return true;
        }
        return false;
    }

    public void close() {
        // Example: adding A then B switches the news tab to A. With no additions the value is
        // null, so the news tab keeps its current channel.
        Channel col = selectedChannels.isEmpty() ? null : selectedChannels.get(0);
        dismissAndApply(col);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // Key routing is removed here as well, for screens destroyed without passing through
        // dismissAndApply.
        unregisterListener();
        clearState();
    }

    private void unregisterListener() {
        LogUtil.debug(TAG, "removeListener");
        FragmentActivity activity = getActivity();
        if (activity instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) activity).removeKeyEventListener(this);
        }
    }

    private void clearState() {
        LogUtil.debug(TAG, "clear");
        if (adapter != null) {
            adapter.clearData();
        }
        selectedChannels.clear();
        // Resets the "is_new" column to 0 through ChannelManager before the change report is
        // built.
        channelManager.updateColumn("is_new", 0);
        // Compares the snapshot from onCreate with the subscriptions read again now.
        StatisticUtil.sendChannelChange(savedChannels, channelManager.getSubscribedChannels());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.SubscriptionChannelFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
