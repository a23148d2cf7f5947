package com.evtanix.optimize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public final class JsonUtil {

	private JsonUtil() {
	}

	/** The object's members as text (a nested object as its JSON text); null stays null. */
	public static Map parseMap(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map map = new HashMap();
		for (Iterator it = object.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
		}
		return map;
	}
}
