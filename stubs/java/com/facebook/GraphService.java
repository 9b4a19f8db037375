// Stand-in for Facebook's sign-in and graph service side: who can sign in (users: id -> name),
// their friends and friends' picture urls, filled by a run or a test. "me/friends" answers the
// friends of the token's user; a missing or expired token answers error 190.
package com.facebook;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphService {

    public static final Map<String, String> users = new ConcurrentHashMap<>();
    public static final Map<String, List<String>> friends = new ConcurrentHashMap<>();
    public static final Map<String, String> pictures = new ConcurrentHashMap<>();

    public static j tokenError() {
        return new j("{HttpStatus: 400, facebookErrorCode: 190, message: Invalid OAuth access token.}");
    }

    static GraphResponse get(a token, String path) {
        if (token == null || token.e()) return new GraphResponse(null, new m(tokenError()));
        if (!"me/friends".equals(path)) return new GraphResponse(null, new m(new j("{HttpStatus: 400, facebookErrorCode: 2500, message: Unknown path " + path + "}")));
        try {
            JSONArray data = new JSONArray();
            List<String> ids = friends.get(token.userId);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                String id = ids.get(i);
                JSONObject picture = new JSONObject();
                if (pictures.containsKey(id)) picture.put("url", pictures.get(id));
                data.put(new JSONObject().put("id", id).put("name", users.get(id))
                        .put("picture", new JSONObject().put("data", picture)));
            }
            // There is no paging or summary here, which the Graph API adds to me/friends answers.
            return new GraphResponse(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new m(new j(e.toString())));
        }
    }
}
