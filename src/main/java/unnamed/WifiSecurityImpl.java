/*
 * Maps Wi-Fi networks to one of four security names and back. Scan-result capability strings and
 * saved configurations are classified as OPEN, WEP, WPA or EAP, and setupSecurity rewrites a
 * configuration's key management, protocols and keys for a chosen name. The display string refines
 * WPA into WPA, WPA2 or mixed, using the same capabilities.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/**
 * Security names used with WifiHelper: "OPEN", "WEP", "WPA" (pre-shared key) and "EAP".
 */
class WifiSecurityImpl extends WifiSecurity {

	static final String OPEN = "OPEN";
	static final String WEP = "WEP";
	static final String WPA = "WPA";
	static final String EAP = "EAP";

	@Override
	public boolean isOpenNetwork(String security) {
		return OPEN.equals(security);
	}

	@Override
	public String getScanResultSecurity(ScanResult scanResult) {
		// A null capability string is treated as empty, so it classifies as OPEN.
		final String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
		// Order matters: EAP is checked first because enterprise entries also mention WPA, so
		// "[WPA2-EAP-CCMP]" returns EAP rather than WPA.
		if (cap.contains("EAP")) {
			return EAP;
		}
		if (cap.contains("PSK") || cap.contains("WPA")) {
			return WPA;
		}
		if (cap.contains("WEP")) {
			return WEP;
		}
		return OPEN;
	}

	@Override
	public String getDisplaySecirityString(ScanResult scanResult) {
		final String security = getScanResultSecurity(scanResult);
		if (WPA.equals(security)) {
			final String cap = scanResult.capabilities;
			// "WPA-" marks the first-generation entry, so "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" shows
			// "WPA/WPA2 PSK" while "[WPA2-PSK-CCMP]" alone shows "WPA2 PSK".
			if (cap.contains("WPA2") && cap.contains("WPA-")) {
				return "WPA/WPA2 PSK";
			}
			return cap.contains("WPA2") ? "WPA2 PSK" : "WPA PSK";
		}
		return security;
	}

	@Override
	public String getWifiConfigurationSecurity(WifiConfiguration wifiConfiguration) {
		if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return WPA;
		}
		if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return EAP;
		}
		// A saved network with no WPA or EAP key management counts as WEP only when its first WEP
		// key is set.
		if (wifiConfiguration.wepKeys[0] != null) {
			return WEP;
		}
		return OPEN;
	}

	@Override
	public void setupSecurity(WifiConfiguration config, String security, String password) {
		// Clearing every set first keeps bits from a previous security type out of the new one; an
		// unrecognised name leaves all five sets empty.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		if (OPEN.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (WEP.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			if (password != null && password.length() > 0) {
				// A WEP key of 10, 26 or 58 hex digits goes in as is; any other key is quoted.
				int len = password.length();
				boolean hex = (len == 10 || len == 26 || len == 58) && password.matches("[0-9A-Fa-f]*");
				config.wepKeys[0] = hex ? password : WifiHelper.convertToQuotedString(password);
			}
			config.wepTxKeyIndex = 0;
		} else if (WPA.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			if (password != null && password.length() > 0) {
				// A 64-digit hex key is a raw PSK; a passphrase is quoted.
				config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password
						: WifiHelper.convertToQuotedString(password);
			}
		} else if (EAP.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			if (password != null && password.length() > 0) {
				config.enterpriseConfig.setPassword(password);
			}
		}
	}
}
