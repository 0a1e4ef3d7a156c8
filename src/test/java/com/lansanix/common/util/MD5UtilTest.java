/*
 * Plain JUnit tests of MD5Util's digests, its sorted parameter string, and its main method.
 */
package com.lansanix.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * Job 12: MD5Util on a plain JVM.
 */
public class MD5UtilTest {

    @Test
    public void digestsAndSortedParameterString() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        // The String and byte[] overloads must give the same digest for the same text.
        assertEquals(MD5Util.md5("abc"), MD5Util.md5("abc".getBytes()));
        HashMap<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // The keys are put in as b then a, and the expected string is "a=1&b=2" followed by
        // BUDING_KEY, so getMapString sorts by key.
        assertEquals("a=1&b=2" + MD5Util.BUDING_KEY, MD5Util.getMapString(map));
    }

    @Test
    public void mainRunsWithoutItsFile() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // main must finish with no arguments and print exactly three lines.
            MD5Util.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\\R");
        assertEquals(3, lines.length);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", lines[0]);
        // The second printed line must equal md5("1,广东,").
        assertEquals(MD5Util.md5("1,广东,"), lines[1]);
    }
}
