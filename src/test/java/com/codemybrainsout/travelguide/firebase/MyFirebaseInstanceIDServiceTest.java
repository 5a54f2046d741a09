/*
 * Checks that a token refresh always saves the new token in preferences under firebase_token, but
 * sends it to the backend only while a user is logged in. It also checks that building the home
 * screen subscribes to the "unravel" topic. The refresh is called directly with the service built
 * by Robolectric.
 */
package com.codemybrainsout.travelguide.firebase;

import android.preference.PreferenceManager;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyFirebaseInstanceIDServiceTest extends AppTest {

    @Test
    public void refreshedTokenIsStoredAndSentOnlyWhenLoggedIn() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        FirebaseInstanceId.refresh(service);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Logged out at this point, so the token is only stored locally.
        assertEquals(token, AppUtils.getString(service, "firebase_token", ""));

        // Logging in as user 2 before the second refresh turns on the upload.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("logged_in", true).putString("user_id", "2").commit();
        FirebaseInstanceId.refresh(service);
        String next = FirebaseInstanceId.getInstance().getToken();
        assertEquals(next, AppUtils.getString(service, "firebase_token", ""));
        // The upload is asynchronous, so the test polls until the backend holds the new token for
        // user 2.
        waitUntil(() -> next.equals(HostApp.backend.fcmTokens.get("2")));
        // The logged-out refresh sent nothing.
        assertFalse(HostApp.backend.requests.stream().anyMatch(r -> token.equals(r.get("token"))));
    }

    @Test
    public void homeSubscribesToTopicUnravel() {
        // Clearing the topics first means the assertion can only pass if HomeActivity's setup
        // subscribed.
        FirebaseMessaging.getInstance().getTopics().clear();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("unravel"));
    }
}
