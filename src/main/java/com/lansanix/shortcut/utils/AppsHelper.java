/*
 * Wraps PackageManager lookups: lists launcher activities, and fetches an app's icon or launch
 * intent by package name, returning null instead of throwing when a lookup fails.
 */
package com.lansanix.shortcut.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsHelper {

    public static List<ResolveInfo> getApps(PackageManager pm) {
        List<ResolveInfo> apps;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity is one entry, so a package with several launcher entries appears
        // several times.
        apps = pm.queryIntentActivities(intent, 0);
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Sorted by the activity's class name, ignoring case, not by its visible label.
                return a.activityInfo.name.compareToIgnoreCase(b.activityInfo.name);
            }
        });
        return apps;
    }

    public static Drawable getAppIcon(Context context, String pkg) {
        // Stays null when the package is not installed or the icon fails to load.
        Drawable appIcon = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
            appIcon = applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    public static Intent getAppLaunchIntent(Context context, String pkg) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getLaunchIntentForPackage(pkg);
        } catch (Exception e) {

        }
        // Reached only when the lookup throws; getLaunchIntentForPackage itself also returns null
        // for a package with no launch activity.
        return null;
    }
}
