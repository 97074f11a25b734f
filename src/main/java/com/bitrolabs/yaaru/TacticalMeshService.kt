/*
 * A started service whose action picks its work: STOP_SERVICE leaves the foreground and stops,
 * SHOW_CALL_NOTIFICATION shows an incoming-call notification, and any other action, or a null
 * intent, shows the plain mesh notification. Both notifications use NOTIFICATION_ID, so each start
 * replaces the one already shown.
 */
package com.bitrolabs.yaaru

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.call.NotificationAudioUtil

/** Keeps the mesh alive in the foreground, and shows an incoming call. */
class TacticalMeshService : Service() {
    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notifications = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        when (intent?.action) {
            "STOP_SERVICE" -> {
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            "SHOW_CALL_NOTIFICATION" -> {
                // The channel is created before the notification that names it is posted.
                notifications.createNotificationChannel(NotificationAudioUtil.createCallChannel(CALL_CHANNEL))
                // Tapping the call notification opens MainActivity in a new task.
                val open = PendingIntent.getActivity(this, 0,
                        Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_IMMUTABLE)
                startForeground(NOTIFICATION_ID, Notification.Builder(this, CALL_CHANNEL)
                        .setSmallIcon(android.R.drawable.sym_call_incoming)
                        .setContentTitle("Incoming call")
                        .setContentText(intent.getStringExtra("callerName"))
                        .setCategory(Notification.CATEGORY_CALL)
                        .setContentIntent(open)
                        .build())
            }
            else -> {
                notifications.createNotificationChannel(NotificationAudioUtil.createServiceChannel(SERVICE_CHANNEL))
                startForeground(NOTIFICATION_ID, Notification.Builder(this, SERVICE_CHANNEL)
                        .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                        .setContentTitle("Mesh active")
                        .build())
            }
        }
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Shared by both foreground notifications.
         */
        const val NOTIFICATION_ID = 1
        const val CALL_CHANNEL = "calls"
        const val SERVICE_CHANNEL = "service"
    }
}
