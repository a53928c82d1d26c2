/*
 * Stand-in for the Facebook Android SDK, an outside sign-in and graph service that this offline
 * build cannot use. Written from this app's calls: sign-in is one local identity whose token the
 * stub server knows (system property ufa.stub.facebookToken, default stub-facebook-token), and
 * graph requests answer success.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    /**
     * A successful answer: a GET fills the requested "fields" it knows (id, access_token), a POST
     * answers the new object's id.
     */
    GraphResponse execute() {
        JSONObject json = new JSONObject();
        try {
            if (httpMethod == HttpMethod.POST) {
                json.put("id", graphPath.replace('/', '_'));
            } else {
                String fields = parameters.getString("fields");
                if (fields != null) {
                    for (String field : fields.split(",")) {
                        if ("id".equals(field.trim())) {
                            json.put("id", graphPath);
                        } else if ("access_token".equals(field.trim())) {
                            json.put("access_token", accessToken != null ? accessToken.getToken()
                                    : System.getProperty("ufa.stub.facebookToken", "stub-facebook-token"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return new GraphResponse(json);
    }
}
