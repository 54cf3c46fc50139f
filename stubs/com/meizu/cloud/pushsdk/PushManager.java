package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meizu (Flyme) push SDK, which no registry serves. With no push service, subscriptions are only kept in memory: the push id last given to a
 * subscribe call is the one {@link #getPushId(Context)} reports, and the alias and tags are kept by push id.
 */
public final class PushManager {
    private static String pushId;
    private static final Map<String, String> ALIASES = new HashMap<>();
    private static final Map<String, String> TAGS = new HashMap<>();

    private PushManager() {
    }

    public static synchronized void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        PushManager.pushId = pushId;
        ALIASES.put(pushId, alias);
    }

    public static synchronized void subScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        PushManager.pushId = pushId;
        TAGS.put(pushId, tags);
    }

    public static synchronized String getPushId(Context context) {
        return pushId;
    }
}
