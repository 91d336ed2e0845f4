/*
 * A closed int range built on Kotlin's IntProgression. It copies the first and last elements into
 * its own fields, which contains, equals, hashCode, isEmpty and toString read. `EMPTY` is 1..0.
 */
package app.util.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    // IntProgression's own fields are private to Kotlin; these hold the same bounds (getFirst(),
    // getLast()) for the methods below.
    private final int first;
    private final int last;

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
        // IntProgression reports the last element reachable by the step; for example, (1, 4, 2)
        // stores last = 3.
        this.first = getFirst();
        this.last = getLast();
    }

    public final boolean contains(int value) {
        int first = this.first;
        // Only the bounds are checked, not the step. For the range 1..5 with step 2, contains(2)
        // is true.
        return first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Every empty range equals every other empty range whatever its bounds, so 1..0 equals
            // 5..2. Step is never compared.
            return isEmpty() && ((IntRange) other).isEmpty() || (this.first == ((IntRange) other).first && this.last == ((IntRange) other).last);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int first;
        if (isEmpty()) {
            // Every empty range hashes to -1, which agrees with equals. A non-empty example: 2..3
            // gives 2 * 31 + 3 = 65.
            first = -1;
        } else {
            first = (this.first * 31) + this.last;
        }
        return first;
    }

    @Override
    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        // The step is not shown, and an empty range prints its reversed bounds, such as "1..0".
        return this.first + ".." + this.last;
    }

}
