// Stand-in for the Facebook SDK's LoginManager. Logging in answers with the profile JSON in the Java system
// property travelguide.facebook.profile ({"id","name","email","gender"}); with none set, login is cancelled.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * callbackManager is ignored, and only the last callback registered is kept.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The fragment and permissions are ignored and no login screen opens, unlike the SDK.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String profile = System.getProperty("travelguide.facebook.profile");
                if (profile == null || profile.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                try {
                    callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), new JSONObject(profile))));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
        });
    }
}
