// Stand-in for the com.hikvision.wifi.configuration library (not served): only the members this app calls.
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's current Wi-Fi network from the platform WifiManager.
 */
public class BaseUtil {

    /**
     * The SSID of the connected network without the surrounding quotes, or "" when there is none.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The net mask of the Wi-Fi network as dotted text, e.g. "255.255.255.0"; "0.0.0.0" when
     * unknown.
     */
    public static String getMaskIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        int mask = dhcp == null ? 0 : dhcp.netmask;
        // DhcpInfo keeps the address with the first byte lowest.
        return (mask & 0xff) + "." + ((mask >> 8) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 24) & 0xff);
    }
}
