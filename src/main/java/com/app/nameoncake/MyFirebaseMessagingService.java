package com.app.nameoncake;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns a push message into the cake notification, with the name when the message carries one.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String name = remoteMessage.getData().get("name");
        String message = remoteMessage.getData().get("message");
        ConfigApp.showNotification(this, name, message, name != null && name.length() > 0);
    }
}
