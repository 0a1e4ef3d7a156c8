/*
 * Launches the manifest's launcher activity the way the system would and follows it to
 * MainActivity under several backend states. launch() resolves the class from the launch intent
 * and runs it through setup(). waitForMain polls until the splash has started an activity whose
 * component is MainActivity. Tests that need a backend store it in the field so the @After hook
 * can stop it; the links test starts none, and JUnit's fresh instance per test leaves the field
 * null there.
 */
package com.lansanix.shortcut.comm;

import static com.lansanix.shortcut.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.lansanix.common.ap.DyStar;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.TestSupport;
import com.lansanix.shortcut.comm.view.Clickable;
import com.lansanix.shortcut.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Job 1 (launch) and job 2 (agreement pages), from the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        // The field is null in tests that start no backend.
        if (backend != null) backend.stop();
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansanix.shortcut");
        // asSubclass throws ClassCastException at once if the launcher component is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    private static void waitForMain(Activity splash) {
        waitFor(() -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            // peek leaves the intent in place, so the condition can be checked again each round. A
            // started activity other than MainActivity keeps the wait going until it times out.
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void consentIsAskedOnceThenSettingsAndSplashAdLeadToMain() throws Exception {
        backend = TestSupport.startBackend();
        Activity splash = launch().get();
        // On a first launch the consent box is visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acui_ysxy_container).getVisibility());

        splash.findViewById(R.id.privacy_ok).performClick();
        // Ads are on in the shipped settings: the splash ad is shown, then its countdown leads to main.
        View container = splash.findViewById(R.id.acui_splash_container);
        // The view is cast because findViewById was assigned to a plain View; a child appearing
        // means the splash ad was attached.
        waitFor(() -> ((android.view.ViewGroup) container).getChildCount() > 0);
        assertEquals(View.VISIBLE, container.getVisibility());
        waitForMain(splash);
        assertTrue(splash.isFinishing());
        // The consent flag and values from the served settings end up in DyStar, where later code
        // reads them.
        assertEquals("1", DyStar.get().gother("is_show_xy"));
        assertEquals("946001001", DyStar.get().gother("bann_code"));

        // A new process start reads the saved consent: no box, straight on.
        DyStar.get().setApps(RuntimeEnvironment.getApplication());
        Activity again = launch().get();
        // With consent already saved, the second launch hides the box and goes straight on to
        // main.
        assertEquals(View.GONE, again.findViewById(R.id.acui_ysxy_container).getVisibility());
        waitForMain(again);
    }

    @Test
    public void unreachableBackendStillLeadsToMain() throws Exception {
        backend = TestSupport.startBackend();
        // Stopping right after starting leaves backend.url pointing at a server that no longer
        // answers.
        backend.stop();
        Activity splash = launch().get();
        splash.findViewById(R.id.privacy_ok).performClick();
        waitForMain(splash);
        // With no settings fetched, app_id stays empty, yet start-up still reaches main.
        assertEquals("", DyStar.get().gother("app_id"));
    }

    @Test
    public void consentLinksOpenTheirDocuments() throws Exception {
        Activity splash = launch().get();
        // Each row holds the tostr extra, the title shown both in the link and on the page, and a
        // phrase expected in the page body.
        String[][] links = {{"fwxy", "用户协议", "本协议"}, {"ysxy", "隐私政策", "个人信息"}};
        int[] views = {R.id.privacy_tips1, R.id.privacy_tips2};
        for (int i = 0; i < 2; i++) {
            TextView tips = splash.findViewById(views[i]);
            Spanned text = (Spanned) tips.getText();
            // Only the first Clickable span of each text view is checked; its range must cover
            // exactly the title in 《》 brackets.
            Clickable[] spans = text.getSpans(0, text.length(), Clickable.class);
            assertEquals("《" + links[i][1] + "》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
            // Calling onClick directly skips touch dispatch; the started intent is then read from
            // the splash shadow.
            spans[0].onClick(tips);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(links[i][0], next.getStringExtra("tostr"));

            // The document page is built from the captured intent, so it sees the same tostr
            // extra.
            Activity page = Robolectric.buildActivity(SzFjYsZcActivity.class, next).setup().get();
            assertEquals(links[i][1], ((TextView) page.findViewById(R.id.ys_title)).getText().toString());
            assertNotNull(TestSupport.findText(page.findViewById(R.id.ys_content), links[i][2]));
            page.findViewById(R.id.img_back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
