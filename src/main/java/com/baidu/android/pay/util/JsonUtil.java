/*
 * fromJson parses the text, then fill creates the object through its no-argument constructor and
 * walks its class and superclasses, setting each public non-static field whose name is a key with
 * a non-null value. value converts each JSON value to the field's type, recursing into arrays and
 * into nested objects through fill.
 */
package com.baidu.android.pay.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fills a model's public fields from a JSON object of the same names. */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) throws JSONException {
        if (json == null) {
            // Null text is a JSONException; malformed text fails in the JSONObject constructor.
            throw new JSONException("no content");
        }
        return fill(new JSONObject(json), type);
    }

    private static <T> T fill(JSONObject json, Class<T> type) throws JSONException {
        T obj;
        try {
            // The model needs an accessible no-argument constructor; otherwise creation fails with
            // a JSONException.
            obj = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot create " + type.getName());
        }
        // Subclass fields are set before inherited ones; Object's own fields are never touched.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // isNull is true both for a missing key and for JSON null, so such fields keep
                // their constructor defaults.
                if (Modifier.isStatic(mod) || !Modifier.isPublic(mod) || json.isNull(field.getName())) {
                    continue;
                }
                try {
                    field.set(obj, value(json.get(field.getName()), field.getType()));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
        return obj;
    }

    private static Object value(Object raw, Class<?> type) throws JSONException {
        if (type == String.class) {
            // Any value becomes text: the number 5 gives "5".
            return String.valueOf(raw);
        } else if (type == int.class || type == Integer.class) {
            // Numbers are truncated, 3.7 gives 3; strings are parsed, "12" gives 12, and "abc"
            // throws NumberFormatException.
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(String.valueOf(raw));
        } else if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(String.valueOf(raw));
        } else if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(String.valueOf(raw));
        } else if (type == boolean.class || type == Boolean.class) {
            // For a non-Boolean value only the text "true", in any case, gives true.
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        } else if (type.isArray()) {
            // Each element is converted to the component type, so an int[] field from [1, "2"]
            // gets {1, 2}.
            JSONArray array = (JSONArray) raw;
            Object out = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(out, i, value(array.get(i), type.getComponentType()));
            }
            return out;
        } else if (raw instanceof JSONObject) {
            return fill((JSONObject) raw, type);
        }
        // A field type with no case above and a value that is not an object stops the whole fill.
        throw new JSONException("cannot read " + type.getName());
    }
}
