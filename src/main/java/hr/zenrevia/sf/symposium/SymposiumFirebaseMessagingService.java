/*
 * Receives Firebase Cloud Messaging messages and turns any non-empty data payload into a
 * notification. Tapping the notification opens the welcome screen with the payload in a Bundle
 * under "keys". A notification payload is only logged and triggers nothing here.
 */
package hr.zenrevia.sf.symposium;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hr.zenrevia.sf.R;

import java.util.Map;

public class SymposiumFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SymposiumFirebaseMsgSrv";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        // Check if data messages is present.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());

            // Only the data payload produces a notification; a message with an empty data map
            // shows nothing.
            sendNotification(message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageData FCM message data received.
     */
    private void sendNotification(Map<String, String> messageData) {
        Intent intent = new Intent(this, SymposiumWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The flag is put into the payload map before it is copied into the Bundle, so the welcome
        // screen receives it among the other keys.
        messageData.put("receivedInForeground", "true");
        intent.putExtra("keys", CollectionUtils.toBundle(messageData));

        // "msgBody" and "msgTitle" are optional payload keys; when one is missing, the fixed text
        // shown here is used instead.
        String messageBody = messageData.containsKey("msgBody") ? messageData.get("msgBody") : "Message Body";
        String messageTitle = messageData.containsKey("msgTitle") ? messageData.get("msgTitle") : "Symposium_o Notification";

        // Request code 0 and FLAG_ONE_SHOT make the pending intent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setNumber(50)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The constant id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
