/*
 * Holds four untyped values: the first two are fixed at construction, and the last two can be
 * reassigned afterwards.
 */
package app.work;

public final class MultiStore {
    public final Object primary;
    public final Object secondary;
    public Object tertiary;
    public Object auxiliary;

    public MultiStore(Object primary, Object secondary, Object tertiary, Object auxiliary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.auxiliary = auxiliary;
    }
}
