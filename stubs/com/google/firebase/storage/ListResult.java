// Small replacement for the Firebase Cloud Storage SDK's ListResult (not the SDK): the files of one folder.
package com.google.firebase.storage;

import java.util.List;

public class ListResult {

    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = items;
    }

    /**
     * The SDK also lists prefixes (subfolders).
     */
    public List<StorageReference> getItems() {
        return items;
    }
}
