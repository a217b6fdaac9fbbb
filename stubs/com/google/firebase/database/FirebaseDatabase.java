// Small replacement for the Firebase Realtime Database SDK (not the SDK): the "database" is the file
// <folder>/database.json, where <folder> is the system property voiceflashcard.library
// (default stubs/sample, relative to the working directory).
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {

    public static final String LIBRARY_PROPERTY = "voiceflashcard.library";
    public static final String LIBRARY_DEFAULT = "stubs/sample";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /** The root of the tree in database.json. The folder setting is read on each call. */
    public DatabaseReference getReference() {
        File folder = new File(System.getProperty(LIBRARY_PROPERTY, LIBRARY_DEFAULT));
        return new DatabaseReference(new File(folder, "database.json"));
    }
}
