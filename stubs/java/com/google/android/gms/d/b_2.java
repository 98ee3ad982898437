// Stub: the task failure listener under its shortened name.
package com.google.android.gms.d;

public interface b_2 {

    void a(Exception exception);
}
