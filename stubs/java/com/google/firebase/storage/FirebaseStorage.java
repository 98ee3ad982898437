// Replacement for the cloud file storage (no storage service here): keeps the files in a "storage"
// folder of the app's own files.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private final StorageReference root;

    private FirebaseStorage(File folder) {
        root = new StorageReference(folder);
    }

    /**
     * New instance per call; Firebase returns one shared default instance.
     */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(ActivityThread.currentApplication().getFilesDir(), "storage"));
    }

    /** The root reference. */
    public StorageReference getReference() {
        return root;
    }
}
