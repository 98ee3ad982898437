// Stub: the retry policy under its shortened name; hands on to Volley's DefaultRetryPolicy.
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class d_2 extends DefaultRetryPolicy {

    public d_2(int timeoutMs, int retries, float backoff) {
        super(timeoutMs, retries, backoff);
    }
}
