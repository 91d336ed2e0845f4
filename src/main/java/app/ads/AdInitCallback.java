/*
 * Single-method callback interface whose onComplete takes no arguments and returns nothing.
 */
package app.ads;

public interface AdInitCallback {
    void onComplete();
}
