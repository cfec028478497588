package com.brireren.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * @return the value as text (a nested object or a number too), or null for a missing key,
     * a JSON null, or null or bad json
     */
    public static String getStringValue(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key) || object.isNull(key)) {
                return null;
            }
            return object.get(key).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the value as an int, or 0 when it is missing or not a number
     */
    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String stringListToJsonString(List<String> list) {
        return new JSONArray(list).toString();
    }

    /**
     * @return the strings of a JSON array, or null for "{}" (XmRequest's empty array) or bad json
     */
    public static List<String> jsonArrayToStringList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> getJSONArrayToStringList(String json) {
        return jsonArrayToStringList(json);
    }
}
