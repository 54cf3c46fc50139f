package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the Sina Weibo SDK's ResourceManager (the SDK is not served): only its unit conversion. */
public final class ResourceManager {
    private ResourceManager() {
    }

    public static int dp2px(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
