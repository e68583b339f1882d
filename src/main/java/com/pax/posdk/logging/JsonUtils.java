/*
 * Flattens a service reply into one object. The "data" string is parsed as JSON when present; then
 * code, message and version are copied from value, value2 and version unless data already had
 * them.
 */
package com.pax.posdk.logging;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject normalizeResponse(JSONObject resp) {

        JSONObject dto = null;
        try {
            // Malformed data text throws before dto is set, so the method returns null.
            if (resp.has("data") && resp.get("data") != null && resp.get("data") instanceof String) {
                dto = new JSONObject(resp.getString("data"));
            }
            if (dto == null)
                dto = new JSONObject();
            if (!dto.has("code") && resp.has("value")) {
                dto.put("code", resp.getString("value"));
            }
            if (!dto.has("message") && resp.has("value2")) {
                dto.put("message", resp.getString("value2"));
            }
            if (!dto.has("version") && resp.has("version")) {
                dto.put("version", resp.getString("version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FileLogger.logException(e);
        }

        return dto;
    }
}
