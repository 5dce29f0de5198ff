/*
 * Static helpers that read an optional field from a JSONObject. When the key is absent or holds
 * JSON null, they return null or the caller's default; otherwise they return the typed value.
 */
package com.fenrevik.app.api;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static String getNullableString(JSONObject jsonObject, String id) throws JSONException {
        return jsonObject.has(id) && !jsonObject.isNull(id) ? jsonObject.getString(id) : null;
    }

    public static String getNullableString(JSONObject jsonObject, String id, String defaultValue) throws JSONException {
        return jsonObject.has(id) && !jsonObject.isNull(id) ? jsonObject.getString(id) : defaultValue;
    }

    public static boolean getNullableBoolean(JSONObject jsonObject, String id, boolean defaultValue) throws JSONException {
        return jsonObject.has(id) && !jsonObject.isNull(id) ? jsonObject.getBoolean(id) : defaultValue;
    }

    /**
     * A boxed Double is returned so that a missing value can be null; callers that unbox it must
     * check it first.
     */
    public static Double getNullableDouble(JSONObject jsonObject, String id) throws JSONException {
        return jsonObject.has(id) && !jsonObject.isNull(id) ? jsonObject.getDouble(id) : null;
    }

    /**
     * A present value that cannot be coerced to int makes getInt throw JSONException rather than
     * return the default.
     */
    public static int getNullableInt(JSONObject jsonObject, String id, int defaultValue) throws JSONException {
        return jsonObject.has(id) && !jsonObject.isNull(id) ? jsonObject.getInt(id) : defaultValue;
    }
}
