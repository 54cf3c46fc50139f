package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.fragment.HeadChannelFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds the fragment that shows a channel, keeps the id sets that the feeds share (read, shown,
 * pending, deleted and blocked documents) and switches the local channels (local news, cars,
 * houses) to the province found for the user's place.
 */
public final class ChannelFragmentFactory {

    /** Ids of documents already read, loaded from the cache at start. */
    public static HashSet<String> a = new HashSet<>();
    /** Ids of items that were unfolded, loaded from the cache at start. */
    public static HashSet<String> unfoldedIds = new HashSet<>();
    /** Documents the user blocked: feeds leave them out. */
    public static HashSet<String> blockedDocIds = new HashSet<>();
    /** Ids waiting to be reported to the server. */
    public static HashSet<String> pendingIds = new HashSet<>();
    /** Documents the user deleted from a feed. */
    public static HashSet<String> deletedDocIds = new HashSet<>();
    /** Documents shown in this session, so that a list does not show them twice. */
    public static HashSet<String> displayedIds = new HashSet<>();

    private static final List<IfengProvince> recommendedProvinces = new ArrayList<>();

    private ChannelFragmentFactory() {
    }

    /** The fragment of a channel, with the channel in its arguments. */
    public static Fragment createFragment(Context context, Channel channel) {
        Fragment fragment = new HeadChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.com.ifeng.news2.channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment create(Context context, Channel channel) {
        return createFragment(context, channel);
    }

    /** Channels whose page starts its own loading, so the host does not start it. */
    public static boolean hasCustomLoading(Channel channel) {
        return channel != null && "web".equals(channel.getType());
    }

    /** Channels that show a page rather than a list of items. */
    public static boolean isNonListChannel(Channel channel) {
        return channel != null && ("web".equals(channel.getType()) || "live".equals(channel.getType()));
    }

    /** Channels shown inside another tab (the square's pages). */
    public static boolean isEmbeddedChannel(Channel channel) {
        return channel != null && channel.getType() != null && channel.getType().startsWith(ChannelId.square.toString());
    }

    /** The local news channel (flag 1) and the car and house channels. */
    public static boolean isLocalChannel(Channel channel) {
        if (channel == null || channel.getId() == null) {
            return false;
        }
        return channel.getFlag() == 1 || channel.getId().startsWith(ChannelId.auto.toString())
                || channel.getId().startsWith(ChannelId.house.toString());
    }

    /** A local channel may be switched unless the user turned switching off for its kind. */
    public static boolean isSwitchableChannel(Channel channel) {
        if (!isLocalChannel(channel)) {
            return false;
        }
        String kind = channel.getId().startsWith(ChannelId.auto.toString()) ? "auto"
                : channel.getId().startsWith(ChannelId.house.toString()) ? "house" : "local";
        return !PreferenceUtil.get(IfengNewsApp.getInstance(), "user_cancle_switch_" + kind, false);
    }

    /** Keeps the provinces the server recommends, for the switch screen. */
    public static void prepareProvinces(List<IfengProvince> provinces) {
        synchronized (recommendedProvinces) {
            recommendedProvinces.clear();
            if (provinces != null) {
                recommendedProvinces.addAll(provinces);
            }
        }
    }

    public static List<IfengProvince> getRecommendedProvinces() {
        synchronized (recommendedProvinces) {
            return new ArrayList<>(recommendedProvinces);
        }
    }

    /**
     * Renames each channel of the list that has a province in the map to that province and points
     * it at the province's channel; the listener hears of each switched channel.
     */
    public static void switchLocalChannels(ArrayList<Channel> channels, Map<String, IfengProvince> provinces,
                                           ChannelChangeListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        for (Channel channel : channels) {
            IfengProvince province = provinces.get(channel.getId());
            if (province == null || TextUtils.isEmpty(province.getName())
                    || TextUtils.equals(province.getName(), channel.getName())) {
                continue;
            }
            if (listener != null) {
                listener.onChannelHidden(channel);
            }
            channel.setName(province.getName());
            if (!TextUtils.isEmpty(province.getApi())) {
                channel.setApi(province.getApi());
            }
            if (listener != null) {
                listener.onChannelShown(channel);
            }
        }
        if (listener != null) {
            listener.onStop();
        }
    }
}
