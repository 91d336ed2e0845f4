/*
 * Static one-line wrappers over platform calls for job constraints, canvas clipping and
 * notification channels. Two channel ids are fixed here: an availability channel with high
 * importance, and "pmopen" with low importance, which can also be deleted. The channel setters
 * only change a NotificationChannel object. The platform applies them when that object is passed
 * to NotificationManager.createNotificationChannel, and most of them are ignored for a channel
 * that already exists.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class NotificationHelper {
    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        // When required is true, the job waits until the device is not in a low-battery state.
        builder.setRequiresBatteryNotLow(required);
    }

    public static void clipOutBounds(Canvas canvas, RectF bounds) {
        // Removes bounds from the clip, so later drawing lands only outside the rectangle.
        canvas.clipOutRect(bounds);
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // This channel id must match the one in getAvailabilityChannel.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        // When required is true, the job waits until device storage is not low.
        builder.setRequiresStorageNotLow(required);
    }

    public static NotificationChannel createUpdateChannel() {
        // The id "pmopen" must match deleteUpdateChannel, and the name is shown to the user.
        return new NotificationChannel("pmopen", "更新情報", NotificationManager.IMPORTANCE_LOW);
    }

    public static void deleteUpdateChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("pmopen");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id has been created.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void setLockscreenPublic(NotificationChannel notificationChannel) {
        // Full content shows on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("通知チャンネルの説明");
    }

    public static void disableLights(NotificationChannel notificationChannel) {
        // Turns off the notification light for posts on this channel.
        notificationChannel.enableLights(false);
    }

    public static void disableVibration(NotificationChannel notificationChannel) {
        // Turns off vibration for posts on this channel.
        notificationChannel.enableVibration(false);
    }
}
