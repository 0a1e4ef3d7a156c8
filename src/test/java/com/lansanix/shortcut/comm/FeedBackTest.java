/*
 * Checks the feedback screen against a backend replacement. An empty submission is refused with a
 * toast and nothing reaches the server; a filled one is sent, recorded in the feedback file, and
 * the screen closes.
 */
package com.lansanix.shortcut.comm;

import static com.lansanix.shortcut.TestSupport.findText;
import static com.lansanix.shortcut.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lansanix.shortcut.R;
import com.lansanix.shortcut.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * Job 8: feedback goes to the backend's feedBack.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void emptyMessageIsRefusedAndAMessageLandsOnTheServer() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            SzFjFeedBackActivity activity = Robolectric.buildActivity(SzFjFeedBackActivity.class).setup().get();
            findText(activity.getWindow().getDecorView(), "提交").performClick();
            assertEquals("请输入您的建议，或返回!", ShadowToast.getTextOfLatestToast());
            // TestSupport.feedback is the path given to the server as its feedback file, so its
            // absence shows that no request arrived.
            assertFalse(Files.exists(TestSupport.feedback));
            assertFalse(activity.isFinishing());

            ((EditText) activity.findViewById(R.id.adjest_your_data)).setText("很好用");
            ((EditText) activity.findViewById(R.id.adjest_your_phone)).setText("13800000000");
            findText(activity.getWindow().getDecorView(), "提交").performClick();
            // Submission completes asynchronously, and the activity finishing marks its end; only
            // after that can the file be read.
            waitFor(activity::isFinishing);
            // The expected line is a form-encoded body with its fields in alphabetical order. The
            // message is URL-encoded as UTF-8, while the digits-only phone number needs no
            // encoding.
            assertEquals("appid=shortcut_app&channel=official&msg=" + URLEncoder.encode("很好用", "UTF-8") + "&phone=13800000000",
                    Files.readAllLines(TestSupport.feedback).get(0));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的意见已提交"));
        } finally {
            backend.stop();
        }
    }
}
