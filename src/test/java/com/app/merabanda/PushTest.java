/*
 * Delivers a push by starting MyFirebaseMessagingService with a messaging intent carrying "from"
 * and "message" extras. The test checks that exactly one notification is posted, titled MeraBanda,
 * showing the message text, with a tap intent that opens HomeActivity.
 */
package com.app.merabanda;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppHarness {

    @Test
    public void aPushMessageIsNotifiedAndOpensHome() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "merabanda").putExtra("message", "Your plumber arrives at 10 AM");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so a repeated post would fail here.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("MeraBanda", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your plumber arrives at 10 AM", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent; the shadow exposes the Intent it wraps.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }
}
