// Stand-in for the push service's installation record (no push server here): keeps the values put
// into it; saving sends nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class bv {

    private static final bv current = new bv();

    final Map<String, Object> values = new HashMap<String, Object>();

    /** The current installation. */
    public static bv c() {
        return current;
    }

    public void a(String key, Object value) {
        values.put(key, value);
    }

    /** Saves the installation; the stand-in has nowhere to send it. */
    public void x() {
    }
}
