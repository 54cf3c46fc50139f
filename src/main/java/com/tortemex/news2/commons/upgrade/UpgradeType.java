package com.tortemex.news2.commons.upgrade;

/**
 * How an upgrade download runs: in the foreground with notifications ({@code GroundReceiver}) or quietly in the
 * background ({@code AtmoReceiver}). Download broadcasts carry the name under
 * {@code extra.com.ifeng.commans.upgrade.upgrade_type}.
 */
public enum UpgradeType {
    Ground, Atmosphere
}
