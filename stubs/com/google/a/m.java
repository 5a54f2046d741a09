// Thin adapter: Gson's JsonObject under the obfuscated name the app was built against; wraps
// com.google.gson.JsonObject, and toString gives the JSON text.
package com.google.a;

import com.google.gson.JsonObject;

public class m {
    private final JsonObject json;

    public m(JsonObject json) { this.json = json; }

    @Override public String toString() { return json.toString(); }
}
