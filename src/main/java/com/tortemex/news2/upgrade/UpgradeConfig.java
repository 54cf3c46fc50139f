package com.tortemex.news2.upgrade;

/**
 * How the app upgrades itself: through the device's app market when the server says so.
 */
public class UpgradeConfig {

    public static boolean useAppMarket;

    private UpgradeConfig() {
    }
}
