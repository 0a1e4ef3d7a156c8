/*
 * Loads one banner ad through the ad SDK and puts it in a given container. The SDK comes from
 * TTAdManagerHolder, so a banner can only appear after that holder has finished init. The load
 * result arrives in a listener, and only a non-empty list with a usable view changes the
 * container.
 */
package com.lansanix.common.ap.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.util.MyLog;

import java.util.List;

/**
 * Loads one banner ad into the given container. Failures are only logged and leave the
 * container as it was.
 */
public class BlsBean {

    /**
     * width and height are in dp. Nothing is shown while the ad SDK has not finished init.
     */
    public void loadAd(final Activity activity, final ViewGroup container, String codeId, int width, int height) {
        // Both checks come before any SDK work, so a null argument costs nothing and never reaches
        // the listener.
        if (activity == null || container == null) {
            MyLog.d("横幅参数为空");
            return;
        }
        // get() gives null until the SDK is set up, for example when the backend has ads off.
        TTAdManager ttAdManager = TTAdManagerHolder.one().get();
        if (ttAdManager == null) {
            MyLog.d("横幅:广告未初始化");
            return;
        }
        TTAdNative adNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .build();
        MyLog.d("准备加载横幅=" + codeId);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MyLog.d("加载横幅失败:" + code + "," + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The SDK can report success with no ad in the list, and that case is treated like
                // a failure.
                if (ads == null || ads.isEmpty()) {
                    MyLog.d("横幅请求成功>>Ad为空");
                    return;
                }
                // Only the first ad is used, and any others in the list are ignored.
                TTNativeExpressAd ad = ads.get(0);
                ad.render();
                View view = ad.getExpressAdView();
                if (view == null) {
                    MyLog.d("横幅View为空");
                    return;
                }
                // The old contents are cleared just before the new view goes in, so the container
                // holds only this banner and a failed load never empties it.
                container.removeAllViews();
                container.addView(view);
            }
        });
    }
}
