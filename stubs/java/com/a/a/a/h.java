// Stub: the JSON-object request under its shortened name; hands on to Volley's JsonObjectRequest.
package com.a.a.a;

import com.a.a.d_2;
import com.a.a.n;
import com.a.a.s;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class h extends JsonObjectRequest {

    public h(int method, String url, JSONObject body, n.b_2<JSONObject> listener,
            n.a_2 errorListener) {
        super(method, url, body, listener::a, error -> errorListener.a(new s(error)));
    }

    public void a(d_2 retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    public void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    public void a(Object tag) {
        setTag(tag);
    }
}
