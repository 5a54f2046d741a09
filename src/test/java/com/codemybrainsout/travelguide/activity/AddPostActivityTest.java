/*
 * Robolectric tests drive AddPostActivity through its form. They log in through shared
 * preferences, fill the fields, pick a place from the location dialog and an image from the fake
 * Gallery provider, then submit. A successful create starts TransferService, which the test runs
 * by hand so the image reaches HostApp.s3 before the post is added to HostApp.backend.posts. Other
 * tests walk each validation message in order, make the backend answer create, update and delete
 * with an error status, and check the discard-draft dialog shown on back. The helpers idle the
 * main looper after each click so posted work such as a Snackbar has run before anything is
 * asserted.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.model.Trip;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddPostActivityTest extends AppTest {

    /**
     * Commits the preference keys the activity treats as a logged-in session; commit() writes
     * synchronously, so the values are set before any activity is built. The user_id "1" is what
     * the first test later expects as the post's author_id.
     */
    static void logIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true)
                .putString("user_id", "1").putString("name", "Alice Walker").putString("email", "alice@example.com").commit();
    }

    /**
     * Depth-first search that returns the first view of the given type, testing a view before its
     * children, or null when the tree holds none; the isInstance check makes the unchecked cast
     * hold.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The text of the Snackbar shown on the screen, or null. */
    static String snackbar(AddPostActivity a) {
        // Idling first lets a Snackbar posted by the last click attach before the children are
        // searched.
        idle();
        // Walks the root's children from the last one added, so the newest Snackbar's text wins
        // when older ones are still attached.
        for (int i = a.activityAddPost.getChildCount() - 1; i >= 0; i--) {
            TextView t = a.activityAddPost.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (t != null) return t.getText().toString();
        }
        return null;
    }

    /** A gallery app's images: the DATA column of content://gallery/images/<path> is the path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getPath().substring("/images".length())});
            return c;
        }
    }

    /** Picks a small PNG from the "gallery": the pick intent answered with a content Uri whose DATA column names the file. */
    static void pickImage(AddPostActivity a) throws Exception {
        // A real 8x8 PNG is written to the cache dir so the activity can open the file that the
        // DATA column names.
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery/images/" + png.getPath());
        // Registers Gallery under the "gallery" authority so the content Uri built above resolves
        // to it.
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        a.activityAddPostIV.performClick();
        // Item 0 of the image chooser is the gallery entry, which must start an ACTION_PICK
        // intent; item 1 opens the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the gallery would, with the content Uri as data, then idles so the
        // activity has finished loading the image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void newPostUploadsItsImageToS3ThenCreatesThePost() throws Exception {
        logIn();
        AddPostActivity a = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        a.activityAddPostTitleET.setText("Tapas in Seville");
        a.activityAddPostBodyET.setText("Small plates all night.");
        a.activityAddPostDescriptionET.setText("Seville bites");
        long t = SystemClock.uptimeMillis();
        // The location field opens its picker from a touch event, so an ACTION_UP is dispatched
        // instead of a click.
        a.activityAddPostLocationET.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Typing "Par" starts an asynchronous place lookup; waitUntil polls until the adapter has
        // results, and the first suggestion is read instead of a fixed name, so the test does not
        // depend on exactly what the lookup returns.
        find(picker.getWindow().getDecorView(), EditText.class).setText("Par");
        final ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        String city = (String) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        assertEquals(city, a.activityAddPostLocationET.getText().toString());
        a.activityAddPostTagGroup.setTags("tapas", "night");
        a.activityAddPostPostRatingBar.setRating(4);
        pickImage(a);

        // Create starts TransferService with the upload. Robolectric never runs a started service
        // by itself, so it is built from the recorded Intent and given one start command; the
        // activity finishing shows the post was created after the upload.
        a.activityAddPostCreatePostButton.performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TransferService.class, start).create().startCommand(0, 1);
        waitUntil(a::isFinishing);

        // The last entry in the backend's posts is the one this submit created.
        JsonObject post = HostApp.backend.posts.get(HostApp.backend.posts.size() - 1);
        assertEquals("Tapas in Seville", post.get("title").getAsString());
        assertEquals(city, post.get("location").getAsString());
        assertEquals("Seville bites", post.get("short_description").getAsString());
        // A rating of 4 set on the bar is stored as the float string "4.0", and the tags as the
        // list's text "[tapas, night]".
        assertEquals("4.0", post.get("rating").getAsString());
        assertEquals("[tapas, night]", post.get("tags").getAsString());
        assertEquals("1", post.get("author_id").getAsString());
        // header_image is endpoint/bucket/key with the key under public/posts/; removing the
        // prefix leaves the S3 key, which must exist in HostApp.s3.
        String prefix = ApiConfig.s3Endpoint + "/" + ApiConfig.s3Bucket + "/";
        String url = post.get("header_image").getAsString();
        assertTrue(url, url.startsWith(prefix + "public/posts/"));
        assertNotNull(HostApp.s3.get(ApiConfig.s3Bucket, url.substring(prefix.length())));
        // The caller gets RESULT_OK with reload=true, and the confirmation Snackbar is still shown
        // on the finishing screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("reload", false));
        assertEquals("Post \"Tapas in Seville\" saved.", snackbar(a));
    }

    @Test
    public void eachMissingFieldStopsTheFormWithItsMessage() throws Exception {
        AddPostActivity a = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(a);
        assertEquals(a.getString(R.string.no_internet), snackbar(a));
        shadowOf(cm).setActiveNetworkInfo(online);
        submit(a);
        assertEquals(a.getString(R.string.error_empty_name), a.activityAddPostTitleTIL.getError().toString());
        a.activityAddPostTitleET.setText("Title");
        submit(a);
        // Filling the title clears its error on the next submit.
        assertNull(a.activityAddPostTitleTIL.getError());
        assertEquals(a.getString(R.string.error_empty_location), a.activityAddPostLocationTIL.getError().toString());
        a.activityAddPostLocationET.setText("Paris, France");
        submit(a);
        assertEquals(a.getString(R.string.error_empty_content), a.activityAddPostBodyTIL.getError().toString());
        a.activityAddPostBodyET.setText("Body");
        submit(a);
        assertEquals(a.getString(R.string.error_no_image), snackbar(a));
        // With the media provider registered, a camera closed with RESULT_CANCELED must still
        // leave the form without an image.
        Robolectric.buildContentProvider(EditProfileActivityTest.MediaScanner.class).create("media");
        a.activityAddPostIV.performClick(); // the camera closed without a photo adds none
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the last message goes
        submit(a);
        assertEquals(a.getString(R.string.error_no_image), snackbar(a));
        pickImage(a);
        submit(a);
        assertEquals(a.getString(R.string.error_no_rating), snackbar(a));
        // None of these refusals may start the upload service or close the screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCreateUpdateOrDeleteAnsweredWithAnErrorStatusShowsItsError() throws Exception {
        logIn();
        AddPostActivity a = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        a.activityAddPostTitleET.setText("Title");
        a.activityAddPostLocationET.setText("Paris, France");
        a.activityAddPostBodyET.setText("Body");
        a.activityAddPostPostRatingBar.setRating(4);
        pickImage(a);
        // A second activity is opened in edit mode with a Trip under the "post" extra, whose
        // header URL comes from HostApp.s3.url.
        Trip t = new Trip();
        t.setStreet("1"); t.setOwnerName("Old title"); t.setCity("Old body"); t.setEmail("Paris, France"); t.setName("4.0");
        t.setPostalCode(HostApp.s3.url("b", "old.jpg"));
        AddPostActivity edit = Robolectric.buildActivity(AddPostActivity.class, new Intent().putExtra("post", t)).setup().get();
        // Inside backendFails the backend answers every request with an error status.
        backendFails(() -> {
            submit(a);
            // A new post still uploads its image first, so the service is run by hand before the
            // create can fail; the removal of the progress view marks that the request is done.
            Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            waitUntil(() -> a.findViewById(R.id.view_progress) == null);
            assertEquals(a.getString(R.string.create_error), snackbar(a));
            // A failed update on the edit screen shows the same create_error text.
            submit(edit);
            waitUntil(() -> edit.findViewById(R.id.view_progress) == null);
            assertEquals(a.getString(R.string.create_error), snackbar(edit));
            // Delete is confirmed through the dialog's OK view; the screen finishes and still
            // shows delete_error.
            shadowOf(edit).clickMenuItem(R.id.action_delete);
            edit.dialog.findViewById(R.id.draft_ok_tv).performClick();
            waitUntil(edit::isFinishing);
            assertEquals(a.getString(R.string.delete_error), snackbar(edit));
        });
    }

    /**
     * Runs every task that is currently due on the main looper.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Clicks Create and idles, so the outcome of validation is visible to the next assertion.
     */
    static void submit(AddPostActivity a) {
        a.activityAddPostCreatePostButton.performClick();
        idle();
    }

    @Test
    public void backWithAWrittenPostAsksBeforeDroppingTheDraft() {
        AddPostActivity a = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        // Any body text makes the form a draft worth asking about.
        a.activityAddPostBodyET.setText("Half a post");
        a.onBackPressed();
        assertTrue(a.dialog.isShowing());
        assertEquals("Discard this post? OK leaves without saving it.", ((TextView) a.dialog.findViewById(R.id.dialog_text)).getText().toString());
        a.dialog.findViewById(R.id.draft_cancel_tv).performClick();
        // The clock is moved on two seconds before checking, so dismissal work posted with a delay
        // has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(a.dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.dialog.findViewById(R.id.draft_ok_tv).performClick();
        assertTrue(a.isFinishing());
        // An untouched form finishes at once on back, with no dialog.
        AddPostActivity empty = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
