/*
 * Hosts four tab fragments under a bottom navigation bar and switches tabs by hiding the current
 * one and showing or adding the target, so each tab keeps its state. onCreate builds the list,
 * reuses fragments the manager restored after recreation, and adds the first tab only on a fresh
 * start. A one-time permission tip is shown through TipsDialog, and back presses go to the home or
 * custom tab before the exit dialog.
 */
package com.lansanix.shortcut.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.common.ap.DyStar;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.comm.ExitDlg;
import com.lansanix.shortcut.dialog.TipsDialog;
import com.lansanix.shortcut.fra.CommandFragment;
import com.lansanix.shortcut.fra.CustomFragment;
import com.lansanix.shortcut.fra.HomeFragment;
import com.lansanix.shortcut.fra.MyFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Index order is command 0, home 1, custom 2, my 3, and onNavigationItemSelected relies on it;
     * the list keeps all four even when menu items are removed.
     */
    private List<Fragment> fragmentList;
    /**
     * The tab now shown; switchFragment hides it before showing the next, so initView must leave
     * it non-null.
     */
    private Fragment currentFragment;

    private FrameLayout container;

    /**
     * Back first lets the home or custom tab hide its open app sheet; otherwise it opens the exit
     * dialog rather than finishing the activity directly.
     */
    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so each cast runs only after its own instanceof check; a true
        // result means the tab consumed the press.
        if (currentFragment instanceof HomeFragment && ((HomeFragment) currentFragment).onBackPressed()
                || currentFragment instanceof CustomFragment && ((CustomFragment) currentFragment).onBackPressed()) {
            return;
        }
        ExitDlg.dlg(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        checkNewInApp();
    }

    private void initView() {
        BottomNavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setItemTextAppearanceActive(R.style.nv_selected_text);
        navigationView.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this);
        // Without this flag the status bar color set on the next line is not drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primary));

        // When this value is "mi" the home and nv_2 items are removed, leaving command and my; the
        // fragments stay in the list, so indexes 0 and 3 still match.
        if (DyStar.get().gother("theChannel").equals("mi")) {
            navigationView.getMenu().removeItem(R.id.nv_home);
            navigationView.getMenu().removeItem(R.id.nv_2);
        }

        container = findViewById(R.id.container);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(new CommandFragment());
            fragmentList.add(new HomeFragment());
            fragmentList.add(new CustomFragment());
            fragmentList.add(new MyFragment());
        }
        // After a restore the fragment manager already holds the tabs added before; they take the
        // place of the new ones, and the one left shown is current.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i).getClass() == restored.getClass()) fragmentList.set(i, restored);
            }
            // Example: after rotation with the custom tab shown, the manager returns the hidden
            // command fragment and the shown custom one; both replace their slots, currentFragment
            // becomes the custom one, and the return below skips adding a second command fragment.
            if (fragmentList.contains(restored) && !restored.isHidden()) currentFragment = restored;
        }
        if (currentFragment != null) return;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragmentList.get(0))
                .commit();
        currentFragment = fragmentList.get(0);
    }

    private void switchFragment(Fragment target) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A tab is added on its first visit and only shown afterwards, so its view and state
        // survive switching; the commit runs asynchronously.
        if (!target.isAdded()) {
            transaction.hide(currentFragment).add(R.id.container, target).commit();
        } else {
            transaction.hide(currentFragment).show(target).commit();
        }
        currentFragment = target;
    }

    private void checkNewInApp() {
        if (DyStar.get().gother("channel").startsWith("mi")) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true and is set false right after show is called, not on dismiss, so the tip
        // appears at most once however it is closed.
        boolean isNew = preferences.getBoolean("new", true);
        if (isNew) {
            new TipsDialog(this).setDismissOutside(true).setTitle("权限说明")
                    .setTips("为了应用能在桌面创建图标，请允许“创建快捷方式”权限")
                    .setNavigationButtonText("知道了").setOnClickListener(new TipsDialog.ClickListener() {
                @Override
                public void click(View v, TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("new", false);
            editor.apply();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nv_command) {
            switchFragment(fragmentList.get(0));
        } else if (item.getItemId() == R.id.nv_home) {
            switchFragment(fragmentList.get(1));
        } else if (item.getItemId() == R.id.nv_2) {
            switchFragment(fragmentList.get(2));
        } else if (item.getItemId() == R.id.nv_my) {
            switchFragment(fragmentList.get(3));
        }
        // True keeps the tapped item highlighted, also for ids not matched above.
        return true;
    }
}
