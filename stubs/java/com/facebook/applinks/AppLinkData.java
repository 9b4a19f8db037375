// Stand-in for the Facebook deferred app-link lookup. Its service side is the deferred link that
// a run or a test gives (deferredLink); none gives null.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    public static volatile String deferredLink;

    /** The deferred link. */
    public final Uri a_4;

    private AppLinkData(Uri link) {
        a_4 = link;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final String link = deferredLink;
        // The handler is called back on the main thread here, while the SDK calls it on a
        // background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)));
            }
        });
    }
}
