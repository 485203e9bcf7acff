package com.cfmmc.common.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/*
 * Stand-in for the futures account-opening SDK's network helper, which no registry here serves:
 * only the member the app calls, the device's own addresses as the system lists them.
 */
public class NetworkUtils {
    public static String getAllLocalIp() {
        StringBuilder ips = new StringBuilder();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    ips.append(ips.length() == 0 ? "" : ",").append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return ips.toString();
    }
}
