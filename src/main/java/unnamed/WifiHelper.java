package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.seldeno.homeca.common.wlan.ReenableAllApsWhenNetworkStateChanged;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WifiHelper helps to add wifi configuration to WifiManager.
 */
public class WifiHelper {
	/**
	 * Indexed by the device's AUTH and ENC codes in GetWifiListTask, so the order must match those
	 * codes.
	 */
	public static final String[] SECURITY_TYPES = { "NONE", "WEP", "WPA", "WPA2"};
	public static final String[] CIPHER_TYPES = { "TKIP", "AES" };
	private static final String TAG = WifiHelper.class.getSimpleName();

    public WifiManager getmWifiManager() {
		return mWifiManager;
	}

	/**
	 * Uses the application context, so the manager does not keep the caller's context alive.
	 */
	public WifiHelper(Context context) { 
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * One instance shared by every WifiHelper.
	 */
	public static final WifiSecurity securityHelper = WifiSecurity
			.newInstance();

	private WifiManager mWifiManager = null;

	public boolean startScan() {
		return this.mWifiManager.startScan();
	}
	
	public WifiInfo getConnectionInfo() {
		return this.mWifiManager.getConnectionInfo();
	}
	
	public List<ScanResult> getScanResults() {
		return this.mWifiManager.getScanResults();
	}
	
	/**
	 * Skips entries with an empty SSID and ad-hoc ([IBSS]) cells, and strips quotes from names.
	 * Level and frequency are stored as strings, which WifiListAdapter parses back. No results
	 * give an empty list.
	 */
	public List<Map<String,Object>> getWifiApList(){
		List<Map<String,Object>> sourceList = new ArrayList<Map<String,Object>>();
		if(this.mWifiManager.getScanResults() !=null && !this.mWifiManager.getScanResults().isEmpty()){
			for (ScanResult iter : this.mWifiManager.getScanResults()) {
				if(iter.SSID == null || iter.SSID.length() == 0 || iter.capabilities.contains("[IBSS]")){
				}else{
					Map<String,Object> itemMap = new HashMap<String,Object>();
					itemMap.put("ssid", iter.SSID.replace("\"", ""));
					itemMap.put("bssid", iter.BSSID);
					itemMap.put("capabilities", iter.capabilities);
					itemMap.put("level", String.valueOf(iter.level));
					itemMap.put("frequency", String.valueOf(iter.frequency));
					sourceList.add(itemMap);
				}
			}
		}
		return sourceList;
	}

	public void addNetwork(WifiConfiguration wcg) {
		int wcgID = this.mWifiManager.addNetwork(wcg);
		// Passing true also disables every other configured network.
		this.mWifiManager.enableNetwork(wcgID, true);
	}

	public List<WifiConfiguration> getConfiguration() {
		return this.mWifiManager.getConfiguredNetworks();
	}

	//true：连接成功（无此config时先创建）
	//false：连接失败
	public boolean connectConfiguration(String ssid) {
		// Names are compared without quotes because configured SSIDs are stored quoted.
		ssid = ssid.replace("\"", "");
		int index = -1;		
		final List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
		for (int i = 0; configured != null && i < configured.size(); i++) {
			if (configured.get(i).SSID != null
					&& configured.get(i).SSID.length() != 0
					&& ssid.equals(configured.get(i).SSID.replace("\"", ""))) {
				index = configured.get(i).networkId;// 找到existsSSID对应的networkID
				break;
			}
		}

		// With no saved config for this SSID, an open network (Type 1) is created and then
		// enabled.
		if (index == -1) {
			index = createWifiInfo(ssid, "", 1);
		}

		return mWifiManager.enableNetwork(index, true);
	}

	/**
	 * First removes any saved config with the same unquoted SSID, so at most one remains. Returns
	 * the new network id, or -1 if adding fails.
	 */
	public int createWifiInfo(String SSID, String Password, int Type) {
		WifiConfiguration config = new WifiConfiguration();

		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// A plain network name has to be stored wrapped in double quotes.
		config.SSID = "\"" + SSID + "\"";

		WifiConfiguration tempConfig = findBySsid(SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}

		if (Type == 1)// WIFICIPHER_NOPASS
		{
			// An open network gets an empty quoted WEP key and key management NONE.
			config.wepKeys[0] = "\"" + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == 2)// WIFICIPHER_WEP
		{
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + Password + "\"";
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == 3)// WIFICIPHER_WPA
		{
			config.preSharedKey = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.status = WifiConfiguration.Status.ENABLED;
		}

		return mWifiManager.addNetwork(config);
	}

	private WifiConfiguration findBySsid(String ssid) {
		final List<WifiConfiguration> configured = mWifiManager.getConfiguredNetworks();
		if (configured == null) {
			return null;
		}
		for (WifiConfiguration cfg : configured) {
			if (cfg.SSID == null || cfg.SSID.length() == 0) {
			} else {
				if (cfg.SSID.replaceAll("\"", "").equals(ssid)) {
					return cfg;
				}
			}
		}
		return null;
	}

	// ----------------------------------------------------------
	// -- Wifi Configuration methods
	// ----------------------------------------------------------

	/**
	 * convertToQuotedString. a string that starts with and ends with " is
	 * returned unchange. otherwise the string is surrounded by " and return
	 * 
	 * @param string
	 *            the string to convert to quoted string
	 * @return string surrounded by quotes
	 */
	public static String convertToQuotedString(String string) {
		// Null and empty both give "". "abc" becomes "\"abc\"".
		if (TextUtils.isEmpty(string)) {
			return "";
		}

		final int lastPos = string.length() - 1;
		// The lastPos > 0 check means a lone quote character gets wrapped rather than returned as
		// already quoted.
		if (lastPos > 0 && (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
			return string;
		}

		return "\"" + string + "\"";
	}

	/**
	 * getWifiConfiguration. return a saved wifi configuration of ScanResult. if
	 * there is more than a Configuration, the first one is returned.
	 * 
	 * @param result
	 *            the ScanResult to get WifiConfiguration.
	 * @param security
	 *            the security of the ScanResult.
	 * @return WifiConfiguration.
	 */
	public WifiConfiguration getWifiConfiguration(ScanResult result,
			String security) {
		List<WifiConfiguration> configs = getWifiConfigurations(result, security);
		if (configs.size() > 0)
			return configs.get(0);

		return null;
	}

	/**
	 * getWifiConfigurations. return all the saved wifi configurations of
	 * ScanResult.
	 * 
	 * @param result
	 *            the ScanResult to get WifiConfiguration.
	 * @param security
	 *            the security of the ScanResult.
	 * @return List<WifiConfiguration>.
	 */
	public List<WifiConfiguration> getWifiConfigurations(ScanResult result,
			String security) {
		String ssid = convertToQuotedString(result.SSID);
		List<WifiConfiguration> configs = new ArrayList<WifiConfiguration>();

		// An empty or null SSID, or a null BSSID, gives an empty list.
		if (ssid.length() == 0) {
			return configs;
		}

		final String bssid = result.BSSID;

		if (bssid == null) {
			return configs;
		}

		if (security == null) {
			security = WifiHelper.securityHelper.getScanResultSecurity(result);
		}

		final List<WifiConfiguration> wifiConfigs = mWifiManager.getConfiguredNetworks();
		if (wifiConfigs == null) {
			return configs;
		}

		for (final WifiConfiguration config : wifiConfigs) {
			// A saved config with no BSSID matches any access point with that SSID.
			if (config.SSID != null && ssid.equals(config.SSID)
					&& (config.BSSID == null || bssid.equals(config.BSSID))
					&& security.equals(WifiHelper.securityHelper.getWifiConfigurationSecurity(config))) {
				configs.add(config);
			}
		}

		return configs;
	}

	/**
	 * getWifiConfiguration. return a saved wifi configuration of
	 * WifiConfiguration. if there are several configurations matched this
	 * configuration, the first one is returned.
	 * 
	 * @param config
	 *            the WifiConfiguration to get Configuration.
	 * @return WifiConfiguration.
	 */
	public WifiConfiguration getWifiConfiguration(WifiConfiguration config, String security) {
		// config.SSID must be non-null. It is compared quoted, as stored.
		final String ssid = config.SSID;
		if (ssid.length() == 0) {
			return null;
		}

		final String bssid = config.BSSID;

		if (security == null) {
			security = WifiHelper.securityHelper.getWifiConfigurationSecurity(config);
		}

		final List<WifiConfiguration> wifiConfigs = mWifiManager.getConfiguredNetworks();
		for (final WifiConfiguration wifiConfig : wifiConfigs) {
			if (wifiConfig.SSID != null && ssid.equals(wifiConfig.SSID)) {
				// A null BSSID on either side acts as a wildcard.
				if (wifiConfig.BSSID == null
						|| bssid == null
						|| bssid.equals(wifiConfig.BSSID)) {
					if (security.equals(WifiHelper.securityHelper.getWifiConfigurationSecurity(wifiConfig))) {
						return wifiConfig;
					}
				}
			}
		}

		return null;
	}

	/**
	 * changePasswordAndConnect. change password of existed wifi configuration
	 * networkId, and then connect to it.
	 * 
	 * @param context
	 *            the Context.
	 * @param config
	 *            the WifiConfiguration to connect.
	 * @param password
	 *            the new password.
	 * @param security
	 *            not used.
	 * @return true at success.
	 */
	public boolean changePasswordAndConnect(final Context context,
			WifiConfiguration config, String password, int security) {
		WifiHelper.securityHelper.setupSecurity(config, WifiHelper.securityHelper.getWifiConfigurationSecurity(config), password);
		if (mWifiManager.updateNetwork(config) == -1) {
			return false;
		}

		// Drops the current link first; connectToConfiguredNetwork then reassociates with the
		// updated config.
		mWifiManager.disconnect();
		return connectToConfiguredNetwork(context, config, true);
	}

	/**
	 * connectToNewNetwork. add Wifi configuration and then connect to a new
	 * wifi network.
	 * 
	 * @param context
	 *            the Context.
	 * @param result
	 *            the ScanResult to connect.
	 * @param password
	 *            the password to the new wifi.
	 * @param itemId
	 *            when connecting to an open network, saved open networks
	 *            beyond this count are removed.
	 * @return true at success.
	 */
	public boolean connectToNewNetwork(final Context context,
			ScanResult result, String password, int itemId) {

		final String security = WifiHelper.securityHelper.getScanResultSecurity(result);

		boolean reenable = false;

		if (WifiHelper.securityHelper.isOpenNetwork(security)) {
			final List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			sortByPriority(configs);

			// Remove the lower-priority open networks beyond the given count
			int openCount = 0;
			// Walks from highest priority down and keeps the first itemId - 1 open networks. With
			// itemId 3, the two highest-priority open configs stay and the rest are removed. With
			// itemId 1 or less, all of them go.
			for (int i = configs.size() - 1; i >= 0; --i) {
				final WifiConfiguration config = configs.get(i);
				if (WifiHelper.securityHelper.isOpenNetwork(WifiHelper.securityHelper.getWifiConfigurationSecurity(config))) {
					++openCount;
					if (openCount >= itemId) {
						mWifiManager.removeNetwork(config.networkId);
						reenable = true;
					}
				}
			}
			if (reenable) {
				// Saves only when something was removed.
				mWifiManager.saveConfiguration();
			}
		}

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = WifiHelper.convertToQuotedString(result.SSID);
		// Setting the BSSID ties the new config to this one access point.
		config.BSSID = result.BSSID;
		WifiHelper.securityHelper.setupSecurity(config, security, password);

		int netId = -1;
		// addNetwork may throw a NullPointerException
		try {
			netId = mWifiManager.addNetwork(config);
		} catch (final NullPointerException e) {
			Log.e(WifiHelper.TAG, "Weird!! Really!! What's wrong??", e);
		}

		if (netId == -1) {
			return false;
		}

		if (!mWifiManager.saveConfiguration()) {
			return false;
		}

		// Reads the saved config back from the manager, since the local object does not carry the
		// assigned network id.
		config = getWifiConfiguration(config, security);
		if (config == null) {
			return false;
		}

		return connectToConfiguredNetwork(context, config, true);
	}

	/**
	 * sortByPriority. sort a list of WifiConfiguration by priority in ascending
	 * order.
	 * 
	 * @param configs
	 *            the list of WifiConfiguration.
	 */
	private void sortByPriority(final List<WifiConfiguration> configs) {
		// Ascending order, so the lowest priority comes first.
		Collections.sort(configs, new Comparator<WifiConfiguration>() {
			@Override
			public int compare(final WifiConfiguration object1,
					final WifiConfiguration object2) {
				return object1.priority - object2.priority;
			}
		});
	}

	/**
	 * connectToConfiguredNetwork. connect to a configured wifi network.
	 * 
	 * @param context
	 *            the Context.
	 * @param config
	 *            the WifiConfiguration to connect to.
	 * @param reassociate
	 *            <code>true</code> if a new connection to the AP must be
	 *            established even if the specified network is already
	 *            connected; <code>false</code> if a new connection to the AP
	 *            shall be established only if the specified network is not
	 *            current connected.
	 * @return true at success.
	 */
	public boolean connectToConfiguredNetwork(final Context context,
			WifiConfiguration config, final boolean reassociate) {
		final String security = WifiHelper.securityHelper.getWifiConfigurationSecurity(config);

		// Kept so the in-memory priority can be restored if enabling or saving fails.
		final int oldPri = config.priority;
		// Make it the highest priority.
		int newPri = 0;
		// newPri starts at 0, so the assigned priority is always at least 1.
		for (final WifiConfiguration sta : mWifiManager.getConfiguredNetworks()) {
			if (sta.priority > newPri) {
				newPri = sta.priority;
			}
		}

		newPri = newPri + 1;
		// 99999: highest priority allowed before renumbering
		if (newPri > 99999) {
			// Renumber all priorities in order
			final List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			// Renumbers 0 to n-1 in the old order and leaves newPri at n, one above all.
			// Priorities 5, 100000 and 7 become 0, 2 and 1, and newPri becomes 3.
			sortByPriority(configs);

			newPri = 0;
			for (final WifiConfiguration sta : configs) {
				sta.priority = newPri;
				newPri++;
				mWifiManager.updateNetwork(sta);
			}
			mWifiManager.saveConfiguration();

			config = getWifiConfiguration(config, security);
			if (config == null) {
				return false;
			}
		}

		config.priority = newPri;
		int netId = mWifiManager.updateNetwork(config);
		if (netId == -1) {
			return false;
		}

		// This first enable leaves the other networks enabled while the new priority is saved.
		// Only the later call with true makes this network the exclusive one.
		if (!mWifiManager.enableNetwork(netId, false)) {
			config.priority = oldPri;
			return false;
		}

		if (!mWifiManager.saveConfiguration()) {
			config.priority = oldPri;
			return false;
		}

		// Have to re-find the configuration in the newly loaded configuration
		// set.
		config = getWifiConfiguration(config, security);
		if (config == null) {
			return false;
		}

		ReenableAllApsWhenNetworkStateChanged.schedule(context);

		if (!mWifiManager.enableNetwork(config.networkId, true)) {
			return false;
		}

		boolean result;

		if (reassociate) {
			result = mWifiManager.reassociate();
		} else {
			result = mWifiManager.reconnect();
		}

		if (!result) {
			return false;
		}

		return true;
	}

}
