/*
 * Drives MainActivity after TestSupport.start(): the bottom navigation tabs, the first-run tips
 * dialog, recreation, the mi channel variant, back handling, the My tab links, the permission note
 * screen and banner ads. Many checks read dialogs through ShadowDialog.getLatestDialog, so some
 * tests dismiss the tips dialog first to keep it from being taken for the dialog under test.
 * DyStar values are set before start(), so the activity under test is built with them.
 */
package com.lansanix.shortcut.ui;

import static com.lansanix.shortcut.TestSupport.select;
import static com.lansanix.shortcut.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.TTAdManagerHolder;
import com.lansanix.shortcut.MApplication;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.comm.SzFjFeedBackActivity;
import com.lansanix.shortcut.comm.SzFjYsZcActivity;
import com.lansanix.shortcut.dialog.TipsDialog;
import com.lansanix.shortcut.fra.CommandFragment;
import com.lansanix.shortcut.fra.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 3 (main screen), job 7 (My tab), job 9 (permission note) and the banners of job 10.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourTabsSwitchAndTipsShowOnFirstRunOnly() {
        MainActivity activity = start();
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        int[] ids = {R.id.nv_command, R.id.nv_home, R.id.nv_2, R.id.nv_my};
        assertEquals(4, menu.size());
        for (int i = 0; i < 4; i++) assertEquals(ids[i], menu.getItem(i).getItemId());
        // The command tab is the one selected at start.
        assertTrue(menu.getItem(0).isChecked());
        assertTrue(select(activity, R.id.nv_command) instanceof CommandFragment);

        Fragment my = select(activity, R.id.nv_my);
        assertTrue(my instanceof MyFragment);
        // Switching tabs hides the previous fragment instead of removing it, so the command tab
        // stays in the list, hidden.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
        assertTrue(select(activity, R.id.nv_command) instanceof CommandFragment);
        assertTrue(my.isHidden());

        // The tips dialog appears on the first start.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());
        tips.findViewById(R.id.tips_button).performClick();
        assertFalse(tips.isShowing());
        // A second start shows no new dialog, so the latest one is still the tips dialog.
        start();
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatedScreenKeepsItsTabsAndShowsOne() {
        MApplication.init();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), R.id.nv_home);
        // recreate destroys the activity and rebuilds it from its saved state.
        MainActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // Only the two visited tabs exist after recreation; restoring adds no duplicates.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(select(activity, R.id.nv_command) instanceof CommandFragment);
        // Exactly one fragment is visible, the command tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) assertEquals(!(f instanceof CommandFragment), f.isHidden());
    }

    @Test
    public void miChannelKeepsTwoTabsAndNoTips() {
        // Both keys are set to mi; with them the menu has two items, My second, and no tips
        // dialog.
        DyStar.get().set("theChannel", "mi");
        DyStar.get().set("channel", "mi");
        MainActivity activity = start();
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals(2, menu.size());
        assertEquals(R.id.nv_my, menu.getItem(1).getItemId());
        // null means no dialog was shown at all during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensExitDialogWhosePositiveButtonClosesIt() {
        MainActivity activity = start();
        // The tips dialog is dismissed so the latest dialog seen next is the exit dialog.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button only closes the dialog; the activity keeps running.
        exit.findViewById(R.id.tv_positive).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        Fragment home = select(activity, R.id.nv_home);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(home.getView().findViewById(R.id.fj_bottom_popup));
        home.getView().findViewById(R.id.fj_select_app).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the app picker makes its bottom sheet visible.
        assertTrue(sheet.getState() != BottomSheetBehavior.STATE_HIDDEN);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        // The same exit dialog as before shows that this back press only hid the sheet.
        assertSame(exit, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        // With the sheet hidden, back builds a new exit dialog instance.
        assertTrue(ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myTabShowsVersionAndOpensPages() {
        MainActivity activity = start();
        Fragment my = select(activity, R.id.nv_my);
        assertEquals("版本:V1.0.8", ((TextView) my.getView().findViewById(R.id.my_ver_show)).getText().toString());
        int[] rows = {R.id.my_info_yszc, R.id.my_info_ysxy, R.id.my_info_jy, R.id.tool_menu_qx};
        String[] pages = {SzFjYsZcActivity.class.getName(), SzFjYsZcActivity.class.getName(),
                SzFjFeedBackActivity.class.getName(), QxNoteActivity.class.getName()};
        // The privacy row sends ysxy and the agreement row sends fwxy; null marks pages opened
        // without a tostr extra.
        String[] docs = {"ysxy", "fwxy", null, null};
        for (int i = 0; i < rows.length; i++) {
            my.getView().findViewById(rows[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(pages[i], next.getComponent().getClassName());
            assertEquals(docs[i], next.getStringExtra("tostr"));
        }
    }

    @Test
    public void noteScreenOpensTheAppSettingsPage() {
        QxNoteActivity note = Robolectric.buildActivity(QxNoteActivity.class).setup().get();
        note.findViewById(R.id.bt_open_close_qx).performClick();
        Intent next = shadowOf(note).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The data URI names this app's own package, so the settings page opens for it.
        assertEquals("package:com.lansanix.shortcut", next.getDataString());
        note.findViewById(R.id.img_back).performClick();
        assertTrue(note.isFinishing());
    }

    @Test
    public void bannersShowOnlyWhenAdsAreOn() {
        Fragment my = select(start(), R.id.nv_my);
        ViewGroup banner = my.getView().findViewById(R.id.my_banners_my);
        // With default settings no banner view is added.
        assertEquals(0, banner.getChildCount());

        DyStar.get().set("isad", "1");
        DyStar.get().set("app_id", "5001001");
        DyStar.get().set("app_name", "快捷方式");
        DyStar.get().set("bann_code", "946001001");
        // The ad manager is initialised after the ad values are set, so it uses them.
        TTAdManagerHolder.one().init(RuntimeEnvironment.getApplication());
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().dismiss();
        banner = select(activity, R.id.nv_my).getView().findViewById(R.id.my_banners_my);
        // With ads on, the My tab hosts exactly one banner view.
        assertEquals(1, banner.getChildCount());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The exit dialog also hosts one ad view in its exit_bls_line container.
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.exit_bls_line)).getChildCount());
    }
}
