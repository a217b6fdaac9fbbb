// Small replacement for the Firebase Cloud Storage SDK (not the SDK): the "bucket" is a local folder
// named by the system property voiceflashcard.library (default stubs/sample, relative to the working
// directory).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static final String LIBRARY_PROPERTY = "voiceflashcard.library";
    public static final String LIBRARY_DEFAULT = "stubs/sample";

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
        return new StorageReference(new File(System.getProperty(LIBRARY_PROPERTY, LIBRARY_DEFAULT)), "");
    }
}
