/*
 * Runs the app's real start-up under Robolectric against a local backend replacement and saves a
 * PNG of each screen it reaches. start() starts BackendServer on port 0 and publishes its URL
 * through the backend.url system property before any activity is built. It then resolves the
 * launcher activity from the package manager, accepts the consent, and waits for either a splash
 * ad or the next started activity. shot() renders a window's decor view into a bitmap and writes
 * it to disk. The backend is stopped in finally, so its port is released even when a wait times
 * out.
 */
package com.lansanix.shortcut;

import static com.lansanix.shortcut.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lansanix.shortcut.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * The start (see README): Robolectric is the app's host here. Starts the backend replacement,
 * launches the manifest's launcher activity through the app's own Application, agrees to the
 * consent, lets start-up run to MainActivity, and writes a PNG of each screen it reached under
 * target/screens, printing their paths. Not part of the test suite (its name matches no test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(0, Paths.get("stubs/backend/settings.json"), Paths.get("target/feedback.txt"));
        // Set before the splash is built, so the app's backend calls go to the server started on
        // the line above.
        System.setProperty("backend.url", backend.getUrl());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            // The class comes from the launch intent, so whichever activity the manifest marks as
            // launcher is the one exercised; setup() takes it through create, start and resume.
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            shot(splash, "1-splash-consent");
            splash.findViewById(R.id.privacy_ok).performClick();
            ViewGroup ad = splash.findViewById(R.id.acui_splash_container);
            // Whichever comes first ends this wait, so a run where no ad view is ever added still
            // moves on.
            waitFor(() -> ad.getChildCount() > 0 || shadowOf(splash).peekNextStartedActivity() != null);
            if (ad.getChildCount() > 0) shot(splash, "2-splash-ad");
            // A shown ad does not mean the next activity has started yet, so this second wait is
            // needed.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // Unlike peek, get consumes the recorded intent.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric does not launch started activities by itself, so MainActivity is built
            // from the captured intent.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            shot(main, "3-main");
        } finally {
            backend.stop();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw. The size comes from the w360dp-h640dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
