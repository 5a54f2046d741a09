// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. A start intent delivers a data message to
// onMessageReceived: its string extras are the data, extra "from" the sender.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                // Non-string extras are dropped, and an intent without extras delivers no message.
                if (!key.equals("from") && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
