// Stand-in for Firebase's FirebaseInstanceIdService (onTokenRefresh a()); FirebaseInstanceId.refresh calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void a() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
