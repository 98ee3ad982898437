// Stub: the request error under its shortened name; wraps Volley's VolleyError.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends Exception {

    public s(VolleyError cause) {
        super(cause);
    }

    @Override
    public String toString() {
        return getCause().toString();
    }
}
