/*
 * Stores and reads simple values in one private preferences file. It picks the typed editor method
 * or getter from the runtime type of the value or default. A key must therefore be read with a
 * default of the same type it was written with.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，按值的类型（默认值的类型）选择读写方法。
 */
public class SpUtil {
    private static final String SP_NAME = "xm_sdk_sp";

    private static SharedPreferences getSp() {
        // Fetched again on every call and needs the application context to be set already.
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null 值等于删除该 key；不认识的类型按 toString 存成字符串。
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // Example: put("x", null) removes x, so a later get("x", "") returns the empty default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // For example a Double 1.5 is stored as the string "1.5", so it can only be read back
            // with a String default.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // this already sees the new value.
        editor.apply();
    }

    /**
     * 返回值类型与 defaultValue 相同；存的类型不一致时返回 defaultValue。
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        try {
            // Reading a key stored with another type throws ClassCastException, e.g. an int read
            // with a String default.
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
        } catch (ClassCastException e) {
            LogUtils.e("SpUtil type mismatch: " + key);
            return defaultValue;
        }
        // Reached for a null default or an unsupported type such as Double, which returns the
        // default without reading anything.
        return defaultValue;
    }
}
