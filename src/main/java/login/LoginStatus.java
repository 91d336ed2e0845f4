/*
 * A mutable holder whose ready flag starts false, as any Java boolean field does.
 */
package login;

/**
 * Held by App.loginStatus; ready tells whether the session is ready (App.isReady()).
 */
public final class LoginStatus {
    public boolean ready;
}
