/*
 * Lets the user build a custom launcher shortcut for an installed app: an app is picked from a
 * bottom-sheet list, and an icon is styled with a circle or rectangle background, text, text size,
 * background color and text color. Every style control writes into the shared CanvasHelper, and
 * updateShower turns its current state into a bitmap for the preview. The app list is read on a
 * worker thread and handed to the adapter on the main thread. On create, the redrawn bitmap, the
 * chosen app's package and the typed or default label go to ShortCutHelper. The ShowInsAd and
 * BlsBean calls are reached only when DyStar.get().isad() is true.
 */
package com.lansanix.shortcut.fra;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lansanix.shortcut.decoration.OneLineDecoration;
import com.lansanix.shortcut.ui.QxNoteActivity;
import com.lansanix.shortcut.utils.AppsHelper;
import com.lansanix.shortcut.utils.CanvasHelper;
import com.lansanix.shortcut.utils.ShortCutHelper;

import java.util.List;

import top.defaults.colorpicker.ColorPickerPopup;

public class CustomFragment extends Fragment {

    // views
    private ImageView iconShowerView,appIconView;
    private TextView appNameView;
    private EditText inputNameView;
    private CheckedTextView shapeCircle,shapeRect;
    private ExtendedFloatingActionButton createView,selectApp;
    private CoordinatorLayout bottomPopupHolder;
    private BottomSheetBehavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private RecyclerView appsRecyclerview;

    private EditText textView;
    private EditText sizeView;
    ExtendedFloatingActionButton pickupIconColor,pickupTextColor;

    /**
     * Installed apps returned by AppsHelper; written on the loader thread and read by the runnable
     * that thread posts to the main thread.
     */
    private List<ResolveInfo> resolveInfoList;
    /**
     * The app picked in the sheet; it stays null until a row is tapped, and onCreateClick stops
     * with a message while it is null.
     */
    private ResolveInfo currentResolveInfo;
    private AppsAdapter appsAdapter;

    /**
     * Single holder of the icon's shape, text, size and colors; every style listener writes to it,
     * and updateShower and onCreateClick draw from it.
     */
    CanvasHelper canvasHelper;

    /**
     * Bitmap drawn by the last create click and passed to ShortCutHelper as the shortcut icon.
     */
    private Bitmap currentBitmap;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused if the view is recreated. Listeners
        // and the CanvasHelper are still rebuilt on every call, so the preview returns to
        // CanvasHelper's starting settings; the list spacing and sheet callback are not stacked.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        }
        canvasHelper = new CanvasHelper();
        initView();
        loadApps();
        loadAd();
        return rootView;
    }

    /**
     * Wires the title, help link and create button, then the sheet and the style controls. The
     * final updateShower draws the first preview from CanvasHelper's starting state, so
     * canvasHelper must already be set, as onCreateView does.
     */
    private void initView() {

        TextView titleView = rootView.findViewById(R.id.fj_title);
        titleView.setText(getString(R.string.nv_2));

        rootView.findViewById(R.id.tool_menu_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QxNoteActivity.class);
                getActivity().startActivity(intent);
            }
        });

        createView = rootView.findViewById(R.id.fj_create);
        iconShowerView = rootView.findViewById(R.id.fj_icon_shower);
        appIconView = rootView.findViewById(R.id.fj_app_icon);
        appNameView = rootView.findViewById(R.id.fj_app_name);
        inputNameView = rootView.findViewById(R.id.fj_input_app_name);

        createView.setOnClickListener(v -> onCreateClick());

        // init popup
        initPopup();

        // init custom settings
        initSettings();

        updateShower();
    }

    private void initPopup() {
        behavior = BottomSheetBehavior.from(rootView.findViewById(R.id.fj_bottom_popup));
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The reused root view keeps its behavior, so the callback of an earlier view goes first.
        behavior.removeBottomSheetCallback(sheetCallback);
        bottomPopupHolder = rootView.findViewById(R.id.fj_bottom_popup_holder);
        // Tapping the dimmed area around the sheet hides it, except while the sheet is mid-drag.
        bottomPopupHolder.setOnClickListener(v -> {
            if (behavior.getState()!=BottomSheetBehavior.STATE_DRAGGING){
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            // Records whether the holder is currently undimmed, so the translucent color is set
            // once per opening and not again on moves such as half-expanded to expanded.
            private boolean isTransparent = true;
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (newState!=BottomSheetBehavior.STATE_HIDDEN && isTransparent){
                    bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                    isTransparent = false;
                }else if (newState == BottomSheetBehavior.STATE_HIDDEN){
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
                // The holder is shown and dimmed before the sheet opens because the hidden state
                // left it GONE; the callback then sees a non-hidden state and marks itself dimmed.
                bottomPopupHolder.setBackgroundColor(getResources().getColor(R.color.translucent));
                bottomPopupHolder.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });

        appsRecyclerview = bottomPopupHolder.findViewById(R.id.fj_recycler);
        // Without a context no adapter is made and appsAdapter stays null; loadApps checks for
        // that before posting items.
        if (getContext()!=null){
            appsAdapter = new AppsAdapter(getContext().getPackageManager());
            appsAdapter.setEnableFilter(true);
            appsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            // The reused root view keeps its list, so its spacing is added only once.
            if (appsRecyclerview.getItemDecorationCount()==0) {
                appsRecyclerview.addItemDecoration(new OneLineDecoration(0,(int) getResources().getDimension(R.dimen.dp_10)));
            }
            appsRecyclerview.setAdapter(appsAdapter);
            // A row tap hides the sheet first, then applies the choice to the header views.
            appsAdapter.setListener(new BaseAdapter.OnItemClickListener<ResolveInfo>() {
                @Override
                public void onItemClick(View view, ResolveInfo bean, int pos) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    onAppSelect(bean);
                }
            });
        }
    }

    private void initSettings() {
        shapeCircle = rootView.findViewById(R.id.fj_shape_circle);
        shapeRect = rootView.findViewById(R.id.fj_shape_rect);
        textView = rootView.findViewById(R.id.fj_input_text);
        sizeView = rootView.findViewById(R.id.fj_input_text_size);
        pickupIconColor = rootView.findViewById(R.id.fj_pickup_icon_color);
        pickupTextColor = rootView.findViewById(R.id.fj_pickup_text_color);

        shapeCircle.setChecked(true);

        handleSettingsEvent();
    }

    private void handleSettingsEvent(){
        // The two shape buttons act as a radio pair: each sets its shape, checks itself, unchecks
        // the other and redraws.
        shapeCircle.setOnClickListener( v-> {
            canvasHelper.setBackgroundType(CanvasHelper.BackgroundType.Circle);
            shapeCircle.setChecked(true);
            shapeRect.setChecked(false);
            updateShower();
        });
        shapeRect.setOnClickListener(v-> {
            canvasHelper.setBackgroundType(CanvasHelper.BackgroundType.Rect);
            shapeCircle.setChecked(false);
            shapeRect.setChecked(true);
            updateShower();
        });
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change pushes the whole current text, including an empty string after
                // clearing, and redraws.
                canvasHelper.setText(s.toString());
                updateShower();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sizeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input keeps the current size, and so does any value of 20 or less: typing
                // 3 then 30 applies only 30, and deleting back to 3 keeps 30.
                if (TextUtils.isEmpty(s))return;
                int size = Integer.parseInt(s.toString());
                if (size <= 20) return;
                canvasHelper.setTextSize(size);
                updateShower();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One popup starting on white serves both color buttons; each click supplies its own
        // observer, so a picked color reaches only the button that opened it.
        ColorPickerPopup colorPickerPopup = new ColorPickerPopup.Builder(getContext())
                .initialColor(Color.WHITE) // Set initial color
                .enableAlpha(true) // Enable alpha slider or not
                .okTitle("确定")
                .cancelTitle("取消")
                .showIndicator(true)
                .showValue(false)
                .build();

        pickupIconColor.setOnClickListener(v -> colorPickerPopup.show(rootView,new ColorPickerPopup.ColorPickerObserver(){
            @Override
            public void onColorPicked(int color) {
                // The button's background becomes a swatch of the picked color, and the same color
                // becomes the icon background.
                pickupIconColor.setBackgroundColor(color);
                canvasHelper.setBackgroundColor(color);
                updateShower();
            }
        }));
        pickupTextColor.setOnClickListener(v -> colorPickerPopup.show(rootView,new ColorPickerPopup.ColorPickerObserver(){
            @Override
            public void onColorPicked(int color) {
                pickupTextColor.setBackgroundColor(color);
                canvasHelper.setTextColor(color);
                updateShower();
            }
        }));
    }

    /**
     * Builds a fresh bitmap on each call; the null check covers calls made before onCreateView
     * creates the helper.
     */
    final void updateShower(){
        if (canvasHelper!=null){
            Bitmap bitmap = canvasHelper.createBitmap();
            iconShowerView.setImageBitmap(bitmap);
        }
    }

    /**
     * Messages appear as a short Snackbar anchored to the root view.
     */
    private void toast(String tip){
        Snackbar.make(rootView,tip,Snackbar.LENGTH_SHORT).show();
    }

    private void loadApps(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and stops if the fragment is no longer attached. The adapter
                // is filled back on the main thread.
                if (getContext()==null){
                    return;
                }
                resolveInfoList = AppsHelper.getApps(getContext().getPackageManager());
                if (appsAdapter!=null){
                    rootView.post(() -> {
                        appsAdapter.addItem(resolveInfoList);

                        // notifyDataSetChanged redraws every row after the whole list is added in
                        // one step.
                        appsAdapter.notifyDataSetChanged();
                    });
                }
            }
        }).start();
    }

    /**
     * The choice is stored before the context check, so onCreateClick can still use it when the
     * views cannot be filled. The label goes both to the display name and to the editable name
     * field, which the user may then change.
     */
    private void onAppSelect(ResolveInfo resolveInfo){
        this.currentResolveInfo = resolveInfo;

        if (getContext()==null){
            return;
        }
        appIconView.setImageDrawable(resolveInfo.activityInfo.loadIcon(getContext().getPackageManager()));
        appNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
        inputNameView.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
    }

    /**
     * Steps run in order: a selected app is required, the bitmap is redrawn from the current
     * settings so it matches the preview, then the name is read and the shortcut added.
     */
    private void onCreateClick(){
        if (getContext()==null){
            return;
        }
        if (currentResolveInfo==null){
            toast("请选择应用");
            return;
        }
        currentBitmap = canvasHelper.createBitmap();
        iconShowerView.setImageBitmap(currentBitmap);

        // 广告
        if (DyStar.get().isad()) {
            // The integer part of r lies in 0 to 99, and values up to the threshold pass; with the
            // default 50, the parts 0 through 50 pass, which is 51 of the 100 outcomes.
            int sjs = DyStar.get().gint("ins_sj", 50);
            double r = Math.random() * 100;
            if ((int) r <= sjs) {
                // 播广告
                new ShowInsAd().star(getActivity(), DyStar.get().gother("ins_code"), 300, 300);

            }
        }

        String appName = inputNameView.getText().toString();
        // An empty name field falls back to the app's own label.
        if (TextUtils.isEmpty(appName)){
            appName = currentResolveInfo.loadLabel(getContext().getPackageManager()).toString();
        }
        // Any exception from adding the shortcut is printed and shown with its message instead of
        // escaping the click handler.
        try {
            ShortCutHelper.addShortCut(getContext(),currentResolveInfo.activityInfo.packageName,appName,currentBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            toast("添加失败" + e.getMessage());
        }
    }

    /**
     * Returns true when it handled the press by hiding an open sheet, and false when the sheet is
     * already hidden or not yet set up.
     */
    public boolean onBackPressed() {
        if (behavior!=null && behavior.getState()!=BottomSheetBehavior.STATE_HIDDEN){
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    private void loadAd() {
        // Any exception while setting up the BlsBean view is swallowed, so the screen still opens;
        // nothing is loaded into fra_cust_bls_ll when isad() is false.
        try {
            if (!DyStar.get().isad()) {
                return;
            }

            // 横幅
            BlsBean blsBean = new BlsBean();
            ViewGroup blsParent = rootView.findViewById(R.id.fra_cust_bls_ll);
            blsBean.loadAd(getActivity(), blsParent, DyStar.get().gother("bann_code"), 600, 120);
        } catch (Exception ignored) {

        }
    }
}
