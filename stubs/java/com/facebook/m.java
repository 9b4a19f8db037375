// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a graph request's error; f is its exception.
package com.facebook;

public class m {
    public final j f;

    public m(j f) {
        this.f = f;
    }
}
