/*
 * Stateless static helpers for connectivity, screen sizes, device identity, date parsing and
 * formatting, input checks, list sizing, initials avatars and S3 uploads. The only shared state is
 * the "app_cache" preferences file reached through cache(), which hasKey, getString and putString
 * all use. Date helpers build a new Locale.US formatter on each call. parseDob and formatDateTime
 * share the "yyyy-MM-dd" pattern, and calculateAge builds on parseDob. getTransferUtility creates
 * a new S3 client every time it is called.
 */
package com.codemybrainsout.travelguide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.codemybrainsout.travelguide.TravelGuideApp;
import com.codemybrainsout.travelguide.config.ApiConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: network state, sizes, dates as the server writes them, input checks, the S3
 * client, and a small cache (About values, FCM token) kept apart from the default preferences so
 * that logging out does not clear it.
 */
public class AppUtils {

    /**
     * PrefsHelper.clearDefaults clears only the default preferences file, so entries stored under
     * this file name outlive it.
     */
    private static final String CACHE_PREFS = "app_cache";
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String DOB_DATE = "yyyy-MM-dd";
    /**
     * Fill colours for createInitialsDrawable. Any position, negative ones included, maps to an
     * entry through its absolute value modulo the array length.
     */
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE};

    public static boolean isNetworkConnected(Context context) {
        // With no active network the result is null, which counts as not connected. A network that
        // exists but is not yet connected also returns false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static TravelGuideApp getApplication() {
        return TravelGuideApp.getInstance();
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension resource, and the method
        // then reports a height of 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Logs the app's signing key hash (the value a Facebook app setup asks for).
     */
    public static void printKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // A new SHA digest is made for each signature, so every signing certificate is
                    // logged on a line of its own. NO_WRAP keeps each Base64 value on one line.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first IPv4 address of this device that is not the loopback, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first match in the order the interfaces are listed. Any exception during
            // the scan ends it and leads to the empty string below.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the server's "yyyy-MM-dd HH:mm:ss" (created, created_at); null when it does not parse.
     */
    public static Date parseDate(String date) {
        try {
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe. Locale.US keeps the parsing of digits independent of the device
            // language.
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a list sent as List.toString(), e.g. "[a, b]", into a new mutable list.
     */
    public static List<String> parseStringList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        text = text.trim();
        // Example: "[a, b]" becomes "a, b", then the pieces "a" and " b", stored as "a" and "b".
        // Input "[]" becomes "", whose only piece is empty and skipped, so the list is empty.
        if (text.startsWith("[")) text = text.substring(1);
        if (text.endsWith("]")) text = text.substring(0, text.length() - 1);
        for (String item : text.split(",")) {
            if (!item.trim().isEmpty()) list.add(item.trim());
        }
        return list;
    }

    /**
     * "Just Now" under a minute, otherwise the span such as "5 minutes" or "1 day"; callers add " ago".
     */
    public static String timeAgo(Date past, Date now) {
        // The milliseconds difference is cut to whole seconds. A past date later than now gives a
        // negative count, which also yields "Just Now".
        long seconds = (now.getTime() - past.getTime()) / 1000;
        if (seconds < 60) return "Just Now";
        long[] sizes = {60, 60, 24, 30, 12};
        String[] units = {"minute", "hour", "day", "month", "year"};
        long value = seconds / 60;
        int unit = 0;
        // Each step divides by the size of the next unit until the value is too small or the unit
        // is "year". Months count as 30 days and years as 12 months. For example, 90000 seconds
        // gives 1500 minutes, then 25 hours, then 1 day, and since 1 < 30 the result is "1 day".
        while (unit < units.length - 1 && value >= sizes[unit + 1]) {
            value /= sizes[unit + 1];
            unit++;
        }
        // The "s" is added for every value other than 1, so 2 minutes gives "2 minutes".
        return value + " " + units[unit] + (value == 1 ? "" : "s");
    }

    /**
     * A coloured circle with the name's initials, the colour picked by position.
     */
    public static Drawable createInitialsDrawable(Context context, String name, int position) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            // Only the first letter of the first two words is used, upper-cased. For example, "ana
            // maria lopez" gives "AM". A null or blank name gives no letters, so the circle has no
            // text.
            for (String word : name.trim().split("\\s+")) {
                if (word.length() > 0 && initials.length() < 2) initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        final String text = initials.toString();
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape()) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                super.onDraw(shape, canvas, paint);
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The text height is 40% of the circle's height. Subtracting half of descent plus
                // ascent (ascent is negative) centres the glyphs vertically on the middle of the
                // bounds.
                textPaint.setTextSize(getBounds().height() / 2.5f);
                canvas.drawText(text, getBounds().width() / 2f, getBounds().height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        };
        // For example, position -3 gives abs 3 and 3 % 8 = 3, so the fourth colour is used.
        drawable.getPaint().setColor(COLORS[Math.abs(position) % COLORS.length]);
        // The drawable is 40dp on each side; at a density factor of 2.0 that is 80 pixels.
        int size = Math.round(dpToPx(40, context));
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }

    /**
     * Distance in metres between two points.
     */
    public static float distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // The platform helper writes the distance into the first slot of the array it is given.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Age in whole years of a date of birth written by formatDateTime; 0 when it does not parse.
     */
    public static int calculateAge(String dob) {
        Calendar birth = parseDob(dob);
        if (birth == null) return 0;
        Calendar today = Calendar.getInstance();
        // Example: with a birth month of June and a current month of May, a raw year difference of
        // 24 drops to 23, because the birthday has not come yet this year.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A date of birth in the future gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * A date of birth written by formatDateTime; null when it does not parse.
     */
    public static Calendar parseDob(String dob) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DOB_DATE, Locale.US).parse(dob));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(Calendar calendar) {
        return new SimpleDateFormat(DOB_DATE, Locale.US).format(calendar.getTime());
    }

    public static String formatMonthName(Calendar calendar) {
        // "MMMM" with Locale.US always yields the full English month name, whatever the device
        // language is.
        return new SimpleDateFormat("MMMM", Locale.US).format(calendar.getTime());
    }

    public static boolean isValidUsername(String username) {
        // The whole string must be 3 to 20 characters from letters, digits, "." and "_". For
        // example, "ana_m.1" passes, while "ab" and "ana m" fail.
        return username != null && username.matches("[A-Za-z0-9._]{3,20}");
    }

    public static boolean isValidPassword(String password) {
        // Only the length is checked, so any six characters pass.
        return password != null && password.length() >= 6;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Makes the list as tall as all its rows, for a list inside a scrolling parent.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView inflates a new row for each position. Measuring with
            // UNSPECIFIED gives each row its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 48px with a 2px divider give 144
        // + 2 × 2 = 148. An empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * The S3 uploader, pointed at ApiConfig.s3Endpoint with path-style bucket addressing.
     */
    public static TransferUtility getTransferUtility(Context context) {
        AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
        s3.setEndpoint(ApiConfig.s3Endpoint);
        // With path-style access the bucket name goes in the URL path instead of the host name, so
        // a custom endpoint such as a bare host and port can serve any bucket.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // The application context is used so that the utility never holds on to the Activity it
        // was created from.
        return TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3).build();
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(Context context, String key) {
        return cache(context).contains(key);
    }

    public static String getString(Context context, String key, String defValue) {
        return cache(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but later reads through cache() see the new
        // value at once.
        cache(context).edit().putString(key, value).apply();
    }
}
