// Small replacement for the Firebase Realtime Database SDK's DataSnapshot (not the SDK): one node of
// the local JSON tree (a JSONObject, a JSONArray or a plain value) with its key.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The key of this node in its parent; null for the root. */
    public String getKey() {
        return key;
    }

    /** Object members in file order; array elements keyed "0", "1", ...; nothing for a plain value. */
    public Iterable<DataSnapshot> getChildren() {
        // Children keep the file's key order; the SDK sorts them by key, integer-like keys first.
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                children.add(new DataSnapshot(k, object.opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++)
                children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
        }
        return children;
    }

    /**
     * A JSON object becomes a new T (public no-argument constructor) filled through its public
     * setters: key "chapter_front_name" calls setChapter_front_name(...). Keys with no setter are
     * ignored. A plain value is converted to T directly. JSON null gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (!(value instanceof JSONObject))
            return (T) convert(value, valueType);
        try {
            T result = valueType.getConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (k.isEmpty())
                    continue;
                // Only public setters are used; the SDK also fills public fields.
                Method setter = findSetter(valueType, "set" + Character.toUpperCase(k.charAt(0)) + k.substring(1));
                if (setter == null)
                    continue;
                Class<?> type = setter.getParameterTypes()[0];
                Object v = object.opt(k);
                if (v == JSONObject.NULL) {
                    // null can't go into a primitive, so that field keeps its default
                    if (!type.isPrimitive())
                        setter.invoke(result, (Object) null);
                    continue;
                }
                setter.invoke(result, convert(v, type));
            }
            return result;
        } catch (ReflectiveOperationException e) {
            // The SDK throws DatabaseException when mapping fails.
            throw new IllegalStateException("Can't map key " + key + " onto " + valueType.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1)
                return method;
        }
        return null;
    }

    /** Converts a JSON value to int, long, double, boolean or String (or their boxes). */
    private static Object convert(Object v, Class<?> type) {
        if (v == null)
            return null;
        // Strings and numbers convert into each other here, while the SDK rejects such mismatches;
        // nested objects and lists, which the SDK maps, are refused.
        if (type == String.class)
            return String.valueOf(v);
        if (type == int.class || type == Integer.class)
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
        if (type == long.class || type == Long.class)
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
        if (type == double.class || type == Double.class)
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        if (type == boolean.class || type == Boolean.class)
            return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString().trim());
        if (type.isInstance(v))
            return v;
        throw new IllegalArgumentException("Can't turn " + v + " into " + type.getName());
    }
}
