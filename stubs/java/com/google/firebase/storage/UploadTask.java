// Replacement for the cloud file storage's upload: its outcome, told to listeners on the main
// thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask(TaskSnapshot snapshot, Exception failure) {
        super(snapshot, failure);
    }

    /** A finished upload. */
    public static class TaskSnapshot {

        private final Uri downloadUri;

        TaskSnapshot(Uri downloadUri) {
            this.downloadUri = downloadUri;
        }

        /** Where the uploaded file can be fetched. */
        public Uri getDownloadUrl() {
            // A local file URI here, not a Firebase download URL.
            return downloadUri;
        }
    }
}
