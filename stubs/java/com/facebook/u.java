// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a graph response; a_4 is its object, b its error.
package com.facebook;

import org.json.JSONObject;

public class u {
    public final JSONObject a_4;
    public final m b;

    public u(JSONObject a_4, m b) {
        this.a_4 = a_4;
        this.b = b;
    }
}
