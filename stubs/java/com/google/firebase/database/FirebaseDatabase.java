// Stand-in for Firebase Realtime Database (com.google.firebase.database): the database is the JSON tree
// firebase-database.json shipped on the class path (stubs/resources), read once.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JSONObject root;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    /**
     * Unlike the Firebase SDK, which syncs with a remote server, this stub reads only a bundled
     * JSON file, once; a missing or malformed file throws IllegalStateException.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            JSONObject tree;
            try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-database.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                tree = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("firebase-database.json not readable", e);
            }
            instance = new FirebaseDatabase(tree);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
