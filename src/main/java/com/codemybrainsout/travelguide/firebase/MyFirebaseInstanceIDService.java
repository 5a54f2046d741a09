/*
 * Handles a refreshed Firebase Instance ID token: it stores the token in app preferences under
 * "firebase_token" and then tries to upload it. The upload goes through ApiService.saveFcmToken
 * only when preferences mark the user as logged in with a non-empty user_id. The request runs
 * asynchronously via Retrofit enqueue, and its result is only logged, so a failed upload is not
 * retried here.
 */
package com.codemybrainsout.travelguide.firebase;

import android.text.TextUtils;
import android.util.Log;

import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * The token is saved before the upload is attempted, so the stored copy does not depend on
     * login state or on whether the server call succeeds.
     */
    @Override
    public void onTokenRefresh() {
        //Called if Instance ID token is updated
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // Save fcm token to preferences
        AppUtils.putString(this, "firebase_token", refreshedToken);
        //send token to server
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String fcmToken) {
        Log.i(TAG, fcmToken);
        // A logged-out user gets nothing sent; the token then reaches the server only when this
        // method runs again while logged in.
        if(PrefsHelper.getBoolean(this, "logged_in", false)){
            String userId = PrefsHelper.getString(this, "user_id", "");
            // TextUtils.isEmpty treats null as empty, so a null token or a missing user_id skips
            // the network call.
            if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(fcmToken)){

                ApiClient.getApiService().saveFcmToken(userId, fcmToken).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit gives a null body for a non-2xx status, so an error response is
                        // not logged and is otherwise ignored.
                        if(response != null && response.body() != null){
                            Log.i(TAG, response.body().toString());

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.i(TAG, "Error:returnFCMToken");
                        t.printStackTrace();
                    }
                });
            }
        }

    }
}
