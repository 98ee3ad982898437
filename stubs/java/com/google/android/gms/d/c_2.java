// Stub: the task success listener under its shortened name.
package com.google.android.gms.d;

public interface c_2<T> {

    void a(T result);
}
