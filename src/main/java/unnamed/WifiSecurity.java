/*
 * Contract for reading Wi-Fi security types from scan results and saved configurations, and for
 * setting a configuration's security from a type and password; newInstance always returns
 * WifiSecurityImpl.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public abstract class WifiSecurity {
    public abstract boolean isOpenNetwork(String security);

    public abstract String getScanResultSecurity(ScanResult scanResult);

    public abstract String getDisplaySecirityString(ScanResult scanResult);

    public abstract String getWifiConfigurationSecurity(WifiConfiguration wifiConfiguration);

    public abstract void setupSecurity(WifiConfiguration config, String security, String password);

    public static WifiSecurity newInstance() {
        return new WifiSecurityImpl();
    }
}
