package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for Umeng's share SDK, which no registry serves: the app shares nothing here, so
 * there is nothing to release.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
    }
}
