/*
 * Single-method callback whose refresh is called on a change.
 */
package app.backup;

public interface OnChangeListener {
    public void refresh();
}
