/*
 * Looks up a network hardware address and renders it as a lowercase hex string. gerMacAddress
 * first asks for the interface bound to the given address and falls back to
 * getAvailableMacAddress, which scans all interfaces. byte2hex then formats the resulting bytes.
 * Lookup failures produce null rather than an exception.
 */
package org.syvarel.deepsupervise;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacUtil {

    public static final String LOG_TAG = "MacUtil";

    /**
     * 二进制转换为16进制表示
     *
     * @param bArr 二进制数据
     * @return 十六进制数据
     */
    public static String byte2hex(byte[] bArr) {
        StringBuffer sb = new StringBuffer(bArr.length);
        String tmpStr;
        for (int i = 0; i < bArr.length; i++) {
            // Masking with 0xFF keeps a negative byte from sign-extending, so -1 becomes "ff"
            // rather than "ffffffff".
            tmpStr = Integer.toHexString(bArr[i] & 0xFF);
            // A single-digit result is padded: 0x0A gives "a", which becomes "0a". A six-byte
            // address therefore yields exactly twelve characters with no separators.
            if (tmpStr.length() == 1) {
                sb.append("0").append(tmpStr);
            } else {
                sb.append(tmpStr);
            }
        }
        return sb.toString();
    }

    /**
     * 获取终端Mac地址
     *
     * @param context 上下文
     * @param inetAddress 本机IP地址或主机名
     * @return Mac地址十六进制串，获取失败时返回null
     */
    public static String gerMacAddress(Context context, String inetAddress) {
        byte[] macAddress = null;
        try {
            // getByName can resolve a host name as well as a literal IP address. An unknown name
            // throws, which the catch below turns into a null result.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress
                    .getByName(inetAddress));
            if (networkInterface != null) {
                macAddress = networkInterface.getHardwareAddress();
            }
            // The fallback runs both when no interface owns the address and when that interface
            // reports no hardware address.
            if (macAddress == null) {
                macAddress = getAvailableMacAddress();
            }
            if (macAddress != null) {
                return byte2hex(macAddress);
            }
        } catch (Exception e) {
            // Every exception ends here, and the method returns null.
            String message = e.getMessage();
        }
        return null;
    }

    /**
     * 获取实际终端的Mac地址
     */
    public static byte[] getAvailableMacAddress() {
        try {
            // The result can be null when the platform exposes no interfaces, so it is checked
            // before iterating.
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = enumeration.nextElement();
                    // The first matching interface with a hardware address is returned.
                    if (networkInterface != null && !networkInterface.isLoopback() && !networkInterface.isVirtual() && networkInterface.isUp()) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null) {
                            return hardwareAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // A socket error on any interface ends the whole scan, even if later interfaces could
            // have matched, and null is returned.
            String message = ex.getMessage();
        }
        return null;
    }


}
