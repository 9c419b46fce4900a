package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 帐号相关的键值存储（默认 SharedPreferences），与 ActivityHelper 共用同一存储
 */
public class ServiceForAccount {
    private final Context context;

    public ServiceForAccount(Context context) {
        this.context = context;
    }

    public void saveKeyValue(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * The stored value, or "" when the key was never stored.
     */
    public String getValueByKey(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
