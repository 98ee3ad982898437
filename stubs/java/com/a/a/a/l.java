// Stub: the request queue factory under its shortened name; hands on to Volley.newRequestQueue,
// which starts a new queue on each call.
package com.a.a.a;

import android.content.Context;

import com.a.a.m;
import com.android.volley.toolbox.Volley;

public class l {

    public static m a(Context context) {
        return new m(Volley.newRequestQueue(context));
    }
}
