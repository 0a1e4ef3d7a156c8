/*
 * Offers lowercase hex encoding, MD5 hashing of bytes or strings, and a signing string built from
 * a parameter map. getMapString takes its key order from getSet, joins the pairs as key=value
 * separated by "&", and appends BUDING_KEY.
 */
package com.lansanix.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MD5Util {
    public static final String BUDING_KEY = "YOUR_SIGN_KEY";
    /**
     * Lowercase digits, so every hash from this class is lowercase hex.
     */
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        // Each byte gives two characters: 0xAB gives (0xAB & 0xf0) >>> 4 = 10, which maps to 'a',
        // and 0x0B, which maps to 'b'. The mask also clears sign extension for negative bytes.
        for (int i = 0; i < b.length; i++) {
            // look up high nibble char
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            // look up low nibble char
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Returns 32 hex characters, or "" if the platform has no MD5.
     */
    public static String md5(byte[] s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // If update throws, the error is ignored and the digest is taken over no input.
            try {
                digest.update(s);
            } catch (Exception e) {
            }
            byte[] result = digest.digest();
            return toHexString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try {
                // UTF-8 bytes make non-ASCII text hash the same on any device; the default charset
                // is used only if that encoding call throws. A null s throws NullPointerException
                // out of the method.
                digest.update(s.getBytes("utf-8"));
            } catch (Exception e) {
                digest.update(s.getBytes());
            }

            byte[] result = digest.digest();
            return toHexString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The returned TreeSet orders keys by String's natural, case-sensitive order, and that is the
     * order getMapString walks.
     */
    public static Set getSet(HashMap<String, String> map) {
        List<String> list = new ArrayList<String>(map.keySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
            }
        });
        return new TreeSet<>(list);
    }

    //参数拼接
    public static String getMapString(HashMap<String, String> map) {
        // Example: {b=2, a=1} builds "a=1&b=2&", and dropping the final "&" gives "a=1&b=2"
        // followed by BUDING_KEY.
        String re = "";
        Set set = getSet(map);
        // A key mapped to null adds the text "null" as its value.
        for (Object str : set)
            re += ((String) str + "=" + map.get(str) + "&");
        // An empty map leaves re empty, which is kept as it is.
        return re.substring(0, Math.max(re.length() - 1, 0)) + BUDING_KEY;
    }

    /**
     * Prints hashes of a file read through FileUtil and of two sample strings, for a manual check.
     */
    public static void main(String[] args) {
        byte[] bs = FileUtil.readFile("D:/android_pro/distJar/supp.jar");
        System.out.println(md5(bs));
        System.out.println(md5("1,广东,"));
        System.out.println(md5("1,北京,"));
    }
}
