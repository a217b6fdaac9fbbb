// Small replacement for the Firebase Cloud Storage SDK's FileDownloadTask (not the SDK): wraps the
// Task of one local file copy. Listeners run on the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Unlike the SDK's class, this is not itself a Task; only these two listeners can be added.
 */
public class FileDownloadTask {

    private final Task<TaskSnapshot> task;

    FileDownloadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    /** What a finished copy reports; it carries nothing. */
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
