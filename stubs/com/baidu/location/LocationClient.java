package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which no registry serves. There is no location service here: {@link #start()} hands each registered listener the
 * location set in the Java system property {@code news.location}, written
 * {@code latitude,longitude,country,province,city,district,street} (empty parts are allowed), as a
 * network fix. Without the setting, or with coordinates that are not numbers, the listeners get a
 * {@link BDLocation#TypeServerError} result with no address.
 */
public class LocationClient {
    public static final String SETTING = "news.location";

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        BDLocation location = readSetting();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readSetting() {
        String value = System.getProperty(SETTING);
        if (value == null || value.trim().isEmpty()) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
        }
        String[] p = value.split(",", -1);
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p.length > 1 ? p[1].trim() : "");
            Address address = new Address(part(p, 2), part(p, 3), part(p, 4), part(p, 5), part(p, 6));
            return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, address);
        } catch (NumberFormatException e) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
        }
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
