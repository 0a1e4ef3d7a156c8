package com.lansanix.shortcut;

import com.lansanix.shortcut.ui.MainActivity;

public class MyData {
     private static String base_url = "http://backend.example:8888";


    public static Class MAIN_ACTIVITY = MainActivity.class;


    /**
     * getApi("init") returns base_url followed by "/adinit/init"; the system property
     * "backend.url" points it at another server, such as the replacement in stubs/.
     */
    public static String getApi(String api) {
        return System.getProperty("backend.url", base_url) + "/adinit/" + api;
    }

}
