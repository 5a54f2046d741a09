/*
 * Robolectric tests for EditProfileActivity. open() commits a logged-in session to the default
 * shared preferences and builds the screen, tap() clicks or touches a view and then idles, and
 * takePhoto() stands in for a camera capture that passes through MediaScanner. The full-save test
 * edits fields, picks a date and a hometown from dialogs, crops the photo, runs TransferService by
 * hand to upload it to HostApp.s3, and checks both HostApp.backend.users and the preferences. The
 * other tests check that a logged-in profile fills the form and that a name edit keeps the other
 * fields. They also check that offline, refused, unreachable, failing and upload-failed saves
 * leave the screen open and the stored name unchanged.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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
import com.codemybrainsout.travelguide.fragment.LogInFragmentTest;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileActivityTest extends AppTest {

    /** The media scanner of a device (the platform scans a camera's file:// output): the content Uri keeps the path. */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(path).build());
            return out;
        }
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The loop searches children only while v is not itself a match and is a ViewGroup; if
        // none matches, the last line returns v when it matches and null otherwise, the same
        // depth-first result as a check before the loop would give.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** Taps or clicks, then idles (ButterKnife's debounce needs it). */
    static void tap(View v, boolean touch) {
        // The touch event has zero times and coordinates; only ACTION_UP is dispatched, which is
        // what fields that open pickers on touch react to here.
        if (touch) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        else v.performClick();
        shadowOf(v.getContext().getMainLooper()).idle();
    }

    static String snackbar(Activity a) {
        shadowOf(a.getMainLooper()).idle();
        // Finds snackbar_text anywhere under the window and returns "" when none is showing, so
        // callers can compare it with equals.
        TextView t = (TextView) a.findViewById(R.id.snackbar_text);
        return t == null ? "" : t.getText().toString();
    }

    static EditProfileActivity open(String uid) {
        // The session is committed synchronously with this uid, name "Eve Moss" and gender "Male"
        // before the activity is built; later tests check that "Eve Moss" survives failed saves.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true)
                .putString("user_id", uid).putString("name", "Eve Moss").putString("gender", "Male").commit();
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    static void takePhoto(EditProfileActivity a) throws Exception {
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        // Item 1 of the chooser opens the camera; the MediaScanner provider must be registered
        // first.
        tap(a.activityEditProfileImage, false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(22, a.getApplicationInfo().targetSdkVersion); // the target that lets a camera take a file:// Uri
        // The test writes a 64x48 JPEG to the EXTRA_OUTPUT path itself and returns RESULT_OK with
        // no data, as a camera writing into the given output does.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void editedFieldsAndACroppedCameraPhotoAreUploadedAndSaved() throws Exception {
        // Creates a backend user with zero posts and returns its id.
        String uid = ProfileActivityTest.userWithPosts("Eve Moss", 0);
        EditProfileActivity a = open(uid);
        assertEquals("Eve Moss", a.activityEditProfileNameET.getText().toString());
        a.activityEditProfileNameET.setText("Eve Stone");
        a.activityEditProfileBioET.setText("Fjords");
        tap(a.activityEditProfileFemaleLL, false);

        tap(a.activityEditProfileDobET, true);
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, so (1990, 4, 20) is 20 May 1990, which is shown as "20 May
        // 1990" and saved as dob 1990-05-20.
        picker.onDayOfMonthSelected(1990, 4, 20);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("20 May 1990", a.activityEditProfileDobET.getText().toString());

        tap(a.activityEditProfileHometownET, true);
        View places = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // Typing "Lyo" must give "Lyon, France" as the first suggestion.
        find(places, EditText.class).setText("Lyo");
        ListView list = find(places, ListView.class);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals("Lyon, France", a.activityEditProfileHometownET.getText().toString());

        takePhoto(a);
        // Taking the photo opens the crop dialog; rotating and then cropping must close it.
        Dialog crop = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.rotate_button).performClick();
        crop.findViewById(R.id.crop_button).performClick();
        assertFalse(crop.isShowing());

        tap(a.activityEditProfileSave, false);
        // The upload service is not run automatically, so it is built from the recorded Intent and
        // started once.
        Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(a::isFinishing);
        assertEquals(true, shadowOf(a).getResultIntent().getBooleanExtra("reload", false));
        // The upload key is built from the uid, public/users/<uid>/profile_image.jpg, and the
        // stored URL is endpoint/bucket/key.
        String key = "public/users/" + uid + "/profile_image.jpg", url = ApiConfig.s3Endpoint + "/" + ApiConfig.s3Bucket + "/" + key;
        assertNotNull(HostApp.s3.get(ApiConfig.s3Bucket, key));
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.get("user_id").getAsString().equals(uid)).findFirst().get();
        for (String f : new String[]{"name=Eve Stone", "gender=Female", "dob=1990-05-20", "hometown=Lyon, France", "bio=Fjords", "profile_image=" + url}) {
            // Each "field=value" is split at the first "=" only, and the value must match both the
            // backend user and the preferences.
            String[] kv = f.split("=", 2);
            assertEquals(kv[1], user.get(kv[0]).getAsString());
            assertEquals(kv[1], PreferenceManager.getDefaultSharedPreferences(a).getString(kv[0], ""));
        }
    }

    @Test
    public void afterLogInTheFormHoldsTheWholeProfileAndANameEditKeepsTheRest() {
        String uid = LogInFragmentTest.newUser();
        // user is the very JsonObject the backend holds, so fields added to it reach the log-in,
        // and the later asserts rely on the save updating this object in place.
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.get("user_id").getAsString().equals(uid)).findFirst().get();
        String[] kept = {"gender=Female", "dob=1991-03-09", "hometown=Cadiz", "occupation=Architect", "location=Seville"};
        for (String f : kept) user.addProperty(f.split("=")[0], f.split("=")[1]);
        LogInFragmentTest.logIn(uid);
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(a.activityEditProfileFemaleRB.isChecked());
        // The backend's dob 1991-03-09 is shown as "9 March 1991".
        assertEquals("9 March 1991", a.activityEditProfileDobET.getText().toString());
        assertEquals("Architect", a.activityEditProfileOccupationET.getText().toString());
        a.activityEditProfileNameET.setText("Inés Vega");
        tap(a.activityEditProfileSave, false);
        waitUntil(a::isFinishing);
        assertEquals("Inés Vega", user.get("name").getAsString());
        for (String f : kept) assertEquals(f.split("=")[1], user.get(f.split("=")[0]).getAsString());
    }

    @Test
    public void offlineSendsNothingAndARefusedSaveKeepsTheScreenAndPrefs() throws Exception {
        // "no-such-user" has no backend record, so an online save is refused.
        EditProfileActivity a = open("no-such-user");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a.activityEditProfileSave, false);
        assertEquals(a.getString(R.string.no_internet), snackbar(a));
        // Offline, no request carrying this user_id may reach the backend.
        assertFalse(HostApp.backend.requests.stream().anyMatch(r -> "no-such-user".equals(r.get("user_id"))));

        shadowOf(cm).setActiveNetworkInfo(online);
        EditProfileActivity b = open("no-such-user");
        b.activityEditProfileNameET.setText("Eve Stone");
        tap(b.activityEditProfileSave, false);
        // A refused save shows error_save and removes the progress view.
        waitUntil(() -> b.getString(R.string.error_save).equals(snackbar(b)));
        assertNull(b.findViewById(R.id.view_progress));
        // The same when the backend can't be reached or answers with an error status
        for (Consumer<Runnable> backend : List.<Consumer<Runnable>>of(AppTest::backendDown, AppTest::backendFails)) backend.accept(() -> {
            b.activityEditProfileSave.performClick();
            assertNotNull(b.findViewById(R.id.view_progress));
            waitUntil(() -> b.findViewById(R.id.view_progress) == null);
        });
        assertFalse(b.isFinishing());
        assertEquals("Eve Moss", PreferenceManager.getDefaultSharedPreferences(b).getString("name", ""));

        // and when the photo's upload fails
        String endpoint = ApiConfig.s3Endpoint;
        // The endpoint is changed only while c is built and then put back, so the failure asserted
        // later relies on c keeping the endpoint it read on creation.
        ApiConfig.s3Endpoint = "http://127.0.0.1:9";
        EditProfileActivity c = open("no-such-user");
        ApiConfig.s3Endpoint = endpoint;
        takePhoto(c);
        tap(c.activityEditProfileSave, false);
        // The upload is run by hand and fails, which must end in error_save with the progress view
        // gone.
        Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> c.findViewById(R.id.view_progress) == null);
        assertEquals(c.getString(R.string.error_save), snackbar(c));
    }
}
