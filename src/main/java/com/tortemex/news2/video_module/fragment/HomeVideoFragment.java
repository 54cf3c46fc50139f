package com.tortemex.news2.video_module.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import unnamed.ChannelFragmentFactory;

/**
 * The video tab: the feed of a video channel (the recommended videos unless a push or link asked
 * for another one).
 */
public class HomeVideoFragment extends BaseFragment {

    static final String DEFAULT_CHANNEL_ID = "RECOMVIDEO";
    private static String pendingChannelId;
    private static String pushChannelId;
    private static String pushId;

    private Channel currentChannel;

    /** A channel asked for before the tab existed: shown when the tab is built. */
    public static void setPendingChannel(String channelId) {
        pendingChannelId = channelId;
    }

    /** The channel and push that opened the tab from a notification, for the statistics. */
    public static void setPushChannelId(String channelId) {
        pushChannelId = channelId;
    }

    public static void setPushId(String id) {
        pushId = id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = pendingChannelId != null ? pendingChannelId : pushChannelId;
        pendingChannelId = null;
        selectChannel(TextUtils.isEmpty(id) ? DEFAULT_CHANNEL_ID : id);
    }

    /** Shows the feed of the video channel with this id. */
    public void selectChannel(String channelId) {
        if (getView() == null || TextUtils.isEmpty(channelId)
                || (currentChannel != null && TextUtils.equals(currentChannel.getId(), channelId))) {
            return;
        }
        Channel channel = new Channel();
        channel.setId(channelId);
        channel.setName(getString(R.string.main_tab_video));
        channel.setType("list");
        currentChannel = channel;
        Fragment feed = ChannelFragmentFactory.createFragment(getActivity(), channel);
        getChildFragmentManager().beginTransaction().replace(R.id.home_video_content, feed).commitNowAllowingStateLoss();
        if (feed instanceof LoadableFragment) {
            ((LoadableFragment) feed).loadContent(true);
        }
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /** The app is closing: the push that opened the tab no longer applies. */
    public void onAppExit() {
        pushChannelId = null;
        pushId = null;
    }
}
