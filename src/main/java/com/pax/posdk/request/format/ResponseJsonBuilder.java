/*
 * Turns a Pair into a JSON string with the keys code, value and value2, writing an empty string in
 * place of a null first or second element.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.holder.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonBuilder{

	public static String toJson(Pair<?> pair) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", pair.getKind());
			jsonObject.put("value", pair.getFirst()==null ? "":pair.getFirst());
			jsonObject.put("value2", pair.getSecond()==null ? "":pair.getSecond());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
