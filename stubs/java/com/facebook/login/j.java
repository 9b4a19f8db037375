// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the login client: a() is the login request code, c a request, d a result.
package com.facebook.login;

import java.util.Set;

public class j {
    public static int a() {
        return com.facebook.internal.e.b.Login.a();
    }

    public static class c {
        public final String a;
        public final Set<String> b_3;
        public final String c;
        public final String e;
        public boolean f;

        public c(String behavior, Set<String> permissions, String audience, String authType, String appId, String authId) {
            a = behavior;
            b_3 = permissions;
            c = audience;
            e = authId;
        }
    }

    public static class d {
        public enum a {
            SUCCESS, CANCEL, ERROR
        }
    }
}
