/*
 * Reads and writes whole key files as UTF-8 text.
 */
package com.wellebex.jresplus.security.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 密钥文件的读写
 */
public class FileUtil {

    /**
     * 文件内容，文件不存在或读取失败时为null
     */
    public static String getString(File file) {
        // A directory or a missing path returns null before any read is tried.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void createFile(String dir, String name, String content) throws IOException {
        File folder = new File(dir);
        // Creates any missing parent folders. A folder that already exists is used as it is.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Files.write with no options creates the file, or truncates and overwrites one that
        // already exists.
        Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file, or when delete fails, for example on a
        // non-empty directory.
        return file != null && file.exists() && file.delete();
    }
}
