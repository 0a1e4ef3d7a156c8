package com.lansanix.common.ap.inter;

/**
 * Leaves the splash; the int says which path ended it.
 */
public interface InterKpNext {
    void goToMainActivity(int code);
}
