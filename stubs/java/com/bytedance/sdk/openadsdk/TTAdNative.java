// Stand-in for the ad SDK's TTAdNative, written for this project: loads placeholder ads at once
// and answers on the main thread (no real ads, no network).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** Error code the stand-in reports for an empty or null code id. */
    public static final int ERROR_NO_CODE_ID = 40006;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** The stand-in never times out; timeout is accepted and ignored. */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (!hasCodeId(adSlot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, TTNativeExpressAd.COLOR_BANNER);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, TTNativeExpressAd.COLOR_INTERSTITIAL);
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener, final int color) {
        handler.post(() -> {
            if (!hasCodeId(adSlot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            TTNativeExpressAd ad = new TTNativeExpressAd(context, adSlot.getExpressViewAcceptedWidth(),
                    adSlot.getExpressViewAcceptedHeight(), color);
            listener.onNativeExpressAdLoad(Collections.singletonList(ad));
        });
    }

    private static boolean hasCodeId(AdSlot adSlot) {
        return adSlot != null && adSlot.getCodeId() != null && !adSlot.getCodeId().isEmpty();
    }
}
