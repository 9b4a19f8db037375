// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a callback: a(result), a() cancelled, a(error).
package com.facebook;

public interface h {
    void a(Object result);

    void a();

    void a(j error);
}
