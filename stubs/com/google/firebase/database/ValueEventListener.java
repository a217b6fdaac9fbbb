// Small replacement for the Firebase Realtime Database SDK's ValueEventListener (not the SDK).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
