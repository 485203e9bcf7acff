package com.apexsoft.deviceinfo.library;

/*
 * Stand-in for the Apex device-info collector's result (see DeviceInfo), which no registry here serves: only the members the app calls.
 */
public class DeviceResult {
    final int code;
    final byte[] result;
    final String rsaVersion;

    public DeviceResult(int code, byte[] result, String rsaVersion) {
        this.code = code;
        this.result = result;
        this.rsaVersion = rsaVersion;
    }

    public int getCode() {
        return code;
    }

    public byte[] getResult() {
        return result;
    }

    public String getRsaVersion() {
        return rsaVersion;
    }
}
