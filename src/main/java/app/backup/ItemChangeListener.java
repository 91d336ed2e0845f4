/*
 * The callback carries no data, so a listener must fetch the current history itself.
 */
package app.backup;

/**
 * Told when an item is pushed onto the recently-viewed history; SearchFragment registers with
 * TreeStore.history.observers.
 */
public interface ItemChangeListener {
    void onHistoryChanged();
}
