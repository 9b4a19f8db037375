// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the callback manager: results go to the callback registered on it for
// the request code, else to the static one.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.f;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e implements f {
    public enum b {
        Login;

        /** The request code. */
        public int a() {
            return 0xface + ordinal();
        }
    }

    public interface a {
        boolean a(int resultCode, Intent data);
    }

    private static final Map<Integer, a> statics = new ConcurrentHashMap<>();
    private final Map<Integer, a> callbacks = new ConcurrentHashMap<>();

    public static void a(int requestCode, a callback) {
        statics.put(requestCode, callback);
    }

    public void b(int requestCode, a callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        a callback = callbacks.containsKey(requestCode) ? callbacks.get(requestCode) : statics.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
