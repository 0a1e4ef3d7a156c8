package com.lansanix.shortcut;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.shortcut.ui.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helpers: the backend replacement on a free loopback port, installed launcher apps, and
 * waiting while the app's own threads and the main looper run.
 */
public final class TestSupport {
    public static Path feedback;

    /**
     * Starts the backend replacement with the shipped settings, changed by key, value pairs, and
     * points MyData at it.
     */
    public static BackendServer startBackend(String... changes) throws Exception {
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/settings.json")), StandardCharsets.UTF_8));
        for (int i = 0; i + 1 < changes.length; i += 2) settings.put(changes[i], changes[i + 1]);
        Path dir = Files.createTempDirectory("backend");
        Files.write(dir.resolve("settings.json"), settings.toString().getBytes(StandardCharsets.UTF_8));
        feedback = dir.resolve("feedback.txt");
        BackendServer server = new BackendServer(0, dir.resolve("settings.json"), feedback);
        System.setProperty("backend.url", server.getUrl());
        return server;
    }

    /**
     * Installs a launcher app with that label.
     */
    public static void installApp(String pkg, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(pm).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * Runs the main looper, 100 ms of its clock a round, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The first TextView under root whose text contains the text, or null.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until the list shows the item, then taps (or long-presses) it.
     */
    public static void clickItem(RecyclerView list, int position, boolean longPress) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) item.performLongClick(); else item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * As after the splash: MApplication.init has run.
     */
    public static MainActivity start() {
        MApplication.init();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static Fragment select(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }
}
