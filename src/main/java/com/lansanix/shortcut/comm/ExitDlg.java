/*
 * Builds a modal exit dialog from a layout, loads a banner ad into it when DyStar allows, and
 * wires its two buttons. tv_cancel dismisses the dialog and ends the whole process, while
 * tv_positive only dismisses it and leaves the app running.
 */
package com.lansanix.shortcut.comm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.util.MyDrawable;
import com.lansanix.shortcut.R;

public class ExitDlg {
    public static void dlg(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.fj_comm_dlg_exit , null);

        final Dialog mDialog = new Dialog(activity, MyDrawable.getStyleId(activity,"myYsDialogTheme"));
        // Touches outside the dialog do not close it, so the user has to act through its views.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);


        // 加载广告
        if (DyStar.get().isad()) {
            // The ad is requested at 320 by 50 into the exit_bls_line view, using the value stored
            // under "bann_code".
            new BlsBean().loadAd(activity, view.findViewById(R.id.exit_bls_line),
                    DyStar.get().gother("bann_code"),320,50);
        }

        mDialog.show();

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // System.exit(0) stops the process outright instead of finishing activities one by
                // one.
                System.exit(0);
            }
        });
        TextView tv_positive = view.findViewById(R.id.tv_positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
