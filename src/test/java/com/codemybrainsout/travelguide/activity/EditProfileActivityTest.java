package com.codemybrainsout.travelguide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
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
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileActivityTest extends AppTest {

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(v.getContext().getMainLooper()).idle();
    }

    private static String snackbar(Activity a) {
        shadowOf(a.getMainLooper()).idle();
        TextView t = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? "" : t.getText().toString();
    }

    private static EditProfileActivity open(String uid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("logged_in", true)
                .putString("user_id", uid).putString("name", "Eve Moss").putString("gender", "Male").putString("location", "Oslo, Norway").commit();
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /** The media scanner a device has: a scanned file's content Uri keeps the file's path. */
    public static class MediaScanner extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(path).build());
            return out;
        }
    }

    @Test
    public void editedFieldsAndACroppedCameraPhotoAreUploadedAndSaved() throws Exception {
        String uid = ProfileActivityTest.userWithPosts("Eve Moss", 0);
        EditProfileActivity a = open(uid);
        assertEquals("Oslo, Norway", a.activityEditProfileLocationET.getText().toString());
        a.activityEditProfileNameET.setText("Eve Stone");
        a.activityEditProfileBioET.setText("Fjords and ferries");
        a.activityEditProfileFemaleLL.performClick();

        tap(a.activityEditProfileDobET);
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(1990, 4, 20);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("20 May 1990", a.activityEditProfileDobET.getText().toString());

        tap(a.activityEditProfileHometownET);
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        find(places.getWindow().getDecorView(), EditText.class).setText("Lyo");
        final ListView list = find(places.getWindow().getDecorView(), ListView.class);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals("Lyon, France", a.activityEditProfileHometownET.getText().toString());

        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        a.activityEditProfileImage.performClick();
        shadowOf(a.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Dialog crop = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.rotate_button).performClick();
        crop.findViewById(R.id.crop_button).performClick();
        assertFalse(crop.isShowing());

        a.activityEditProfileSave.performClick();
        Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(a::isFinishing);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("reload", false));
        String key = "public/users/" + uid + "/profile_image.jpg";
        assertNotNull(HostApp.s3.get(ApiConfig.s3Bucket, key));
        JsonObject user = HostApp.backend.users.stream().filter(u -> u.get("user_id").getAsString().equals(uid)).findFirst().get();
        assertEquals("Eve Stone|Female|1990-05-20|Lyon, France|Fjords and ferries|" + ApiConfig.s3Endpoint + "/" + ApiConfig.s3Bucket + "/" + key,
                String.join("|", user.get("name").getAsString(), user.get("gender").getAsString(), user.get("dob").getAsString(),
                        user.get("hometown").getAsString(), user.get("bio").getAsString(), user.get("profile_image").getAsString()));
        assertEquals(user.get("profile_image").getAsString(), PreferenceManager.getDefaultSharedPreferences(a).getString("profile_image", ""));
        assertEquals("Eve Stone", PreferenceManager.getDefaultSharedPreferences(a).getString("name", ""));
    }

    @Test
    public void offlineSendsNothingAndARefusedSaveKeepsTheScreenAndPrefs() {
        EditProfileActivity a = open("no-such-user");
        a.activityEditProfileNameET.setText("Eve Stone");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = HostApp.backend.requests.size();
        a.activityEditProfileSave.performClick();
        assertEquals(a.getString(R.string.no_internet), snackbar(a));
        assertEquals(before, HostApp.backend.requests.size());

        shadowOf(cm).setActiveNetworkInfo(online);
        EditProfileActivity b = open("no-such-user");
        b.activityEditProfileNameET.setText("Eve Stone");
        b.activityEditProfileSave.performClick();
        waitUntil(() -> b.getString(R.string.error_save).equals(snackbar(b)));
        assertFalse(b.isFinishing());
        assertEquals("Eve Moss", PreferenceManager.getDefaultSharedPreferences(b).getString("name", ""));
    }
}
