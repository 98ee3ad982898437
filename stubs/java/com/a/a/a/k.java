// Stub: the string request under its shortened name; hands on to Volley's StringRequest and posts
// the fields that n() gives as a form.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class k extends StringRequest {

    public k(int method, String url, n.b_2<String> listener, n.a_2 errorListener) {
        super(method, url, listener::a, error -> errorListener.a(new s(error)));
    }

    /** The form fields; none by default. */
    protected Map<String, String> n() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return n();
    }

    public void a(Object tag) {
        setTag(tag);
    }
}
