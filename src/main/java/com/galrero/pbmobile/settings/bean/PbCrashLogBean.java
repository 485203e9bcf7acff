package com.galrero.pbmobile.settings.bean;

/**
 * 崩溃日志: id is the numeric name of the log's date folder, dateDirPath its absolute path.
 */
public class PbCrashLogBean {
    public int id;
    public String dateDirPath;
}
