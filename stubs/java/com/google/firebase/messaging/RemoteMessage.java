// Stand-in for Firebase Cloud Messaging (the push service is not served here): a push message
// with its sender, its data and an optional notification body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * notificationBody null makes a data-only message, without a notification.
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return from;
    }

    /**
     * The message's own map: changes to it stay in the message.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
