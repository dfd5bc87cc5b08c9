/*
 * Persists small SDK values in the private SharedPreferences file "VERIFY_SP": last app key, last
 * init IP, SDK type key, operator and prelogin caches, and the mobile-data flag. One process-wide
 * instance holds the SharedPreferences handle, opened from the first Context passed in and reused
 * after that. Getters return "" or false when a key is absent. Writes use apply, so they reach
 * disk asynchronously.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import json.JsonObj;

public class PreferenceStore {

    /**
     * Built lazily with double-checked locking; volatile so threads outside the lock see a
     * complete instance.
     */
    private static volatile PreferenceStore instance;

    private SharedPreferences prefs = null;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public String getLastAppKey(Context context) {
        return getPrefs(context).getString("last_app_key", "");
    }

    public String getLastInitIp(Context context) {
        return getPrefs(context).getString("last_init_ip", "");
    }

    /**
     * Clears every key in the file, not only the caches.
     */
    public void clearCache(Context context){
        getPrefs(context).edit().clear().apply();
    }

    public String getPreloginCache(Context context){
        return getPrefs(context).getString("prelogin_cache", "");
    }

    public void saveLastAppKey(Context context, String o) {
        getPrefs(context).edit().putString("last_app_key", o).apply();
    }

    public void saveLastInitIp(Context context, String o) {
        getPrefs(context).edit().putString("last_init_ip", o).apply();
    }

    public void saveSdkType(Context context, String o){
        getPrefs(context).edit().putString("sdk_type_value", o).apply();
    }

    public void saveOperatorCache(Context context, String o){
        getPrefs(context).edit().putString("operator_cache", o).apply();
    }

    /**
     * Stores the JSON text; a null queryCache throws NullPointerException on toString.
     */
    public void savePreloginCache(Context context, JsonObj queryCache) {
        String preloginCache = queryCache.toString();
        getPrefs(context).edit().putString("prelogin_cache", preloginCache).apply();
    }

    public void saveMobileDataAllow(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("mobile_data_allow", flag).apply();
    }

    /**
     * Opens the file from the first caller's Context and ignores later Contexts; locks on the
     * class like getInstance.
     */
    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PreferenceStore.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("VERIFY_SP", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public boolean isMobileDataAllowed(Context context) {
        return getPrefs(context).getBoolean("mobile_data_allow", false);
    }

    public String getSdkType(Context context){
        return getPrefs(context).getString("sdk_type_value", "");
    }

}
