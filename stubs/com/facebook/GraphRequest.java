// Stand-in for the Facebook SDK's GraphRequest: executeAsync answers /me with id and the asked
// "fields" of the profile the sign-in stand-in logged in with, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String path;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The method argument is ignored.
     */
    public GraphRequest(AccessToken accessToken, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    /**
     * Makes no network call and returns void, unlike the SDK's, which returns a
     * GraphRequestAsyncTask; any path other than /me answers an empty object.
     */
    public void executeAsync() {
        final JSONObject json = new JSONObject();
        if ("/me".equals(path)) {
            String fields = parameters != null ? parameters.getString("fields", "") : "";
            List<String> asked = Arrays.asList(fields.split(","));
            try {
                for (Iterator<String> keys = accessToken.profile.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.equals("id") || asked.contains(key)) {
                        json.put(key, accessToken.profile.get(key));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(json));
            }
        });
    }
}
