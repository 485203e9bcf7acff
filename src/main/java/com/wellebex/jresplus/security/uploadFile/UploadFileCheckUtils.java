/*
 * Checks an upload by hex-encoding the first 28 bytes of its stream, matching them against
 * FileType prefixes, and comparing the matched constant's name with the uppercased file-name
 * suffix. uploadFileCheck drives this and then checks the allow list, and chenkType only delegates
 * to it. The stream is read but never closed, so the caller keeps ownership of it.
 */
package com.wellebex.jresplus.security.uploadFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 *@Description 上传文件检查工具
 */
public class UploadFileCheckUtils {

    /**
     * 字节数组转换为十六进制字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                // Masking maps negative bytes into 0..255, so (byte)-1 becomes 255 and prints as
                // "ff", and single digits get a leading zero, so 10 becomes "0a".
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * 检查文件类型是否为允许类型
     */
    public static boolean chenkType(String fileName, InputStream is, List<String> allowDownloadFileTypes) throws IOException {
        return uploadFileCheck(fileName,is,allowDownloadFileTypes);
    }

    /**
     * 根据文件头部字节流获取文件内容
     */
    public static String getFileContent(InputStream is) throws IOException {
        // The buffer is always 28 bytes, so the hex string has 56 characters, and bytes past the
        // end of a short stream stay zero.
        byte[] b = new byte[28];
        //不可进行流关闭 会影响到之后的写入
        try {
            is.read(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return bytesToHexString(b);
    }

    /**
     * 获取文件后缀
     */
    public static String getPostFix(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is uppercased, and "a.tar.gz" gives
        // "GZ".
        String postFix = fileName.substring(fileName.lastIndexOf(".") + 1);
        return postFix.toUpperCase();
    }

    /**
     * 获取文件类型
     */
    public static String getType(InputStream is) throws IOException {
        String fileContent = getFileContent(is);
        if (fileContent == null || fileContent.length() == 0) {
            return "";
        }
        fileContent = fileContent.toUpperCase();
        FileType[] fileTypes = FileType.values();
        // The first constant in declaration order whose value prefixes the header wins.
        for (FileType type : fileTypes) {
            if (fileContent.startsWith(type.getValue())) {
                return type.toString();
            }
        }
        return "";
    }

    /**
     * 检查上传文件
     * 检验 文件内容  文件后缀  的正确性
     */
    public static boolean uploadFileCheck(String fileName, InputStream is, List<String> allowDownloadFileTypes) throws IOException {
        //文件名检查 后缀
        if (fileName == null || is == null) {
            return false;
        }
        String postFix = getPostFix(fileName);
        //获取后缀对应的文件类型
        //取前28字节
        String type = getType(is);
        //判断文件后缀是否合法
        //1 根据文件内容判断是否合法
        if (type == null || !type.equals(postFix)) {
           // A mismatched or unknown ("") header still passes for a TXT suffix or either Office
           // header type, as long as the suffix is in the allow list.
           if((postFix.equals("TXT") || type.equals("XLS_DOC") || type.equals("XLSX_DOCX")) && allowDownloadFileTypes.contains(postFix)){
               return true;
           }
            return false;
        }
        //2 根据配置判断是否合法
        if (!allowDownloadFileTypes.contains(postFix)) {
            // Allow-list entries must be uppercase to match the suffix, and a null list throws
            // NullPointerException.
            return false;
        }
        return true;
    }

}
