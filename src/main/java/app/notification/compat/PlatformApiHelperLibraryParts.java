/*
 * Static helpers that each register a receiver through the three-argument form of
 * Context.registerReceiver. Three of them fix the flag to RECEIVER_NOT_EXPORTED and differ only in
 * the receiver type they accept; one passes the caller's flags on unchanged. The class is abstract
 * and only its static methods are used. None of the helpers unregisters, so that stays with the
 * caller.
 */
package app.notification.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.receiver.FlaggedReceiver;

import app.sync.SyncReceiver;

import app.ui.AlarmReceiver;

/**
 * PlatformApiHelper's receiver helpers for library receivers (billing, ads sync and alarm
 * receivers). None of them is the app's; their receiver types are library internals, so this file
 * stays on the build's leave-out list.
 */
abstract class PlatformApiHelperLibraryParts {

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The three-argument form with
     * this constant needs API 33.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unlike the other register helpers, this one lets the caller choose the export flags.
     */
    public static void registerReceiverWithFlags(Context context, FlaggedReceiver receiver, IntentFilter filter, int flags) {
        // Passing RECEIVER_EXPORTED here lets broadcasts from other apps reach the receiver.
        context.registerReceiver(receiver, filter, flags);
    }

    public static void registerSyncReceiver(Context context, SyncReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerAlarmReceiver(Context context, AlarmReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
