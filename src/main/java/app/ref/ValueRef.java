/*
 * Holds one object reference that a dialog and its listeners read in common; it is set once and
 * never changes.
 */
package app.ref;

/**
 * The value SortDialogFragment shares with its SortSettingListeners (its Ref.ObjectRef element).
 */
public final class ValueRef {
    public final Object value;

    public ValueRef(Object value) {
        this.value = value;
    }
}
