// Replacement for the cloud file storage's reference: a file in the local storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** The reference at path below this one. */
    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the content at uri into this file. */
    public UploadTask putFile(Uri uri) {
        // Copies at once on the calling thread before returning, where Firebase uploads in the
        // background; only the listeners are deferred.
        file.getParentFile().mkdirs();
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return new UploadTask(new UploadTask.TaskSnapshot(Uri.fromFile(file)), null);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return new UploadTask(null, e);
        }
    }

    /** Deletes this file. */
    public Task<Void> delete() {
        return new Task<Void>(null, file.delete() ? null : new IOException("Not found: " + file));
    }
}
