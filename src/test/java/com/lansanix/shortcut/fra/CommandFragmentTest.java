/*
 * Exercises the quick-launch list on the command tab, using fake launcher apps registered through
 * the package manager shadow. commandTab() starts a fresh MainActivity on each call, so a second
 * call shows what was saved rather than what is in memory. pick() opens the bottom app picker and
 * taps a row once the picker's adapter has loaded enough items. label() reads a row's app name
 * once that row is bound.
 */
package com.lansanix.shortcut.fra;

import static com.lansanix.shortcut.TestSupport.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.shortcut.R;
import com.lansanix.shortcut.TestSupport;
import com.lansanix.shortcut.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: the quick-launch list on the command tab, kept through LitePal.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandFragmentTest {

    private static View commandTab() {
        MainActivity activity = TestSupport.start();
        // select returns the fragment that is not hidden after switching tabs.
        return TestSupport.select(activity, R.id.nv_command).getView();
    }

    private static void pick(View tab, int position) {
        tab.findViewById(R.id.fj_select_app).performClick();
        RecyclerView apps = tab.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler);
        // The picker's adapter fills asynchronously; waiting until the count exceeds the position
        // avoids tapping before the row exists.
        TestSupport.waitFor(() -> apps.getAdapter().getItemCount() > position);
        clickItem(apps, position, false);
    }

    private static String label(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // wait also covers binding.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fj_app_name)).getText().toString();
    }

    @Test
    public void pickedAppsAreListedNewestFirstLaunchedAndRemoved() {
        TestSupport.installApp("com.example.alpha", "Alpha");
        TestSupport.installApp("com.example.beta", "Beta");
        View tab = commandTab();
        pick(tab, 0);
        // Row 0 then row 1 adds Alpha, then Beta, so newest-first puts Beta at position 0.
        pick(tab, 1);
        RecyclerView list = tab.findViewById(R.id.fj_command_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beta", label(list, 0));
        assertEquals("Alpha", label(list, 1));

        // Started again: the entries come back from the database.
        list = commandTab().findViewById(R.id.fj_command_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beta", label(list, 0));

        // Row 1 is Alpha. The launch is read from the application shadow because the list starts
        // it through the app context rather than the activity.
        clickItem(list, 1, false);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("com.example.alpha", launched.getComponent().getPackageName());

        // A long press removes the entry. The count drops at once, and again after reloading,
        // which shows the removal was saved too.
        clickItem(list, 0, true);
        assertEquals(1, list.getAdapter().getItemCount());
        list = commandTab().findViewById(R.id.fj_command_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alpha", label(list, 0));
    }

    @Test
    public void anEntryWhoseAppIsGoneSaysSo() {
        TestSupport.installApp("com.example.alpha", "Alpha");
        View tab = commandTab();
        pick(tab, 0);
        // Removing the package after it was picked leaves a saved entry whose app no longer
        // exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.alpha");
        clickItem(tab.findViewById(R.id.fj_command_list), 0, false);
        // No activity is started. The message names the app by its saved label and is waited for,
        // because it may appear later.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestSupport.waitFor(() -> TestSupport.findText(tab.getRootView(), "无法启动Alpha") != null);
    }
}
