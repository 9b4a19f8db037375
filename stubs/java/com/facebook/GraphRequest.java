// Stand-in for the Facebook SDK's graph request: only its Callback is called here.
package com.facebook;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
