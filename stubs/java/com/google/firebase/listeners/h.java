// Replacement for the cloud file storage's reference under its shortened name: a file in the local
// storage folder.
package com.google.firebase.listeners;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h {

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    final File file;

    h(File file) {
        this.file = file;
    }

    /** The reference at path below this one. */
    public h a(String path) {
        return new h(new File(file, path));
    }

    /** Copies the content at uri into this file. */
    public j a(Uri uri) {
        file.getParentFile().mkdirs();
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return new j(new j.a_2(Uri.fromFile(file)), null);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return new j(null, e);
        }
    }

    /** Deletes this file. */
    public a_2 e() {
        return new a_2(file.delete() ? null : new IOException("Not found: " + file));
    }

    /** The outcome of a delete, told to listeners on the main thread. */
    public static class a_2 {

        private final Exception failure;

        a_2(Exception failure) {
            this.failure = failure;
        }

        public a_2 a(final com.google.android.gms.d.c_2<Void> listener) {
            if (failure == null) {
                post(() -> listener.a(null));
            }
            return this;
        }

        public a_2 a(final com.google.android.gms.d.b_2 listener) {
            if (failure != null) {
                post(() -> listener.a(failure));
            }
            return this;
        }
    }
}
