package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * NotificationChannel and these JobInfo and Canvas calls need API 26 or later.
 */
public abstract class NotificationHelper {
    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void clipOutBounds(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        // Importance 4 is IMPORTANCE_HIGH. This channel id must match the one in
        // getAvailabilityChannel.
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }

    public static NotificationChannel createUpdateChannel() {
        // Importance 2 is IMPORTANCE_LOW. The id "pmopen" must match deleteUpdateChannel, and the
        // name is shown to the user.
        return new NotificationChannel("pmopen", "更新情報", 2);
    }

    public static void deleteUpdateChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("pmopen");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void setLockscreenPublic(NotificationChannel notificationChannel) {
        // 1 is Notification.VISIBILITY_PUBLIC, so full content shows on the lock screen.
        notificationChannel.setLockscreenVisibility(1);
    }

    public static void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("通知チャンネルの説明");
    }

    public static void disableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }

    public static void disableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(false);
    }
}
