/*
 * Offers two ways to read a MAC address: from WifiManager connection info, or by scanning network
 * interfaces for wlan0 and formatting its bytes. Any exception gives null.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 取 WLAN 的 MAC 地址(大写，冒号分隔)：旧系统从 WifiInfo 取，新系统从网络接口 wlan0 取；取不到为 null。
 */
public class MacIDProgram {
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A missing WifiManager or connection info gives null.
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress().toUpperCase();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		return getMacAddress();
	}

	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0, in any case, is read; all others are skipped.
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				// wlan0 with no hardware address ends the search with null.
				if (mac == null) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Two upper-case hex digits per byte, negative bytes included: 0x0a and 0xff
					// give "0A:FF".
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			return null;
		}
		// Reached when no interface is named wlan0.
		return null;
	}
}
