// Stand-in for the Facebook SDK's GraphResponse (getJSONObject b()).
package com.facebook;

import org.json.JSONObject;

public class r {

    private final JSONObject json;

    r(JSONObject json) {
        this.json = json;
    }

    public JSONObject b() {
        return json;
    }
}
