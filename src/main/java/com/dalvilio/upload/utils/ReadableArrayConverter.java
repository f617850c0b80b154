/*
 * toJSONArray and the private toJSONObject call each other, one level of recursion per nested map
 * or array. Each value is copied by its bridge type into the matching org.json value. An empty
 * array gives an empty JSONArray, and map entries follow the key iterator's order.
 */
package com.dalvilio.upload.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the bridge's arrays into JSON, element by element, with maps and arrays nested.
 */
public final class ReadableArrayConverter {

    private ReadableArrayConverter() {
    }

    public static JSONArray toJSONArray(ReadableArray array) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                // JSONObject.NULL keeps the slot, so the elements after it keep their indexes.
                case Null: result.put(JSONObject.NULL); break;
                case Boolean: result.put(array.getBoolean(i)); break;
                // Every number is read as a double, so an integer such as 3 is stored as a Double.
                // put throws JSONException for NaN or infinity, which is why both methods declare
                // it.
                case Number: result.put(array.getDouble(i)); break;
                case String: result.put(array.getString(i)); break;
                case Map: result.put(toJSONObject(array.getMap(i))); break;
                case Array: result.put(toJSONArray(array.getArray(i))); break;
            }
        }
        return result;
    }

    private static JSONObject toJSONObject(ReadableMap map) throws JSONException {
        JSONObject result = new JSONObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            ReadableType type = map.getType(key);
            switch (type) {
                // Putting JSONObject.NULL keeps the key, where a Java null would remove the key
                // from the object.
                case Null: result.put(key, JSONObject.NULL); break;
                case Boolean: result.put(key, map.getBoolean(key)); break;
                case Number: result.put(key, map.getDouble(key)); break;
                case String: result.put(key, map.getString(key)); break;
                case Map: result.put(key, toJSONObject(map.getMap(key))); break;
                case Array: result.put(key, toJSONArray(map.getArray(key))); break;
            }
        }
        return result;
    }
}
