/*
 * Declares a generic debug log method, d, whose body is empty.
 */
package com.lansanix.shortcut.utils;

public class log {

    public static <T> void d(T message){
    }
}
