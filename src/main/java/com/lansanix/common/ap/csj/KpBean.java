/*
 * Loads a splash ad from the ByteDance open ad SDK into a caller-supplied container and hands
 * control back to the caller. loadKp checks its inputs, gets a TTAdManager from TTAdManagerHolder
 * (starting SDK setup if needed), creates a TTAdNative and calls loadSplashAd. The
 * SplashAdListener either attaches the splash view or reports failure. Failures, a skipped ad and
 * a finished ad each reach InterKpNext.goToMainActivity with their own code from 1 to 7. kpStatus
 * is shared by these steps so callers can poll progress through getKpStatus.
 */
package com.lansanix.common.ap.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.inter.InterKp;
import com.lansanix.common.ap.inter.InterKpNext;
import com.lansanix.common.util.MyLog;

public class KpBean implements InterKp {
    private Activity mActivity;

    public int getKpStatus() {
        return kpStatus;
    }

    /**
     * Progress marker: 0 before any load, 1 when loadKp starts, 3 once the request is being built,
     * 4 when the splash view is attached, and 2 after any failure.
     */
    private int kpStatus = 0;

    private TTAdNative mTTAdNative;
    private ViewGroup mSplashContainer;
    private InterKpNext mKpNextInter;

    @Override
    public void loadKp(final Activity act, final ViewGroup containerView, final InterKpNext kpNextInter) throws Exception {
        try {
            // Set before the null check so a poller sees that a load began even if the check below
            // fails at once.
            kpStatus = 1;
            mActivity = act;
            mSplashContainer = containerView;
            mKpNextInter = kpNextInter;

            // Null inputs throw instead of calling goToMainActivity, since kpNextInter may itself
            // be the null one; the catch below keeps status 2 and rethrows.
            if (mActivity == null || kpNextInter == null || containerView == null) {
                kpStatus = 2;
                throw new Exception("NULL");
            }
            MyLog.log("Read Load KP");
            // get() returns null until the SDK's init callback has set the holder's flag, so one
            // init attempt is made with this Activity and the manager is fetched again.
            TTAdManager ttAdManager = TTAdManagerHolder.one().get();
            if (ttAdManager == null) {
                TTAdManagerHolder.one().init(mActivity);
                ttAdManager = TTAdManagerHolder.one().get();
            }
            // Still null means setup has not finished; the caller moves on with code 1 and no ad
            // is requested.
            if (ttAdManager == null) {
                kpStatus = 2;
                kpNextInter.goToMainActivity(1);
                return;
            }
            MyLog.d("准备加载开屏");
            // The native loader is bound to this Activity, which the listener callbacks below also
            // use through the fields.
            mTTAdNative = ttAdManager.createAdNative(mActivity);
            loadSplashAd();
        } catch (Exception e) {
            kpStatus = 2;
            // The caller sees the original exception, and kpStatus is left at 2.
            throw e;
        }
    }

    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 5000;

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        kpStatus = 3;
        // The placement id comes from the "kp_code" value held by DyStar; it is passed on without
        // any null or empty check.
        String codeId = DyStar.get().gother("kp_code");

        MyLog.d("准备加载KP=" + codeId);
        //创建开屏广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load error ends the splash with code 2.
                kpStatus = 2;
                MyLog.d("加载广告失败:" + message);
                mKpNextInter.goToMainActivity(2);
            }

            @Override
            public void onTimeout() {
                // No ad within AD_TIME_OUT (5000 ms) ends the splash with code 3.
                kpStatus = 2;
                MyLog.log("开屏广告加载超时");
                mKpNextInter.goToMainActivity(3);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A success callback with no ad object ends the splash with code 4.
                if (ad == null) {
                    kpStatus = 2;
                    MyLog.log("开屏广告请求成功>>Ad为空");
                    mKpNextInter.goToMainActivity(4);
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is added only while the Activity is not finishing; otherwise the caller
                // moves on with code 5.
                if (view != null && mSplashContainer != null && !mActivity.isFinishing()) {
                    kpStatus = 4;
                    // Clearing first leaves the splash view as the container's only child.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    mKpNextInter.goToMainActivity(5);
                    kpStatus = 2;
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        mKpNextInter.goToMainActivity(6);
                    }

                    @Override
                    public void onAdTimeOver() {
                        mKpNextInter.goToMainActivity(7);
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Flips to true on the first active-download callback and is read nowhere
                        // else in this listener.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            //下载失败
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

            }
        }, AD_TIME_OUT);
    }

    /**
     * Empty, and not called from anywhere in this class.
     */
    private void showKpAd() {
    }
}
