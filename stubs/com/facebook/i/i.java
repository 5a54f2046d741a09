// Stand-in for the Facebook SDK's LoginManager (getInstance a(), logInWithReadPermissions a(Fragment,
// Collection), registerCallback a(e_2, g_2)). Logging in answers with the profile JSON in the Java system
// property travelguide.facebook.profile ({"id","name","email","gender"}); with none set, login is cancelled.
package com.facebook.i;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.a;
import com.facebook.e_2;
import com.facebook.g_2;
import com.facebook.i_2;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class i {

    private static final i instance = new i();
    private g_2<k> callback;

    public static i a() {
        return instance;
    }

    public void a(e_2 callbackManager, g_2<k> callback) {
        this.callback = callback;
    }

    public void a(Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String profile = System.getProperty("travelguide.facebook.profile");
                if (profile == null || profile.isEmpty()) {
                    callback.a();
                    return;
                }
                try {
                    callback.a(new k(new a(UUID.randomUUID().toString(), new JSONObject(profile))));
                } catch (JSONException e) {
                    callback.a(new i_2(e.getMessage()));
                }
            }
        });
    }
}
