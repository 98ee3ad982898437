// Stub: the request queue under its shortened name; hands on to Volley's RequestQueue.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class m {

    final RequestQueue queue;

    public m(RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds the request to the queue. */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
