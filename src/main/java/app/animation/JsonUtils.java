/*
 * Thin Gson wrappers that create a new Gson for each call. The parse methods return null on
 * malformed JSON and print the error only when Logger.DEBUG is set.
 */
package app.animation;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirezo.library.Logger;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtils {

	public static Object fromJson(String json, Class cls) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List fromJsonList(String json, Class cls) {
		try {
			// The parameterised List type makes Gson build elements of cls instead of generic
			// maps.
			Type listType = TypeToken.getParameterized(List.class, cls).getType();
			Gson gson = new Gson();
			return gson.fromJson(json, listType);
		} catch (JsonSyntaxException e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String toJson(Object src) {
		Gson gson = new Gson();
		return gson.toJson(src);
	}
}
