// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the SDK's exception.
package com.facebook;

public class j extends RuntimeException {
    public j(String message) {
        super(message);
    }
}
