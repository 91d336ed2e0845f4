/*
 * Stores a coroutine context as a chain of nodes, each pairing one element with a left context
 * that is another node or a single element. Lookups walk from the newest element leftward, fold
 * visits elements oldest first, and removal rebuilds only the nodes in front of the removed
 * element.
 */
package coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    element: Element,
    left: CoroutineContext
) : CoroutineContext, Serializable {
    private val left: CoroutineContext = left
    private val element: Element = element

    // Number of elements in this chain; a combined context holds at least two
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            // The loop stops at the first left context that is not a node; e.g. ((A, B), C) starts
            // at 2, steps into (A, B) for 3, then stops at A.
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // Whether every element of the given chain is found here
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            // The element found under each key must equal the one in the given chain, not merely
            // share its key.
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                next as Element
                return get(next.key) == next
            }
        }
    }

    /**
     * With equal sizes, containment in one direction is enough, so chains with the same elements
     * in a different order compare equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (
        other is CombinedContext && other.size() == size() && other.containsAll(this)
    )

    /**
     * Summing the hashes down the chain makes the result independent of element order, matching
     * equals.
     */
    override fun hashCode(): Int = element.hashCode() + left.hashCode()

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // The newest element is checked first, so it shadows any older element with the same
            // key.
            val found = cur.element[key]
            if (found != null) {
                return found
            }
            val context = cur.left
            if (context !is CombinedContext) {
                return context[key]
            }
            cur = context
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext = when {
        // Removing this node's element leaves just the left context.
        element.get(key) != null -> left
        else -> {
            val rest = left.minusKey(key)
            when {
                // Returning this when nothing was removed keeps the same instance and avoids
                // allocating a node.
                rest === left -> this
                // If the left part became empty, the node collapses to its lone element.
                rest === EmptyCoroutineContext -> element
                else -> CombinedContext(element, rest)
            }
        }
    }

    /**
     * Folding the left part first yields elements oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Elements A then B print as "[A, B]".
     */
    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"

    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)
}
