// Stand-in for Firebase Realtime Database (com.google.firebase.database): the listener of a one-time read.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
