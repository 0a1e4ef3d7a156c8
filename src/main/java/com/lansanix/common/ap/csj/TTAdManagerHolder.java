/*
 * Process-wide holder that starts the ByteDance ad SDK once and hands out its TTAdManager. init
 * keeps an application context and calls doInit, which builds a config from DyStar values and
 * calls TTAdSdk.init. The success and fail callbacks set sInit and report status 1 or 2 to DyStar.
 * Until success, get and getAdManager call doInit again and return null, so callers must handle
 * null and try again later. init must run at least once, because doInit does nothing while context
 * is null.
 */
package com.lansanix.common.ap.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.util.MyLog;

public class TTAdManagerHolder {
    /**
     * Created eagerly when the class loads, so one() always returns this same instance.
     */
    private static TTAdManagerHolder tta = new TTAdManagerHolder();

    public static TTAdManagerHolder one() {
        return tta;
    }


    /**
     * True only after the SDK reports success; a fail callback sets it back to false, so a later
     * get call starts another attempt.
     */
    private boolean sInit;

    /**
     * Same behaviour as get().
     */
    public TTAdManager getAdManager() {
        if (!sInit) {
            doInit();
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public boolean getInit() {
        return sInit;
    }

    public TTAdManager get() {
        if (!sInit) {
            doInit();
            return null;
        }

        return TTAdSdk.getAdManager();
    }

    private Context context = null;

    /**
     * KpBean passes its Activity here; only its application context is kept, so the Activity is
     * not held. doInit does nothing until a non-null context has been stored.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.doInit();
    }

    public void doInit() {
        try {
            if (context == null) {
                MyLog.d("Test>>" + context + ">>>is null Context");
                return;
            }
            // sInit stays false until a callback arrives, so every doInit call before then calls
            // TTAdSdk.init again.
            if (!sInit) {
                // Used only for the elapsed-time log; the division truncates, so 1500 ms logs as
                // 1s.
                final long startTime = System.currentTimeMillis();
                MyLog.log("read init DA");
                TTAdConfig config = buildConfig();
                // A null config (ads switched off or ids missing) skips SDK setup, leaving sInit
                // false and get() returning null.
                if (config != null) {
                    TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            MyLog.log(">>>init dstatus:" + TTAdSdk.isInitSuccess() + ">>" + (System.currentTimeMillis() - startTime) / 1000 + "s");
                            DyStar.get().setInitAdStatus(1);
                            sInit = true;
                        }

                        @Override
                        public void fail(int code, String msg) {
                            MyLog.log(">>>" + code + "," + msg);
                            DyStar.get().setInitAdStatus(2);
                            sInit = false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Setup exceptions are only logged, and only in debug mode; callers see no error
            // beyond a null manager.
            MyLog.d("Test>>Tta初始化失败:" + e.getMessage());
        }
    }

    private TTAdConfig buildConfig() {
        // Ads switched off in DyStar means no config and no SDK setup.
        if (!DyStar.get().isad()) {
            MyLog.d("isad False....");
            return null;
        }
        String appId = DyStar.get().gother("app_id");
        String appName = DyStar.get().gother("app_name");

        // Both app_id and app_name must be present and non-empty for a config to be built.
        if (appId == null || appId.equals("") || appName == null || appName.equals("")) {

            MyLog.d("A####9002");
            return null;
        }


        return new TTAdConfig.Builder()
                .appId(appId) //穿山甲AppId
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }
}
