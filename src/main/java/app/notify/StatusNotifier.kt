/*
 * Posts or cancels one ongoing notification, keyed by a single fixed ID, whose tap opens
 * MainActivity. Each call branches on the API level. From O onward it configures and registers a
 * notification channel through the NotificationHelper extensions before posting, and it deletes
 * that channel when disabling. Below O it posts and cancels without a channel. Only the enabled
 * flag decides the action, so repeating a call still leaves one notification or none.
 */
package app.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.notification.compat.PlatformApiHelper
import app.notify.NotificationHelper.createUpdateChannel
import app.notify.NotificationHelper.deleteUpdateChannel
import app.notify.NotificationHelper.disableLights
import app.notify.NotificationHelper.disableVibration
import app.notify.NotificationHelper.setChannelDescription
import app.notify.NotificationHelper.setLockscreenPublic

import jp.gr.java_conf.s_jachi.pmanager.MainActivity
import jp.gr.java_conf.s_jachi.pmanager.R

/**
 * Shows or removes the ongoing notification that opens MainActivity.
 */
class StatusNotifier(val context: Context) {
    /** MainActivity's name for setNotificationEnabled. */
    fun update(enabled: Boolean) = setNotificationEnabled(enabled)

    fun setNotificationEnabled(enabled: Boolean) {
        // Disabling on O and later also deletes the channel, so the next enable builds it again
        // from createUpdateChannel.
        if (!enabled) {
            val notificationManager: NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 通知の削除
                notificationManager = context.getSystemService(NotificationManager::class.java)
                notificationManager.cancel(EXISTS_NOTICE_ID)
                deleteUpdateChannel(notificationManager)
            }
            else {
                // 通知の削除
                notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Below O the notification is cancelled by the same ID it was posted with.
                notificationManager.cancel(EXISTS_NOTICE_ID)
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each enable builds a new Intent; with the same request code and an equal intent,
                // getActivity hands back the matching existing PendingIntent rather than a second
                // one.
                val intent2 = Intent(context, MainActivity::class.java)
                // The request code is 0 and the intent is immutable; API 31 and later require an
                // explicit mutability flag.
                val contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent2,
                    PendingIntent.FLAG_IMMUTABLE
                )

                // Vibration, lights, lockscreen visibility and badge are set before
                // createNotificationChannel, because once a channel exists the system keeps its
                // settings and ignores the app's later changes to them.
                val updateChannel = createUpdateChannel()
                setChannelDescription(updateChannel)
                setLockscreenPublic(updateChannel)
                disableVibration(updateChannel)
                disableLights(updateChannel)
                PlatformApiHelper.hideBadge(updateChannel)

                // On O and later the channel must exist before notify is called, and the builder's
                // id "pmopen" must match this channel's id.
                context.getSystemService(NotificationManager::class.java)
                    .createNotificationChannel(updateChannel)
                val builder = NotificationCompat.Builder(context, "pmopen")
                builder.setTicker(context.getString(R.string.app_name))
                builder.setSmallIcon(R.drawable.ic_sts)
                builder.setContentTitle(context.getString(R.string.app_name))
                builder.setContentText(context.getString(R.string.notifi_text))
                builder.setAutoCancel(false)
                builder.setContentIntent(contentIntent)
                // Ongoing plus no auto-cancel keeps the notification until code cancels it.
                builder.setWhen(0)
                builder.setOngoing(true)
                // Reusing EXISTS_NOTICE_ID replaces any earlier copy instead of stacking a second
                // one.
                NotificationManagerCompat.from(context).notify(EXISTS_NOTICE_ID, builder.build())
            }
            else {
                val intent2 = Intent(context, MainActivity::class.java)
                // This branch runs only below O, well under API 31, so flags of 0 with no
                // mutability flag are accepted.
                val contentIntent = PendingIntent.getActivity(context, 0, intent2, 0)
                // Below O, NotificationCompat ignores the channel id.
                val builder = NotificationCompat.Builder(context, "M_CH_ID")
                builder.setTicker(context.getString(R.string.app_name))
                builder.setSmallIcon(R.drawable.ic_sts)
                builder.setContentTitle(context.getString(R.string.app_name))
                builder.setContentText(context.getString(R.string.notifi_text))
                builder.setContentIntent(contentIntent)
                builder.setAutoCancel(false)
                builder.setWhen(0)
                builder.setOngoing(true)
                // Below O the platform NotificationManager posts directly, while the O branch goes
                // through NotificationManagerCompat; both use the same ID.
                val service: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                service.notify(EXISTS_NOTICE_ID, builder.build())
            }
        }
    }

    companion object {
        /**
         * Posting and cancelling both use this ID, so the two must stay the same value.
         */
        private const val EXISTS_NOTICE_ID = 1119
    }
}
