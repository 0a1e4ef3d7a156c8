package com.lansanix.common.ap.inter;

/**
 * Answer of DyStar.start: true when the backend's settings were taken.
 */
public interface InitCallBack {
    void initBack(boolean isInitOk);
}
