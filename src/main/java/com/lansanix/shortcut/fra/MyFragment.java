/*
 * Builds the profile tab: a title, the app version, and entries that open QxNoteActivity, two text
 * pages in SzFjYsZcActivity and a feedback screen. The root view is inflated and wired once, then
 * reused. loadAd runs on every onCreateView, on both the first and the cached path, and fills the
 * banner container only when DyStar reports ads enabled.
 */
package com.lansanix.shortcut.fra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.util.AppUtil;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.comm.SzFjFeedBackActivity;
import com.lansanix.shortcut.comm.SzFjYsZcActivity;
import com.lansanix.shortcut.ui.QxNoteActivity;

public class MyFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is requested again, the cached root skips re-wiring but still reloads the
        // banner.
        if (rootView != null) {
            loadAd();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fra_myinfo, container, false);
        initView();
        loadAd();
        return rootView;
    }

    private void initView() {
        TextView h = rootView.findViewById(R.id.fj_title);
        h.setText(getString(R.string.nv_my));
        View fjQx = rootView.findViewById(R.id.tool_menu_qx);
        fjQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent qxNote = new Intent(getContext(), QxNoteActivity.class);
                getActivity().startActivity(qxNote);
            }
        });
        TextView ver = rootView.findViewById(R.id.my_ver_show);
        // The label is built from the installed version name, prefixed with a fixed text and "V".
        ver.setText("版本:V" + AppUtil.getAppVersionName(getContext()));

        rootView.findViewById(R.id.my_info_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ysIntent = new Intent(getContext(), SzFjYsZcActivity.class);
                // Both entries open the same activity; the "tostr" extra ("ysxy" here, "fwxy"
                // below) is the only thing that differs.
                ysIntent.putExtra("tostr", "ysxy");
                getContext().startActivity(ysIntent);
            }
        });
        rootView.findViewById(R.id.my_info_ysxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ysIntent = new Intent(getContext(), SzFjYsZcActivity.class);
                ysIntent.putExtra("tostr", "fwxy");
                getContext().startActivity(ysIntent);
            }
        });
        rootView.findViewById(R.id.my_info_jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fbIntent = new Intent(getContext(), SzFjFeedBackActivity.class);
                getContext().startActivity(fbIntent);
            }
        });
    }

    private void loadAd() {
        // Exceptions are swallowed so a banner failure never breaks onCreateView; the banner here
        // is requested at 600 by 100, taller than the home tab's 75.
        try {
            if (!DyStar.get().isad()) return;
            BlsBean blsBean = new BlsBean();
            ViewGroup bgView = rootView.findViewById(R.id.my_banners_my);
            String bannerId = DyStar.get().gother("bann_code");
            blsBean.loadAd(getActivity(), bgView, bannerId, 600, 100);
        } catch (Exception ignored) {
        }

    }
}
