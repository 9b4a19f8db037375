// Stand-in for the Play install-referrer client, under the shrunk names the app calls. Its
// service side is the static referrer that a run or a test sets; none set gives an empty answer.
package com.android.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class a {

    /** What the store was given as the install referrer; null means it was given none. */
    public static volatile String referrer;

    private boolean connected;

    public static b a(Context context) {
        return new b();
    }

    /** Connects and calls the listener back on the main thread. */
    public void a(final c listener) {
        // This always succeeds and binds no service; the real client can report the service as
        // unavailable or unsupported.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.a();
            }
        });
    }

    public d b() {
        if (!connected) throw new IllegalStateException("not connected");
        Bundle bundle = new Bundle();
        if (referrer != null) bundle.putString("install_referrer", referrer);
        return new d(bundle);
    }

    /** Ends the connection. */
    public void a() {
        connected = false;
    }
}
