/*
 * Data holder for the local ring list: a title plus a list of entries, each with a detail text and
 * two file-name strings. There is no logic beyond plain getters and setters.
 */
package com.galrero.pbmobile.utils;

import java.util.List;

/**
 * assets/rings/PackagePbSound.json的内容：本地铃声列表
 */
public class PackagePbSound {
    private String title;
    private List<Arr> arr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Arr> getArr() {
        return arr;
    }

    public void setArr(List<Arr> arr) {
        this.arr = arr;
    }

    /**
     * One entry of the ring list; its three strings are stored and returned unchanged.
     */
    public static class Arr {
        private String detail;
        private String iphoneFileName;
        private String iphoneFileEName;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getIphoneFileName() {
            return iphoneFileName;
        }

        public void setIphoneFileName(String iphoneFileName) {
            this.iphoneFileName = iphoneFileName;
        }

        public String getIphoneFileEName() {
            return iphoneFileEName;
        }

        public void setIphoneFileEName(String iphoneFileEName) {
            this.iphoneFileEName = iphoneFileEName;
        }
    }
}
