/*
 * Runs the push-message service under Robolectric and checks that a data-only message posts no
 * notification, while a message carrying a notification payload posts one whose title, text and
 * tap target come from that payload.
 */
package com.melnero.qiblafinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.activity.MainActivityBottom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationMessageIsShownAndDataOnlyIsNot() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("prayer", "Fajar");
        // Only a "prayer" data key is set, so the message has no notification part, and the
        // manager must still hold no notifications afterwards.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // The gcm.n. keys give this message the notification part that the first message lacked,
        // with its title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Ramadan");
        message.putString("gcm.n.body", "Times are updated");
        service.onMessageReceived(new RemoteMessage(message));

        // The service must post under id 1; any other id leaves getNotification returning null,
        // and the next assertion then fails with a NullPointerException.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Ramadan", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Times are updated", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open MainActivityBottom, read from the Intent saved in the
        // PendingIntent's Robolectric shadow.
        assertEquals(MainActivityBottom.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
