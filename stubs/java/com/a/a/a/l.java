// Stub: the request queue factory under its shortened name; hands on to Volley.newRequestQueue,
// keeping one queue per application.
package com.a.a.a;

import android.content.Context;

import com.a.a.m;
import com.android.volley.toolbox.Volley;

public class l {

    private static m queue;
    private static Context owner;

    public static synchronized m a(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || owner != app) {
            queue = new m(Volley.newRequestQueue(app));
            owner = app;
        }
        return queue;
    }
}
