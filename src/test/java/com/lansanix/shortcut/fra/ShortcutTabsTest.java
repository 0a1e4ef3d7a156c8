/*
 * Covers pinning launcher shortcuts from the home tab with a built-in icon and from the custom tab
 * with a drawn icon, plus when each tab's app list is filled. Each test installs Alpha first, and
 * pinned() reads the outcome back from ShortcutManager. click() taps a view and, when given a
 * message, waits until that text appears anywhere in the window. pickAlpha() opens the app picker
 * and taps its first row. NATIVE graphics mode makes the pixel checks on drawn bitmaps meaningful.
 */
package com.lansanix.shortcut.fra;

import static com.lansanix.shortcut.TestSupport.clickItem;
import static com.lansanix.shortcut.TestSupport.findText;
import static com.lansanix.shortcut.TestSupport.select;
import static com.lansanix.shortcut.TestSupport.start;
import static com.lansanix.shortcut.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.shortcut.R;
import com.lansanix.shortcut.TestSupport;
import com.lansanix.shortcut.ui.MainActivity;
import com.lansanix.shortcut.utils.CanvasHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import java.util.List;

/**
 * Job 5 (shortcut with a built-in icon, home tab) and job 6 (drawn icon, custom tab).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTabsTest {

    @Before
    public void installAlpha() {
        TestSupport.installApp("com.example.alpha", "Alpha");
    }

    private static List<ShortcutInfo> pinned() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    private static void click(View tab, int id, String message) {
        tab.findViewById(id).performClick();
        // A null message means there is nothing to wait for after the tap.
        if (message != null) waitFor(() -> findText(tab.getRootView(), message) != null);
    }

    private static void pickAlpha(View tab) {
        tab.findViewById(R.id.fj_select_app).performClick();
        RecyclerView apps = tab.findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler);
        waitFor(() -> apps.getAdapter().getItemCount() > 0);
        clickItem(apps, 0, false);
    }

    @Test
    public void homeTabPinsTheAppWithThePickedIconAndName() {
        View tab = select(start(), R.id.nv_home).getView();
        // Create with no icon chosen asks for an icon. Row 2 of the icon grid is then picked, and
        // a second Create with no app asks for an app and pins nothing.
        click(tab, R.id.fj_create, "请选择应用的图标");
        clickItem(tab.findViewById(R.id.fj_recycler), 2, false);
        click(tab, R.id.fj_create, "请选择应用");
        assertTrue(pinned().isEmpty());

        pickAlpha(tab);
        EditText name = tab.findViewById(R.id.fj_input_app_name);
        // Choosing the app fills the name field with its label.
        assertEquals("Alpha", name.getText().toString());
        // An empty name still produces a shortcut; the label set checked at the end shows it takes
        // the app's label.
        name.setText("");
        click(tab, R.id.fj_create, null);
        name.setText("My Alpha");
        click(tab, R.id.fj_create, null);

        List<ShortcutInfo> shortcuts = pinned();
        assertEquals(2, shortcuts.size());
        java.util.Set<String> labels = new java.util.HashSet<>();
        for (ShortcutInfo shortcut : shortcuts) {
            labels.add(shortcut.getShortLabel().toString());
            assertEquals("com.example.alpha", shortcut.getIntent().getComponent().getPackageName());
            // Every pinned icon is 96 px wide, whatever the size of the picked icon.
            assertEquals(96, shortcut.getIcon().getBitmap().getWidth());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Alpha", "My Alpha")), labels);
    }

    @Test
    public void customTabDrawsThePreviewAndPinsIt() {
        View tab = select(start(), R.id.nv_2).getView();
        // The preview bitmap is fetched once and checked after each change, so the tab must redraw
        // into this same bitmap rather than replace it.
        Bitmap preview = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.fj_icon_shower)).getDrawable()).getBitmap();
        // A pixel value of 0 is fully transparent: nothing is drawn before a shape is chosen.
        assertEquals(0, preview.getPixel(8, 8));
        click(tab, R.id.fj_shape_rect, null);
        assertEquals(Color.WHITE, preview.getPixel(8, 8));

        click(tab, R.id.fj_pickup_icon_color, null);
        // The colour picker is a dialog, found through ShadowDialog rather than the tab's views.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) findByDescription(picker.getWindow().getDecorView(), "hue")).setProgress(0);
        ((SeekBar) findByDescription(picker.getWindow().getDecorView(), "saturation")).setProgress(100);
        // Hue 0 at full saturation gives pure red, which confirming applies to the shape
        // (Color.RED checked below).
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertFalse(picker.isShowing());
        assertEquals(Color.RED, preview.getPixel(8, 8));

        // A copy is needed as the snapshot, because the preview itself changes in place.
        Bitmap before = preview.copy(Bitmap.Config.ARGB_8888, false);
        ((EditText) tab.findViewById(R.id.fj_input_text)).setText("W");
        assertFalse(preview.sameAs(before));
        before = preview.copy(Bitmap.Config.ARGB_8888, false);
        ((EditText) tab.findViewById(R.id.fj_input_text_size)).setText("15");
        // Size 15 leaves the pixels equal to the snapshot, while 40 changes them.
        assertTrue(preview.sameAs(before));
        ((EditText) tab.findViewById(R.id.fj_input_text_size)).setText("40");
        assertFalse(preview.sameAs(before));

        click(tab, R.id.fj_create, "请选择应用");
        pickAlpha(tab);
        click(tab, R.id.fj_create, null);
        ShortcutInfo shortcut = pinned().get(0);
        assertEquals("Alpha", shortcut.getShortLabel().toString());
        // The pinned icon's pixels must equal the preview exactly.
        assertTrue(preview.sameAs(shortcut.getIcon().getBitmap()));
    }

    @Test
    public void appListsAreFilledOnTheMainThread() throws Exception {
        // Holding the package manager's lock keeps each tab's loader waiting until the tab is laid out.
        Field field = ShadowPackageManager.class.getDeclaredField("lock");
        // The field is private and static, so it is made accessible and read with a null target.
        field.setAccessible(true);
        MainActivity activity;
        View[] tabs = new View[3];
        synchronized (field.get(null)) {
            activity = start();
            // The command tab is the first fragment and is already shown after start.
            tabs[0] = activity.getSupportFragmentManager().getFragments().get(0).getView();
            tabs[1] = select(activity, R.id.nv_home).getView();
            tabs[2] = select(activity, R.id.nv_2).getView();
        }
        RecyclerView[] lists = new RecyclerView[3];
        for (int i = 0; i < 3; i++) lists[i] = tabs[i].findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler);
        long end = System.currentTimeMillis() + 5000;
        // Spins until the main looper has work queued or any list fills, for at most 5 seconds. A
        // busy looper means a loader has posted its result.
        while (shadowOf(Looper.getMainLooper()).isIdle() && lists[0].getAdapter().getItemCount() == 0
                && lists[1].getAdapter().getItemCount() == 0 && lists[2].getAdapter().getItemCount() == 0
                && System.currentTimeMillis() < end) Thread.sleep(10);
        // The extra pause gives any loader that writes to an adapter off the main thread time to
        // do so before the check.
        Thread.sleep(300);
        // All lists are still empty while the main looper has not run, so results are delivered
        // only by posting to it.
        for (RecyclerView list : lists) assertEquals(0, list.getAdapter().getItemCount());
        // waitFor idles the main looper, which delivers the posted results.
        for (RecyclerView list : lists) waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void customTabRecreatedKeepsOneListSpacingAndResetRestoresTheTextSize() {
        MainActivity activity = start();
        Fragment custom = select(activity, R.id.nv_2);
        // Detaching and attaching again destroys and recreates the tab's view, so its view setup
        // runs a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(custom).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(custom).commitNow();
        RecyclerView apps = custom.getView().findViewById(R.id.fj_bottom_popup_holder).findViewById(R.id.fj_recycler);
        // A single decoration shows the spacing is not added again each time the view is created.
        assertEquals(1, apps.getItemDecorationCount());

        CanvasHelper canvas = new CanvasHelper();
        canvas.setTextSize(30);
        canvas.reset();
        // reset restores a text size of 80 whatever was set before, here 30.
        assertEquals(80f, canvas.getPaint().getTextSize(), 0f);
    }

    private static View findByDescription(View root, String description) {
        // String.valueOf turns a missing description into "null", so contentEquals never gets
        // null; a search for "null" would match such views.
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findByDescription(((android.view.ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }
}
