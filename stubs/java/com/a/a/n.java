// Stub: the response and error listener types under their shortened names (Volley's Response).
package com.a.a;

public class n {

    /** Called with a successful response. */
    public interface b_2<T> {
        void a(T response);
    }

    /** Called with a failed request's error. */
    public interface a_2 {
        void a(s error);
    }
}
