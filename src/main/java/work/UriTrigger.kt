/*
 * Holds a content Uri and whether its descendants also count, comparing and hashing by both
 * values.
 */
package work

import android.net.Uri

/**
 * A trigger on a content [Uri], compared by value.
 */
class UriTrigger(
    @JvmField val triggerForDescendants: Boolean,
    @JvmField val uri: Uri
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance never equals a UriTrigger.
        if (other?.javaClass != UriTrigger::class.java) return false

        other as UriTrigger
        if (uri != other.uri) return false
        if (triggerForDescendants != other.triggerForDescendants) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + triggerForDescendants.hashCode()
        return result
    }
}
