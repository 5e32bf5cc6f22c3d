/*
 * Turns each incoming Firebase message into a system notification that opens HomeActivity. The
 * text comes from the data payload's message key, or is empty when that key is missing. Every
 * notification uses id 0, so each new one replaces the one already shown.
 */
package com.app.merabanda;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private android.app.NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification part
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().toString());
        }

        // getData returns only the key-value data part, so the text is never taken from the
        // notification part logged above.
        Map<String, String> payLoad = remoteMessage.getData();

        String message = "";

        if (payLoad.containsKey("message")) {
            message = payLoad.get("message");
        }
        sendNotificationNew(message);
    }

    private void sendNotificationNew(String message) {
        mNotificationManager = (android.app.NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, HomeActivity.class);

        // NEW_TASK combined with CLEAR_TASK starts HomeActivity in a fresh task and clears any
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it each
        // time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;

        // BigTextStyle lets long messages expand past one line, and setAutoCancel removes the
        // notification once it is tapped.
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getApplication().getResources().getString(R.string.app_name))
                .setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setGroupSummary(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(0, mBuilder.build());
    }
}
