/*
 * Gives the current local time as a formatted timestamp string.
 */
package com.lansanix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNow() {
        // A new formatter each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
