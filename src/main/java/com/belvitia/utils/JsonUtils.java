/*
 * Wraps org.json for single-field reads and one shared Gson for binding beans, lists and string
 * maps. The many same-shaped methods all delegate to getString or to one of the two fromJson
 * overloads. No method throws on bad input: field reads fall back to "" and bindings fall back to
 * null. As a result, an absent field and an empty string both read as "".
 */
package com.belvitia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads the server's JSON answers. A field is read as text: "" when the text is not a JSON object
 * or lacks the field, and an object or array field gives its JSON text, ready to parse in turn.
 * Beans and lists are bound with Gson; text that does not parse gives null.
 */
public class JsonUtils {

	/**
	 * Gson keeps no per-call state, so this one instance serves every caller and thread.
	 */
	private static final Gson GSON = new Gson();

	public static String getString(String json, String key) {
		if (json == null || key == null) {
			return "";
		}
		try {
			JSONObject object = new JSONObject(json);
			// isNull is true both for a missing key and for JSON null, so both give "". Other
			// values become text: 3 gives "3", and {"b":1} gives its object text.
			return object.isNull(key) ? "" : object.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	public static String getValue(String json, String key) {
		return getString(json, key);
	}

	public static String getJsonValue(String json, String key) {
		return getString(json, key);
	}

	public static String getField(String json, String key) {
		return getString(json, key);
	}

	public static String getJsonString(String json, String key) {
		return getString(json, key);
	}

	public static String getJsonField(String json, String key) {
		return getString(json, key);
	}

	public static String getStringValue(String json, String key) {
		return getString(json, key);
	}

	public static String parseField(String json, String key) {
		return getString(json, key);
	}

	public static String recordExtension(String json, String key) {
		return getString(json, key);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			// Gson's syntax errors extend JsonParseException, so malformed text yields null here.
			// Gson also returns null for null or empty input.
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> T parseObject(String json, Class<T> cls) {
		return fromJson(json, cls);
	}

	public static <T> T parseBean(String json, Class<T> cls) {
		return fromJson(json, cls);
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> T parseList(String json, Type type) {
		return fromJson(json, type);
	}

	public static <T> T parseJson(String json, Type type) {
		return fromJson(json, type);
	}

	public static <T> T fromJsonList(String json, Type type) {
		return fromJson(json, type);
	}

	public static <T> T parseJsonList(String json, Type type) {
		return fromJson(json, type);
	}

	/**
	 * Each value must be a string, number or boolean. An object or array value makes the parse
	 * fail, and the whole map comes back null.
	 */
	public static Map<String, String> toMap(String json) {
		return fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
