package com.lansanix.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Plain Java file helpers; failures are swallowed.
 */
public class FileUtil {
    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Appends the content; the folder must exist.
     */
    public static boolean writeFile(String filename, String content) {
        try (FileOutputStream out = new FileOutputStream(filename, true)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] readFile(String filename) {
        try {
            return Files.readAllBytes(new File(filename).toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
