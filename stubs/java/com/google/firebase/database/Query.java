// Stand-in for Firebase Realtime Database (com.google.firebase.database): a read of one location,
// optionally only the children whose given child equals a value; answered on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Query {
    final FirebaseDatabase db;
    final String path;
    final String orderBy;
    final String equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, String equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    /**
     * The stub never calls onCancelled, unlike Firebase, which does when a read is refused; a
     * missing path here gives a snapshot with a null value.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = db.root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        if (node instanceof JSONObject && orderBy != null && equalTo != null) {
            JSONObject all = (JSONObject) node;
            JSONObject matching = new JSONObject();
            for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject child = all.optJSONObject(key);
                if (child != null && equalTo.equals(child.optString(orderBy, null))) {
                    try {
                        matching.put(key, child);
                    } catch (org.json.JSONException ignored) {
                    }
                }
            }
            node = matching;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
