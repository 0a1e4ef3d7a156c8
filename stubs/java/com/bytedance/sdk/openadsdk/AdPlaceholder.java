// Part of the stand-in for the ad SDK, written for this project: builds the plain placeholder
// view shown in place of an ad (no real ads, no network).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdPlaceholder {
    static final String LABEL = "广告";

    private AdPlaceholder() {
    }

    /** A solid block of the given colour with a centred label; sizes are layout sizes in px. */
    static FrameLayout make(Context context, int width, int height, int bgColor, int textColor) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(bgColor);
        frame.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        TextView label = new TextView(context);
        label.setText(LABEL);
        label.setTextColor(textColor);
        label.setTextSize(18);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
