// Small replacement for the Firebase Realtime Database SDK's DatabaseError (not the SDK): why the local file couldn't be read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final Throwable cause;

    DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public Exception toException() {
        // A plain Exception here; the SDK returns a DatabaseException.
        return new Exception(message, cause);
    }
}
