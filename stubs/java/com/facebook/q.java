// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a graph request; d holds its parameters, a() runs it against the
// graph service and answers on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class q {
    public interface b {
        void a(u response);
    }

    private final com.facebook.a token;
    private final String path;
    public Bundle d = new Bundle();
    private b callback;

    public q(com.facebook.a token, String path) {
        this.token = token;
        this.path = path;
    }

    public void a(b callback) {
        this.callback = callback;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                u response = GraphService.get(token, path);
                if (callback != null) callback.a(response);
            }
        });
    }
}
