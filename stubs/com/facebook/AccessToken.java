// Stand-in for the Facebook SDK's AccessToken; carries the profile the sign-in stand-in answers /me with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    final String token;
    final JSONObject profile;

    /**
     * Holds only a token and a profile; the SDK's AccessToken also holds app and user ids,
     * permissions and expiry.
     */
    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }
}
