/*
 * A tab that keeps a user-built list of apps to launch. initView fills the list from LitePal and
 * wires tap-to-launch and long-press-to-remove. initPopup sets up a bottom sheet listing the
 * installed apps, and picking one stores a new entry and puts it at the top. loadApps fills that
 * sheet from a background thread, and loadAd adds a banner when the backend settings turn ads on.
 */
package com.lansanix.shortcut.fra;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.adapter.AppsAdapter;
import com.lansanix.shortcut.adapter.BaseAdapter;
import com.lansanix.shortcut.adapter.CommandAdapter;
import com.lansanix.shortcut.bean.AppInfoBean;
import com.lansanix.shortcut.decoration.OneLineDecoration;
import com.lansanix.shortcut.ui.QxNoteActivity;
import com.lansanix.shortcut.utils.AppsHelper;

import org.litepal.LitePal;

import java.util.List;

/**
 * Quick-launch list: apps picked from the bottom sheet are stored through LitePal and shown newest
 * first; a tap launches the app, a long press removes the entry.
 */
public class CommandFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the list, the sheet and the ad are built only once per
     * fragment instance.
     */
    private View rootView;
    private CommandAdapter commandAdapter;
    private AppsAdapter appsAdapter;
    private CoordinatorLayout bottomPopupHolder;
    private BottomSheetBehavior behavior;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A returning view skips setup, so listeners and adapters are not added twice.
        if (null != rootView) return rootView;
        rootView = inflater.inflate(R.layout.fragment_command, container, false);
        initView();
        loadApps();
        loadAd();
        return rootView;
    }

    private void initView() {
        TextView h = rootView.findViewById(R.id.fj_title);
        h.setText(getString(R.string.nv_command));
        rootView.findViewById(R.id.tool_menu_qx).setOnClickListener(v ->
                getActivity().startActivity(new Intent(getContext(), QxNoteActivity.class)));

        RecyclerView commandList = rootView.findViewById(R.id.fj_command_list);
        commandList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row after the first gets a top gap of dp_10 pixels and no side gap.
        commandList.addItemDecoration(new OneLineDecoration(0, (int) getResources().getDimension(R.dimen.dp_10)));
        commandAdapter = new CommandAdapter();
        // findAll gives the oldest first; addSingleItem puts each at the head, so the newest shows first.
        for (AppInfoBean bean : LitePal.findAll(AppInfoBean.class)) {
            commandAdapter.addSingleItem(bean);
        }
        // A tap asks AppsHelper for the package's launch intent. A null intent, for example after
        // the app was removed, shows a snackbar and does not try to start anything.
        commandAdapter.setListener((view, bean, position) -> {
            Intent intent = AppsHelper.getAppLaunchIntent(getContext(), bean.getPackageName());
            if (intent == null) {
                toast("无法启动" + bean.getName());
                return;
            }
            startActivity(intent);
        });
        // The LitePal row is deleted first and then the adapter item at that position, so the
        // entry does not come back on the next load.
        commandAdapter.setLongClickListener((view, bean, position) -> {
            bean.delete();
            commandAdapter.deleteItem(position);
            commandAdapter.notifyDataSetChanged();
        });
        commandList.setAdapter(commandAdapter);

        // The sheet's pick handler adds to commandAdapter, which is why this runs after the
        // adapter exists.
        initPopup();
    }

    /**
     * The bottom sheet that lists the installed apps, as on the other tabs.
     */
    private void initPopup() {
        // The sheet starts hidden, and only the select button opens it.
        behavior = BottomSheetBehavior.from(rootView.findViewById(R.id.fj_bottom_popup));
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        // A tap on the dim backdrop closes the sheet, but not in the middle of a drag.
        bottomPopupHolder.setOnClickListener(v -> {
            if (behavior.getState() != BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Once the sheet is hidden, the backdrop loses its tint and goes GONE, so it stops
                // catching taps meant for the list under it.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomPopupHolder.setBackgroundColor(Color.TRANSPARENT);
                    bottomPopupHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Opening shows the tinted backdrop first and then moves the sheet to half height.
        rootView.findViewById(R.id.fj_select_app).setOnClickListener(v -> {
            bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
            bottomPopupHolder.setVisibility(View.VISIBLE);
            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        });

        RecyclerView appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);
        appsAdapter = new AppsAdapter(getContext().getPackageManager());
        appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        appsRecyclerview.addItemDecoration(new OneLineDecoration(0, (int) getResources().getDimension(R.dimen.dp_10)));
        appsRecyclerview.setAdapter(appsAdapter);
        appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
            @Override
            public void onItemClick(View view, ResolveInfo resolveInfo, int position) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Nothing checks for duplicates, so picking the same app twice stores and shows
                // two entries.
                onAppSelect(resolveInfo);
            }
        });
    }

    private void onAppSelect(ResolveInfo resolveInfo) {
        // When the fragment is detached there is no context to load the label, and the pick is
        // dropped.
        if (null == getContext()) return;
        AppInfoBean bean = new AppInfoBean(resolveInfo.loadLabel(getContext().getPackageManager()).toString(),
                resolveInfo.activityInfo.packageName);
        // The entry is saved before it is shown so it is still there on the next launch. It is
        // added at the head, matching the load order, so the newest entry is first.
        bean.save();
        commandAdapter.addSingleItem(bean);
        commandAdapter.notifyDataSetChanged();
    }

    /**
     * Querying the installed apps can be slow, so it runs on a new thread. rootView.post moves the
     * adapter update back to the UI thread.
     */
    private void loadApps() {
        new Thread(() -> {
            // Returns without loading when the fragment has already lost its context by the time
            // the thread runs.
            if (null == getContext()) return;
            List<ResolveInfo> apps = AppsHelper.getApps(getContext().getPackageManager());
            rootView.post(() -> {
                appsAdapter.addItem(apps);
                appsAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void toast(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Shows a banner only when the backend's isad is "1". The ad unit comes from the "bann_code"
     * setting, the size is 600×100 dp, and any exception is swallowed so ad trouble cannot break
     * the tab.
     */
    private void loadAd() {
        try {
            if (!DyStar.get().isad()) return;
            new BlsBean().loadAd(getActivity(), rootView.findViewById(R.id.fra_command_bls_ll),
                    DyStar.get().gother("bann_code"), 600, 100);
        } catch (Exception ignored) {
        }
    }
}
