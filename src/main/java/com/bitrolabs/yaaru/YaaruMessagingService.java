/*
 * Handles each push message by its data map. An id is acknowledged on a fire-and-forget IO
 * coroutine before the type is read. A chat-message posts a notification with a Reply action wired
 * to DirectReplyReceiver, and a call starts TacticalMeshService to show the caller. Other types
 * are only acknowledged.
 */
package com.bitrolabs.yaaru;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.drawable.Icon;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.call.AckSender;
import app.call.NotificationAudioUtil;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Push messages: each one with an id is acknowledged; a chat message is shown with a direct reply,
 * and a call is shown by TacticalMeshService.
 */
public class YaaruMessagingService extends FirebaseMessagingService {

  public static final String CHAT_CHANNEL = "chat";
  public static final int CHAT_NOTIFICATION_ID = 2;

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Map<String, String> data = message.getData();
    String id = data.get("id");
    if (id != null) {
      // AckSender is the coroutine's body; launch returns at once, so the message is handled while
      // the ack is still in flight.
      BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
          CoroutineStart.DEFAULT, new AckSender(id, null));
    }
    String type = data.get("type");
    if ("chat-message".equals(type)) {
      // A missing sender_id puts a null extra, and DirectReplyReceiver then returns without
      // sending.
      showChatNotification(data.get("sender_id"));
    } else if ("call".equals(type)) {
      Intent intent = new Intent(this, TacticalMeshService.class);
      intent.setAction("SHOW_CALL_NOTIFICATION");
      intent.putExtra("callerName", data.get("callerName"));
      NotificationAudioUtil.startForegroundService(this, intent);
    }
  }

  private void showChatNotification(String senderId) {
    NotificationManager notifications = getSystemService(NotificationManager.class);
    // Created on every chat message, because the channel must exist before notify.
    notifications.createNotificationChannel(
        new NotificationChannel(CHAT_CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH));
    Intent reply = new Intent(this, DirectReplyReceiver.class);
    reply.putExtra(DirectReplyReceiver.EXTRA_RECEIVER_ID, senderId);
    // FLAG_MUTABLE lets the system add the typed text to the intent; with one request code,
    // FLAG_UPDATE_CURRENT replaces the extras, so the reply goes to the latest sender.
    PendingIntent replyIntent = PendingIntent.getBroadcast(this, DirectReplyReceiver.REQUEST_CODE, reply,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    RemoteInput input = new RemoteInput.Builder(DirectReplyReceiver.KEY_REPLY).setLabel("Reply").build();
    Notification.Action action = new Notification.Action.Builder(
        Icon.createWithResource(this, android.R.drawable.ic_menu_send), "Reply", replyIntent)
        .addRemoteInput(input)
        .build();
    // A fixed id, so a new chat message replaces the previous notification; setAutoCancel removes
    // it when tapped.
    notifications.notify(CHAT_NOTIFICATION_ID, new Notification.Builder(this, CHAT_CHANNEL)
        .setSmallIcon(android.R.drawable.stat_notify_chat)
        .setContentTitle("New message")
        .setContentText(senderId)
        .addAction(action)
        .setAutoCancel(true)
        .build());
  }
}
