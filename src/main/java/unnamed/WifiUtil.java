package unnamed;

import android.net.wifi.WifiConfiguration;

/**
 * Names the security of a saved Wi-Fi network: "WPA", "WEP" or "NONE".
 */
public class WifiUtil {

    public static String getSecurity(WifiConfiguration config) {
        if (config == null) {
            return "NONE";
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA";
        }
        return config.wepKeys[0] != null ? "WEP" : "NONE";
    }
}
