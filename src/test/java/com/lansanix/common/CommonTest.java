/*
 * Robolectric tests for DyStar's settings store, CrashHandler's chaining and log file, MyLog's
 * debug gating, and KpBean's failure paths. DyStar and CrashHandler are process-wide singletons,
 * so values set in one test stay in place for the tests that run after it.
 */
package com.lansanix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.KpBean;
import com.lansanix.common.ap.csj.TTAdManagerHolder;
import com.lansanix.common.util.MyLog;
import com.lansanix.shortcut.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Job 11 (crash log and logging), DyStar's settings rules and KpBean's failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Expects "appkey" to be held already, before this test calls setApps.
     */
    @Test
    public void settingsReadAbsentKeysAsEmptyAndSurviveARestart() {
        DyStar star = DyStar.get();
        assertEquals("", star.gother("nothing"));
        assertEquals("shortcut_app", star.gother("appkey"));
        star.set("ins_sj", "x");
        // "x" does not parse as an int, so gint falls back to its default of 50.
        assertEquals(50, star.gint("ins_sj", 50));
        star.set("ins_sj", "70");
        star.save(RuntimeEnvironment.getApplication());
        // This value is set after save, so it is not written to the preferences.
        star.set("unsaved", "1");
        // setApps clears the map and reloads only the saved values and the meta-data. That gives
        // back "70", which parses to 70, while "unsaved" reads as "".
        star.setApps(RuntimeEnvironment.getApplication());
        assertEquals(70, star.gint("ins_sj", 50));
        assertEquals("", star.gother("unsaved"));
    }

    @Test
    public void crashIsWrittenWithItsTraceThenHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // The lambda stands as the handler that was there before CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // The second init finds CrashHandler already installed and returns early, so
        // defaultHandler stays the lambda and does not point back to CrashHandler.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        IllegalStateException crash = new IllegalStateException("boom");
        // Calls whatever handler is installed now, which is CrashHandler, the same way a real
        // crash would reach it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        // MyLog's private static "path" field is read by reflection to find the folder holding
        // crash.log.
        Field path = MyLog.class.getDeclaredField("path");
        path.setAccessible(true);
        String log = new String(Files.readAllBytes(Paths.get(path.get(null) + "/crash.log")), "UTF-8");
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        // The trace has to include a frame from this class, which shows the full stack was written
        // and not just the message.
        assertTrue(log.contains("at com.lansanix.common.CommonTest"));
    }

    @Test
    public void debugLogPrintsOnlyInDebugMode() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // "debug" is not "1" yet, so this line must print nothing.
            MyLog.d("quiet");
            DyStar.get().set("debug", "1");
            MyLog.d("loud");
        } finally {
            System.setOut(out);
        }
        // Only the second call may print, and it prints with the "test>>" prefix.
        assertEquals("test>>loud", printed.toString().trim());
    }

    @Test
    public void splashAdFailuresStillLeadOn() throws Exception {
        // These values stay in the shared DyStar after this test, and the SDK init reads its
        // settings from them.
        DyStar.get().set("isad", "1");
        DyStar.get().set("app_id", "5001001");
        DyStar.get().set("app_name", "快捷方式");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTAdManagerHolder.one().init(activity);
        int[] code = {0};
        KpBean kp = new KpBean();
        kp.loadKp(activity, new FrameLayout(activity), i -> code[0] = i);
        ShadowLooper.idleMainLooper();
        // A load that fails must still end the splash, and both the callback code and getKpStatus
        // must report 2.
        assertEquals(2, code[0]);
        assertEquals(2, kp.getKpStatus());
        try {
            // A null container must throw an Exception whose message is "NULL".
            new KpBean().loadKp(activity, null, i -> code[0] = i);
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertEquals("NULL", e.getMessage());
        }
    }
}
