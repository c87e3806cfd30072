/*
 * Stores and reads values in a named private SharedPreferences file of the application context.
 * put picks the typed setter from the value's runtime class and falls back to Gson JSON for
 * anything else. It commits at once, so the write is on disk when put returns. get reverses this
 * by the type asked for, so a value must be read with the type it was stored as, or
 * SharedPreferences throws ClassCastException.
 */
package com.calladex.engine.dataSave;

import android.content.Context;
import android.content.SharedPreferences;

import com.calladex.nice.baseclass.MetaComperApplication;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * SharedPreferences 存取。String、int、boolean、float、long 按原类型保存，其它对象保存为 JSON。
 * 保存 null 即删除该键。
 */
public class SharedPreferencesUtil {

	private static SharedPreferences getPreferences(String fileName) {
		return MetaComperApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void put(String fileName, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(fileName).edit();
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
			// Any other type, for example a Double or a List, is stored as its JSON string.
			editor.putString(key, new Gson().toJson(value));
		}
		editor.commit();
	}

	public static <T> T get(String fileName, String key, Object defValue, Class<T> cls) {
		// The cast only selects the Type overload.
		return get(fileName, key, defValue, (Type) cls);
	}

	/**
	 * 读取，键不存在时返回 defValue。type 为对象类型（含泛型 List）时按 JSON 解析。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String fileName, String key, Object defValue, Type type) {
		SharedPreferences sp = getPreferences(fileName);
		// An absent key returns defValue unchanged, so the fallbacks below matter only once the
		// key exists.
		if (!sp.contains(key)) {
			return (T) defValue;
		}
		Object value;
		if (type == String.class) {
			value = sp.getString(key, (String) defValue);
		} else if (type == Integer.class) {
			value = sp.getInt(key, defValue == null ? 0 : (Integer) defValue);
		} else if (type == Boolean.class) {
			value = sp.getBoolean(key, defValue != null && (Boolean) defValue);
		} else if (type == Float.class) {
			value = sp.getFloat(key, defValue == null ? 0f : (Float) defValue);
		} else if (type == Long.class) {
			value = sp.getLong(key, defValue == null ? 0L : (Long) defValue);
		} else {
			String json = sp.getString(key, null);
			// type may be a parameterized Type, such as one built with Gson's TypeToken for a
			// List, so generic lists come back with their element type.
			value = json == null ? defValue : new Gson().fromJson(json, type);
		}
		return (T) value;
	}
}
