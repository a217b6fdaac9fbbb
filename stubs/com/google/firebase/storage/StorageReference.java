// Small replacement for the Firebase Cloud Storage SDK's StorageReference (not the SDK): a path under
// the local library folder. Files are read at once; results land in Tasks, whose listeners run on
// the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {

    private final File root;
    /** Path under root, segments joined by '/', "" for the root itself. */
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** path may hold several segments ("a/b/c"); empty, "." and ".." segments are dropped. */
    public StorageReference child(String childPath) {
        StringBuilder builder = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals(".."))
                continue;
            if (builder.length() > 0)
                builder.append('/');
            builder.append(segment);
        }
        return new StorageReference(root, builder.toString());
    }

    /** The last segment of the path; "" for the root. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The files directly in this folder, by name; a missing folder lists nothing. */
    public Task<ListResult> listAll() {
        TaskCompletionSource<ListResult> source = new TaskCompletionSource<>();
        List<StorageReference> items = new ArrayList<>();
        // Subfolders are skipped rather than reported as prefixes as in the SDK.
        File[] files = toFile().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile())
                    items.add(child(file.getName()));
            }
        }
        // The Task is already complete when returned, whereas the SDK finishes it later; the
        // folder is read on the calling thread.
        source.setResult(new ListResult(items));
        return source.getTask();
    }

    /** Fails when the file is missing or longer than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        File file = toFile();
        try {
            if (!file.isFile())
                throw new FileNotFoundException("No file at " + path);
            if (file.length() > maxDownloadSizeBytes)
                throw new IOException(path + " is larger than " + maxDownloadSizeBytes + " bytes");
            source.setResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Copies the file to destination (its folder is made if missing); fails when the file is missing. */
    public FileDownloadTask getFile(File destination) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File file = toFile();
        try {
            if (!file.isFile())
                throw new FileNotFoundException("No file at " + path);
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null)
                parent.mkdirs();
            // The copy happens on the calling thread, before any listener can be added.
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }

    private File toFile() {
        return path.isEmpty() ? root : new File(root, path);
    }
}
