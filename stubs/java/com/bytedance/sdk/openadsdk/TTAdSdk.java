// Stand-in for the ad SDK's TTAdSdk entry point, written for this project: init answers at once
// through its callback (no real ads, no network).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Error code the stand-in reports when the config has no app id. */
    public static final int ERROR_NO_APP_ID = 4000;

    private static boolean initSuccess;
    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Answers synchronously: success() when the config has a non-empty app id, else fail().
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        String appId = config == null ? null : config.getAppId();
        initSuccess = appId != null && !appId.isEmpty();
        if (initSuccess && adManager == null) {
            adManager = new TTAdManager();
        }
        if (callback == null) {
            return;
        }
        if (initSuccess) {
            callback.success();
        } else {
            callback.fail(ERROR_NO_APP_ID, "app id is empty");
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Null until an init has succeeded. */
    public static TTAdManager getAdManager() {
        return initSuccess ? adManager : null;
    }
}
