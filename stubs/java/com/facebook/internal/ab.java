// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: argument checks.
package com.facebook.internal;

public final class ab {
    public static void a(String arg, String name) {
        if (arg == null || arg.isEmpty()) throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty");
    }
}
