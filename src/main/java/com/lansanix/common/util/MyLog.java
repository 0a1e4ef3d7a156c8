/*
 * Logging helpers. log(msg) always prints to standard output with a "test>>" prefix, while d
 * prints only when DyStar reports debug mode. log(filename, msg) writes a tab-separated
 * timestamped line, ending in CRLF, to a file in the alogs folder on external storage. setLog
 * stores the flag and creates that folder when it is enabled.
 */
package com.lansanix.common.util;

import android.os.Environment;

import com.lansanix.common.ap.DyStar;

import java.io.File;

public class MyLog {
    private static boolean islog = false;
    private static String path = Environment.getExternalStorageDirectory()+ File.separator
            + "alogs";

    public static void setLog(boolean al) {
        islog = al;
        if (al)
            FileUtil.mkdirs(path);
    }

    public static void log(String filename, String msg) {
        String content = TimeUtil.getNow() + "\t" + msg + "\r\n";
        filename = path + File.separator + filename;
        FileUtil.writeFile(filename, content);
    }

    public static void log(String msg) {
        System.out.println("test>>" + msg);
    }

    public static void d(String msg) {
        if (DyStar.get().isDebug())
            System.out.println("test>>" + msg);
    }
}
