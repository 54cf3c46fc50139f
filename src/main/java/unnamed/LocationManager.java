/*
 * Picks the recommended province each switchable local channel should show, based on a province
 * and city saved in preferences. applyLocalChannels filters the given channels and may drop the
 * first local, auto or house channel when the matching user_selected preference is true. It then
 * sends one province request per remaining channel. Each response's first recommended province
 * goes into the shared provinces map under the channel id, and the whole map is handed to
 * ChannelFragmentFactory.switchLocalChannels, which reports back through the LocationCallback.
 * clearSwitchFlag turns the switch-screen value into the user_selected flags that
 * applyLocalChannels reads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.channel.manager.ChannelId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManager {

    String tag = "LocationUtilManager";
    private Context context;

    public LocationManager(Context context) {
        this.context = context;
    }

    /**
     * Keyed by channel id and kept for the life of this object. Entries from earlier responses and
     * calls stay in the map that every later switchLocalChannels call receives, and a second
     * response for the same id overwrites the first.
     */
    private Map<String, IfengProvince> provinces = new HashMap<String, IfengProvince>();


    /**
     * Both saved values must be non-empty; the empty default means a missing key counts as unset.
     */
    private boolean isLocationSet() {

        String province = PreferenceUtil.get(context, "ifeng_province", "");
        String city = PreferenceUtil.get(context, "ifeng_city", "");

        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city);
    }


    public void applyLocalChannels(final List<Channel> channels, final LocationCallback callback) {

        // Read before the early return. The default 0 takes the plain path, while any other value
        // enables the removals below.
        int fromSwitchActivity = PreferenceUtil.get(context, "back_from_switch_adtivity", 0);
        LogUtil.d(tag, "location=" + isLocationSet());

        // changeLocal defaults to true, so only an explicit false or a missing location takes this
        // path. It refreshes the channel cache and returns without making requests or calling the
        // callback.
        if (!isLocationSet()
                || !PreferenceUtil.get(context, "changeLocal", true)) {
            ChannelCacheManager.getInstance().refresh();
            return;
        }

        // This is a fresh list, so the removals below never change the caller's list.
        List<Channel> localChannels = filterLocalChannels(channels);

        if (localChannels == null || localChannels.isEmpty()) {
            return;
        }

        if (fromSwitchActivity == 0) {
            loadRecommendedProvinces(localChannels, callback);
        } else {

            /**********手动切换地址过来的地方**********/
            if (PreferenceUtil.get(context, "user_selected_local_city", false)) {
                // Only the first channel with flag 1 is removed. Breaking right after remove stops
                // the for-each iterator from advancing over a changed list, which would throw
                // ConcurrentModificationException.
                for (Channel channel : localChannels) {
                    if (channel.getFlag() == 1) {
                        localChannels.remove(channel);
                        break;
                    }
                }
            }

            if (PreferenceUtil.get(context, "user_selected_auto_city", false)) {
                for (Channel channel : localChannels) {
                    if (channel.getId().startsWith(ChannelId.auto.toString())) {
                        localChannels.remove(channel);
                        break;
                    }
                }
            }

            if (PreferenceUtil.get(context, "user_selected_house_city", false)) {
                for (Channel channel : localChannels) {
                    if (channel.getId().startsWith(ChannelId.house.toString())) {
                        localChannels.remove(channel);
                        break;
                    }
                }
            }

            // If every channel was removed, no request is made and the callback is never called.
            if (!localChannels.isEmpty()) {
                loadRecommendedProvinces(localChannels, callback);
            }
        }

    }


    /**
     * Location is checked again here. Each channel gets its own request and callback, and each
     * successful response triggers saveProvinceAndApply separately, so the LocationCallback may be
     * called once per response.
     */
    private void loadRecommendedProvinces(final List<Channel> channels, final LocationCallback callback) {
        if (!isLocationSet()) {
            return;
        }
        for (final Channel channel : channels) {
            String url = AppInitUtil.getProvinceUrl(channel);

            LoadCallback<ProvinceList<IfengProvince>> loadCallback = new LoadCallback<ProvinceList<IfengProvince>>() {
                @SuppressWarnings("unchecked")
                @Override
                public void loadComplete(BaseRequest<?, ?, ProvinceList<IfengProvince>> provinceListBaseRequest) {

                    if (provinceListBaseRequest.getResult() == null) {
                        return;
                    }
                    List<IfengProvince> list = provinceListBaseRequest.getResult().getRecommend();

                    // Runs before the emptiness check, so it also receives null or empty lists.
                    ChannelFragmentFactory.prepareProvinces(list);

                    if (list != null && !list.isEmpty()) {
                        IfengProvince province = list.get(0);
                        LogUtil.d(tag, channel.getId() + "," + province);
                        saveProvinceAndApply(channels, channel.getId(), province, callback);
                    }

                }

                // A failed request adds no map entry for that channel and calls nothing on the
                // callback.
                @Override
                public void loadFail(BaseRequest<?, ?, ProvinceList<IfengProvince>> provinceListBaseRequest) {

                }

                @Override
                public void postExecut(BaseRequest<?, ?, ProvinceList<IfengProvince>> provinceListBaseRequest) {

                }
            };

            BaseRequest request = new BaseRequest<>(
                    url,
                    loadCallback,
                    ProvinceList.class,
                    ApiConfig.getProvinceParser(),
                    257,
                    false);
            IfengNewsApp.getSdkManager().addRequest(request);
        }
    }


    private void saveProvinceAndApply(final List<Channel> channels,
                                      String channelId,
                                      IfengProvince province,
                                      final LocationCallback callback) {

        provinces.put(channelId, province);

        // The cast holds because this list always comes from filterLocalChannels, which builds an
        // ArrayList.
        ChannelFragmentFactory.switchLocalChannels((ArrayList<Channel>) channels,
                provinces, new ChannelChangeListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onChannelShown(Channel channel) {
                        if (callback != null) {
                            callback.onChannelChanged();
                        }
                    }

                    @Override
                    public void onChannelHidden(Channel channel) {

                    }
                });
    }


    private List<Channel> filterLocalChannels(List<Channel> channels) {
        List<Channel> localChannels = new ArrayList<Channel>();
        for (Channel channel : channels) {
            if (ChannelFragmentFactory.isLocalChannel(channel)
                    && ChannelFragmentFactory.isSwitchableChannel(channel)) {
                LogUtil.d(tag,channel);
                localChannels.add(channel);
            }
        }
        return localChannels;
    }


    /**
     * Maps the switch-screen value 1, 2 or 3 to the local, auto or house flags, setting
     * user_selected to true and user_cancle_switch to false. A value of 0 or any other value
     * changes nothing, and the stored switch-screen value itself is left as it is. Example: value
     * 2 makes a later applyLocalChannels with a non-zero value drop the first channel whose id
     * starts with ChannelId.auto.
     */
    public void clearSwitchFlag() {
        int fromSwitchActivity = PreferenceUtil.get(context, "back_from_switch_adtivity", 0);
        if (fromSwitchActivity == 0) {
            return;
        }
        if (fromSwitchActivity == 1) {
            //本地
            PreferenceUtil.put(context, "user_selected_local_city", Boolean.TRUE);
            PreferenceUtil.put(context, "user_cancle_switch_local", Boolean.FALSE);
        } else if (fromSwitchActivity == 2) {
            PreferenceUtil.put(context, "user_selected_auto_city", Boolean.TRUE);
            PreferenceUtil.put(context, "user_cancle_switch_auto", Boolean.FALSE);
        } else if (fromSwitchActivity == 3) {
            PreferenceUtil.put(context, "user_selected_house_city", Boolean.TRUE);
            PreferenceUtil.put(context, "user_cancle_switch_house", Boolean.FALSE);
        }
    }

}
