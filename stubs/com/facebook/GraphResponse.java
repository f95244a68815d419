// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/** A Graph API answer. Here every answer is an error: the Graph API can't be reached. */
public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    public JSONArray getJSONArray() {
        return null;
    }

    public String getRawResponse() {
        return null;
    }
}
