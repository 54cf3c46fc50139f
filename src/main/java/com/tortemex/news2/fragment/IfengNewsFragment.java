package com.tortemex.news2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.skin.SkinConvertModel;
import com.tortemex.news2.util.BaseChannelFragmentPagerAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrlBuilder;
import unnamed.AppConfig;
import unnamed.BaseRequest;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.LoadCallback;
import unnamed.PreferenceUtil;
import unnamed.SdkManager;

/**
 * The news tab: a strip of the subscribed channels over pages of their fragments. Choosing a
 * channel in the strip (or swiping) shows its page and starts its first load; the "+" button opens
 * the channel panel (SubscriptionChannelFragment), after which the strip follows the new list.
 */
public class IfengNewsFragment extends BaseFragment {

    private static final String KEY_LAST_CHANNEL = "news_last_channel";
    /** A channel asked for before the tab existed (push, deep link): selected once the tab is built. */
    private static String pendingChannelId;

    private ChannelManager channelManager;
    private final ArrayList<Channel> channels = new ArrayList<>();
    private LinearLayout strip;
    private HorizontalScrollView stripScroll;
    private ViewPager pager;
    private LoadableViewWrapper loadState;
    private NewsPagerAdapter adapter;
    private Channel currentChannel;
    private boolean splashAdShowing;

    public static void setPendingChannel(String channelId) {
        pendingChannelId = channelId;
    }

    /** Records the view of a page (a channel or a tab) for the statistics. */
    public static void startPageRecord(String pageId, String pageType) {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(pageId);
        bean.setType(pageType);
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelManager = new ChannelManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ifeng_news, container, false);
        strip = (LinearLayout) root.findViewById(R.id.news_channel_strip);
        stripScroll = (HorizontalScrollView) root.findViewById(R.id.news_channel_strip_scroll);
        pager = (ViewPager) root.findViewById(R.id.news_channel_pager);
        loadState = (LoadableViewWrapper) root.findViewById(R.id.news_load_state);
        root.findViewById(R.id.news_channel_manage).setOnClickListener(v -> openChannelPanel());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onChannelShown(position);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String first = pendingChannelId != null ? pendingChannelId
                : PreferenceUtil.get(getActivity(), KEY_LAST_CHANNEL, "");
        pendingChannelId = null;
        ArrayList<Channel> subscribed = channelManager.getSubscribedChannels();
        if (subscribed.isEmpty()) {
            loadDefaultChannels(first);
        } else {
            showChannels(subscribed, first);
        }
    }

    /** A new user has no channels yet: the server's channel list becomes the strip. */
    private void loadDefaultChannels(final String selectId) {
        BaseRequest<String, Object, ChannelListAnswer> request = new BaseRequest<String, Object, ChannelListAnswer>(
                ApiUrlBuilder.buildUrl(AppConfig.channelListUrl), new LoadCallback<ChannelListAnswer>() {
            @Override
            public void postExecut(BaseRequest<?, ?, ChannelListAnswer> request) {
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, ChannelListAnswer> request) {
                ChannelListAnswer answer = request.getResult();
                if (answer != null && answer.data != null && channelManager.getSubscribedChannels().isEmpty()) {
                    for (Channel channel : answer.data) {
                        channelManager.addChannel(channel);
                    }
                }
                if (pager != null && isAdded()) {
                    loadState.showNormal();
                    showChannels(channelManager.getSubscribedChannels(), selectId);
                }
            }

            /** No channel list: the failure text, whose tap loads the list again. */
            @Override
            public void loadFail(BaseRequest<?, ?, ChannelListAnswer> request) {
                if (pager != null && isAdded()) {
                    loadState.setOnRetryListener(v -> {
                        loadState.showLoading();
                        loadDefaultChannels(selectId);
                    });
                    loadState.showRetry();
                }
            }
        }, ChannelListAnswer.class, null, 1);
        SdkManager.getInstance().addRequest(request);
    }

    /** The server's channel list: {"code":200,"data":[{"id","name","type"}, ...]}. */
    static class ChannelListAnswer {
        int code;
        ArrayList<Channel> data;
    }

    /** Rebuilds the strip and the pages for this list and shows the channel with this id (or the first). */
    private void showChannels(List<Channel> list, String selectId) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        adapter = new NewsPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        strip.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            final int position = i;
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_news_channel_tab, strip, false);
            tab.setText(channels.get(i).getName());
            tab.setOnClickListener(v -> pager.setCurrentItem(position, false));
            strip.addView(tab);
        }
        int index = Math.max(0, indexOf(selectId));
        if (channels.isEmpty()) {
            currentChannel = null;
            return;
        }
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
        } else {
            onChannelShown(index);
        }
    }

    private int indexOf(String channelId) {
        for (int i = 0; i < channels.size(); i++) {
            if (TextUtils.equals(channels.get(i).getId(), channelId)) {
                return i;
            }
        }
        return -1;
    }

    private void onChannelShown(int position) {
        if (position < 0 || position >= channels.size()) {
            return;
        }
        currentChannel = channels.get(position);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            stripScroll.smoothScrollTo(Math.max(0, tab.getLeft() - tab.getWidth()), 0);
        }
        // Behind the splash ad the page is not seen yet, so no page view is recorded.
        if (!splashAdShowing) {
            startPageRecord(currentChannel.getId(), StatisticUtil.StatisticPageType.ch.toString());
        }
        // The page exists once the pager has laid it out; its first load starts after that.
        pager.post(() -> {
            Fragment child = getChildFragment();
            if (child instanceof LoadableFragment) {
                ((LoadableFragment) child).loadContent(false);
            }
        });
    }

    private void openChannelPanel() {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        PageStatisticBean bean = new PageStatisticBean();
        bean.setRef(currentChannel == null ? "" : currentChannel.getId());
        bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", bean);
        Fragment panel = Fragment.instantiate(getActivity(), SubscriptionChannelFragment.class.getName(), bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.channel_panel_container, panel, "channel_panel")
                .addToBackStack("channel_panel")
                .commitAllowingStateLoss();
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /** The fragment of the channel shown now. */
    public Fragment getChildFragment() {
        return adapter == null ? null : adapter.getCurrentFragment();
    }

    /** Shows the channel with this id if the strip holds it. */
    public void selectChannel(String channelId) {
        int index = indexOf(channelId);
        if (index >= 0 && pager != null) {
            pager.setCurrentItem(index, false);
        }
    }

    public void switchChannel(String channelId) {
        selectChannel(channelId);
    }

    /** After the channel panel: the strip takes the subscribed list again and shows this channel. */
    public void switchToChannel(Channel channel) {
        if (pager == null) {
            return;
        }
        showChannels(channelManager.getSubscribedChannels(), channel == null ? null : channel.getId());
    }

    /** Keeps the channel shown now, to open it again next time. */
    public void saveReadPosition() {
        if (currentChannel != null && getActivity() != null) {
            PreferenceUtil.put(getActivity(), KEY_LAST_CHANNEL, currentChannel.getId());
        }
    }

    public void release() {
        channels.clear();
        currentChannel = null;
    }

    public void setSplashAdShowing(boolean showing) {
        splashAdShowing = showing;
    }

    /** The skin's background goes behind the strip; without an enabled skin the strip keeps its own. */
    public void applySkin(SkinConvertModel model) {
        if (stripScroll == null) {
            return;
        }
        if (model != null && model.getEnabled() && model.getBgImage() != null) {
            stripScroll.setBackground(model.getBgImage());
        } else {
            stripScroll.setBackgroundResource(R.color.news_channel_strip_bg);
        }
    }

    private class NewsPagerAdapter extends BaseChannelFragmentPagerAdapter {

        NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragmentAt(int position) {
            Context context = getActivity();
            return ChannelFragmentFactory.createFragment(context, channels.get(position));
        }

        @Override
        protected String getFragmentTag(int position) {
            return "channel:" + channels.get(position).getId();
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getName();
        }
    }
}
