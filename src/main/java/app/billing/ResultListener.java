/*
 * onReset defaults to doing nothing, so implementers may leave it out.
 */
package app.billing;

/**
 * Told through BillingManager.completionEvent once the ad-removal check has a result or timed out.
 */
public interface ResultListener {
    void persistAdState();

    default void onReset() {
    }
}
