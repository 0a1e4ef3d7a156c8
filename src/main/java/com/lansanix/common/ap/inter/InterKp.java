package com.lansanix.common.ap.inter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Loads a splash ad into the container and ends through the InterKpNext.
 */
public interface InterKp {
    void loadKp(Activity act, ViewGroup containerView, InterKpNext kpNextInter) throws Exception;
}
