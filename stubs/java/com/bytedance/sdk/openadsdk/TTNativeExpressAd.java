// Stand-in for the ad SDK's express (banner / interstitial) ad, written for this project: a
// placeholder view of the asked size (no real ads, no network).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class TTNativeExpressAd {
    static final int COLOR_BANNER = 0xFFFFCC80;
    static final int COLOR_INTERSTITIAL = 0xFF90CAF9;
    private static final int TEXT_COLOR = 0xFF212121;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private final int color;
    private View adView;

    TTNativeExpressAd(Context context, float widthDp, float heightDp, int color) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.color = color;
    }

    /** Builds the placeholder view: the asked size in dp, solid colour, the word "广告". */
    public void render() {
        if (adView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            adView = AdPlaceholder.make(context, Math.round(widthDp * density),
                    Math.round(heightDp * density), color, TEXT_COLOR);
        }
    }

    public View getExpressAdView() {
        render();
        return adView;
    }

    /** Shows the placeholder in a dialog over the activity, with a "关闭" button that closes it. */
    public void showInteractionExpressAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = getExpressAdView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(view);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        dialog.show();
    }
}
