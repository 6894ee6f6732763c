/*
 * One-shot reminder built on AlarmManager and a BroadcastReceiver. startAlarm packs the texts and
 * icon ids into the broadcast intent, and when the alarm fires, AlarmReceiver builds a
 * notification from those extras. Every call uses the same request code and component, so there is
 * only one alarm slot, and both cancelAlarm and a new startAlarm act on it.
 */
package g3.example.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * A reminder: startAlarm sets an alarm that shows a notification at the given time, and
 * cancelAlarm removes a pending one.
 */
class LocalNotification(private val context: Context) {
    companion object {
        private const val CHANNEL_ID = "local_notification"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_SMALL_ICON = "small_icon"
        private const val EXTRA_LARGE_ICON = "large_icon"
    }

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Request code 0 together with FLAG_UPDATE_CURRENT makes every call return the same
     * PendingIntent carrying the newest extras. PendingIntent matching ignores extras, which is
     * why cancelAlarm can use a bare intent.
     */
    private fun pendingIntent(intent: Intent) = PendingIntent.getBroadcast(
        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    fun cancelAlarm() {
        alarmManager.cancel(pendingIntent(Intent(context, AlarmReceiver::class.java)))
    }

    fun startAlarm(timeMillis: Long, title: String, message: String, smallIcon: Int, largeIcon: Int) {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_MESSAGE, message)
            .putExtra(EXTRA_SMALL_ICON, smallIcon)
            .putExtra(EXTRA_LARGE_ICON, largeIcon)
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting an alarm for an
        // equal PendingIntent replaces the earlier alarm, and on newer Android versions set may
        // deliver later than the time asked for.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent(intent))
    }

    class AlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist from API 26 onward. Creating a channel whose id already
            // exists does not make a second channel, so this runs on every alarm.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.applicationInfo.loadLabel(context.packageManager), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(intent.getIntExtra(EXTRA_SMALL_ICON, 0))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, intent.getIntExtra(EXTRA_LARGE_ICON, 0)))
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build()
            // With the fixed id 1, a newer reminder replaces one that is still showing.
            manager.notify(1, notification)
        }
    }
}
