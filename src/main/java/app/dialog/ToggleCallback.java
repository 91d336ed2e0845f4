package app.dialog;

/**
 * Receives the new on/off state. It has a single method, so a lambda can implement it.
 */
public interface ToggleCallback {
    void onStateChanged(boolean z);
}
