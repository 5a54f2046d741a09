// Stand-in for Firebase Cloud Messaging's RemoteMessage (getFrom a(), getData b()), built from a data map.
package com.google.firebase.messaging;

import java.util.Map;

public class b_2 {

    private final String from;
    private final Map<String, String> data;

    public b_2(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }
}
