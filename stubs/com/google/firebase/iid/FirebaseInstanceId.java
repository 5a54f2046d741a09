// Stand-in for Firebase Instance ID: hands out a random token and keeps it; refresh(service) makes a new
// token and calls the service's onTokenRefresh.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase's getToken may return null until a token has been fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public static void refresh(FirebaseInstanceIdService service) {
        synchronized (instance) {
            instance.token = UUID.randomUUID().toString();
        }
        service.onTokenRefresh();
    }
}
