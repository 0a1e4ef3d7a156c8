package com.lansanix.shortcut;

import com.lansanix.shortcut.ui.MainActivity;

public class MyData {
     private static String base_url = "http://backend.example:8888";


    public static Class MAIN_ACTIVITY = MainActivity.class;


    /**
     * getApi("init") returns base_url followed by "/adinit/init".
     */
    public static String getApi(String api) {
        return base_url + "/adinit/" + api;
    }

}
