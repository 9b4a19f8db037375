// Stand-in for the install-referrer client's builder (see a.java).
package com.android.a.a;

public class b {
    public a a() {
        return new a();
    }
}
