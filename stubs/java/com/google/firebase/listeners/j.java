// Replacement for the cloud file storage's upload under its shortened name: its outcome, told to
// listeners on the main thread.
package com.google.firebase.listeners;

import android.net.Uri;

public class j {

    private final a_2 snapshot;
    private final Exception failure;

    j(a_2 snapshot, Exception failure) {
        this.snapshot = snapshot;
        this.failure = failure;
    }

    public j b(final com.google.android.gms.d.c_2<a_2> listener) {
        if (snapshot != null) {
            h.post(() -> listener.a(snapshot));
        }
        return this;
    }

    public j b(final com.google.android.gms.d.b_2 listener) {
        if (failure != null) {
            h.post(() -> listener.a(failure));
        }
        return this;
    }

    /** A finished upload. */
    public static class a_2 {

        private final Uri downloadUri;

        a_2(Uri downloadUri) {
            this.downloadUri = downloadUri;
        }

        /** Where the uploaded file can be fetched. */
        public Uri c() {
            return downloadUri;
        }
    }
}
