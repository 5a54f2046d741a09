/*
 * Turns each incoming Firebase data message into a system notification that opens HomeActivity.
 * onMessageReceived passes the data map to handleMessageData. When the map holds a non-empty
 * profile_image URL, that method downloads a 200x200 bitmap into the largeIcon field and then
 * calls sendNotification. sendNotification reads title and body from the same map and picks
 * largeIcon or the launcher icon. largeIcon is state shared between these two calls, so it is
 * cleared first for every message. Every notification is posted with ID 0, so a newer one replaces
 * the one still showing.
 */
package com.codemybrainsout.travelguide.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * The sender's image for the message being handled; reset for each message.
     */
    Bitmap largeIcon = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Push Data: " + remoteMessage.getData().toString());

        // Only the data payload is read; a notification payload on the message is not used by this
        // code.
        handleMessageData(remoteMessage.getData());
    }

    private void handleMessageData(final Map<String,String> data){
        // A missing or empty profile_image gives the plain notification with the launcher icon.
        largeIcon = null;
        // A key that is present but empty is treated like a missing one, and no download is
        // attempted.
        if(data.containsKey("profile_image")){
            if(!TextUtils.isEmpty(data.get("profile_image"))){
                try {
                   // get() blocks this thread until doInBackground returns, and that result
                   // becomes largeIcon before the notification is sent below.
                   largeIcon = new AsyncTask<Void, Void, Bitmap>(){
                       @Override
                       protected Bitmap doInBackground(Void... params) {
                           Bitmap notificationLargeIconBitmap = null;
                           try {
                               // Picasso's get() loads synchronously, which doInBackground allows;
                               // resize(200,200) scales the image before decoding, and an
                               // IOException leaves the result null, so the launcher icon is used.
                               notificationLargeIconBitmap = Picasso.with(MyFirebaseMessagingService.this.getApplicationContext()).load(data.get("profile_image")).resize(200,200).get();
                           } catch (IOException e) {
                               e.printStackTrace();
                           }
                           return notificationLargeIconBitmap;
                       }
                   }.execute().get();
                } catch (InterruptedException e) {
                    // An interrupted wait or a failure inside the task also leaves largeIcon null
                    // and falls back to the launcher icon.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }
        // This runs whether or not the download worked; the only difference it sees is whether
        // largeIcon is null.
        sendNotification(data);

    }

    private void sendNotification(Map<String,String> data) {
        // Absent title or body keys leave empty strings, so the notification still builds rather
        // than getting null text.
        String title = "";
        String message = "";
        if(data.containsKey("title")){
            title = data.get("title");
        }
        if(data.containsKey("body")){
            message = data.get("body");
        }

        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity receives the extra parent=push on launch; CLEAR_TOP removes any activities
        // above an existing HomeActivity in the task.
        intent.putExtra("parent", "push");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so tapping the notification
        // launches HomeActivity a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = null;
        // The two branches differ only in the large icon; the sound, priority, auto-cancel and tap
        // action are the same.
        if(largeIcon != null){
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID means notifications do not stack: a second push replaces the first.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
