// Stand-in for Firebase Realtime Database (com.google.firebase.database): the data read at a location.
// getValue(Class) fills a new instance's public fields named like the child's keys.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Children in key order, as the database lists them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            for (String k : keys) {
                children.add(new DataSnapshot(k, obj.opt(k)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            return type.cast(type == String.class ? String.valueOf(value) : value);
        }
        try {
            T item = type.getConstructor().newInstance();
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                Field field;
                try {
                    field = type.getField(k);
                } catch (NoSuchFieldException unknown) {
                    continue;
                }
                Object v = obj.get(k);
                if (field.getType() == String.class) {
                    field.set(item, String.valueOf(v));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(item, Integer.parseInt(String.valueOf(v)));
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(item, Long.parseLong(String.valueOf(v)));
                } else {
                    field.set(item, v);
                }
            }
            return item;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new RuntimeException("Cannot fill " + type.getName() + " from " + key, e);
        }
    }
}
