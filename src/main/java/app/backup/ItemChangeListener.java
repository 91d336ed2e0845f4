package app.backup;

/**
 * Listener kind that SearchFragment registers with the recently-viewed history
 * (TreeStore.history.observers).
 */
public interface ItemChangeListener {
    void onDataUnchanged();
}
