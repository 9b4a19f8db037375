// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the access token tracker; a is its receiver, b its context, c whether it tracks.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class e {
    public final BroadcastReceiver a;
    public final Context b;
    public boolean c;
    private com.facebook.a last = com.facebook.a.a();

    public e() {
        b = FacebookSdk.getApplicationContext();
        a = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.facebook.a old = last;
                last = com.facebook.a.a();
                e.this.a(old, last);
            }
        };
        b.registerReceiver(a, new IntentFilter(com.facebook.a.CHANGED), Context.RECEIVER_NOT_EXPORTED);
        c = true;
    }

    protected abstract void a(com.facebook.a oldToken, com.facebook.a newToken);
}
