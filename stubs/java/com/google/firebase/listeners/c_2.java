// Replacement for the cloud file storage under its shortened name (no storage service here): keeps
// the files in a "storage" folder of the app's own files.
package com.google.firebase.listeners;

import android.app.ActivityThread;

import java.io.File;

public class c_2 {

    private final h root;

    private c_2(File folder) {
        root = new h(folder);
    }

    public static c_2 a() {
        return new c_2(new File(ActivityThread.currentApplication().getFilesDir(), "storage"));
    }

    /** The root reference. */
    public h d() {
        return root;
    }
}
