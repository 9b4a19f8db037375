// Stand-in for the Facebook SDK's graph response: its object, or its error (m).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final m error;

    public GraphResponse(JSONObject object, m error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public m getError() {
        return error;
    }
}
