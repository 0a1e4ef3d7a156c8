package com.lansanix.common.ap.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.util.MyLog;

import java.util.List;

/**
 * Loads one interstitial ad and shows it over the activity. Failures are only logged.
 */
public class ShowInsAd {

    /**
     * width and height are in dp. Nothing is shown while the ad SDK has not finished init, or
     * when the activity is finishing by the time the ad has loaded.
     */
    public void star(final Activity activity, String codeId, int width, int height) {
        if (activity == null) {
            MyLog.d("插屏Activity为空");
            return;
        }
        TTAdManager ttAdManager = TTAdManagerHolder.one().get();
        if (ttAdManager == null) {
            MyLog.d("插屏:广告未初始化");
            return;
        }
        TTAdNative adNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .build();
        MyLog.d("准备加载插屏=" + codeId);
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MyLog.d("加载插屏失败:" + code + "," + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    MyLog.d("插屏请求成功>>Ad为空");
                    return;
                }
                if (activity.isFinishing()) {
                    MyLog.d("插屏:Activity已结束");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.render();
                ad.showInteractionExpressAd(activity);
            }
        });
    }
}
