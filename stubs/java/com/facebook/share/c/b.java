// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the game request dialog. Showing a request answers on the main thread
// with the recipients that the host picked, or error 190 without a valid token.
package com.facebook.share.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphService;
import com.facebook.f;
import com.facebook.h;
import com.facebook.share.b.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class b {
    public static final class a {
        public final String a_4;
        public final List<String> b;

        a(String requestId, List<String> recipients) {
            a_4 = requestId;
            b = recipients;
        }
    }

    public static volatile List<String> picked = new ArrayList<>();
    private h callback;

    public b(Activity activity) {
    }

    public static boolean d() {
        return true;
    }

    public void a(f callbackManager, h callback) {
        this.callback = callback;
    }

    public void a(d content) {
        final com.facebook.a token = com.facebook.a.a();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.e()) {
                    callback.a(GraphService.tokenError());
                } else {
                    callback.a(new a(UUID.randomUUID().toString(), new ArrayList<>(picked)));
                }
            }
        });
    }
}
