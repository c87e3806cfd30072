/*
 * Exposes one shared Gson instance through static fromJson and toJson overloads that pass straight
 * through to it. Also reads a JSON text asset into a string. The holder class means the Gson is
 * built only when create() first runs, through class initialisation, which the JVM performs once.
 */
package com.calladex.nice.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

public class GsonUtil {

	/**
	 * Nested holder whose static field is initialised on first access, so no explicit locking is
	 * needed.
	 */
	private static class GsonHolder{
		private static Gson gson = new Gson();
	}

	private static Gson create() {
		return GsonHolder.gson;
	}

	/**
	 * @param json
	 * @param classOf
	 * @return
	 * @throws JsonIOException
	 * @throws JsonSyntaxException
	 */
	public static <T> T fromJson(String json, Class<T> classOf) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, classOf);
	}

	/**
	 * @param json
	 * @param typeof
	 * @return
	 * @throws JsonIOException
	 * @throws JsonSyntaxException
	 */
	public static <T> T fromJson(String json, Type typeof) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, typeof);
	}

	/**
	 * @param reader
	 * @param typeof
	 * @return
	 * @throws JsonIOException
	 * @throws JsonSyntaxException
	 */
	public static <T> T fromJson(JsonReader reader, Type typeof) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(reader, typeof);
	}

	/**
	 * @param json
	 * @param classOf
	 * @return
	 * @throws JsonSyntaxException
	 * @throws JsonIOException
	 */
	public static <T> T fromJson(Reader json, Class<T> classOf) throws JsonSyntaxException, JsonIOException {
		return create().fromJson(json, classOf);
	}

	/**
	 * @param json
	 * @param typeof
	 * @return
	 * @throws JsonIOException
	 * @throws JsonSyntaxException
	 */
	public static <T> T fromJson(Reader json, Type typeof) throws JsonIOException, JsonSyntaxException {

		return create().fromJson(json, typeof);
	}

	public static String toJson(Object src)  {
		return create().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return create().toJson(src, typeOfSrc);
	}

	public static String readLocalJsonFromAsset(Context context, String file) {
		String result = null;
		try {
			// Reads the asset as UTF-8 line by line and joins the lines with no separator. For
			// example, lines "{" and "\"a\":1}" become "{\"a\":1}".
			InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(file), "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			while ((line = bufReader.readLine()) != null)
				Result.append(line);
			bufReader.close();
			inputReader.close();
			result = Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
