package coroutine;

import marker.NamedMarker;

/**
 * Shared marker instances, told apart from real values by identity.
 */
public abstract class CoroutineSymbols {
    public static final NamedMarker nullSymbol = new NamedMarker("NULL", 9);
    public static final NamedMarker uninitializedSymbol = new NamedMarker("UNINITIALIZED", 9);
}
