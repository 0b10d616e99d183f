package com.landicorp.xml;

import com.landicorp.poslog.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reflection helpers that turn a test configuration object into name/text pairs and back.
 */
public class ClassUtils {
	private static final String TAG = "landi_tag_andcomlib_ClassUtils";

	/**
	 * Each non-static field in declaration order, with its value as text ("true"/"false" for a
	 * boolean).
	 */
	public static Map<String, Object> getClassToMap(Object obj) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				map.put(field.getName(), String.valueOf(field.get(obj)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Sets the named field; a text value is parsed to the field's type.
	 *
	 * @return false when the field is missing or the value does not fit
	 */
	public static boolean setFiled(Class cls, Object obj, String fieldName, Object value) {
		try {
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (value instanceof String && type != String.class) {
				String text = ((String) value).trim();
				if (type == int.class || type == Integer.class) {
					value = Integer.valueOf(text);
				} else if (type == long.class || type == Long.class) {
					value = Long.valueOf(text);
				} else if (type == boolean.class || type == Boolean.class) {
					value = Boolean.valueOf(text);
				}
			}
			field.set(obj, value);
			return true;
		} catch (Exception e) {
			Log.i(TAG, "setFiled " + fieldName + " error:" + e);
			return false;
		}
	}

	/**
	 * @return null when the class cannot be loaded
	 */
	public static Class getTestConfigClass(String classPath) {
		try {
			return Class.forName(classPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
