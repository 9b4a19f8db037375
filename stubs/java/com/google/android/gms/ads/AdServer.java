// Stand-in for the Google Mobile Ads SDK's ad server side: the ads it holds per ad unit id, put
// there by a run or a test, and the last request for each unit. A load for a held unit answers
// loaded on the main thread; an empty unit answers ERROR_CODE_INVALID_REQUEST (1), an unknown one
// ERROR_CODE_NO_FILL (3).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer {

    /** An ad: its texts, star rating and the solid colour of its image. */
    public static final class Creative {
        public final String headline;
        public final String body;
        public final String callToAction;
        public final double rating;
        public final int color;

        public Creative(String headline, String body, String callToAction, double rating, int color) {
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
            this.rating = rating;
            this.color = color;
        }
    }

    public interface Answer {
        void loaded(Creative creative);

        void failed(int errorCode);
    }

    public static final Map<String, Creative> ads = new ConcurrentHashMap<>();
    public static final Map<String, AdRequest> requests = new ConcurrentHashMap<>();

    public static void load(String adUnitId, AdRequest request, final Answer answer) {
        boolean empty = adUnitId == null || adUnitId.isEmpty();
        if (!empty) requests.put(adUnitId, request);
        final Creative creative = empty ? null : ads.get(adUnitId);
        final int error = empty ? 1 : 3;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (creative != null) answer.loaded(creative);
                else answer.failed(error);
            }
        });
    }

    /** The ad drawn as a view: its headline on its colour. */
    static View render(Context context, Creative creative) {
        TextView view = new TextView(context);
        view.setText(creative.headline);
        view.setBackground(new ColorDrawable(creative.color));
        return view;
    }
}
