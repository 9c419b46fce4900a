package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** Key/value store of the app on the default SharedPreferences. */
public class ActivityHelper {
	private final Context context;

	public ActivityHelper(Context context) {
		this.context = context;
	}

	public void saveKeyValue(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** The stored value, or "" when the key was never stored. */
	public String getValueByKey(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
