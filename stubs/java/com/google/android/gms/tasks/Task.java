// Stub: a finished task's outcome, told to its listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;
    private final Exception failure;

    /**
     * Complete from creation; library tasks may still be pending when listeners attach.
     */
    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        if (failure == null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (failure != null) {
            post(() -> listener.onFailure(failure));
        }
        return this;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
