// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: server addresses; b() is the graph's.
package com.facebook.internal;

public final class y {
    public static String b() {
        return "https://graph.facebook.com";
    }
}
