/*
 * Builds a replacement file name from the current time in milliseconds plus the original
 * extension, and changeFileName only delegates to reName.
 */
package com.wellebex.jresplus.security.uploadFile;

import java.util.Date;

/**
 * @Description 上传文件处理工具
 */
public class UploadFileHandleUtils {

    /**
     * 修改文件名，以当前时间戳创建新的文件名
     */
    public static String changeFileName(String name){
        return reName(name);
    }

    /**
     * 修改文件名
     */
    public static String reName(String originalFileName) {
        Date d = new Date();
        int position = originalFileName.lastIndexOf(".");
        String fileName = "";
        String prix = "";
        // With a dot, "a.pdf" becomes "<millis>.pdf", and without one only the millisecond string
        // remains.
        if (position != -1) {
            prix = prix + d.getTime();
            fileName = originalFileName.substring(position);
        } else {
            prix = prix + new Date().getTime();
        }
        originalFileName = prix + fileName;
        return originalFileName;
    }

}
