/*
 * One static slot shared across the whole process; it starts null and accepts any object.
 */
package session;

/**
 * A process-wide value cleared with the session (App.clearSessionState, App.onTerminate).
 */
public final class SessionCache {
    public static Object value;
}
