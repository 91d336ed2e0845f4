/*
 * Steps through an int progression from a first value towards `finalElement`, adding `step` each
 * time. It is empty when step is positive and first > last, or when step is not positive and first
 * < last. The last value is returned when `next` equals `finalElement`, which also clears
 * `hasNext`. Example: (1, 5, 2) yields 1, 3 and 5, and the next call throws
 * NoSuchElementException.
 */
package app.util.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgressionIterator implements Iterator, KMappedMarker {

    public final int finalElement;
    public boolean hasNext;
    public final int step;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean notEmpty = true;
        if (step > 0) {
            if (first > last) {
                notEmpty = false;
            }
        } else if (first < last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        // An empty progression parks `next` on last with `hasNext` false, so the first nextInt
        // call throws instead of returning a value.
        this.next = !notEmpty ? last : first;
    }

    /**
     * Boxes the int for the untyped Iterator interface.
     */
    public final Object nextValue() {
        return nextInt();
    }

    @Override
    public final Object next() {
        return nextValue();
    }

    public final int nextInt() {
        int next = this.next;
        if (next == this.finalElement) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = next + this.step;
        }
        return next;
    }

    @Override
    public final void remove() {
        // `throwUnsupported` always throws, so the line after it is never reached.
        throwUnsupported();
        throw null;
    }

    public final void throwUnsupported() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }
}
