/*
 * Wraps one preference file, with one shared instance per file name kept in a static map;
 * getInstances is synchronized, so concurrent first calls create one wrapper. The reads return the
 * caller's default, or null, 0 or false. put chooses the typed editor call by the value's runtime
 * type. Both put and remove write with apply, so other readers see the change at once while the
 * disk write happens later.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** One preference file, with typed reads and a put that takes any simple value. */
public class SharedPreferenceUtils {
    /**
     * Entries are never removed, so a wrapper lives for the rest of the process.
     */
    private static final Map<String, SharedPreferenceUtils> instances = new HashMap<String, SharedPreferenceUtils>();
    private final SharedPreferences sp;

    private SharedPreferenceUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static synchronized SharedPreferenceUtils getInstances(String name, Context context) {
        SharedPreferenceUtils utils = instances.get(name);
        if (utils == null) {
            // The application context is used, so the cached wrapper does not hold on to an
            // activity.
            utils = new SharedPreferenceUtils(context.getApplicationContext()
                    .getSharedPreferences(name, Context.MODE_PRIVATE));
            instances.put(name, utils);
        }
        return utils;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /** Stores a String, Integer, Long, Float or Boolean (others as text); null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            // Strings and any other type are stored as text: a Double 1.5 becomes "1.5" and can be
            // read back only with getString.
            e.putString(key, value.toString());
        }
        e.apply();
    }

    /**
     * All keys go through one editor and one apply, so they are removed together.
     */
    public void remove(String... keys) {
        SharedPreferences.Editor e = sp.edit();
        for (String k : keys) {
            e.remove(k);
        }
        e.apply();
    }
}
