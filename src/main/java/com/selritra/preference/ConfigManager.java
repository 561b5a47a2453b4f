/*
 * Keeps an in-memory copy of SharedPreferences files and writes changes back through one editor
 * per file. The first getInstance call stores the context and reads three files into a shared
 * snapshot. Each manager copies its file's entries from that snapshot into its own map. Getters
 * read only that map and parse each value from its toString form. put updates both the map and the
 * file, so a manager stays consistent with what it wrote.
 */
package com.selritra.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    /**
     * One manager per file name, kept for the life of the process, so repeated getInstance calls
     * share the same cache and editor.
     */
    private static Map<String, ConfigManager> managers = new HashMap<>();
    /**
     * Snapshot keyed by file name, filled once by initAllSetInfo and read only when a manager is
     * created.
     */
    private static Map<String, Map<String, ?>> allConfigInfo;
    private SharedPreferences.Editor editor;
    private String fileName;
    private Map<String, Object> configInfo;
    private static final int MODE = Activity.MODE_PRIVATE;
    /**
     * Context from the first getInstance call. Later ctx arguments are ignored.
     */
    private static Context context;

    /**
     * Private, so managers come only from getInstance, which sets context and allConfigInfo first.
     */
    private ConfigManager(String fileName) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, MODE);
        this.fileName = fileName;
        editor = preferences.edit();
        configInfo = new HashMap<>();
        Map<String, ?> map = allConfigInfo.get(fileName);
        // Entries are copied so that put and deleteAll change this map and leave the snapshot
        // untouched.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            configInfo.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * For example, getInstance(a, "user") then getInstance(b, "user") returns the same object, and
     * b is never used.
     */
    public static ConfigManager getInstance(Context ctx, String fileName) {
        if (context == null) {
            ConfigManager.context = ctx;
            initAllSetInfo();
        }
        ConfigManager manager = managers.get(fileName);
        if (manager == null) {
            manager = new ConfigManager(fileName);
            managers.put(fileName, manager);
        }
        return manager;
    }

    /**
     * 获取当前配置文件的所有信息（用于调试使用）
     *
     * @return Map<String, ?>
     */
    public Map<String, ?> getConfigInfo() {
        return configInfo;
    }

    /**
     * 获取boolean值
     *
     * @param key 键值
     * @return boolean
     */
    public boolean getBoolean(String key) {
        // A missing key gives false. Both a stored Boolean true and the string "true" in any
        // letter case give true.
        boolean result = false;
        for (Map.Entry<String, Object> entry : configInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                result = Boolean.parseBoolean(entry.getValue().toString());
            }
        }
        return result;
    }

    /**
     * 获取String值
     */

    public String getString(String key) {
        for (Map.Entry<String, Object> entry : configInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue().toString();
            }
        }
        // Unlike the number getters, a missing key gives null here, not a default.
        return null;
    }

    /**
     * 获取float值
     */
    public float getFloat(String key) {
        // A missing key gives 0. Text that does not parse, such as "abc", throws
        // NumberFormatException.
        float result = 0.0f;
        for (Map.Entry<String, Object> entry : configInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                result = Float.parseFloat(entry.getValue().toString());
            }
        }
        return result;
    }

    /**
     * 获取int值
     */
    public int getInt(String key) {
        // An Integer, or a string such as "42", parses. A Long above the int range throws
        // NumberFormatException.
        int result = 0;
        for (Map.Entry<String, Object> entry : configInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                result = Integer.parseInt(entry.getValue().toString());
            }
        }
        return result;
    }

    /**
     * 获取long值
     */
    public long getLong(String key) {
        // Both Integer and Long values parse, because the value is read through its decimal text.
        long result = 0;
        for (Map.Entry<String, Object> entry : configInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                result = Long.parseLong(entry.getValue().toString());
            }
        }
        return result;
    }

    private static void initAllSetInfo() {
        allConfigInfo = new HashMap<>();
        // Only these files are preloaded into the snapshot.
        String[] fileNames = {PreferenceName.USER, PreferenceName.SYSTEMS, PreferenceName.MYTOKEN};
        for (String fileName : fileNames) {
            // Read with MODE_PRIVATE, the same mode the constructor uses for its editor.
            SharedPreferences preferences = context.getSharedPreferences(fileName, MODE);
            Map<String, ?> map = preferences.getAll();
            allConfigInfo.put(fileName, map);
        }
    }

    /**
     * The cache keeps the original object, while the file gets a typed value. A Double is narrowed
     * to a float, so 0.1 is stored as 0.1f. Types outside these five change only the cache, though
     * commit still runs.
     */
    public void put(String key, Object value) {
        configInfo.put(key, value != null ? value : "");
        if (value != null) {
            if (value instanceof String) {
                editor.putString(key, value.toString());
            } else if (value instanceof Integer) {
                editor.putInt(key, Integer.parseInt(value.toString()));
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
            } else if (value instanceof Float || value instanceof Double) {
                editor.putFloat(key, Float.parseFloat(value.toString()));
            } else if (value instanceof Long) {
                editor.putLong(key, Long.parseLong(value.toString()));
            }
        } else {
            editor.putString(key, "");
        }
        // commit writes synchronously before put returns, so the file matches the cache on the
        // next launch.
        editor.commit();
    }

    /**
     * Empties only this manager's file and cache. Other files and the shared snapshot keep their
     * entries.
     */
    public void deleteAll() {
        configInfo = new HashMap<>();
        editor.clear();
        editor.commit();
    }
}
