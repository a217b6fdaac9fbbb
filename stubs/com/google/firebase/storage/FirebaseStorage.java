// Small replacement for the Firebase Cloud Storage SDK (not the SDK): the "bucket" is a local folder
// named by the system property voiceflashcard.library (default stubs/sample, relative to the working
// directory).
package com.google.firebase.storage;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    /** The folder root. The folder setting is read on each call. */
    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty(FirebaseDatabase.LIBRARY_PROPERTY, FirebaseDatabase.LIBRARY_DEFAULT)), "");
    }
}
