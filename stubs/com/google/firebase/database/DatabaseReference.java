// Small replacement for the Firebase Realtime Database SDK's DatabaseReference (not the SDK): the root of a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    private final File file;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(File file) {
        this.file = file;
    }

    /**
     * Reads the file now and delivers the whole tree once, on the main looper: onDataChange with
     * the root, or onCancelled when the file can't be read or parsed, unless the listener has been
     * removed by then. The file is not watched, so no later change is reported. Returns listener.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        DataSnapshot root = null;
        DatabaseError error = null;
        try {
            // The file is read on the calling thread; only the delivery is posted.
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Object value = new JSONTokener(text).nextValue();
            // The SDK allows any value at the root; here only an object passes.
            if (!(value instanceof JSONObject))
                throw new IllegalArgumentException("the top of the file is not a JSON object");
            root = new DataSnapshot(null, value);
        } catch (Exception e) {
            error = new DatabaseError("Can't read " + file + ": " + e.getMessage(), e);
        }
        final DataSnapshot rootSnapshot = root;
        final DatabaseError databaseError = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener))
                return;
            if (databaseError == null)
                listener.onDataChange(rootSnapshot);
            else
                listener.onCancelled(databaseError);
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
