/*
 * One-method listener: the code that must wait for the ad step goes in onDone.
 */
package callbacks;

/**
 * Told once the interstitial step is over, whether an ad was shown or skipped.
 */
public interface AdCallback {
    void onDone();
}
