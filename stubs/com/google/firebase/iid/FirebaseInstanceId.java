// Stand-in for Firebase Instance ID (getInstance a(), getToken d()): hands out a random token and keeps it;
// refresh(service) makes a new token and calls the service's onTokenRefresh a().
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId a() {
        return instance;
    }

    public synchronized String d() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public static void refresh(FirebaseInstanceIdService service) {
        synchronized (instance) {
            instance.token = UUID.randomUUID().toString();
        }
        service.a();
    }
}
