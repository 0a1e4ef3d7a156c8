/*
 * Lets the user build a home-screen shortcut by pairing one of the bundled icons with an installed
 * app. The view is inflated once and kept in rootView. initView wires a horizontal snapping icon
 * strip, a bottom sheet listing apps and the create button, while loadApps fills the app list on a
 * background thread and posts the result back to the UI. Picking an icon sets currentBitmap and
 * picking an app sets currentResolveInfo, and onCreateClick needs both before it hands package
 * name, label and bitmap to ShortCutHelper. The host is expected to route back presses through
 * onBackPressed, and onDestroy detaches the sheet callback and releases the adapters and the
 * bitmap.
 */
package com.lansanix.shortcut.fra;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.ap.csj.ShowInsAd;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.adapter.AppsAdapter;
import com.lansanix.shortcut.adapter.BaseAdapter;
import com.lansanix.shortcut.adapter.IconsAdapter;
import com.lansanix.shortcut.decoration.OneLineDecoration;
import com.lansanix.shortcut.ui.QxNoteActivity;
import com.lansanix.shortcut.utils.AppsHelper;
import com.lansanix.shortcut.utils.ShortCutHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private View rootView;
    private ExtendedFloatingActionButton createView;
    private RecyclerView iconsRecycler;
    private IconsAdapter iconsAdapter;
    private CoordinatorLayout bottomPopupHolder;
    private BottomSheetBehavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private ExtendedFloatingActionButton selectApp;
    private RecyclerView appsRecyclerview;
    private AppsAdapter appsAdapter;
    private ImageView iconShower,appIconView;
    private TextView  appNameView;
    private EditText inputNameView;

    /**
     * The 25 drawables offered in the icon strip, in display order; initView boxes them into a
     * List for IconsAdapter.
     */
    private int[] iconList = new int[]{
            R.drawable.ic_1,
            R.drawable.ic_2,
            R.drawable.ic_3,
            R.drawable.ic_4,
            R.drawable.ic_5,
            R.drawable.ic_6,
            R.drawable.ic_7,
            R.drawable.ic_8,
            R.drawable.ic_9,
            R.drawable.ic_10,
            R.drawable.ic_11,
            R.drawable.ic_12,
            R.drawable.ic_13,
            R.drawable.ic_14,
            R.drawable.ic_15,
            R.drawable.ic_16,
            R.drawable.ic_17,
            R.drawable.ic_18,
            R.drawable.ic_19,
            R.drawable.ic_20,
            R.drawable.ic_21,
            R.drawable.ic_22,
            R.drawable.ic_23,
            R.drawable.ic_24,
            R.drawable.ic_25};

    /**
     * Decoded from the tapped icon in onIconClick; it stays null until an icon is picked, which
     * onCreateClick checks, and it is recycled in onDestroy.
     */
    private Bitmap currentBitmap;
    /**
     * Written by the loader thread in loadApps and handed to appsAdapter inside a runnable posted
     * to rootView.
     */
    private List<ResolveInfo> resolveInfoList;
    /**
     * Set by onAppSelect when a row in the sheet is tapped; it supplies the package name and the
     * fallback label for the shortcut.
     */
    private ResolveInfo currentResolveInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached root skips inflating again, re-wiring every listener and starting
        // another app-loading thread.
        if(null != rootView)return rootView;
        rootView = inflater.inflate(R.layout.fragment_home,container,false);
        // initView must run before loadApps, because the loader thread only posts its results when
        // appsAdapter already exists.
        initView();
        loadApps();
        return rootView;
    }

    private void initView(){

        TextView h=rootView.findViewById(R.id.fj_title);
        h.setText(getString(R.string.nv_home));
        View fjQx=rootView.findViewById(R.id.tool_menu_qx);
        fjQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent qxNote=new Intent(getContext(),QxNoteActivity.class);
                getActivity().startActivity(qxNote);
            }
        });

        createView = rootView.findViewById(R.id.fj_create);
        iconShower = rootView.findViewById(R.id.fj_icon_shower);
        appIconView = rootView.findViewById(R.id.fj_app_icon);
        appNameView = rootView.findViewById(R.id.fj_app_name);
        inputNameView = rootView.findViewById(R.id.fj_input_app_name);

        // initPopup has to come first: it assigns bottomPopupHolder and behavior, which the
        // app-list lookup below and its click listener use.
        initPopup();

        appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);
        // With no context no app adapter is created, and loadApps then posts nothing.
        if(null != getContext()){
            appsAdapter = new AppsAdapter(getContext().getPackageManager());
            appsAdapter.setEnableFilter(true);
            appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            appsRecyclerview.addItemDecoration(new OneLineDecoration(0, (int) getResources().getDimension(R.dimen.dp_10)));
            appsRecyclerview.setAdapter(appsAdapter);
            appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
                @Override
                public void onItemClick(View view, ResolveInfo resolveInfo, int position) {
                    // Hiding the sheet also fires the callback, which clears the tint and sets the
                    // holder GONE before the choice is shown.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    onAppSelect(resolveInfo);
                }
            });
        }

        iconsRecycler = rootView.findViewById(R.id.fj_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        iconsRecycler.setLayoutManager(linearLayoutManager);
        iconsRecycler.addItemDecoration(new OneLineDecoration((int) getResources().getDimension(R.dimen.dp_10), 0));

        iconsAdapter = new IconsAdapter();
        iconsRecycler.setAdapter(iconsAdapter);

        // Snapping makes each fling settle with one icon aligned instead of stopping between
        // items.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(iconsRecycler);

        List<Integer> list = new ArrayList<>();
        for (int iconRes : iconList) {
            list.add(iconRes);
        }

        // The listener is attached before the items are added, so the strip is clickable as soon
        // as it renders.
        iconsAdapter.setListener(new BaseAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer iconRes, int position) {
                onIconClick(iconRes);
            }
        });

        iconsAdapter.addItem(list);
        iconsAdapter.notifyDataSetChanged();

        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClick();
            }
        });
        loadAd();
    }

    /**
     * 底部选择应用的弹框
     */
    private void initPopup() {
        // The sheet starts hidden; it only appears once selectApp is tapped.
        behavior = BottomSheetBehavior.from(rootView.findViewById(R.id.fj_bottom_popup));
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        // Tapping the tinted area around the sheet closes it, except mid-drag, so a drag that ends
        // over the holder is not cut short.
        bottomPopupHolder.setOnClickListener(v -> {
            if (behavior.getState() != BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

            // Tracks whether the holder is untinted, so the translucent colour is applied once per
            // showing rather than on every intermediate state.
            private boolean isTransparent = true;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN && isTransparent) {
                    bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                    isTransparent = false;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomPopupHolder.setBackgroundColor(Color.TRANSPARENT);
                    isTransparent = true;
                    bottomPopupHolder.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

        behavior.addBottomSheetCallback(sheetCallback);
        selectApp = rootView.findViewById(R.id.fj_select_app);
        selectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is made visible and tinted before the sheet moves, because the
                // hidden-state callback had set it GONE.
                bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                bottomPopupHolder.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
    }

    private void toast(String message) {
        // Messages are shown as a short Snackbar anchored on the fragment's root view.
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }


    private void onIconClick(int iconRes) {
        // The decoded bitmap is what goes into the shortcut; the preview is set straight from the
        // resource id.
        currentBitmap = BitmapFactory.decodeResource(getResources(), iconRes);
        iconShower.setImageResource(iconRes);
    }

    private void onCreateClick() {
        // Checks run in order: context, then icon, then app. The first missing one shows its
        // message and stops, so with nothing chosen only the icon prompt appears.
        if(null == getContext())return;

        if (null == currentBitmap) {
            toast("请选择应用的图标");
            return;
        }

        if (null == currentResolveInfo) {
            toast("请选择应用");
            return;
        }

        if (DyStar.get().isad()) {
            // Math.random() * 100 cast to int gives 0 to 99. With the default of 50, ram <= 50
            // holds for 51 of those 100 values, so the ShowInsAd call runs about 51% of the time.
            // A value of 99 or more always passes and a negative one never does.
            int show = DyStar.get().gint("ins_sj", 50);
            int ram = (int) (Math.random() * 100);
            if (ram <= show) {
                ShowInsAd ins = new ShowInsAd();
                String insCode = DyStar.get().gother("ins_code");
                ins.star(getActivity(), insCode, 300, 300);
            }
        }


        String name = inputNameView.getText().toString();
        // A null or zero-length name falls back to the app's label; text of only spaces is not
        // empty and is kept as typed.
        if(TextUtils.isEmpty(name)){
            name = currentResolveInfo.loadLabel(getContext().getPackageManager()).toString();
        }

        // Any exception from ShortCutHelper is caught and shown with its message appended instead
        // of propagating out of the click handler.
        try {
            ShortCutHelper.addShortCut(getContext(),
                    currentResolveInfo.activityInfo.packageName,
                    name,
                    currentBitmap);
        } catch (Exception e) {
            toast("添加失败" + e.getMessage());
        }
    }

    private void onAppSelect(ResolveInfo resolveInfo) {
        // The selection is stored before the context check, so it is kept even when the preview
        // views can't be updated.
        currentResolveInfo = resolveInfo;
        if(null == getContext())return;
        appIconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(getContext().getPackageManager()));
        appNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
        // The editable name is prefilled with the label; whatever the user types over it is what
        // onCreateClick uses.
        inputNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
    }

    private void loadApps(){
        // Queries installed apps off the calling thread, then fills the adapter on the main thread;
        // resolveInfoList stays null if the context is gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached before this thread runs, so the context is
                // checked here, not when the thread was started.
                if(null == getContext()) return;
                resolveInfoList = AppsHelper.getApps(getContext().getPackageManager());
                if (null != appsAdapter) {
                    // The adapter and its list are touched on the main thread only.
                    rootView.post(() -> {
                        appsAdapter.addItem(resolveInfoList);
                        appsAdapter.notifyDataSetChanged();
                    });
                }
            }
        }).start();
    }

    /**
     * Returns true when the press was used to hide the sheet (any state other than hidden,
     * including dragging or settling), and false to let the caller handle back as usual.
     */
    public boolean onBackPressed() {
        if (null != behavior && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each field is null-checked because a fragment can be destroyed without onCreateView
        // having built them.
        if(null != behavior){
            behavior.removeBottomSheetCallback(sheetCallback);
        }

        if(null != iconsAdapter){
            iconsAdapter.release();
        }

        if(null != appsAdapter){
            appsAdapter.release();
        }

        // The isRecycled guard keeps a bitmap that was already recycled from being recycled a
        // second time.
        if(null != currentBitmap && !currentBitmap.isRecycled()){
            currentBitmap.recycle();
        }
    }

    private void loadAd() {
        // Any Exception from the banner setup is swallowed, so a failed load doesn't stop initView
        // from finishing.
        try {
            if (!DyStar.get().isad()) return;
            BlsBean blsBean = new BlsBean();
            ViewGroup bgView = rootView.findViewById(R.id.fra_home_bls_ll);
            String bannerId = DyStar.get().gother("bann_code");
            blsBean.loadAd(getActivity(), bgView, bannerId, 600, 75);
        }catch (Exception ignored){
        }
    }

}
