package net.dravafen.velderia.utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {

    /**
     * The query parameters of the URI, decoded. "a=1&b=x%20y" gives {a=1, b=x y}; a URI without a
     * query gives an empty map.
     */
    public static Map<String, String> convertToMapUriInString(URI uri) {
        Map<String, String> params = new HashMap<String, String>();
        String query = uri.getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(Encoder.utf8Decode(pair.substring(0, index)), Encoder.utf8Decode(pair.substring(index + 1)));
            } else if (pair.length() > 0) {
                params.put(Encoder.utf8Decode(pair), "");
            }
        }
        return params;
    }

    /**
     * Copies the JSON object into map: nested objects become maps, arrays become lists.
     */
    public static void toJavaMap(JSONObject jsonObject, HashMap<String, Object> map) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(jsonObject.get(key)));
        }
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            toJavaMap((JSONObject) value, map);
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
