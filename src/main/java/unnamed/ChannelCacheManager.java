package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.tortemex.news2.bean.IfengLocation;

/**
 * The device's location: runs the location client for the listener the app registers and hands out the last
 * saved place (the app saves each fix in the preferences).
 */
public class ChannelCacheManager {

    private static ChannelCacheManager instance;
    private final Context context;
    private final LocationClient client;

    private ChannelCacheManager(Context context) {
        this.context = context;
        client = new LocationClient(context);
    }

    public static synchronized ChannelCacheManager getInstance() {
        if (instance == null) instance = new ChannelCacheManager(AppInitUtil.app());
        return instance;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /** Starts locating. */
    public void start() {
        client.start();
    }

    /** Stops locating. */
    public void stop() {
        client.stop();
    }

    /** Locates again. */
    public void refresh() {
        client.stop();
        client.start();
    }

    /** The last saved place, or null before the first fix. */
    public IfengLocation getLocation() {
        String province = PreferenceUtil.getString(context, "ifeng_province", "");
        String city = PreferenceUtil.getString(context, "ifeng_city", "");
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) return null;
        IfengLocation location = new IfengLocation();
        location.setProvince(province);
        location.setCity(city);
        location.setCountry(PreferenceUtil.getString(context, "country", ""));
        location.setArea(PreferenceUtil.getString(context, "area", ""));
        location.setStreet(PreferenceUtil.getString(context, "street", ""));
        location.setLatitude(parse(PreferenceUtil.getString(context, "ifeng_latitude", "0")));
        location.setLongitude(parse(PreferenceUtil.getString(context, "ifeng_longitude", "0")));
        return location;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
