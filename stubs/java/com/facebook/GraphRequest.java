// Stand-in for the Facebook SDK's graph request: executeAsync runs it against the graph service
// (GraphService) and answers its callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final a token;
    private final String path;
    private Bundle parameters = new Bundle();
    private Callback callback;

    public GraphRequest(a token, String path) {
        this.token = token;
        this.path = path;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Parameters go nowhere here; the answer rests on token and path alone, unlike the
                // SDK's request.
                GraphResponse response = GraphService.get(token, path);
                if (callback != null) callback.onCompleted(response);
            }
        });
    }
}
