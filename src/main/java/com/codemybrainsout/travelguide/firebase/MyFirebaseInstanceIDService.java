package com.codemybrainsout.travelguide.firebase;

import android.text.TextUtils;
import android.util.Log;

import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.a.m;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import f.b_2;
import f.d_2;
import f.l;

/**
 * The refreshed token is always saved locally, but it is sent to the server only for a logged-in
 * user.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void a() {
        //Called if Instance ID token is updated
        String refreshedToken = FirebaseInstanceId.a().d();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // Save fcm token to preferences
        AppUtils.savePreference(this, "firebase_token", refreshedToken);
        //send token to server
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String fcmToken) {
        Log.i(TAG, fcmToken);
        // A logged-out user skips the upload, so only the copy stored under "firebase_token" is
        // kept.
        if(PrefsHelper.getBoolean2(this, "logged_in", false)){
            String userId = PrefsHelper.getString2(this, "user_id", "");
            // An empty user id or token skips the call, so the server never gets a blank pair.
            if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(fcmToken)){

                // The call is asynchronous. Its result or failure is only logged, and nothing is
                // retried.
                ApiClient.getApiService().saveFcmToken(userId, fcmToken).a(new d_2<m>() {
                    @Override
                    public void a(b_2<m> call, l<m> response) {
                        if(response != null && response.b() != null){
                            Log.i(TAG, response.b().toString());

                        }
                    }

                    @Override
                    public void a(b_2<m> call, Throwable t) {
                        Log.i(TAG, "Error:returnFCMToken");
                        t.printStackTrace();
                    }
                });
            }
        }

    }
}
