/*
 * A single no-argument callback, so implementers act on their own state when it fires.
 */
package app.listener;

/**
 * Starts the edit mode of the folder list (long press on a row).
 */
public interface ItemActionListener {
    void startActionMode();
}
