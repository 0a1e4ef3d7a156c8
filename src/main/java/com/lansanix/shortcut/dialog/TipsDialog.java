/*
 * A one-button message dialog built from the dialog_tips layout. Its setters fill the three text
 * views or store the click callback, and each returns the dialog so calls chain.
 */
package com.lansanix.shortcut.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansanix.shortcut.R;

/**
 * A message dialog with one button; the setters return the dialog so calls chain.
 */
public class TipsDialog extends Dialog {
    private final TextView titleView;
    private final TextView tipsView;
    private final TextView buttonView;
    /**
     * May stay null, in which case a button press does nothing.
     */
    private ClickListener listener;

    public interface ClickListener {
        void click(View v, TipsDialog dialog);
    }

    public TipsDialog(Context context) {
        super(context, R.style.myYsDialogTheme);
        setContentView(R.layout.dialog_tips);
        titleView = findViewById(R.id.tips_title);
        tipsView = findViewById(R.id.tips_content);
        buttonView = findViewById(R.id.tips_button);
        // The field is read at click time, so a listener set after construction still takes
        // effect. The dialog is not dismissed here, so the listener has to dismiss it.
        buttonView.setOnClickListener(v -> {
            if (listener != null) listener.click(v, this);
        });
    }

    public TipsDialog setDismissOutside(boolean dismissOutside) {
        setCanceledOnTouchOutside(dismissOutside);
        return this;
    }

    /**
     * This is an overload of Dialog.setTitle that only String arguments reach. Other CharSequence
     * or resource-id calls go to Dialog's own setTitle and leave titleView unchanged.
     */
    public TipsDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public TipsDialog setTips(String tips) {
        tipsView.setText(tips);
        return this;
    }

    public TipsDialog setNavigationButtonText(String text) {
        buttonView.setText(text);
        return this;
    }

    public TipsDialog setOnClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }
}
