/*
 * Holds one stored quick-launch entry: the shown label and the package name used to launch the app
 * and to find it again.
 */
package com.lansanix.shortcut.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An entry of the quick-launch list, stored through LitePal.
 */
public class AppInfoBean extends LitePalSupport {
    private String name;
    private String packageName;

    /**
     * LitePal builds the entries it reads back through this no-argument constructor.
     */
    public AppInfoBean() {
    }

    public AppInfoBean(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
