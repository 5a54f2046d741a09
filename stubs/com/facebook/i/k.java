// Stand-in for the Facebook SDK's LoginResult (getAccessToken a()).
package com.facebook.i;

import com.facebook.a;

public class k {

    private final a accessToken;

    k(a accessToken) {
        this.accessToken = accessToken;
    }

    public a a() {
        return accessToken;
    }
}
