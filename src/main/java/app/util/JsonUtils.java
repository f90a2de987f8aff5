package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * Reads a collection, such as a List of Person: fromJsonList(json, List.class, Person.class).
	 */
	public static <C, T> C fromJsonList(String json, Class<C> collectionClass, Class<T> elementClass) {
		return gson.fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
	}
}
