/*
 * Sends a data message straight to the messaging service's onMessageReceived and follows it
 * through. The posted notification shows the message title and body, and its content intent opens
 * Welcome. Given that intent, Welcome starts the persons screen for the message's id. The intent
 * inside the notification's PendingIntent is read back through its shadow, so no system tap is
 * needed.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import hr.zenrevia.sf.Run;

/** J13: a data message becomes a notification; its tap opens Welcome, which opens the menu item named by "id". */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void tappingTheNotificationOfAMessageWithAnIdOpensThatMenuItem() {
        Map<String, String> data = new HashMap<>();
        data.put("msgTitle", "Programme");
        data.put("msgBody", "A closing ceremony was added");
        // The id names a menu item; Welcome later opens that item with its menu title.
        data.put("id", "artist");
        Robolectric.buildService(SymposiumFirebaseMessagingService.class).create().get()
            .onMessageReceived(new RemoteMessage("/topics/news", data, null));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the one this message posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Programme", shadowOf(n).getContentTitle().toString());
        assertEquals("A closing ceremony was added", shadowOf(n).getContentText().toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SymposiumWelcomeActivity.class.getName(), tap.getComponent().getClassName());
        SymposiumWelcomeActivity w = Robolectric.buildActivity(SymposiumWelcomeActivity.class, tap).setup().get();
        // Waits until Welcome starts a screen or finishes. Peek leaves the intent queued, so it
        // can be read again on the next line.
        Run.until(() -> shadowOf(w).peekNextStartedActivity() != null || w.isFinishing());
        Intent opened = shadowOf(w).peekNextStartedActivity();
        assertEquals(SymposiumPersonsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("artist", opened.getStringExtra("id"));
        // The title extra comes from the menu item, not from the message title.
        assertEquals("Artists", opened.getStringExtra("title"));
    }
}
