/*
 * Scans the network interfaces that are up and are not loopback for a local address to report.
 */
package org.syvarel.deepsupervise;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机IP地址：优先取第一个非回环的IPv4地址，没有时取第一个非回环地址，都没有时为null
 */
public class IPUtil {

    public static String getIPAddress(Context context) {
        String fallback = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        // The first IPv4 address ends the search at once, even if a non-IPv4
                        // address was seen earlier.
                        return address.getHostAddress();
                    }
                    if (fallback == null) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        // Only the first non-IPv4 address is kept, with its scope suffix cut off,
                        // so fe80::1%wlan0 becomes fe80::1. A '%' at index 0 would keep the whole
                        // text.
                        fallback = scope > 0 ? host.substring(0, scope) : host;
                    }
                }
            }
        } catch (Exception e) {
            return fallback;
        }
        return fallback;
    }
}
