// Stand-in for Firebase Cloud Messaging (the push service is not served here): the service that
// receives push messages. Nothing pushes here; a test or a run hands a RemoteMessage to
// onMessageReceived of the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
