package com.lansanix.common.util;

import android.content.Context;

public class AppUtil {
    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
