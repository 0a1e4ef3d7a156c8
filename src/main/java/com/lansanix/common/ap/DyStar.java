package com.lansanix.common.ap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lansanix.common.ap.csj.TTAdManagerHolder;
import com.lansanix.common.ap.inter.InitCallBack;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.util.MyLog;
import com.lansanix.shortcut.MyData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's settings and start-up: values saved by save(), the manifest's meta-data (appkey,
 * channel) and the settings that the backend's init answers.
 */
public class DyStar {
    private static final DyStar dyStar = new DyStar();
    private static final String PREFS = "dystar";

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private Application app;
    /**
     * 0 ad SDK not started, 1 started, 2 failed or ads off.
     */
    private volatile int initAdStatus = 0;

    public static DyStar get() {
        return dyStar;
    }

    /**
     * Called once per process start: loads the saved values, then the manifest's meta-data.
     */
    public void setApps(Application application) {
        app = application;
        values.clear();
        initAdStatus = 0;
        for (Map.Entry<String, ?> e : application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        try {
            Bundle meta = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                for (String key : meta.keySet()) values.put(key, String.valueOf(meta.get(key)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.d("no meta-data: " + e.getMessage());
        }
    }

    public Application getApp() {
        return app;
    }

    /**
     * The value, or "" for a key it doesn't hold.
     */
    public String gother(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public int gint(String key, int defaultValue) {
        try {
            return Integer.parseInt(gother(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    /**
     * Keeps every value for the next launches.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }

    /**
     * Off the UI thread: posts to the backend's init, takes its settings, starts the ad SDK when
     * they turn ads on, then answers initBack(true); initBack(false) when the backend can't be had.
     */
    public void start(final Activity activity, final InitCallBack callBack) {
        new Thread(() -> {
            final boolean[] ok = {false};
            try {
                HsGets.get(activity).post(MyData.getApi("init"), response -> ok[0] = takeSettings(String.valueOf(response)),
                        "appkey", gother("appkey"), "channel", gother("channel"));
            } catch (Exception e) {
                MyLog.d("init failed: " + e.getMessage());
            }
            if (ok[0] && isad()) {
                TTAdManagerHolder.one().init(activity);
                // Started by an earlier launch in this process: its callback won't come again.
                if (TTAdManagerHolder.one().getInit()) setInitAdStatus(1);
            } else {
                setInitAdStatus(2);
            }
            callBack.initBack(ok[0]);
        }).start();
    }

    private boolean takeSettings(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return true;
        } catch (JSONException e) {
            MyLog.d("bad settings: " + e.getMessage());
            return false;
        }
    }

    /**
     * Ads are on when the backend's "isad" is "1".
     */
    public boolean isad() {
        return "1".equals(gother("isad"));
    }

    /**
     * Debug mode when the backend's "debug" is "1".
     */
    public boolean isDebug() {
        return "1".equals(gother("debug"));
    }

    public int getInitAdStatus() {
        return initAdStatus;
    }

    public void setInitAdStatus(int status) {
        initAdStatus = status;
    }
}
