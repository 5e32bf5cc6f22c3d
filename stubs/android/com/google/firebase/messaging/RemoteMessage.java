// Stand-in for Firebase's RemoteMessage, built from the extras of the intent that delivered it:
// "from" is the sender, "gcm.notification.title" and "gcm.notification.body" make the notification
// part, and every other string extra is the data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith("gcm.notification.") && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        if (extras.containsKey("gcm.notification.body") || extras.containsKey("gcm.notification.title")) {
            notification = new Notification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"));
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString() {
            return title + ": " + body;
        }
    }
}
