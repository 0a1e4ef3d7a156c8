// Stand-in for the ad SDK's splash ad, written for this project: a placeholder view that reports
// shown, then time over after about 3 s (no real ads, no network).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    /** The stand-in's only interaction type: opens a page, never a download (4). */
    public static final int INTERACTION_TYPE_BROWSER = 2;

    private static final long SHOW_TIME_MS = 3000;
    private static final int BG_COLOR = 0xFF263238;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View splashView;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** A full-size dark placeholder with the word "广告". */
    public View getSplashView() {
        if (splashView == null) {
            splashView = AdPlaceholder.make(context, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, BG_COLOR, TEXT_COLOR);
        }
        return splashView;
    }

    /** Posts onAdShow, then onAdTimeOver about 3 s later, both on the main thread. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onAdShow(getSplashView(), INTERACTION_TYPE_BROWSER));
        handler.postDelayed(listener::onAdTimeOver, SHOW_TIME_MS);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** Accepted and ignored: the stand-in has no download ads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
