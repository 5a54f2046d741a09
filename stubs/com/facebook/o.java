// Stand-in for the Facebook SDK's GraphRequest: executeAsync h() answers /me with id and the asked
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

public class o {

    private final a accessToken;
    private final String path;
    private final Bundle parameters;
    private final b_2 callback;

    public interface b_2 {
        void a(r response);
    }

    public o(a accessToken, String path, Bundle parameters, s method, b_2 callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void h() {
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
                throw new i_2(e.getMessage());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new r(json));
            }
        });
    }
}
