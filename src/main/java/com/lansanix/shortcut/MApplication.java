/*
 * Application subclass that hands itself to DyStar in onCreate. Its static init gives the
 * application DyStar returns to LitePal and CrashHandler.
 */
package com.lansanix.shortcut;

import android.app.Application;

import com.lansanix.common.ap.DyStar;
import com.lansanix.shortcut.utils.CrashHandler;

import org.litepal.LitePal;

public class MApplication extends Application {
    public static void init() {
        LitePal.initialize(DyStar.get().getApp());
        CrashHandler.getInstance().init(DyStar.get().getApp());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DyStar.get().setApps(this);
    }
}
