/*
 * Holds two shared marker objects, named NULL and UNINITIALIZED, for use as sentinel values.
 */
package coroutine;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineSymbols {
    public static final Symbol nullSymbol = new Symbol("NULL");
    public static final Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");
}
