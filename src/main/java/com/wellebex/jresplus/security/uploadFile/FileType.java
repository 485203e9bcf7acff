/*
 * Lists the upload file types together with the leading bytes that mark each one, written as
 * uppercase hex text. The signatures differ in length, from 4 hex digits (2 bytes) for BMP to 10
 * digits (5 bytes) for PDF.
 */
package com.wellebex.jresplus.security.uploadFile;

/**
 * 按文件头(十六进制，大写)识别的上传文件类型
 */
public enum FileType {
    JPEG("FFD8FF"),
    PNG("89504E47"),
    GIF("47494638"),
    BMP("424D"),
    PDF("255044462D"),
    XLS_DOC("D0CF11E0"),
    XLSX_DOCX("504B0304"),
    RAR("52617221");

    private final String value;

    FileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
