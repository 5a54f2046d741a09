/*
 * Delivers push messages to the messaging service through a ServiceController and checks the
 * notification it posts. The checks cover title, text, large icon and a content intent that opens
 * Home on its notifications tab. The sender image is a generated PNG served from the test S3
 * store. A second message with an empty image covers the launcher-icon fallback. push reuses one
 * service instance, so largeIcon read after each push reflects the latest message.
 */
package com.codemybrainsout.travelguide.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.codemybrainsout.travelguide.AppTest;
import com.codemybrainsout.travelguide.HostApp;
import com.codemybrainsout.travelguide.R;
import com.codemybrainsout.travelguide.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * Created on the first push and given a new intent afterwards, so instance state such as
     * largeIcon carries from one message to the next unless the service resets it.
     */
    private ServiceController<MyFirebaseMessagingService> service;

    /** Delivers a message to the service (one instance for all messages of a test). */
    private Notification push(Intent message) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first leaves only this message's notification, so waiting for exactly one and
        // reading index 0 picks it.
        manager.cancelAll();
        ShadowNotificationManager nm = shadowOf(manager);
        service = service == null ? Robolectric.buildService(MyFirebaseMessagingService.class, message).create() : service.withIntent(message);
        service.startCommand(0, 1);
        // The notification is posted asynchronously, after any image download, hence the wait.
        waitUntil(() -> nm.getAllNotifications().size() == 1);
        return nm.getNotification(0);
    }

    @Test
    public void pushShowsTitleBodyAndSenderImageAndOpensHomeOnNotifications() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64 by 64 RGB image, encoded as PNG in memory, is the sender image.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        HostApp.s3.objects.put("avatars/sender.png", png.toByteArray());
        HostApp.s3.contentTypes.put("avatars/sender.png", "image/png");
        Notification n = push(new Intent().putExtra("from", "/topics/unravel").putExtra("title", "Bob liked your post")
                .putExtra("body", "Rome at night").putExtra("profile_image", HostApp.s3.url("avatars", "sender.png")));
        assertEquals("Bob liked your post", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rome at night", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The 64-pixel image comes back 200 pixels wide, so the service resizes the download
        // before using it as the icon.
        assertEquals(200, service.get().largeIcon.getWidth());
        assertNotNull(n.getLargeIcon());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("push", open.getStringExtra("parent"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // The "push" parent extra makes Home open on bottom-navigation index 3.
        assertEquals(3, ((AHBottomNavigation) home.findViewById(R.id.activity_home_bottom_navigation)).getCurrentItem());

        // Without a sender image (the backend sends "") the launcher icon stands in, the other fields as sent.
        n = push(new Intent().putExtra("from", "/topics/unravel").putExtra("body", "New comment").putExtra("profile_image", ""));
        // With an empty image the service keeps no largeIcon, yet the notification still has one,
        // which must then come from the launcher icon.
        assertNull(service.get().largeIcon);
        assertNotNull(n.getLargeIcon());
        TypedValue icon = new TypedValue(); // decodeResource gives a device's bitmap only from an image file
        // Resolving the resource to its file name confirms the launcher icon is a PNG, the case in
        // which the fallback bitmap can be decoded.
        RuntimeEnvironment.getApplication().getResources().getValue(R.mipmap.ic_launcher, icon, true);
        assertTrue(icon.string.toString().endsWith(".png"));
        assertEquals("New comment", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("push", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("parent"));
    }
}
