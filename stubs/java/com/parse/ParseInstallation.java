// Stand-in for the push service's installation record (no push server here): keeps the values put
// into it; saving sends nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {

    private static final ParseInstallation current = new ParseInstallation();

    final Map<String, Object> values = new HashMap<String, Object>();

    /** The current installation. */
    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** Saves the installation; the stand-in has nowhere to send it. */
    public void saveInBackground() {
    }
}
