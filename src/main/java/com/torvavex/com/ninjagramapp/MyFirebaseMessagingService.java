package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvavex.com.ninjagramapp.utils.NotificationUtils;

import java.util.Map;

/**
 * Push messages. A new token is stored where the login screens read it (ah_firebase / regId) and
 * announced with the local broadcast "registrationComplete". A data message (message, title,
 * timestamp, user_id, room_id) is announced with the local broadcast "pushNotification" and shown
 * as a system notification whose tap opens the chat of its room.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", data.get("message"));
        pushNotification.putExtra("title", data.get("title"));
        pushNotification.putExtra("timestamp", data.get("timestamp"));
        pushNotification.putExtra("user_id", data.get("user_id"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent chat = new Intent(this, ChatMessageList8.class);
        chat.putExtra("message", data.get("message"));
        chat.putExtra("myid", data.get("room_id"));
        chat.putExtra("roomid", data.get("room_id"));
        chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new NotificationUtils(this).showNotificationMessage(data.get("title"), data.get("message"),
                data.get("timestamp"), chat);
    }
}
