/*
 * Thin wrapper over one SharedPreferences file opened in MODE_PRIVATE. The getters pass key and
 * default straight through. edit returns an editor for that same file, whose changes land once
 * committed or applied.
 */
package selledex.longxiaoone.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own preferences file, private to the app, that SharePreferenceStorageService stores through. */
public class SecurePreferences {
    private final SharedPreferences preferences;

    public SecurePreferences(Context context) {
        preferences = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
