/*
 * Read-only contract: implementers supply both values and nothing here sets them.
 */
package app.listener

/**
 * A page of PagerFragment: the id of the node it shows and the title to show for it.
 */
interface ItemIdProvider {
    val itemId: Int
    val title: String
}
