/*
 * Reads single values and string arrays out of JSON text and serialises maps and lists back. Each
 * parse catches its own exception and falls back to null or 0 instead of throwing.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具（org.json）。解析失败或 key 不存在时：字符串返回 null，整数返回 0，列表返回 null。
 */
public class JsonUtils {

    /**
     * 值为对象或数组时返回其 JSON 文本，值为 JSON null 时返回 null。
     */
    public static String getStringValue(String json, String key) {
        // Empty inputs return before any parsing, so they never reach the catch.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // has alone would let a JSON null through; isNull covers that case and is also true
            // for a missing key.
            if (!obj.has(key) || obj.isNull(key)) {
                return null;
            }
            // Numbers and booleans come back as their text, e.g. 5 gives "5" and true gives
            // "true".
            return obj.get(key).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 数字字符串也会被转换，如 "1" 得到 1。
     */
    public static int getIntValue(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            // optInt also gives 0 for non-numeric text, and truncates a fractional value, e.g. 2.7
            // becomes 2.
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 服务器返回的数组数据（如支付方式列表）转成字符串列表。
     */
    public static List<String> getJSONArrayToStringList(String json) {
        return jsonArrayToStringList(json);
    }

    /**
     * Example: ["a","b"] gives a two-element list; text that is not an array gives null.
     */
    public static List<String> jsonArrayToStringList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // If any element fails to convert, the whole call returns null rather than a
                // partial list.
                list.add(array.getString(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static String stringListToJsonString(List<String> list) {
        // A null list serialises as [], never as null.
        return new JSONArray(list == null ? new ArrayList<String>() : list).toString();
    }

    /**
     * 保持 map 的遍历顺序；null 值写成 JSON null。
     */
    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
