/*
 * Holds one snapshot of device, SIM-card and operating-system details, along with a one-byte
 * data-exception flag, as public fields. Each field can be read or written directly or through its
 * getter and setter. Nothing here computes, validates or converts a value: every setter stores
 * exactly what it receives, null included. The flag starts at the normal constant and is intended
 * to take one of the three exception constants declared beside it. toString renders all fifteen
 * fields in one line for logging or inspection.
 */
package org.syvarel.deepsupervise;

/**
 * <p>
 * 设备操作系统及硬件相关信息
 */
public class LocalSysInfo
{
    /**
     * 正常
     */
    public static final byte EXCEPTION_FLAG_NORMAL = (byte) 0x30;
    /**
     * 数据异常:终端信息为空
     */
    public static final byte EXCEPTION_FLAG_TERMINAL_INFO_NULL = (byte) 0x31;
    /**
     * 数据异常:加密秘钥版本号异常
     */
    public static final byte EXCEPTION_FLAG_ENCRYPT_KEY_VERSION = (byte) 0x32;
    /**
     * 数据异常:终端级数据异常
     */
    public static final byte EXCEPTION_FLAG_TERMINAL_DATA = (byte) 0x33;

    /**
     * 数据异常标识
     */
    public byte exceptionFlag = EXCEPTION_FLAG_NORMAL;
    /**
     * 终端IP
     */
    public String mobileTerminalIP;
    /**
     * 信息采集时间
     */
    public String acquireTime;
    /**
     * 终端设备名称
     */
    public String deviceName;
    /**
     * 设备类型
     */
    public String deviceType;
    /**
     * MAC地址
     */
    public String deviceMacAddress;
    /**
     * 设备序列号
     */
    public String deviceSerialNumber;
    /**
     * GPS信息
     */
    public String gpsInfo;
    /**
     * ICCID/SIM卡唯一标识
     */
    public String ICCID;
    /**
     * IMEI1/设备国际唯一标识
     */
    public String IMEI1;
    /**
     * IMEI2/设备国际唯一标识
     */
    public String IMEI2;
    /**
     * IMSI/用户识别号
     */
    public String IMSI;
    /**
     * MEID
     */
    public String MEID;
    /**
     * 手机号
     */
    public String mobilePhoneNumber;
    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * The getters return the stored value unchanged. A field that was never set reads as null,
     * apart from the flag, which has a default. Because the fields are public, a value can also
     * change without passing through a setter.
     */
    public String getAcquireTime() {
        return acquireTime;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * On a fresh instance this returns the normal constant. It changes only when setExceptionFlag
     * or a direct field write replaces it.
     */
    public byte getExceptionFlag() {
        return exceptionFlag;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public String getICCID() {
        return ICCID;
    }

    public String getIMEI1() {
        return IMEI1;
    }

    public String getIMEI2() {
        return IMEI2;
    }

    public String getIMSI() {
        return IMSI;
    }

    public String getMEID() {
        return MEID;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobileTerminalIP() {
        return mobileTerminalIP;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * No setter checks format or emptiness, so an empty string and null are both kept as given.
     */
    public void setAcquireTime(String acquireTime) {
        this.acquireTime = acquireTime;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Any byte is accepted, not only the four declared constants, so a reader comparing against
     * them must handle other values.
     */
    public void setExceptionFlag(byte exceptionFlag) {
        this.exceptionFlag = exceptionFlag;
    }

    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    /**
     * The ICCID, IMEI, IMSI and MEID members keep their upper-case names in the getters and
     * setters as well, so bean-style tools see property names derived from these exact method
     * names.
     */
    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public void setIMEI1(String IMEI1) {
        this.IMEI1 = IMEI1;
    }

    public void setIMEI2(String IMEI2) {
        this.IMEI2 = IMEI2;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setMEID(String MEID) {
        this.MEID = MEID;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobileTerminalIP(String mobileTerminalIP) {
        this.mobileTerminalIP = mobileTerminalIP;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // The flag is concatenated as a signed byte and therefore prints in decimal. For example,
        // the default 0x30 appears as exceptionFlag=48. Each string is wrapped in single quotes,
        // so an unset field prints as 'null' and cannot be told apart from the literal text
        // "null".
        return "LocalSysInfo{" +
                "exceptionFlag=" + exceptionFlag +
                ", acquireTime='" + acquireTime + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceMacAddress='" + deviceMacAddress + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", gpsInfo='" + gpsInfo + '\'' +
                ", ICCID='" + ICCID + '\'' +
                ", IMEI1='" + IMEI1 + '\'' +
                ", IMEI2='" + IMEI2 + '\'' +
                ", IMSI='" + IMSI + '\'' +
                ", MEID='" + MEID + '\'' +
                ", mobilePhoneNumber='" + mobilePhoneNumber + '\'' +
                ", mobileTerminalIP='" + mobileTerminalIP + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
