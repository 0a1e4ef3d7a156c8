/*
 * Turns a stretch of text into a link that forwards its clicks to a View.OnClickListener.
 */
package com.lansanix.shortcut.comm.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span whose click calls the listener.
 */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener is not checked for null, so it has to be given.
        listener.onClick(widget);
    }
}
