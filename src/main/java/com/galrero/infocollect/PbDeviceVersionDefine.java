/*
 * Holds string constants, grouped into nested interfaces by purpose, that describe native library
 * packages: a file-name prefix, desk identifiers, a platform value, old and new version numbers,
 * checksums and publish-day strings. Each group repeats the same desk key names, so one desk's
 * values are read by using that key across the groups, as the Pb*LibVersion subclasses do. All
 * values are plain strings, so any comparison on them is textual.
 */
package com.galrero.infocollect;

/**
 * 描述类功能: sdk更新包相关定标
 */

public class PbDeviceVersionDefine {
    public static final  String FILE_PREFIX = "infoCollection";

    public interface DESK {
        /**
         * The FC key maps to the value "DFITC", so the key name and the stored string differ.
         */
        String DD = "DD";
        String HS = "HS";
        String CTP = "CTP";
        String JSD = "JSD";
        String FM = "FM";
        String FC = "DFITC";
    }

    public interface PLATFORM {
        String ANDROID = "ANDROID";
    }

    public interface SC {
        String SC = "SC";
        String FZ = "FZ";
    }


    /**
     * 版本号
     */
    @Deprecated
    public interface VERSION {
        /**
         * HS has "2" here and in NewVERSION, so HS shows no version change between the two groups.
         */
        String DD = "1";
        String HS = "2";
        String CTP = "2";
        String JSD = "1";
        String FM = "1";
        String FC = "1";
    }

    /**
     * 版本号
     */
    public interface NewVERSION {
        String DD = "2";
        String HS = "2";
        String CTP = "3";
        String JSD = "2";
        String FM = "2";
        String FC = "2";
    }

    /**
     * 库文件的校验串
     */
    @Deprecated
    public interface SHA1 {
        /**
         * Forty-hex-digit SHA-1 strings, each with the matching MD5Info value as its trailing
         * comment; CTP is upper case while the rest are lower case, and there is no FC key.
         */
        String DD = "ebc476c5dcc2ebb6bd19102b1a7e1503a1f95899"; //MD5: 23730E75917D7C822F1B218A47C1CCDA
        String HS = "062975ee5fe5afb9f77462becaf009270e36f8ac"; //MD5: B2CD27FC346D8F75294EBB06951BE35C
        String CTP = "A05632907EE9A6DA276076AD27787768F2F107DD";//MD5: 815D95351D8D4F0FFC13D7B08980B1DE
        String JSD = "c132d850b56bcb163c3378b4deb0c75f1ad7534f"; //MD5: B8CB164A6C66C9B6F35116C7159337F8
        String FM = "83fe6db740595913b06551fe855701415feaa38b"; //MD5: 3B37B3245A11EDBAC86ED446FA5592ED

    }

    /**
     * 库文件的校验串 MD5值
     */
    @Deprecated
    public interface MD5Info {
        /**
         * Thirty-two-hex-digit MD5 strings, equal to the trailing comments in SHA1; like SHA1,
         * this group has no FC key.
         */
        String DD = "23730E75917D7C822F1B218A47C1CCDA";
        String HS = "B2CD27FC346D8F75294EBB06951BE35C";
        String CTP = "815D95351D8D4F0FFC13D7B08980B1DE";
        String JSD = "B8CB164A6C66C9B6F35116C7159337F8";
        String FM = "3B37B3245A11EDBAC86ED446FA5592ED";

    }


    /**
     * 库文件的发布日期
     */
    @Deprecated
    public interface PUBLISHDAY {
        String DD = "20190411";
        String HS = "20190718";
        String CTP = "20190527";
        String JSD = "20190606";
        String FM = "20190626";
        String FC = "20201103";

    }

    /**
     * 库文件的发布日期
     */
    public interface NEWPUBLISHDAY {
        /**
         * Eight-digit strings; HS holds the same value here as in PUBLISHDAY.
         */
        String DD = "20191023";
        String HS = "20190718";
        String CTP = "20190801";
        String JSD = "20190624";
        String FM = "20200430";
        String FC = "20211129";
    }
}
