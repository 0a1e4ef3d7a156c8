/*
 * Pins a home-screen shortcut that launches another app, choosing the mechanism by Android
 * version: the launcher install broadcast before N, ShortcutManagerCompat on N and N_MR1, and the
 * platform ShortcutManager from O on. The two pin paths pass a PendingIntent that broadcasts to
 * MyReceiver once the shortcut is pinned.
 */
package com.lansanix.shortcut.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lansanix.shortcut.MyReceiver;

public class ShortCutHelper {

    /**
     * Shared by both pin paths; with FLAG_UPDATE_CURRENT the same PendingIntent is reused and its
     * extras updated on each request.
     */
    private static int SHORT_CUT_REQUEST_CODE = 200;

    private static void addShortcutBelowAndroidN(Context context, Intent intent, String name, Bitmap bitmap) throws Exception{
        Intent shortcut = new Intent();
        // False asks launchers that honour this extra not to add a second shortcut with the same
        // name.
        shortcut.putExtra("duplicate", false);
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        // 点击快捷方式后的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // 发送广播
        context.sendBroadcast(shortcut);
    }

    private static void addShortCutInAndroidN(Context context, Intent intent, String name, Bitmap bitmap){
        // The display name doubles as the shortcut id, so two shortcuts with the same name share
        // an id.
        ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(context, name)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setShortLabel(name)
                .setIntent(intent)
                .build();

        Intent pinnedShortcutCallbackIntent = new Intent(context, MyReceiver.class);
        PendingIntent successCallback = PendingIntent.getBroadcast(context, SHORT_CUT_REQUEST_CODE,
                pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat,
                successCallback.getIntentSender());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void addShortCutAboveN(Context context, Intent intent, String name, Bitmap bitmap) throws  Exception{
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When the launcher cannot pin shortcuts, nothing is requested and the method returns
        // normally.
        if(shortcutManager.isRequestPinShortcutSupported()){
            // The id is the current time in milliseconds, so each request gets a new id even for
            // the same name.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, String.valueOf(System.currentTimeMillis()))
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setShortLabel(name)
                    .setIntent(intent)
                    .build();

            Intent pinnedShortcutCallbackIntent = new Intent(context, MyReceiver.class);
            PendingIntent successCallback = PendingIntent.getBroadcast(context, SHORT_CUT_REQUEST_CODE,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
        }
    }

    public static void addShortCut(Context context,String packageName,String name,Bitmap bitmap) throws  Exception{
        // This intent may be null for a package with no launch activity; it is passed on as is to
        // every path.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Example: API 23 takes the broadcast, 24 and 25 the compat builder, 26 and up the
        // platform manager.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            addShortcutBelowAndroidN(context, intent, name, bitmap);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            addShortCutInAndroidN(context, intent, name, bitmap);
        } else {
            addShortCutAboveN(context, intent, name, bitmap);
        }
    }
}
