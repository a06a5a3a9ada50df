// Stand-in for Firebase Realtime Database (com.google.firebase.database): the data read at a location.
// getValue(Class) fills a new instance's public fields named like the child's keys.
package com.google.firebase.database;

import org.json.JSONObject;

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
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            T item = type.getConstructor().newInstance();
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                try {
                    type.getField(k).set(item, String.valueOf(obj.get(k)));
                } catch (NoSuchFieldException unknown) {
                    // a key the class keeps no field for
                }
            }
            return item;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new RuntimeException("Cannot fill " + type.getName() + " from " + key, e);
        }
    }
}
