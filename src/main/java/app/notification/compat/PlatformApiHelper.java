/*
 * Gathers single platform calls into static methods: notification-channel setup and lookup, a
 * configuration colour mode, a StrictMode policy option, a fixed interval, a marker Instant and a
 * broadcast filter query. Nothing here keeps state, and no method depends on another having run.
 */
package app.notification.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.StrictMode;

import java.time.Duration;
import java.time.Instant;

/**
 * Static helpers that wrap platform API calls.
 */
public abstract class PlatformApiHelper {

    // Empty no-op.
    public static void doNothing() {}

    // Hide notification badge.
    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel createOfflineChannel(int importance) {
        // The id must match the one getOfflineChannel looks up. The returned channel is not
        // registered with the NotificationManager here.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        // This returns null when no channel with this id has been created yet.
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static Duration getRefreshInterval() {
        return Duration.ofMinutes(30);
    }

    public static Instant getUnsetInstant() {
        // This is one millisecond before the Unix epoch. Compare against it with equals, not ==.
        return Instant.ofEpochMilli(-1);
    }

    public static void setColorMode(Configuration config, int value) {
        config.colorMode = value;
    }

    public static void enableUnbufferedIoPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static Intent registerFilter(Context context, IntentFilter filter) {
        // A null receiver registers nothing lasting. The call only returns the current sticky
        // Intent matching the filter, or null. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out.
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
