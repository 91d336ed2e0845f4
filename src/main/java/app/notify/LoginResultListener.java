/*
 * Callback that a host activity implements to receive the true or false outcome of a login.
 */
package app.notify;

public interface LoginResultListener {
    void onLoginResult(boolean success);
}
