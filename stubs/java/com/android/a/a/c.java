// Stand-in for the install-referrer connection listener (see a.java): a() when set up,
// b() when disconnected.
package com.android.a.a;

public interface c {
    void a();

    void b();
}
