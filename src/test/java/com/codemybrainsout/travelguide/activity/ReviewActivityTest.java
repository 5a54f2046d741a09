/*
 * Drives the review screen under Robolectric through its two rating paths. A rating above three
 * sends the user to the store listing. Three or fewer reveals an in-app form that needs both email
 * and message before it posts to the test backend and closes the screen. Each test presses the
 * same submit view several times through SettingsActivityTest.tap.
 */
package com.codemybrainsout.travelguide.activity;

import android.content.Intent;
import android.view.View;

import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.codemybrainsout.travelguide.activity.SettingsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewActivityTest extends AppTest {

    @Test
    public void moreThanThreeStarsOpensTheStore() {
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // Four is the lowest whole rating that takes the store path; three, in the next test,
        // takes the feedback path instead.
        review.activityReviewRatingBar.setRating(4);
        tap(review.activityReviewSubmitET);
        Intent store = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + review.getPackageName(), store.getDataString());
        assertEquals(View.GONE, review.activityReviewFeedback.getVisibility());
    }

    @Test
    public void threeStarsOrFewerOpenTheFeedbackFormThatSends() {
        // The nanoTime suffix makes the message unique, so the anyMatch at the end cannot find
        // feedback another test left in the shared backend.
        String message = "Needs work " + System.nanoTime();
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        review.activityReviewRatingBar.setRating(3);
        tap(review.activityReviewSubmitET);
        assertEquals(View.VISIBLE, review.activityReviewFeedback.getVisibility());
        assertEquals(null, shadowOf(review).getNextStartedActivity());
        review.activityReviewEmailET.setText("rater@example.com");
        tap(review.activityReviewSubmitET);
        // With only the email filled, this press must not finish the screen, which shows the
        // message field is checked as well.
        assertFalse(review.isFinishing());
        review.activityReviewMessageET.setText(message);
        tap(review.activityReviewSubmitET);
        // The send completes asynchronously, so finishing is polled rather than asserted straight
        // after the tap.
        waitUntil(() -> review.isFinishing());
        assertTrue(HostApp.backend.feedback.stream().anyMatch(f -> message.equals(f.get("feedback").getAsString())
                && "rater@example.com".equals(f.get("email").getAsString())));
    }
}
