/*
 * Lets the signed-in user edit a stored profile and save it to the server. onCreate fills the form
 * from PrefsHelper values, and touch listeners open a date picker or a location picker for the
 * date, location and hometown fields. A new photo comes from the gallery or the camera through
 * onActivityResult, is compressed, can be cropped in a full-screen dialog, and is kept in
 * imageFile with imageChanged set. Saving copies the form into fields. With a new photo it first
 * uploads the file to S3 and then calls updateProfile; otherwise it calls updateProfile directly.
 * A successful reply writes the values back to preferences and finishes with a reload result.
 */
package com.codemybrainsout.travelguide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.network.ApiClient;
import com.codemybrainsout.travelguide.ui.BottomButton;
import com.codemybrainsout.travelguide.ui.LocationPickerDialog;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.codemybrainsout.travelguide.utils.ImageUtils;
import com.codemybrainsout.travelguide.utils.PrefsHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenchtose.nocropper.CropperView;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.zelory.compressor.Compressor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field values set by the click handlers, the pickers and onActivityResult are read later by
 * saveBasic and updateProfile. Each request sent to the server carries the current field values.
 */
public class EditProfileActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
     * pick from a camera capture.
     */
    private static int REQUEST_GALLERY = 1;
    private static int REQUEST_CAMERA = 2;
    @BindView(R.id.activity_edit_profile_coordinator_layout)
    CoordinatorLayout activityEditProfileCoordinatorLayout;
    @BindView(R.id.activity_edit_profile_save)
    LinearLayout activityEditProfileSave;
    @BindView(R.id.activity_edit_profile_cancel)
    LinearLayout activityEditProfileCancel;
    @BindView(R.id.activity_edit_profile_app_bar)
    AppBarLayout activityEditProfileAppBar;
    @BindView(R.id.activity_edit_profile_image)
    SimpleDraweeView activityEditProfileImage;
    @BindView(R.id.activity_edit_profile_name_ET)
    AppCompatEditText activityEditProfileNameET;
    @BindView(R.id.activity_edit_profile_name_TIL)
    TextInputLayout activityEditProfileNameTIL;
    @BindView(R.id.activity_edit_profile_username_ET)
    AppCompatEditText activityEditProfileUsernameET;
    @BindView(R.id.activity_edit_profile_username_TIL)
    TextInputLayout activityEditProfileUsernameTIL;
    @BindView(R.id.activity_edit_profile_location_ET)
    AppCompatEditText activityEditProfileLocationET;
    @BindView(R.id.activity_edit_profile_location_TIL)
    TextInputLayout activityEditProfileLocationTIL;
    @BindView(R.id.activity_edit_profile_personal_card_view)
    CardView activityEditProfilePersonalCardView;
    @BindView(R.id.activity_edit_profile_male_IV)
    ImageView activityEditProfileMaleIV;
    @BindView(R.id.activity_edit_profile_male_RB)
    RadioButton activityEditProfileMaleRB;
    @BindView(R.id.activity_edit_profile_female_IV)
    ImageView activityEditProfileFemaleIV;
    @BindView(R.id.activity_edit_profile_female_RB)
    RadioButton activityEditProfileFemaleRB;
    @BindView(R.id.activity_edit_profile_dob_ET)
    AppCompatEditText activityEditProfileDobET;
    @BindView(R.id.activity_edit_profile_dob_TIL)
    TextInputLayout activityEditProfileDobTIL;
    @BindView(R.id.activity_edit_profile_gender_card_view)
    CardView activityEditProfileGenderCardView;
    @BindView(R.id.activity_edit_profile_bio_ET)
    AppCompatEditText activityEditProfileBioET;
    @BindView(R.id.activity_edit_profile_bio_TIL)
    TextInputLayout activityEditProfileBioTIL;
    @BindView(R.id.activity_edit_profile_education_ET)
    AppCompatEditText activityEditProfileEducationET;
    @BindView(R.id.activity_edit_profile_education_TIL)
    TextInputLayout activityEditProfileEducationTIL;
    @BindView(R.id.activity_edit_profile_occupation_ET)
    AppCompatEditText activityEditProfileOccupationET;
    @BindView(R.id.activity_edit_profile_occupation_TIL)
    TextInputLayout activityEditProfileOccupationTIL;
    @BindView(R.id.activity_edit_profile_interests_ET)
    AppCompatEditText activityEditProfileInterestsET;
    @BindView(R.id.activity_edit_profile_interests_TIL)
    TextInputLayout activityEditProfileInterestsTIL;
    @BindView(R.id.activity_edit_profile_hometown_ET)
    AppCompatEditText activityEditProfileHometownET;
    @BindView(R.id.activity_edit_profile_hometown_TIL)
    TextInputLayout activityEditProfileHometownTIL;
    @BindView(R.id.activity_edit_profile_about_card_view)
    CardView activityEditProfileAboutCardView;
    @BindView(R.id.activity_edit_profile_male_LL)
    LinearLayout activityEditProfileMaleLL;
    @BindView(R.id.activity_edit_profile_female_LL)
    LinearLayout activityEditProfileFemaleLL;
    Dialog cropDialog;
    CropperView cropperView;
    String name;
    String username;
    String location;
    String bio;
    String education;
    String hometown;
    String interests;
    String occupation;
    String dob;
    String userId;
    /**
     * Set to true only after a successful save, and returned to the caller as the "reload" extra.
     */
    boolean profileUpdated = false;
    /**
     * Starts as the stored image URL. uploadImage replaces it with the S3 object URL before the
     * transfer finishes, so updateProfile sends the new address.
     */
    String imageUrl = "";
    /**
     * Holds "Male" or "Female", set only through male() and female().
     */
    String gender = "Male";
    private String selectedImagePath;
    /**
     * The photo that will be uploaded. It is written by createImageFile for the camera, by the
     * gallery branch, by the compressor and finally by saveCroppedImage, so whichever of these ran
     * last decides which file is sent.
     */
    private File imageFile;
    private TransferUtility transferUtility;
    private String imageExtension;
    private String TAG = EditProfileActivity.class.getSimpleName();
    /**
     * Stays null until a stored dob parses or the user picks a date. showDatePicker falls back to
     * today while it is null.
     */
    Calendar calendar = null;
    /**
     * Decides in saveBasic whether a save goes through uploadImage first.
     */
    private boolean imageChanged = false;
    /**
     * The scaled bitmap currently shown in the cropper. rotateImage replaces it each time.
     */
    private Bitmap bitmap;
    /**
     * Set true between onStart and onStop. The upload listener checks it before touching views or
     * sending the update.
     */
    private boolean isActive;
    private boolean isCropFitted=false;

    /**
     * Marks the activity as started so that a finished upload may refresh the preview and save.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Once stopped, a completed upload no longer refreshes the image or calls updateProfile.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * The order matters: views must be bound before loadProfile writes into them, and userId must
     * be read before any upload or update uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        transferUtility = AppUtils.getTransferUtility(this);
        userId = PrefsHelper.getString(this, "user_id", "");
        loadProfile();

        // Opens the picker on ACTION_UP, so one tap opens one dialog instead of reacting to the
        // down and move events too. Returning false lets the field still handle the touch itself.
        activityEditProfileDobET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                return false;
            }
        });

        // The same listener is attached to the location and hometown fields. Each passes its own
        // field, and the picked place is written back into that field.
        activityEditProfileLocationET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showLocationSearch(activityEditProfileLocationET);
                }
                return false;
            }
        });

        activityEditProfileHometownET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showLocationSearch(activityEditProfileHometownET);
                }
                return false;
            }
        });

    }

    private void showDatePicker() {
        // The picker opens at the stored or chosen date, or at today when there is none.
        if (calendar == null)
            calendar = Calendar.getInstance();
        // The month passed here is the zero-based Calendar.MONTH, the same numbering that
        // onDateSet receives back in monthOfYear.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A new Calendar is built from the current time and then only its day, month and year are
        // replaced, so the time of day stays at the moment the date was picked.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
        if (calendar != null) {
            updateDobField();
        }
    }

    private void updateDobField() {
        // Fills the visible field as day, month name and year, for example "5 March 1990". dob
        // gets the AppUtils.formatDateTime form, which is the value that is stored and sent.
        activityEditProfileDobET.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + AppUtils.formatMonthName(calendar) + " " + calendar.get(Calendar.YEAR));
        dob = AppUtils.formatDateTime(calendar);
        Log.i(TAG, dob);
    }

    /**
     * Bound to the male row, and also called by loadProfile to show the stored value. It checks
     * one radio button, clears the other and tints the chosen icon black and the other gray.
     */
    @OnClick(R.id.activity_edit_profile_male_LL)
    public void male() {
        gender = "Male";
        activityEditProfileMaleRB.setChecked(true);
        activityEditProfileFemaleRB.setChecked(false);
        activityEditProfileFemaleIV.setColorFilter(getResources().getColor(R.color.mt_gray6));
        activityEditProfileMaleIV.setColorFilter(getResources().getColor(R.color.mt_black));
    }

    /**
     * Mirror of male(): selects "Female" and swaps the radio state and the icon tints.
     */
    @OnClick(R.id.activity_edit_profile_female_LL)
    public void female() {
        gender = "Female";
        activityEditProfileMaleRB.setChecked(false);
        activityEditProfileFemaleRB.setChecked(true);
        activityEditProfileMaleIV.setColorFilter(getResources().getColor(R.color.mt_gray6));
        activityEditProfileFemaleIV.setColorFilter(getResources().getColor(R.color.mt_black));
    }

    /**
     * Fills the fields and the form from preferences. Missing keys become empty strings, except
     * gender, which defaults to "Male".
     */
    private void loadProfile() {
        name = PrefsHelper.getString(this, "name", "");
        username = PrefsHelper.getString(this, "username", "");
        location = PrefsHelper.getString(this, "location", "");
        gender = PrefsHelper.getString(this, "gender", "Male");
        // The comparison ignores case, so "male" and "MALE" both select male. Any other stored
        // value selects female.
        if (gender.equalsIgnoreCase("Male"))
            male();
        else
            female();
        dob = PrefsHelper.getString(this, "dob", "");
        bio = PrefsHelper.getString(this, "bio", "");
        education = PrefsHelper.getString(this, "education", "");
        occupation = PrefsHelper.getString(this, "occupation", "");
        interests = PrefsHelper.getString(this, "interests", "");
        hometown = PrefsHelper.getString(this, "hometown", "");
        imageUrl = PrefsHelper.getString(this, "profile_image", "");

        // An existing URL is loaded through Fresco with progressive rendering. Without one, the
        // add_image drawable is shown as a prompt. Passing the old controller lets the view reuse
        // it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(activityEditProfileImage.getController())
                    .build();
            activityEditProfileImage.setController(controller);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.add_image)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(activityEditProfileImage.getController())
                    .build();
            activityEditProfileImage.setController(controller);
        }
        activityEditProfileNameET.setText(name);
        activityEditProfileUsernameET.setText(username);
        activityEditProfileLocationET.setText(location);
        activityEditProfileBioET.setText(bio);
        activityEditProfileEducationET.setText(education);
        activityEditProfileOccupationET.setText(occupation);
        activityEditProfileInterestsET.setText(interests);
        activityEditProfileHometownET.setText(hometown);
        // A stored dob fills the date field, and the picker opens at it. dob is sent unchanged
        // unless a new date is picked.
        calendar = AppUtils.parseDob(dob);
        if (calendar != null) {
            updateDobField();
        }
    }

    /**
     * Offers the gallery or the camera. Both paths return through onActivityResult with their
     * request code.
     */
    @OnClick(R.id.activity_edit_profile_image)
    public void dialogChooseFrom() {
        final CharSequence[] items = {"From Gallery", "From Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick your choice").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is made by comparing the chosen label, so these strings and the items
                // array must stay identical.
                if (items[which].equals("From Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_GALLERY);
                } else {
                    // The camera writes into the file named by EXTRA_OUTPUT and returns no path of
                    // its own. createImageFile therefore stores that file in imageFile, where the
                    // REQUEST_CAMERA branch reads it back.
                    try {
                        File photoFile = createImageFile();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } catch (IOException e) {
                        // If the file cannot be created, the error is only printed and no camera
                        // is started.
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a uniquely named JPEG in a subfolder of the public Pictures directory.
     * createTempFile puts random digits between the "file_<millis>" prefix and the ".jpg" suffix.
     * mkdir creates only that last folder level.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "file_" + System.currentTimeMillis();
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(storageDir.getAbsolutePath() + "/Unravel");
        if (!dir.exists())
            dir.mkdir();
        imageFile = File.createTempFile(imageFileName, ".jpg", dir);
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous imageFile and imageChanged stay as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY && data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    Log.i(TAG, "Selected image is null");
                    return;
                }
                // The gallery returns a content Uri. The MediaStore DATA column gives its file
                // path, which the cropper and the compressor need. If the cursor is null or empty,
                // selectedImagePath keeps any earlier value.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        selectedImagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                if (selectedImagePath != null) {
                    // The crop dialog is shown while the compression below carries on. A later
                    // crop replaces imageFile with the cropped copy.
                    showCropDialog(selectedImagePath);
                    imageFile = new File(selectedImagePath);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                Uri selectedImageUri = Uri.fromFile(imageFile);
                if (selectedImageUri == null) {
                    Log.i(TAG, "Selected image is null");
                    return;
                }
                selectedImagePath = imageFile.getAbsolutePath();
                if (selectedImagePath != null) {
                    showCropDialog(selectedImagePath);
                    imageFile = new File(selectedImagePath);
                }
            }
            // Compression scales the image down to at most 3000 by 3000 pixels and saves it as a
            // JPEG at quality 70. If it throws, imageFile still points to the uncompressed file.
            if (imageFile != null) {
                try {
                imageFile = new Compressor(this)
                        .setMaxHeight(3000)
                        .setMaxWidth(3000)
                        .setQuality(70)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "Image Name:" + imageFile.getName());
                if (imageFile.getName().contains(".")) {
                    // split off the text after the last dot
                    String[] image = imageFile.getName().split("\\.(?=[^\\.]+$)");
                    imageExtension = image[1];
                }
                Log.i(TAG, "Image Extension:" + imageExtension);
                // Setting imageChanged sends the next save through uploadImage.
                imageChanged = true;

                if (imageChanged) {
                    // A cropped image is always saved as profile_image.jpg, so the S3 URL built
                    // for it can repeat. Evicting the old URL stops Fresco from showing the cached
                    // previous picture.
                    Uri uri = Uri.parse(imageUrl);
                    Fresco.getImagePipeline().evictFromCache(uri);
                }

            }
        }
    }

    /**
     * Closes without setting a result, so the caller gets the default cancelled result and no
     * reload extra.
     */
    @OnClick(R.id.activity_edit_profile_cancel)
    public void cancel() {
        finish();
    }

    /**
     * Without a network connection it shows a snackbar and sends nothing. Otherwise loading is
     * shown first, and every later failure path hides it again through showSaveError.
     */
    @OnClick(R.id.activity_edit_profile_save)
    public void saveBasic() {
        if (!AppUtils.isNetworkConnected(this)) {
            Snackbar.make(activityEditProfileCoordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();
        } else {
            showLoading();
            // Reads the text fields back into the fields that updateProfile sends. gender and dob
            // come from the click handlers and the date picker, not from these fields.
            name = activityEditProfileNameET.getText().toString().trim();
            location = activityEditProfileLocationET.getText().toString().trim();
            bio = activityEditProfileBioET.getText().toString().trim();
            education = activityEditProfileEducationET.getText().toString().trim();
            hometown = activityEditProfileHometownET.getText().toString().trim();
            interests = activityEditProfileInterestsET.getText().toString().trim();
            occupation = activityEditProfileOccupationET.getText().toString().trim();

            if (imageChanged) {
                uploadImage(imageFile);
            } else {
                updateProfile();
            }
        }
    }

    /**
     * Sends every field together with imageUrl. A save counts as successful only when the JSON
     * body has "success" set to true; a missing key, false, a parse error or a network failure all
     * end in showSaveError.
     */
    private void updateProfile() {
        ApiClient.getApiService().updateProfile(userId, bio, dob, education, gender, hometown, interests, location, name, occupation, imageUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null response or a null body shows the save error.
                if (response == null || response.body() == null) {
                    showSaveError();
                    return;
                }
                String body = response.body().toString();
                Log.i(TAG, body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            hideLoading();
                            // The stored values are replaced only after the server accepts them,
                            // so a failed save leaves the preferences as they were.
                            PrefsHelper.saveString(EditProfileActivity.this, "profile_image", imageUrl);
                            PrefsHelper.saveString(EditProfileActivity.this, "name", name);
                            PrefsHelper.saveString(EditProfileActivity.this, "location", location);
                            PrefsHelper.saveString(EditProfileActivity.this, "gender", gender);
                            PrefsHelper.saveString(EditProfileActivity.this, "dob", dob);
                            PrefsHelper.saveString(EditProfileActivity.this, "bio", bio);
                            PrefsHelper.saveString(EditProfileActivity.this, "education", education);
                            PrefsHelper.saveString(EditProfileActivity.this, "occupation", occupation);
                            PrefsHelper.saveString(EditProfileActivity.this, "interests", interests);
                            PrefsHelper.saveString(EditProfileActivity.this, "hometown", hometown);
                            profileUpdated = true;
                            // The caller reads the "reload" extra from this RESULT_OK intent to
                            // learn that the profile changed.
                            Intent intent = new Intent();
                            intent.putExtra("reload", profileUpdated);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showSaveError();
                        }
                    } else {
                        showSaveError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSaveError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, "Error:updateProfile");
                t.printStackTrace();
                showSaveError();
            }
        });
    }

    /**
     * Hides the loading indicator and shows a short snackbar. The user stays on the form, so
     * tapping save again resends.
     */
    private void showSaveError() {
        hideLoading();
        Snackbar.make(activityEditProfileCoordinatorLayout, getString(R.string.error_save), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Shows a local file in the profile view, decoded at about 400 by 400 so that a large photo is
     * not loaded in full. A null file leaves the view unchanged.
     */
    private void loadImageFile(File f) {
        if (f != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(f))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(400, 400))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(activityEditProfileImage.getController())
                    .build();
            activityEditProfileImage.setController(controller);
        }
    }

    private void uploadImage(File file) {
        Log.i(TAG, "Begin upload");
        if (file == null) {
            Log.i(TAG, "File is null");
        } else {
            TransferObserver transferObserver = transferUtility.upload(ApiConfig.s3Bucket,
                    "public/users/" + userId + "/" + file.getName(), file);
            imageUrl = ApiConfig.s3Endpoint + "/" + ApiConfig.s3Bucket + "/public/users/" + userId + "/" + file.getName();

            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED and FAILED are handled; other states just pass through. A
                    // completion while the activity is stopped neither refreshes the view nor
                    // calls updateProfile.
                    if (state == TransferState.COMPLETED) {
                        Log.i(TAG, "Upload Complete");
                        if (isActive) {
                            // The preview is reloaded from the uploaded URL, and only after that
                            // is the profile update sent, so the server gets the address of an
                            // object that already exists.
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                                    .setProgressiveRenderingEnabled(true)
                                    .build();
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(activityEditProfileImage.getController())
                                    .build();
                            activityEditProfileImage.setController(controller);
                            updateProfile();
                        }
                    } else if (state == TransferState.FAILED) {
                        Log.i(TAG, "Upload Failed");
                        showSaveError();
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    Log.i(TAG, "Progress:" + current);
                }

                @Override
                public void onError(int id, Exception ex) {
                    ex.printStackTrace();
                    Log.i(TAG, "Exception");
                }
            });
        }
    }

    /**
     * Shared by the location and hometown fields. The chosen place is put into the given field,
     * and saveBasic later reads it from there.
     */
    public void showLocationSearch(final AppCompatEditText editText) {
        new LocationPickerDialog(EditProfileActivity.this, new LocationPickerDialog.LocationSelectListener() {
            @Override
            public void onLocationSelected(String location) {
                editText.setText(location);
            }
        }).show();
    }

    /**
     * cropperView must be assigned before setupCropper, which uses it. The dialog is shown only
     * after the listeners are attached.
     */
    public void showCropDialog(String filePath) {
        cropDialog = new Dialog(this, R.style.FullScreenDialog);
        cropDialog.setContentView(R.layout.dialog_crop_image);
        cropDialog.setCancelable(true);

        ImageView snapButton = (ImageView) cropDialog.findViewById(R.id.snap_button);
        final ImageView rotateButton = (ImageView) cropDialog.findViewById(R.id.rotate_button);
        cropperView = (CropperView) cropDialog.findViewById(R.id.cropView);
        BottomButton cropButton = (BottomButton) cropDialog.findViewById(R.id.crop_button);

        setupCropper(filePath);

        snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCropFit();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage();
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCroppedImage();
            }
        });

        cropDialog.show();
    }

    /**
     * Switches between fit and crop modes. When isCropFitted is false the first tap fits the image
     * to the center, the next one crops it to the center, and so on.
     */
    private void toggleCropFit() {
        if (isCropFitted) {
            cropperView.cropToCenter();
        }
        else {
            cropperView.fitToCenter();
        }
        isCropFitted = !isCropFitted;
    }

    /**
     * Decodes the full file and then scales it so that its longer side is 1280 pixels. For
     * example, 4000 by 3000 gives a scale of 3.125 and a result of 1280 by 960; a 640-pixel image
     * gives 0.5 and is doubled.
     */
    private void setupCropper(String filePath) {
        bitmap = BitmapFactory.decodeFile(filePath);
        Log.i(TAG,"bitmap: "+bitmap.getWidth() +" "+bitmap.getHeight());
        float scale = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1280.0f;

        // Max zoom is twice the view width divided by 1280. For example, a width of 1080 gives
        // 1.6875.
        if(cropperView.getWidth() != 0) {
            cropperView.setMaxZoom(cropperView.getWidth() * 2 / 1280.0f);
        } else {
            // the view is not measured yet, so wait for its first draw
            final ViewTreeObserver observer = cropperView.getViewTreeObserver();
            // The listener removes itself, so it runs once. Returning true lets the pending draw
            // go ahead.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    cropperView.getViewTreeObserver().removeOnPreDrawListener(this);
                    cropperView.setMaxZoom(cropperView.getWidth() * 2 / 1280.0f);
                    return true;
                }
            });
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale),
                (int) (bitmap.getHeight() /scale), true);

        cropperView.setImageBitmap(bitmap);
    }

    /**
     * A null crop leaves the dialog open. Otherwise the crop is written as profile_image.jpg at
     * quality 90 after any older copy is deleted, becomes imageFile for the upload, is shown in
     * the profile view, and the dialog closes.
     */
    private void saveCroppedImage() {
        Bitmap bmp = cropperView.getCroppedBitmap();
        if(bmp != null) {
            try {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File dir = new File(storageDir.getAbsolutePath() + "/Unravel");
                if (!dir.exists())
                    dir.mkdir();
                File file = new File(dir, "profile_image.jpg");
                if (file.exists()) {
                    file.delete();
                }
                imageFile = ImageUtils.saveBitmap(bmp, file, 90);
                loadImageFile(imageFile);
                cropDialog.dismiss();
            } catch (IOException e) {
                // On a write error the dialog stays open and imageFile keeps its earlier value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call turns the stored bitmap by a further 90 degrees and shows it again, so four taps
     * bring it back to where it started. The crop is then taken from whatever the cropper shows at
     * that point.
     */
    private void rotateImage() {
        if(bitmap == null) {
            Log.e(TAG, "bitmap is not loaded yet");
            return;
        }

        bitmap = ImageUtils.rotateBitmap(bitmap, 90.0f);
        cropperView.setImageBitmap(bitmap);
    }

}
